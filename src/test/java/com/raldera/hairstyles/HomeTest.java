/*
 * Robolectric tests for the home and category screens built on ListBuddiesLayout, plus one direct
 * geturl request. Helpers reach each inner ListView by its child index and read the image URLs
 * that the adapters return as items. They also wait until the right list has laid out a row.
 * Because the lists are endless, reading past the real item count repeats the first URLs, and the
 * expected lists show each list's length this way.
 */
package com.raldera.hairstyles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.raldera.hairstyles.host.AppHost;
import com.raldera.hairstyles.host.StyleService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends ScreenTestBase {

    static ListView list(Activity home, int index) {
        // Child 0 is the left list and child 1 the right one, the order in which ListBuddiesLayout
        // adds them.
        return (ListView) ((ListBuddiesLayout) home.findViewById(R.id.listbuddies)).getChildAt(index);
    }

    static List<String> rows(ListView list, int count) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each item is an image URL, and positions past the real count wrap around to the
            // start.
            rows.add((String) list.getAdapter().getItem(i));
        }
        return rows;
    }

    static Activity loaded(Activity home) throws InterruptedException {
        // Only the right list is waited on.
        assertTrue(AppHost.idleUntil(() -> list(home, 1).getChildCount() > 0));
        return home;
    }

    static Activity category(String key, String id) throws Exception {
        // Starts from the launcher intent and adds an ID1 or ID2 extra to choose a category.
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return loaded(AppHost.launch(intent.putExtra(key, id)));
    }

    @Test
    public void launcherPutsTheGirlsStylesRightAndTheOthersLeft() throws Exception {
        Activity home = loaded(AppHost.launchHome());
        // The left list has two styles, so the third row repeats s4; the right list has three, so
        // the fourth row repeats s1.
        assertEquals(List.of(IMG + "s4.png", IMG + "s5.png", IMG + "s4.png"), rows(list(home, 0), 3));
        assertEquals(List.of(IMG + "s1.png", IMG + "s2.png", IMG + "s3.png", IMG + "s1.png"), rows(list(home, 1), 4));
        // Left rows take the small height and right rows the tall one.
        assertEquals(home.getResources().getDimensionPixelSize(R.dimen.item_height_small), list(home, 0).getChildAt(0).getHeight());
        assertEquals(home.getResources().getDimensionPixelSize(R.dimen.item_height_tall), list(home, 1).getChildAt(0).getHeight());
    }

    /** Whether the row shows its loaded image at the given height. */
    static boolean drawn(ListView list, int row, int height) {
        // Each row is an ImageView itself, and a row that is not laid out yet comes back null.
        ImageView image = (ImageView) list.getChildAt(row);
        return image != null && image.getDrawable() != null && image.getHeight() == height;
    }

    @Test
    public void categoryScreensPutHairstylesRightAndOtherTypesLeft() throws Exception {
        int small = app().getResources().getDimensionPixelSize(R.dimen.item_height_small);
        int tall = app().getResources().getDimensionPixelSize(R.dimen.item_height_tall);
        Activity home = loaded(AppHost.launchHome());
        // Waits until the home screen has drawn s3, its third right row, at the tall height before
        // the category screen opens.
        assertTrue(AppHost.idleUntil(() -> drawn(list(home, 1), 2, tall)));
        Activity girls = category("ID1", "1");
        // The home screen showed this image in its tall list; here it stands in the small one.
        assertTrue(AppHost.idleUntil(() -> drawn(list(girls, 0), 0, small)));
        // The left list has one style, so s3 repeats at once; the right list has two.
        assertEquals(List.of(IMG + "s3.png", IMG + "s3.png"), rows(list(girls, 0), 2));
        assertEquals(List.of(IMG + "s1.png", IMG + "s2.png", IMG + "s1.png"), rows(list(girls, 1), 3));
        Activity boys = category("ID2", "2");
        assertEquals(List.of(IMG + "s5.png"), rows(list(boys, 0), 1));
        assertEquals(List.of(IMG + "s4.png", IMG + "s4.png"), rows(list(boys, 1), 2));
    }

    @Test
    public void tappingARowPastTheEndOpensItsStyle() throws Exception {
        Activity home = loaded(AppHost.launchHome());
        // Position 3 in the two-item left list wraps to item 1, which is s5. Position 4 in the
        // three-item right list also wraps to item 1, which is s2.
        list(home, 0).performItemClick(null, 3, 3);
        Intent left = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), left.getComponent().getClassName());
        assertEquals("Beard Trim", ((Model) left.getSerializableExtra("list")).getTitle());
        assertEquals(IMG + "s5.png", left.getStringExtra("url"));
        list(home, 1).performItemClick(null, 4, 4);
        Intent right = shadowOf(home).getNextStartedActivity();
        assertEquals("Messy Bun", ((Model) right.getSerializableExtra("list")).getTitle());
        assertEquals(IMG + "s2.png", right.getStringExtra("url"));
    }

    @Test
    public void aCategoryScreenOpenedFirstKnowsWhatThisDeviceLikes() throws Exception {
        // With no deviceid stored, a category screen opened before any home screen must still get
        // the id, because the style it starts carries that id as user.
        ListBuddiesFragment.deviceid = null;
        Activity girls = category("ID1", "1");
        list(girls, 1).performItemClick(null, 1, 1);
        Model messyBun = (Model) shadowOf(girls).getNextStartedActivity().getSerializableExtra("list");
        assertEquals(AppHost.DEVICE_ID, messyBun.getUser());
    }

    @Test
    public void homeOpensWithEmptyListsWhenTheServiceIsDown() throws Exception {
        // With the service stopped, both lists stay without an adapter and the screen stays open.
        StyleService.stop();
        try {
            Activity home = AppHost.launchHome();
            assertTrue(AppHost.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
            assertNull(list(home, 0).getAdapter());
            assertNull(list(home, 1).getAdapter());
            assertFalse(home.isFinishing());
        } finally {
            StyleService.start();
        }
    }

    @Test
    public void requestsSendANullValueAsText() throws Exception {
        // The Category string resource serves as the request URL; with a null user the service
        // answers with an empty data array.
        JSONObject reply = new geturl().makeHttpRequestpost(app().getString(R.string.Category),
                List.of(new param("action", "myposts"), new param("user", null)));
        assertEquals(0, reply.getJSONArray("data").length());
    }
}
