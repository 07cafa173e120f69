// Stand-in for Android's part in starting the app, on Robolectric, its host here: it starts the
// web-service stand-in, creates the manifest's provider as Android would, launches the launcher
// activity through its MAIN/LAUNCHER intent, lets its requests finish and prints the home screen.
package com.raldera.hairstyles.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.raldera.hairstyles.ListBuddiesLayout;
import com.raldera.hairstyles.R;
import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
    /** This device's id: it posted styles 1, 3 and 6 of the stand-in's data, and likes 2 and 4. */
    public static final String DEVICE_ID = "356938035643809";

    /** What Android has done before the first screen: the service is up, the provider created. */
    public static void boot(String deviceId) throws Exception {
        StyleService.start();
        Robolectric.setupContentProvider(PicassoProvider.class);
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        Class<T> activity = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    public static Activity launchHome() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        return launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Moves the main looper's clock until done holds, for 10 s at most. */
    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        return true;
    }

    @Test
    public void start() throws Exception {
        boot(DEVICE_ID);
        Activity home = launchHome();
        ListBuddiesLayout lists = home.findViewById(R.id.listbuddies);
        idleUntil(() -> ((ListView) lists.getChildAt(1)).getChildCount() > 0);
        System.out.println("Screen: " + home.getTitle());
        for (int i = 0; i < 2; i++) {
            ListView list = (ListView) lists.getChildAt(i);
            System.out.println((i == 0 ? "Left" : "Right") + " list, rows shown:");
            for (int row = 0; row < list.getChildCount(); row++) {
                int position = list.getFirstVisiblePosition() + row;
                System.out.println("  " + position + ": " + list.getAdapter().getItem(position));
            }
        }
    }
}
