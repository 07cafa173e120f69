/*
 * Robolectric tests for the style detail screen and for PageAdapter's pages inside a ViewPager.
 * Each test starts a screen through AppHost or on a bare host activity. It waits with
 * AppHost.idleUntil until the latest dialog has closed or the views have filled. It then taps the
 * like and favourite toggles and checks icons, counts, toasts and the favourites table. The sample
 * styles, IMG, icon(), settle() and favouriteRows() are inherited from ScreenTestBase.
 */
package com.raldera.hairstyles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.raldera.hairstyles.host.AppHost;
import com.raldera.hairstyles.host.StyleService;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DetailTest extends ScreenTestBase {

    /**
     * Opens DetailActivity with the Model under "list" and its image under "url". It returns only
     * after the latest dialog has closed, so the screen's fields are filled by then.
     */
    static DetailActivity detail(Model style) throws Exception {
        Intent intent = new Intent(app(), DetailActivity.class).putExtra("list", style).putExtra("url", style.getImg());
        DetailActivity detail = AppHost.launch(intent);
        // Wrapping the wait in assertTrue makes a wait that gives up fail the test here, rather
        // than leaving later asserts to read half-loaded views.
        assertTrue(AppHost.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        return detail;
    }

    /**
     * Sends two tap pairs 100 ms apart at (50, 50), each up 50 ms after its down, which the
     * GestureDetector reads as one double tap.
     */
    static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        for (long at : new long[]{t, t + 100}) {
            view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 50, 50, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        }
    }

    @Test
    public void showsTheStyleAndItsGalleryAndATappedSubImageBig() throws Exception {
        DetailActivity detail = detail(FRENCH_BRAID);
        assertEquals("French Braid", detail.textView.getText().toString());
        assertEquals("Asha", detail.posted_by.getText().toString());
        assertEquals("1", detail.liker.getText().toString());
        Gallery gallery = detail.findViewById(R.id.gallery1);
        // Waits until the gallery holds both sub-image views before clicking the second one, at
        // position 1.
        assertTrue(AppHost.idleUntil(() -> gallery.getChildCount() == 2));
        gallery.performItemClick(gallery.getChildAt(1), 1, 1);
        // The sub-images are 120 pixels square, the style's own image 160 by 240.
        assertTrue(AppHost.idleUntil(() -> detail.imageView.getDrawable() != null
                && detail.imageView.getDrawable().getIntrinsicWidth() == 120
                && detail.imageView.getDrawable().getIntrinsicHeight() == 120));
    }

    @Test
    public void likeToggleSendsAndShowsTheServiceCount() throws Exception {
        DetailActivity detail = detail(MESSY_BUN);
        assertEquals(R.mipmap.like, icon(detail.like));
        detail.like.performClick();
        assertEquals(R.mipmap.unlike, icon(detail.like));
        // The icon is checked right after the click, but the count only after waiting, because the
        // count arrives with the service's reply.
        assertTrue(AppHost.idleUntil(() -> detail.liker.getText().toString().equals("1")));
        detail.like.performClick();
        assertEquals(R.mipmap.like, icon(detail.like));
        // The second tap shows 2 rather than 0, because the screen displays whatever count the
        // service replies with.
        assertTrue(AppHost.idleUntil(() -> detail.liker.getText().toString().equals("2")));
    }

    @Test
    public void failedLikeRequestLeavesTheCount() throws Exception {
        DetailActivity detail = detail(BRIDAL_MEHENDI);
        // With the service stopped the like request fails, and both the toggle icon and the count
        // must stay as they were.
        StyleService.stop();
        try {
            detail.like.performClick();
            // Lets pending work run so the failed request has been handled before the checks.
            settle();
            assertEquals(R.mipmap.like, icon(detail.like));
            assertEquals("0", detail.liker.getText().toString());
        } finally {
            // The service is restarted in finally so that a failed assertion does not leave it
            // down for later tests.
            StyleService.start();
        }
    }

    @Test
    public void favouriteToggleKeepsTheTitleInTheTable() throws Exception {
        DetailActivity detail = detail(FRENCH_BRAID);
        assertEquals(R.mipmap.unfavorite, icon(detail.add_list));
        detail.add_list.performClick();
        assertEquals("French Braid is added as Favourite", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.favrioute, icon(detail.add_list));
        // One tap stores exactly one row for the title.
        assertEquals(1, favouriteRows());
        // A second detail screen opened for the same style reads the stored row and starts with
        // the favourite icon.
        assertEquals(R.mipmap.favrioute, icon(detail(FRENCH_BRAID).add_list));
        // Tapping the first screen again removes the title and empties the table.
        detail.add_list.performClick();
        assertEquals("French Braid is Removed", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.unfavorite, icon(detail.add_list));
        assertEquals(0, favouriteRows());
    }

    @Test
    public void doubleTapZoomsAndHidesTheTextsThenRestores() throws Exception {
        DetailActivity detail = detail(FRENCH_BRAID);
        View[] overlays = {detail.textView, detail.posted_by, detail.liker, detail.like, detail.add_list};
        // All five overlay views must hide while imageView is zoomed and reappear once the second
        // double tap ends the zoom.
        doubleTap(detail.imageView);
        assertTrue(detail.imageView.isZoomed());
        for (View view : overlays) {
            assertEquals(View.INVISIBLE, view.getVisibility());
        }
        doubleTap(detail.imageView);
        assertFalse(detail.imageView.isZoomed());
        for (View view : overlays) {
            assertEquals(View.VISIBLE, view.getVisibility());
        }
    }

    /**
     * Shows PageAdapter pages in a plain ViewPager on a bare activity, with no detail screen
     * around them. It returns once two pages exist and the latest dialog has closed, so each call
     * passes two styles.
     */
    static ViewPager pager(Model... styles) throws InterruptedException {
        Activity host = Robolectric.setupActivity(Activity.class);
        ViewPager pager = new ViewPager(host);
        pager.setAdapter(new PageAdapter(host, List.of(styles)));
        host.setContentView(pager);
        // A ViewPager builds the current page and one neighbour by default, so two styles give
        // exactly two children to wait for.
        assertTrue(AppHost.idleUntil(() -> pager.getChildCount() == 2
                && !ShadowDialog.getLatestDialog().isShowing()));
        return pager;
    }

    @Test
    public void pagerPagesShowTheirStylesWithWorkingToggles() throws Exception {
        ViewPager pager = pager(BRIDAL_MEHENDI, BEARD_TRIM);
        View first = pager.getChildAt(0);
        View second = pager.getChildAt(1);
        assertEquals("Bridal Mehendi", ((TextView) first.findViewById(R.id.list_item_title)).getText().toString());
        assertEquals("Beard Trim", ((TextView) second.findViewById(R.id.list_item_title)).getText().toString());

        ImageView like = first.findViewById(R.id.like);
        TextView count = first.findViewById(R.id.like_title);
        like.performClick();
        assertEquals(R.mipmap.like, icon(like));
        // This page's count reaches 1 after its first tap.
        assertTrue(AppHost.idleUntil(() -> count.getText().toString().equals("1")));
        // The other page keeps its own like state.
        ImageView secondLike = second.findViewById(R.id.like);
        TextView secondCount = second.findViewById(R.id.like_title);
        secondLike.performClick();
        assertEquals(R.mipmap.like, icon(secondLike));
        assertTrue(AppHost.idleUntil(() -> secondCount.getText().toString().equals("1")));
        secondLike.performClick();
        // The second page's second tap undoes only its own like; the first page's count stays at 1
        // until its own second tap below.
        assertTrue(AppHost.idleUntil(() -> secondCount.getText().toString().equals("0")));
        like.performClick();
        assertEquals(R.mipmap.unlike, icon(like));
        assertTrue(AppHost.idleUntil(() -> count.getText().toString().equals("0")));

        // Toggling the favourite on a page works as on the detail screen, and toggling twice
        // leaves the table empty.
        ImageView favourite = second.findViewById(R.id.add_list);
        favourite.performClick();
        assertEquals("Beard Trim is added as Favourite", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.favrioute, icon(favourite));
        favourite.performClick();
        assertEquals("Beard Trim is Removed", ShadowToast.getTextOfLatestToast());
        assertEquals(0, favouriteRows());
    }

    @Test
    public void pagerPagesKeepTheirOwnGalleriesAndLikeStates() throws Exception {
        // Starts with no stored deviceid, as when no other screen has set it; each page must still
        // show its own like icon for this device.
        PageAdapter.deviceid = null;
        ViewPager pager = pager(FRENCH_BRAID, MESSY_BUN);
        assertEquals(R.mipmap.unlike, icon(pager.getChildAt(0).findViewById(R.id.like)));
        assertEquals(R.mipmap.like, icon(pager.getChildAt(1).findViewById(R.id.like)));
        Gallery first = pager.getChildAt(0).findViewById(R.id.gallery1);
        Gallery second = pager.getChildAt(1).findViewById(R.id.gallery1);
        // The first style's gallery has two sub-images and the second style's has one, so each
        // page must load its own.
        assertTrue(AppHost.idleUntil(() -> first.getChildCount() == 2 && second.getChildCount() == 1));
        first.performItemClick(first.getChildAt(1), 1, 1);
        ImageView big = pager.getChildAt(0).findViewById(R.id.list_item_image);
        // A drawable 120 pixels wide is a sub-image, so this checks that the click landed in the
        // same page's big image.
        assertTrue(AppHost.idleUntil(() -> big.getDrawable() != null && big.getDrawable().getIntrinsicWidth() == 120));
    }

    @Test
    public void screensWorkWithoutThePhoneStatePermission() throws Exception {
        // Denying the phone-state permission makes Util.deviceId take its fallback path; every
        // screen below must still load and like.
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        Activity home = HomeTest.loaded(AppHost.launchHome());
        // The right list still loads its three styles.
        assertEquals(List.of(IMG + "s1.png", IMG + "s2.png", IMG + "s3.png"), HomeTest.rows(HomeTest.list(home, 1), 3));
        openFromMenu(home, "My Posts");
        // With the fallback id the posts screen finds no posts, and the expected toast text ends
        // with a space.
        assertTrue(AppHost.idleUntil(() -> "No Data ".equals(ShadowToast.getTextOfLatestToast())));
        DetailActivity detail = detail(BRIDAL_MEHENDI);
        detail.like.performClick();
        assertTrue(AppHost.idleUntil(() -> detail.liker.getText().toString().equals("1")));
        detail.like.performClick();
        assertTrue(AppHost.idleUntil(() -> detail.liker.getText().toString().equals("0")));
        // Only the first page is driven; the second style just fills the pager's second page.
        View page = pager(BEARD_TRIM, BRIDAL_MEHENDI).getChildAt(0);
        TextView count = page.findViewById(R.id.like_title);
        page.findViewById(R.id.like).performClick();
        assertTrue(AppHost.idleUntil(() -> count.getText().toString().equals("1")));
        page.findViewById(R.id.like).performClick();
        assertTrue(AppHost.idleUntil(() -> count.getText().toString().equals("0")));
    }
}
