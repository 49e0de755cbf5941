/*
 * Launches the app before each test, then runs VideosListActivity, VideoActivity and
 * FavoritesVideoListActivity through Robolectric, reading their views, menus, toasts, started
 * intents and the favorites table. Network loss is simulated by clearing the active network info
 * saved at launch and restoring it later. The first test pages through real downloads of the
 * search results, so its row counts follow that data. pagingRules replaces the list's private
 * downloader by reflection with Pages, which records each page token asked for and lets the test
 * answer every page by hand.
 */
package com.brivivel.aftarrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.brivivel.helper.DBManager;
import com.brivivel.helper.DownloadVideoList;
import com.brivivel.model.VideoIndexItem;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Jobs 4, 5 and 6: the video list against the web stand-in, the player and the favorites. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {
    /**
     * The screen Launcher returned, used as the context for intents, the database and system
     * services.
     */
    private Activity main;
    /**
     * Saved at launch so online(true) can put back the same network after online(false) removed
     * it.
     */
    private NetworkInfo network;

    @Before
    public void launch() throws Exception {
        main = Launcher.launch();
        network = connectivity().getActiveNetworkInfo();
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void online(boolean on) {
        // With null set, getActiveNetworkInfo returns null, which the activities are expected to
        // treat as offline.
        shadowOf(connectivity()).setActiveNetworkInfo(on ? network : null);
    }

    // Waits for the list to hold count rows, then a little longer, so that a late extra page shows
    private static void waitForRows(ListView list, int count) throws InterruptedException {
        Launcher.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= count);
        // Ten rounds of a 20 ms sleep and a main-looper drain, about 200 ms, give a late
        // background load time to post extra rows.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exact count, so a page loaded beyond the expected one fails the test.
        assertEquals(count, list.getAdapter().getCount());
    }

    private static List<VideoIndexItem> rows(ListView list) {
        List<VideoIndexItem> rows = new ArrayList<>();
        // The cast holds only while the adapter's items are VideoIndexItem.
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add((VideoIndexItem) list.getAdapter().getItem(i));
        return rows;
    }

    // The user scrolls the last row into view and lets go
    private static void scrollToEnd(VideosListActivity videos) {
        // Selecting the last row and draining the looper lays it out in view.
        videos.mVideoListView.setSelection(videos.mVideoListView.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // No real fling happens under Robolectric, so the scroll listener is called directly with
        // the idle state that triggers the next page.
        videos.onScrollStateChanged(videos.mVideoListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private VideosListActivity openVideos() {
        return Robolectric.buildActivity(VideosListActivity.class, new Intent(main, VideosListActivity.class)).setup().get();
    }

    private static MenuItem menuItem(BaseActivity screen, int id) {
        // Draining first lets a pending menu rebuild finish; findItem then gives null for an item
        // the current menu lacks, which the refresh check relies on.
        shadowOf(Looper.getMainLooper()).idle();
        return ((android.support.v7.widget.Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    @Test
    public void videoListPagesThroughCategoriesAndRecoversFromOffline() throws Exception {
        VideosListActivity videos = openVideos();
        ListView list = videos.mVideoListView;
        // 50 rows is one full first page.
        waitForRows(list, 50);
        assertEquals("Iftar Recipes", videos.getSupportActionBar().getTitle());
        HashSet<String> ids = new HashSet<>();
        // HashSet.add returns false for a repeated id, failing with that id as the message.
        for (VideoIndexItem video : rows(list)) assertTrue(video.id, ids.add(video.id));

        // "iftar recipes" finds 103 videos: scrolling to the end loads 50 more, then the last 3
        scrollToEnd(videos);
        // 103 results arrive as 50, then 50, then the last 3; the extra wait in waitForRows also
        // proves no fourth page is added.
        waitForRows(list, 100);
        scrollToEnd(videos);
        waitForRows(list, 103);

        // performIdentifierAction runs the drawer item's handler as a tap would.
        videos.mNavigationView.getMenu().performIdentifierAction(R.id.nav_opt_2, 0);
        waitForRows(list, 10);
        assertEquals("Pakoras", videos.getSupportActionBar().getTitle());
        // Every title of the new category begins with the dish name, so no row of the previous
        // category survives the switch.
        for (VideoIndexItem video : rows(list)) assertTrue(video.title, video.title.startsWith("Pakora Recipe"));

        // Offline before the switch, so the load shows the error layout instead of rows.
        online(false);
        videos.mNavigationView.getMenu().performIdentifierAction(R.id.nav_opt_3, 0);
        assertEquals(View.VISIBLE, videos.mLayoutNetwork.getVisibility());
        assertEquals(main.getString(R.string.no_network), videos.mTvError.getText().toString());
        online(true);
        videos.onOptionsItemSelected(menuItem(videos, R.id.action_refresh));
        assertEquals(View.GONE, videos.mLayoutNetwork.getVisibility());
        // The title is still Pakoras: these checks require that the offline tap did not switch the
        // category, and refresh reloads it.
        waitForRows(list, 10);
        assertEquals("Pakoras", videos.getSupportActionBar().getTitle());
        // Once rows are shown online again, the refresh item is gone from the menu.
        assertNull(menuItem(videos, R.id.action_refresh));

        videos.onOptionsItemSelected(menuItem(videos, R.id.action_favorite));
        assertEquals("No favorites added", ShadowToast.getTextOfLatestToast());
        // With no favorites, the action only shows a toast and starts nothing.
        assertNull(shadowOf(videos).getNextStartedActivity());
        DBManager.getInstance(videos).insertFavorite("iftarV00001", "Pakora Recipe", "");
        videos.onOptionsItemSelected(menuItem(videos, R.id.action_favorite));
        assertEquals(FavoritesVideoListActivity.class.getName(),
                shadowOf(videos).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void playerPlaysTheTappedVideoTogglesItsFavoriteAndHandsOnWhatItCannotPlay() throws Exception {
        VideosListActivity videos = openVideos();
        waitForRows(videos.mVideoListView, 50);
        // The third row, fetched before the tap so its id and title can be compared with what the
        // player gets.
        VideoIndexItem video = rows(videos.mVideoListView).get(2);
        shadowOf(videos.mVideoListView).performItemClick(2);
        // The intent the tap started is replayed into a real VideoActivity.
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class,
                shadowOf(videos).getNextStartedActivity()).setup().get();
        YouTubePlayerSupportFragment.Player stand = ((YouTubePlayerSupportFragment) player.getSupportFragmentManager()
                .findFragmentById(R.id.youtube_player)).getPlayer();
        // The player must be given the tapped row's video id.
        assertEquals(video.id, stand.getVideoId());

        int[] icons = {R.drawable.ic_favorite_h, R.drawable.ic_favorite_r};
        String[] toasts = {"Added to favorites", "Removed from favorites"};
        // Two taps on the same item: the first adds the favorite with the heart icon
        // ic_favorite_h, the second removes it and shows ic_favorite_r.
        for (int i = 0; i < 2; i++) {
            player.onOptionsItemSelected(menuItem(player, R.id.action_favorite));
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            // getCreatedFromResId tells which drawable resource the icon was loaded from.
            assertEquals(icons[i], shadowOf(menuItem(player, R.id.action_favorite).getIcon()).getCreatedFromResId());
            Cursor favorite = DBManager.getInstance(player).findFavorite(video.id);
            assertEquals(i == 0, favorite.moveToFirst());
            // The stored title must equal the row's title, read from the video_title column.
            if (i == 0) assertEquals(video.title, favorite.getString(favorite.getColumnIndex("video_title")));
            favorite.close();
        }

        // Unplayable: the YouTube app gets it, or else the browser
        stand.getPlayerStateChangeListener().onError(YouTubePlayer.ErrorReason.NOT_PLAYABLE);
        // Without activity checking, Robolectric records this start although nothing resolves
        // vnd.youtube:.
        assertEquals(Uri.parse("vnd.youtube:" + video.id), shadowOf(player).getNextStartedActivity().getData());
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + video.id));
        ResolveInfo browserInfo = new ResolveInfo();
        browserInfo.activityInfo = new ActivityInfo();
        browserInfo.activityInfo.packageName = "browser";
        browserInfo.activityInfo.name = "Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(browser, browserInfo);
        // From here, unresolved intents throw, so the vnd.youtube: start fails and the player must
        // fall back to the https watch page the browser is registered for.
        shadowOf(main.getApplication()).checkActivities(true);
        stand.getPlayerStateChangeListener().onError(YouTubePlayer.ErrorReason.NOT_PLAYABLE);
        assertEquals(browser.getData(), shadowOf(player).getNextStartedActivity().getData());
    }

    @Test
    public void favoritesListWhatWasAddedOnEachResumeAndATapPlaysIt() throws Exception {
        DBManager db = DBManager.getInstance(main);
        // Added before the screen opens, so the first load already lists it.
        db.insertFavorite("iftarV00011", "Samosa Recipe | Iftar Recipes", "https://i.ytimg.com/vi/iftarV00011/mqdefault.jpg");
        ActivityController<FavoritesVideoListActivity> controller = Robolectric.buildActivity(
                FavoritesVideoListActivity.class, new Intent(main, FavoritesVideoListActivity.class)).setup();
        ListView list = controller.get().mVideoListView;
        assertEquals(1, list.getAdapter().getCount());
        db.insertFavorite("iftarV00020", "Fruit Chaat Recipe | Iftar Recipes", "");
        // Pausing and resuming must reload the table: the row added while open appears, and as the
        // second row.
        controller.pause().resume();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Fruit Chaat Recipe | Iftar Recipes", rows(list).get(1).title);

        shadowOf(list).performItemClick(1);
        Intent play = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        // The tapped favorite's id and title travel to the player in the VID and VTITLE extras.
        assertEquals("iftarV00020", play.getStringExtra("VID"));
        assertEquals("Fruit Chaat Recipe | Iftar Recipes", play.getStringExtra("VTITLE"));

        // Back from the player, then every favorite removed: the next resume empties the list.
        controller.pause().resume();
        db.deleteFavorite("iftarV00011");
        db.deleteFavorite("iftarV00020");
        controller.pause().resume();
        // Deleting every favorite leaves no rows after the next resume, not a stale list.
        assertEquals(0, list.getCount());
    }

    /** Records the requests of the list instead of sending them, and answers them as told. */
    static class Pages extends DownloadVideoList {
        /**
         * Each token the list asked with, in order; the first request of a category is "".
         */
        final List<String> tokens = new ArrayList<>();
        /**
         * The listener of the latest request; answer replies through it, so answer must follow a
         * request.
         */
        DownloadListener listener;
        /**
         * Running count of videos made, so ids such as v0, v1 stay unique across answers.
         */
        int made;

        Pages(Activity screen) {
            super(screen, screen);
        }

        @Override
        public void fetchVideoList(String searchQuery, String nextPageToken, DownloadListener listener) {
            tokens.add(nextPageToken);
            this.listener = listener;
        }

        void answer(int count, String next) {
            ArrayList<VideoIndexItem> page = new ArrayList<>();
            // For example answer(3, "") as the first call makes v0, v1 and v2.
            for (int i = 0; i < count; i++, made++) page.add(new VideoIndexItem("v" + made, "Video " + made, ""));
            listener.onListLoaded(next, page);
        }
    }

    @Test
    public void pagingRules() throws Exception {
        // Offline while opening, so the first load does not start a download before the downloader
        // is replaced.
        online(false);
        VideosListActivity videos = openVideos();
        Pages pages = new Pages(videos);
        Field downloader = VideosListActivity.class.getDeclaredField("downloader");
        downloader.setAccessible(true);
        // Replaces the private downloader field, so every later load goes through Pages.
        downloader.set(videos, pages);
        online(true);
        List<String> expected = new ArrayList<>();

        // The last page stops, even when it leaves the list under 10 videos
        videos.mNavigationView.getMenu().performIdentifierAction(R.id.nav_opt_2, 0);
        // "" as the next token marks the last page, so no further request follows.
        pages.answer(3, "");
        expected.add("");
        assertEquals(expected, pages.tokens);
        assertEquals(3, videos.mVideoListView.getAdapter().getCount());

        // Under 10 videos asks for the next page; a short later page (under 4) asks for one more
        videos.mNavigationView.getMenu().performIdentifierAction(R.id.nav_opt_3, 0);
        // Tokens a and b are asked for; 9 + 2 + 5 gives 16 rows, and the empty token after the
        // third page stops it.
        pages.answer(9, "a");
        pages.answer(2, "b");
        pages.answer(5, "");
        expected.add("");
        expected.add("a");
        expected.add("b");
        assertEquals(expected, pages.tokens);
        assertEquals(16, videos.mVideoListView.getAdapter().getCount());

        // An empty first page retries with the next token
        videos.mNavigationView.getMenu().performIdentifierAction(R.id.nav_opt_4, 0);
        pages.answer(0, "c");
        // 0 rows with token c asks for c; 10 rows reach the minimum, so token d is never
        // requested.
        pages.answer(10, "d");
        expected.add("");
        expected.add("c");
        assertEquals(expected, pages.tokens);
        // 10, not 26, so switching category cleared the previous rows.
        assertEquals(10, videos.mVideoListView.getAdapter().getCount());
        assertEquals(View.GONE, videos.mProgressBar.getVisibility());
    }
}
