/*
 * Shared base for the app's Robolectric screen tests: each test starts from a booted device, and
 * the helpers launch screens, click menu items, read view icons and count rows in the app's local
 * database. The fixture image URLs use port 8089, the port StyleService listens on.
 */
package com.raldera.hairstyles;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.Menu;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.raldera.hairstyles.host.AppHost;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Boots the device as AppHost does, with this device's id, before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
    static final String IMG = "http://localhost:8089/img/";
    static final Model FRENCH_BRAID = new Model("1", "1", "French Braid", "Hairstyle", IMG + "s1.png", "Asha", "active", "", "1");
    /**
     * MESSY_BUN is the only fixture that carries this device's id; the others leave that argument
     * empty.
     */
    static final Model MESSY_BUN = new Model("2", "1", "Messy Bun", "Hairstyle", IMG + "s2.png", "Meera", "active", AppHost.DEVICE_ID, "2");
    static final Model BRIDAL_MEHENDI = new Model("3", "1", "Bridal Mehendi", "Mehendi", IMG + "s3.png", "Asha", "active", "", "0");
    static final Model BEARD_TRIM = new Model("5", "2", "Beard Trim", "Beard", IMG + "s5.png", "Karan", "active", "", "0");

    @Before
    public void bootDevice() throws Exception {
        AppHost.boot(AppHost.DEVICE_ID);
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches the activity that from started last. */
    static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        return AppHost.launch(shadowOf(from).getNextStartedActivity());
    }

    static <T extends Activity> T openFromMenu(Activity main, String title) throws Exception {
        // The menu is read from the androidx action-bar Toolbar, so the activity must use that
        // Toolbar as its action bar.
        Menu menu = ((Toolbar) main.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(title)) {
                // Every item whose title matches is clicked. With no match nothing is clicked, and
                // next() gets no intent from this call.
                shadowOf(main).clickMenuItem(menu.getItem(i).getItemId());
            }
        }
        return next(main);
    }

    static int icon(ImageView view) {
        // Robolectric records the resource id a drawable was created from, so tests can compare
        // the result with R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static int favouriteRows() {
        // Opens the app's database named names in private mode. The cursor below is closed, but
        // the database is not.
        SQLiteDatabase db = app().openOrCreateDatabase("names", 0, null);
        try (Cursor c = db.rawQuery("select count(*) from Mehendifav", null)) {
            // count(*) always yields exactly one row, so moveToFirst always finds a row to read.
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** Lets background work run for a while when nothing on screen tells that it ended. */
    static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 1000;
        // Each pass of idleUntil steps the looper 10 ms and sleeps 10 ms, so at most about 100
        // passes fit in this second, well inside its 10 s limit.
        AppHost.idleUntil(() -> System.currentTimeMillis() > end);
    }
}
