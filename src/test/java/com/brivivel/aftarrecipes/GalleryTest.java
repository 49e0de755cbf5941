/*
 * Exercises the photo grid and the full-screen pager under Robolectric, using the category lists
 * that Constants fills from the encrypted assets through FileIOUtils. The grid test drives the
 * drawer, the offline panel and a tap into the pager. The pager test sends MotionEvents to the
 * pager's centre and moves the main looper's clock to time the thumbnail strip. Statics and the
 * Constants cache are reset before each test, since Robolectric keeps static fields from one test
 * to the next.
 */
package com.brivivel.aftarrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brivivel.helper.FileIOUtils;
import com.brivivel.model.CategoryItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/** The image gallery and pager over the app's encrypted category assets. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Launcher.resetStatics();
        Constants.resetCache();
    }

    /**
     * Online makes a connected Wi-Fi network the active one; offline sets no active network at
     * all.
     */
    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, android.net.NetworkInfo.State.CONNECTED) : null);
    }

    /** The grid shows the three photos of the category whose first photo is firstId. */
    private static boolean shows(ImageGridActivity grid, String firstId) {
        // The categories used here hold three photos each, so three grid children, three selected
        // items and a matching first id identify the category shown.
        return grid.mGridView.getChildCount() == 3 && Constants.selectedItems.size() == 3
                && Constants.selectedItems.get(0).id.equals(firstId);
    }

    @Test
    public void gridShowsCategoriesAndOpensThePagerAtTheTappedPhoto() throws Exception {
        // The image loader's singleton and its memory cache outlive a test, so the cache is
        // emptied here; the check below then sees only this grid's thumbnails.
        ImageLoader.getInstance().clearMemoryCache();
        final ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class).setup().get();
        Launcher.waitFor(() -> shows(grid, "c01_1"));
        assertEquals(app.getString(R.string.img_cat_1), grid.mToolBar.getTitle());
        // The thumbnails are kept in memory, as the grid's display options ask.
        Launcher.waitFor(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(
                Constants.selectedItems.get(0).imgThumbUrl, ImageLoader.getInstance().getMemoryCache()).isEmpty());

        // A drawer category fills the grid with its photos.
        grid.mNavigationView.getMenu().performIdentifierAction(R.id.nav_opt_20, 0);
        Launcher.waitFor(() -> shows(grid, "c20_1"));
        assertEquals(app.getString(R.string.img_cat_20), grid.mToolBar.getTitle());

        // Offline: the panel and the refresh menu; refresh, back online, loads the category.
        setOnline(false);
        // Choosing a category while offline shows the network panel in place of the grid.
        grid.mNavigationView.getMenu().performIdentifierAction(R.id.nav_opt_7, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, grid.mLayoutNetwork.getVisibility());
        assertEquals(View.GONE, grid.mGridView.getVisibility());
        // Back online before the refresh, which then loads category 7, the one chosen while
        // offline.
        setOnline(true);
        assertNotNull(grid.mToolBar.getMenu().findItem(R.id.action_refresh));
        assertTrue(shadowOf(grid).clickMenuItem(R.id.action_refresh));
        Launcher.waitFor(() -> shows(grid, "c07_1"));
        assertEquals(View.GONE, grid.mLayoutNetwork.getVisibility());

        // A tap (the ad stand-in has no ad) opens the pager at that photo.
        grid.mGridView.performItemClick(grid.mGridView.getChildAt(2), 2, 2);
        Intent pager = shadowOf(grid).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(2, pager.getIntExtra("POS", -1));
    }

    /** Touches the view at its centre: a drag of dx pixels, or a tap when dx is 0. */
    private static void touch(View view, int dx, long start) {
        // Starting from the centre, ten moves each go a tenth of dx further at 10 ms steps, and
        // the up comes at 110 ms. With dx 0 the loop is skipped, which leaves a down and an up at
        // one point: a tap.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10 && dx != 0; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    /**
     * True when the strip has three children and only the child at position is selected.
     */
    private static boolean marked(ViewGroup strip, int position) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (strip.getChildAt(i).isSelected() != (i == position)) return false;
        }
        return strip.getChildCount() == 3;
    }

    @Test
    public void pagerStripFollowsHidesAndZoomKeepsThePage() throws Exception {
        // The pager reads the selected category from Constants, so category 3 is loaded here by
        // hand, in place of the grid.
        Constants.loadAllCategories(app);
        Constants.loadCategory(app, 3);
        final ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class,
                new Intent(app, ImagePagerActivity.class).putExtra("POS", 1)).setup().get();
        final ViewGroup strip = pager.mImageGrid;
        Launcher.waitFor(() -> marked(strip, 1));
        assertEquals(1, pager.mViewPager.getCurrentItem());

        // A swipe turns the page and the strip follows.
        touch(pager.mViewPager, -200, SystemClock.uptimeMillis());
        // A 200-pixel drag to the left turns the pager from page 1 to page 2.
        assertEquals(2, pager.mViewPager.getCurrentItem());
        assertTrue(marked(strip, 2));

        // A thumbnail tap moves the pager and marks the thumbnail.
        strip.getChildAt(0).performClick();
        // 3900 ms is short of the four-second hide, so the strip still shows after the thumbnail
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertEquals(0, pager.mViewPager.getCurrentItem());
        assertTrue(marked(strip, 0));
        assertEquals(View.VISIBLE, strip.getVisibility());

        // Four seconds without interaction hide the strip; an image tap toggles it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // 200 ms more makes 4100 ms, past four seconds, so the strip is now hidden.
        assertEquals(View.INVISIBLE, strip.getVisibility());
        // Touches go to the pager's centre, so every page's image has to be visible and laid out
        // before a touch can reach it.
        Launcher.waitFor(() -> {
            for (int i = 0; i < pager.mViewPager.getChildCount(); i++) {
                View image = pager.mViewPager.getChildAt(i).findViewById(R.id.img_cat_full);
                if (image.getVisibility() != View.VISIBLE || image.getWidth() == 0) return false;
            }
            return true;
        });
        // Robolectric draws no frames: the pager's smooth scroll ends as a frame would end it.
        pager.mViewPager.computeScroll();
        pager.mViewPager.computeScroll();
        // GestureDetector confirms a single tap only after the double-tap timeout, so the clock
        // moves 400 ms before the strip is checked.
        touch(pager.mViewPager, 0, SystemClock.uptimeMillis());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, strip.getVisibility());

        // Zoomed in (double tap), the image can still scroll, so a drag pans it and keeps the page.
        long t = SystemClock.uptimeMillis();
        // Two taps 150 ms apart make a double tap, which zooms TouchImageView from 1x to 2x at the
        // touch point.
        touch(pager.mViewPager, 0, t);
        touch(pager.mViewPager, 0, t + 150);
        // At 2x the image reports through canScrollImageHorizontally that it still extends past
        // the edge, so the 200-pixel drag pans it instead of turning the page.
        touch(pager.mViewPager, -200, t + 400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0, pager.mViewPager.getCurrentItem());

        // The offline banner shows when the network drops.
        setOnline(false);
        // Changing the shadow's network sends no broadcast, so the connectivity action is sent
        // here by hand.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, pager.mNoNetwork.getVisibility());
    }

    @Test
    public void loadCategoryTakesCategoryOneToTwentyAndNothingElse() throws Exception {
        Constants.loadAllCategories(app);
        String[] names = app.getResources().getStringArray(R.array.image_cat_items);
        // Category numbers start at 1: category 1 takes names[0], and category 20 takes names[19].
        Constants.loadCategory(app, 1);
        assertEquals(names[0], Constants.currentCategoryName);
        assertEquals(Constants.category1Items, Constants.selectedItems);
        assertEquals("c01_3", Constants.selectedItems.get(2).id);
        Constants.loadCategory(app, 20);
        assertEquals(names[19], Constants.currentCategoryName);
        assertEquals("c20_1", Constants.selectedItems.get(0).id);
        // 0 and 21 lie just outside 1 to 20; each empties the selection and keeps the name from
        // the last valid load, category 20.
        for (int outside : new int[]{0, 21}) {
            Constants.loadCategory(app, outside);
            assertTrue(Constants.selectedItems.isEmpty());
            assertEquals(names[19], Constants.currentCategoryName);
        }
    }

    @Test
    public void photosGetTheirThumbnailNameAndAnotherKeyReadsNothing() throws Exception {
        Constants.loadAllCategories(app);
        CategoryItem photo = Constants.category5Items.get(1);
        // The thumbnail URL is the full image's asset path with _q before the extension.
        assertEquals("assets://gallery/c05_2_q.jpg", photo.imgThumbUrl);
        assertEquals("assets://gallery/c05_2.jpg", photo.imgFullUrl);
        // Opening the asset shows that the thumbnail file exists, since open throws when it is
        // missing; close releases the stream.
        app.getAssets().open("gallery/c05_2_q.jpg").close();

        String otherKey = "0123456789abcdef";
        // With this key, both loaders return empty lists, while getKey's key gives c05 its three
        // photos.
        assertTrue(FileIOUtils.loadPhotos(app, otherKey, "c05").isEmpty());
        assertTrue(FileIOUtils.loadCategoryIds(otherKey, app).isEmpty());
        assertEquals(3, FileIOUtils.loadPhotos(app, FileIOUtils.getKey(), "c05").size());
    }
}
