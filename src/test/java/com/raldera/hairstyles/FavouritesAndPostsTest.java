/*
 * Robolectric tests for the favourites screen (AddToList), the my posts screen (MyPost), and the
 * closing of each loading dialog when its screen is destroyed mid-load. Favourites are seeded by
 * writing titles straight into the Mehendifav table of the "names" database, the table
 * AnalyticsApplication creates. Tapping a favourite opens a dialog while the style is looked up.
 * That leads either to a started activity carrying the found Model under "list", which searched()
 * reads back, or to no activity at all.
 */
package com.raldera.hairstyles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldera.hairstyles.host.AppHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class FavouritesAndPostsTest extends ScreenTestBase {

    /**
     * Mode 0 is MODE_PRIVATE, the same mode AnalyticsApplication uses. Titles are bound as
     * arguments, so quotes in them need no escaping.
     */
    static void save(String... titles) {
        SQLiteDatabase db = app().openOrCreateDatabase("names", 0, null);
        for (String title : titles) {
            db.execSQL("insert into Mehendifav values(?)", new Object[]{title});
        }
    }

    /**
     * Waits for the lookup dialog to close, then returns the Model carried by the next started
     * activity, or null when none was started.
     */
    static Model searched(Activity from) throws InterruptedException {
        assertTrue(AppHost.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        Intent detail = shadowOf(from).getNextStartedActivity();
        return detail == null ? null : (Model) detail.getSerializableExtra("list");
    }

    @Test
    public void favouritesListShareSearchAndClear() throws Exception {
        // The third title has no match on the service, which sets up the not-found case below.
        save("French Braid", "Messy Bun", "Gone Style");
        AddToList favourites = openFromMenu(AppHost.launchHome(), "Favourites");
        ListView list = favourites.findViewById(R.id.AddToList);
        assertEquals(3, list.getAdapter().getCount());
        // The list keeps insertion order, so index 1 holds the second saved title.
        assertEquals("Messy Bun", list.getAdapter().getItem(1));

        favourites.findViewById(R.id.whatsapp).performClick();
        Intent chooser = shadowOf(favourites).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share goes out through a chooser, and the text lies inside the wrapped intent with
        // each title followed by a newline.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("French Braid\nMessy Bun\nGone Style\n"));

        list.performItemClick(null, 1, 1);
        Model found = searched(favourites);
        assertEquals("Messy Bun", found.getTitle());
        assertEquals(IMG + "s2.png", found.getImg());
        // Position 2 is the title the service cannot find, so nothing is started and a toast says
        // so.
        list.performItemClick(null, 2, 2);
        assertEquals(null, searched(favourites));
        assertEquals("No Data Found", ShadowToast.getTextOfLatestToast());

        // Clearing empties both the shown list and the table.
        favourites.findViewById(R.id.clear).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, favouriteRows());
        // The up item finishes the screen.
        shadowOf(favourites).clickMenuItem(android.R.id.home);
        assertTrue(favourites.isFinishing());
    }

    @Test
    public void emptyFavouritesHaveNothingToClearOrShare() throws Exception {
        // Opened directly with no saved rows, so both buttons report that there is nothing to act
        // on, and neither starts an activity.
        AddToList favourites = AppHost.launch(new Intent(app(), AddToList.class));
        favourites.findViewById(R.id.clear).performClick();
        assertEquals("No Record for clear.", ShadowToast.getTextOfLatestToast());
        favourites.findViewById(R.id.whatsapp).performClick();
        assertEquals("No Hair Style to share", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(favourites).getNextStartedActivity());
    }

    @Test
    public void myPostsShowThisDevicesPostsAndOpenOne() throws Exception {
        MyPost posts = openFromMenu(AppHost.launchHome(), "My Posts");
        GridView grid = posts.findViewById(R.id.gridView);
        // Waits until this device's three posts have been laid out in the grid.
        assertTrue(AppHost.idleUntil(() -> grid.getChildCount() == 3));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            titles.add(((Model) grid.getAdapter().getItem(i)).getTitle());
        }
        assertEquals(List.of("French Braid", "Bridal Mehendi", "Fishtail Braid"), titles);
        // The status text is hidden for the first post and shown as Post:Pending for the third.
        TextView active = grid.getChildAt(0).findViewById(R.id.staus);
        TextView pending = grid.getChildAt(2).findViewById(R.id.staus);
        assertEquals(View.INVISIBLE, active.getVisibility());
        assertEquals("Post:Pending", pending.getText().toString());
        assertEquals(View.VISIBLE, pending.getVisibility());

        grid.performItemClick(grid.getChildAt(2), 2, 2);
        // next(posts) picks up the DetailActivity that the click started.
        DetailActivity detail = next(posts);
        assertEquals("Fishtail Braid", detail.textView.getText().toString());
        shadowOf(posts).clickMenuItem(android.R.id.home);
        assertTrue(posts.isFinishing());
    }

    @Test
    public void aDeviceWithoutPostsGetsNoData() throws Exception {
        // Boots the app again under a device id that has no posts on the service.
        AppHost.boot("000000000000000");
        MyPost posts = AppHost.launch(new Intent(app(), MyPost.class));
        assertTrue(AppHost.idleUntil(() -> "No Data ".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, ((GridView) posts.findViewById(R.id.gridView)).getChildCount());
    }

    @Test
    public void closingAScreenWhileItLoadsClosesItsDialog() throws Exception {
        // An executor that drops every task keeps each screen's background load from finishing, so
        // the screen's dialog stays up.
        ShadowPausedAsyncTask.overrideExecutor(request -> { });
        save("French Braid");
        Intent detail = new Intent(app(), DetailActivity.class).putExtra("list", FRENCH_BRAID);
        for (ActivityController<?> screen : List.of(Robolectric.buildActivity(MainActivity.class),
                Robolectric.buildActivity(MyPost.class), Robolectric.buildActivity(DetailActivity.class, detail),
                Robolectric.buildActivity(AddToList.class))) {
            Activity shown = screen.setup().get();
            // The favourites screen loads nothing by itself; tapping its one saved row starts the
            // lookup that shows the dialog.
            if (shown instanceof AddToList) {
                ((ListView) shown.findViewById(R.id.AddToList)).performItemClick(null, 0, 0);
            }
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // Destroying the screen must dismiss the dialog it is still showing.
            screen.pause().stop().destroy();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
