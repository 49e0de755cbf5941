/*
 * Shows a paged list of recipe videos for whichever category is picked in the navigation drawer,
 * and opens a chosen video after an interstitial ad closes. Picking a drawer item runs
 * selectCategory, which resets paging and calls loadVideos; the download callback appends each
 * page to the shared videos list, binds or refreshes the adapter, and may chain more fetches.
 * Scrolling to the end while idle asks for the next page through loadMoreIfNeeded. The loading,
 * hasMore and nextPageToken fields tie these steps together, and network checks switch both the
 * error layout and the options menu between the main and refresh variants.
 */
package com.brivivel.aftarrecipes;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.brivivel.adapter.VideoListAdapter;
import com.brivivel.helper.AppExceptionHandling;
import com.brivivel.helper.ConstantsApi;
import com.brivivel.helper.DBManager;
import com.brivivel.helper.DownloadVideoList;
import com.brivivel.helper.GoogleAds;
import com.brivivel.listener.InterstitialAdListener;
import com.brivivel.model.VideoIndexItem;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * Acts as its own listener for drawer items, list clicks, list scrolling and interstitial ad
 * events, so all of those callbacks share the paging fields below.
 */
public class VideosListActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener,
        AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener,
        InterstitialAdListener {

    @BindView(R.id.toolbar) Toolbar mToolBar;
    @BindView(R.id.drawer_layout) DrawerLayout mDrawer;
    @BindView(R.id.nav_view) NavigationView mNavigationView;
    @BindView(R.id.adView) AdView mAdView;
    @BindView(R.id.tv_error) TextView mTvError;
    @BindView(R.id.img_error) ImageView mImgError;
    @BindView(R.id.data_listView) ListView mVideoListView;
    @BindView(R.id.progress_bar) ProgressBar mProgressBar;
    @BindView(R.id.layout_network) LinearLayout mLayoutNetwork;
    @BindView(R.id.layout_progress) RelativeLayout mLayoutProgress;
    @BindView(R.id.layout_ad_progress) RelativeLayout mLayoutAdProgress;

    /**
     * Keys for the video categories, read from a resource array; categoryIndex picks which key
     * goes with each fetch.
     */
    private String[] categoryKeys;
    /**
     * Backs the adapter directly, so clearing or appending here changes what the list shows once
     * the adapter is notified.
     */
    private ArrayList<VideoIndexItem> videos = new ArrayList<>();
    private VideoListAdapter adapter;
    private DownloadVideoList downloader;
    private DisplayImageOptions imageOptions;

    /**
     * Holds the drawer menu item id of the current category, not its index; it starts at 0 so that
     * the first drawer selection never matches it.
     */
    private int categoryId = 0;
    private int categoryIndex = 0;
    /**
     * Counts consecutive short or empty pages so that automatic refetching stops after a few
     * tries.
     */
    private int retryCount = 0;
    private int pageNumber = 1;
    private int visibleItemCount = 0;
    /**
     * Last scroll state and visible row count reported by the list; loadMoreIfNeeded reads both.
     */
    private int scrollState = 0;

    private boolean networkError = false;
    /**
     * Blocks loadMoreIfNeeded from starting a second fetch while one is in flight; every callback
     * path and onPause clear it.
     */
    private boolean loading = true;
    private boolean autoLoadPending = false;
    /**
     * Becomes true once a page has been put on screen, and only then does a later page show the
     * bottom progress layout.
     */
    private boolean hasLoadedPage = false;
    private boolean hasMore = true;

    /**
     * Kept so that refresh can reselect the same category with its title.
     */
    private String categoryTitle = "Iftaar Recipes";
    private String noNetworkMessage = "";
    private String wentWrongMessage = "";
    private String selectedVideoId = "";
    private String selectedVideoTitle = "";
    private String selectedVideoThumb = "";
    /**
     * An empty token asks for the first page; each successful response replaces it with the token
     * for the next page.
     */
    private String nextPageToken = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_videos_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Other members use the shared context field, so it has to be set before the exception
        // handler and downloader are built.
        context = VideosListActivity.this;

        noNetworkMessage = getResources().getString(R.string.no_network);
        wentWrongMessage = getResources().getString(R.string.went_wrong);

        categoryKeys = getResources().getStringArray(R.array.videos_data_array);
        exceptionHandler = new AppExceptionHandling(context, null, false);

        // RGB_565 uses two bytes per pixel instead of four, which keeps the memory cache of
        // thumbnails smaller; stub and error drawables fill rows that are still loading or failed.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_stub)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        downloader = new DownloadVideoList(VideosListActivity.this, VideosListActivity.this);
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        // The action bar has to be set before the first drawer selection below, because
        // selectCategory writes the title through getSupportActionBar.
        if (mToolBar != null) {
            setSupportActionBar(mToolBar);
        }

        // Preloads an interstitial without showing it on load; it is shown only when a video row
        // is tapped.
        googleAds = new GoogleAds(VideosListActivity.this, mAdView);
        googleAds.loadInterstitial(getString(R.string.admob_interstitial_id));
        googleAds.setInterstitialListener(VideosListActivity.this);
        googleAds.setShowOnLoad(false);

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Main Screen");
        ((Global) getApplication()).analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(VideosListActivity.this,
                mDrawer,
                mToolBar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        mDrawer.addDrawerListener(toggle);
        toggle.syncState();
        mNavigationView.setNavigationItemSelectedListener(VideosListActivity.this);

        // setChecked alone does not call the selection listener, so the handler is invoked
        // directly to load the first category, and the drawer is opened so the categories are
        // visible.
        mNavigationView.getMenu().getItem(0).setChecked(true);
        onNavigationItemSelected(mNavigationView.getMenu().getItem(0));
        mDrawer.openDrawer(mNavigationView);

        updateNetworkState();
    }

    /**
     * Shows the offline layout and hides the list when there is no connection, or undoes that only
     * if an error was showing before. Both changes call invalidateOptionsMenu so
     * onCreateOptionsMenu can pick the refresh or the main menu. Returns the availability so
     * callers can skip loading.
     */
    private boolean updateNetworkState() {
        boolean isNetworkAvailable = Constants.isNetworkAvailable(this);

        if (!isNetworkAvailable) {
            networkError = true;

            mTvError.setText(noNetworkMessage);
            mImgError.setImageResource(R.drawable.ic_wifi);
            mLayoutNetwork.setVisibility(View.VISIBLE);
            mLayoutProgress.setVisibility(View.GONE);
            mVideoListView.setVisibility(View.GONE);

            invalidateOptionsMenu();

        } else {
            if (networkError) {
                networkError = false;

                mLayoutNetwork.setVisibility(View.GONE);
                mVideoListView.setVisibility(View.VISIBLE);

                invalidateOptionsMenu();
            }
        }

        return isNetworkAvailable;
    }

    /**
     * Switches to a category and starts again from page one. It cancels requests still running for
     * this activity, clears the empty page token and the retry count, and empties the shared list
     * before the first fetch.
     */
    private void selectCategory(int categoryId, int index, String title) {
        this.categoryId = categoryId;
        this.categoryIndex = index;
        this.categoryTitle = title;

        getSupportActionBar().setTitle(title);
        ConstantsApi.getInstance(this).cancelRequests(this);

        mProgressBar.setVisibility(View.GONE);
        mLayoutProgress.setVisibility(View.GONE);

        pageNumber = 1;
        retryCount = 0;
        nextPageToken = "";
        hasLoadedPage = false;
        videos.clear();
        loadVideos();
    }

    /**
     * Fetches the page named by nextPageToken for the current category. The first page shows the
     * central progress bar, and later pages show the bottom progress layout only once something is
     * already listed.
     */
    private void loadVideos() {
        loading = true;

        if (pageNumber == 1) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else if (hasLoadedPage) {
            mLayoutProgress.setVisibility(View.VISIBLE);
        }

        downloader.fetchVideoList(categoryKeys[categoryIndex], nextPageToken, new DownloadVideoList.DownloadListener() {
            @Override
            public void onListLoaded(String nextPageToken, ArrayList<VideoIndexItem> list) {
                // The activity field is qualified because the callback parameter has the same
                // name.
                VideosListActivity.this.nextPageToken = nextPageToken;

                // An empty token means the server has no further pages, so hasMore turns false and
                // no automatic or scroll-driven fetch follows.
                if (nextPageToken.equals(""))
                    hasMore = false;
                else
                    hasMore = true;

                loading = false;
                boolean shouldLoadNext = false;

                if (list.size() > 0) {
                    videos.addAll(list);

                    // Keep fetching pages until the list holds at least 10 videos or the last page came
                    if (videos.size() < 10 && hasMore) {
                        autoLoadPending = true;
                        pageNumber++;
                        loadVideos();
                        return;
                    }

                    // A short later page (under 4 items) requests one more fetch after the adapter
                    // update, as long as hasMore holds, up to six such pages in a row.
                    if (list.size() < 4 && pageNumber != 1 && retryCount < 6) {
                        autoLoadPending = true;
                        retryCount++;
                        shouldLoadNext = true;

                    } else {
                        shouldLoadNext = false;
                        retryCount = 0;
                    }

                    hasLoadedPage = true;
                    autoLoadPending = false;

                    // The adapter is created once, on the first non-empty result, and the item
                    // click and scroll listeners are attached with it; later results only notify
                    // it.
                    if (adapter == null) {
                        adapter = new VideoListAdapter(VideosListActivity.this, imageOptions, videos);
                        mVideoListView.invalidate();
                        mVideoListView.setAdapter(adapter);
                        mVideoListView.setOnItemClickListener(VideosListActivity.this);
                        mVideoListView.setOnScrollListener(VideosListActivity.this);
                    } else {
                        mVideoListView.invalidate();
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Empty page: retry a few times before giving up
                    if (pageNumber == 1 || retryCount < 3) {
                        retryCount++;
                        autoLoadPending = true;
                        shouldLoadNext = true;
                    } else {
                        // Once retries are used up, whatever was gathered so far is still shown so
                        // that earlier pages are not lost.
                        if (videos.size() > 0) {
                            retryCount = 0;
                            hasLoadedPage = true;
                            autoLoadPending = false;

                            if (adapter == null) {
                                adapter = new VideoListAdapter(VideosListActivity.this, imageOptions, videos);
                                mVideoListView.invalidate();
                                mVideoListView.setAdapter(adapter);
                                mVideoListView.setOnItemClickListener(VideosListActivity.this);
                                mVideoListView.setOnScrollListener(VideosListActivity.this);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }

                        shouldLoadNext = false;
                    }
                }

                // pageNumber advances after every response, so only the very first fetch of a
                // category counts as page one.
                pageNumber++;
                mProgressBar.setVisibility(View.GONE);
                mLayoutProgress.setVisibility(View.GONE);

                // A chained fetch needs both a reason to continue and a next page token.
                if (shouldLoadNext && hasMore)
                    loadVideos();
            }

            @Override
            public void onError(int errorCode) {
                // Both error paths clear loading and hide the spinners so that scrolling can
                // retry, then show an error dialog.
                loading = false;
                mProgressBar.setVisibility(View.GONE);
                mLayoutProgress.setVisibility(View.GONE);
                exceptionHandler.showErrorDialog(errorCode);
            }

            @Override
            public void onVolleyError(VolleyError error) {
                loading = false;
                mProgressBar.setVisibility(View.GONE);
                mLayoutProgress.setVisibility(View.GONE);
                exceptionHandler.showErrorDialog(1);
            }
        });
    }

    /**
     * Loads the next page only when the list has visible rows, the scroll has come to rest, the
     * last visible row is at or past the last index, no fetch is running and more pages exist. For
     * example, with 20 videos a last visible position of 19 meets the end test.
     */
    private void loadMoreIfNeeded() {
        int lastVisibleItem = mVideoListView.getLastVisiblePosition();
        int countMinusOne = videos.size() - 1;

        if (visibleItemCount > 0 && scrollState == SCROLL_STATE_IDLE && lastVisibleItem >= countMinusOne && !loading) {
            if (hasMore)
                loadVideos();
        }
    }

    private void openVideoActivity() {
        // Hides the overlay shown when the row was tapped, then passes the stored video id, title
        // and thumbnail under the keys that the video screen reads.
        mLayoutAdProgress.setVisibility(View.GONE);

        Bundle extras = new Bundle();
        extras.putString("VID", selectedVideoId);
        extras.putString("VTITLE", selectedVideoTitle);
        extras.putString("VTHUMB", selectedVideoThumb);

        openActivityWithExtras(VideoActivity.class, extras);
    }

    /**
     * Offline, it shows the error layout as updateNetworkState does but also clears loading.
     * Online, it hides the error layout and reselects the current category, which reloads from
     * page one.
     */
    public void refresh() {
        if (!Constants.isNetworkAvailable(this)) {
            networkError = true;
            loading = false;

            mTvError.setText(noNetworkMessage);
            mImgError.setImageResource(R.drawable.ic_wifi);
            mLayoutNetwork.setVisibility(View.VISIBLE);
            mLayoutProgress.setVisibility(View.GONE);
            mVideoListView.setVisibility(View.GONE);
            invalidateOptionsMenu();

        } else {
            networkError = false;

            mLayoutNetwork.setVisibility(View.GONE);
            invalidateOptionsMenu();

            googleAds.setShowOnLoad(false);
            mVideoListView.setVisibility(View.VISIBLE);

            selectCategory(categoryId, categoryIndex, categoryTitle);
        }
    }

    /**
     * Opens the favorites screen only when the favorites cursor has at least one row, and shows a
     * toast otherwise; the cursor is closed in both cases.
     */
    public void openFavorites() {
        Cursor cursor = DBManager.getInstance(context).getFavorites();

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                openActivity(FavoritesVideoListActivity.class);
            } else {
                Constants.showToast(this, "No favorites added");
            }

            cursor.close();
        }
    }

    /**
     * Maps each drawer item to a zero-based index into categoryKeys and a title string. A branch
     * runs only if the item differs from the current category and a network is available, so
     * picking the current category again does not reload it. Returning false while offline keeps
     * the item from being shown as selected, and a toast explains why.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        int index = 0;
        int item_title = R.string.cat_1;
        boolean hasNetwork = updateNetworkState();

        if (id == R.id.nav_opt_1 && id != categoryId && hasNetwork) {
            index = 0;
            item_title = R.string.cat_1;
            selectCategory(id, index, getString(item_title));

        } else if (id == R.id.nav_opt_2 && id != categoryId && hasNetwork) {
            index = 1;
            item_title = R.string.cat_2;
            selectCategory(id, index, getString(item_title));

        } else if (id == R.id.nav_opt_3 && id != categoryId && hasNetwork) {
            index = 2;
            item_title = R.string.cat_3;
            selectCategory(id, index, getString(item_title));

        } else if (id == R.id.nav_opt_4 && id != categoryId && hasNetwork) {
            index = 3;
            item_title = R.string.cat_4;
            selectCategory(id, index, getString(item_title));

        } else if (id == R.id.nav_opt_5 && id != categoryId && hasNetwork) {
            index = 4;
            item_title = R.string.cat_5;
            selectCategory(id, index, getString(item_title));

        } else if (id == R.id.nav_opt_6 && id != categoryId && hasNetwork) {
            index = 5;
            item_title = R.string.cat_6;
            selectCategory(id, index, getString(item_title));

        } else if (id == R.id.nav_opt_7 && id != categoryId && hasNetwork) {
            index = 6;
            item_title = R.string.cat_7;
            selectCategory(id, index, getString(item_title));

        } else if (id == R.id.nav_opt_8 && id != categoryId && hasNetwork) {
            index = 7;
            item_title = R.string.cat_8;
            selectCategory(id, index, getString(item_title));

        } else if (id == R.id.nav_opt_9 && id != categoryId && hasNetwork) {
            index = 8;
            item_title = R.string.cat_9;
            selectCategory(id, index, getString(item_title));

        } else if (id == R.id.nav_opt_10 && id != categoryId && hasNetwork) {
            index = 9;
            item_title = R.string.cat_10;
            selectCategory(id, index, getString(item_title));

        } else if (id == R.id.nav_opt_11 && id != categoryId && hasNetwork) {
            index = 10;
            item_title = R.string.cat_11;
            selectCategory(id, index, getString(item_title));

        } else if (id == R.id.nav_opt_12 && id != categoryId && hasNetwork) {
            index = 11;
            item_title = R.string.cat_12;
            selectCategory(id, index, getString(item_title));

        } else if (id == R.id.nav_opt_13 && id != categoryId && hasNetwork) {
            index = 12;
            item_title = R.string.cat_13;
            selectCategory(id, index, getString(item_title));

        } else if (id == R.id.nav_opt_14 && id != categoryId && hasNetwork) {
            index = 13;
            item_title = R.string.cat_14;
            selectCategory(id, index, getString(item_title));

        } else if (id == R.id.nav_opt_15 && id != categoryId && hasNetwork) {
            index = 14;
            item_title = R.string.cat_15;
            selectCategory(id, index, getString(item_title));

        } else if (id == R.id.nav_opt_16 && id != categoryId && hasNetwork) {
            index = 15;
            item_title = R.string.cat_16;
            selectCategory(id, index, getString(item_title));

        } else if (id == R.id.nav_opt_17 && id != categoryId && hasNetwork) {
            index = 16;
            item_title = R.string.cat_17;
            selectCategory(id, index, getString(item_title));

        } else if (id == R.id.nav_opt_18 && id != categoryId && hasNetwork) {
            index = 17;
            item_title = R.string.cat_18;
            selectCategory(id, index, getString(item_title));

        } else if (id == R.id.nav_opt_19 && id != categoryId && hasNetwork) {
            index = 18;
            item_title = R.string.cat_19;
            selectCategory(id, index, getString(item_title));

        } else if (id == R.id.nav_opt_20 && id != categoryId && hasNetwork) {
            index = 19;
            item_title = R.string.cat_20;
            selectCategory(id, index, getString(item_title));

        } else if (id == R.id.nav_opt_21 && id != categoryId && hasNetwork) {
            index = 20;
            item_title = R.string.cat_21;
            selectCategory(id, index, getString(item_title));

        }

        if (hasNetwork)
            mDrawer.closeDrawer(GravityCompat.START);
        else
            Constants.showToast(context, getResources().getString(R.string.no_internet));

        return hasNetwork;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the screen only when the drawer is already
        // shut.
        if (mDrawer.isDrawerOpen(mNavigationView)) {
            mDrawer.closeDrawer(mNavigationView);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // networkError chooses the menu: refresh while offline, or the main menu with its
        // favorites action.
        if (networkError) {
            getMenuInflater().inflate(R.menu.menu_refresh, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_main, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_refresh) {
            refresh();
            return true;

        } else if (id == R.id.action_favorite) {
            openFavorites();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Pending list fetches are cancelled before leaving for the video screen. The chosen video
        // is stored in fields because it is opened later from onInterstitialClosed, and the
        // overlay stays up until then.
        ConstantsApi.getInstance(this).cancelRequests(this);

        selectedVideoId = videos.get(position).id;
        selectedVideoTitle = videos.get(position).title;
        selectedVideoThumb = videos.get(position).thumb;
        mLayoutAdProgress.setVisibility(View.VISIBLE);

        googleAds.showInterstitial(false);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a change of scroll state can trigger loading more, so a fling that ends at the
        // bottom fetches the next page once the list becomes idle.
        this.scrollState = scrollState;
        loadMoreIfNeeded();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only the visible count is kept; loadMoreIfNeeded asks the list itself for the last
        // visible position.
        this.visibleItemCount = visibleItemCount;
    }

    @Override
    protected void onPause() {
        // Cancelling requests while paused drops the fetch in progress. Because nextPageToken
        // changes only on success, the next idle scroll at the end asks for that same page again
        // once loading is cleared here.
        ConstantsApi.getInstance(context).cancelRequests(this);
        super.onPause();
        loading = false;
        mProgressBar.setVisibility(View.GONE);
        mLayoutProgress.setVisibility(View.GONE);
    }

    @Override
    public void onInterstitialLoaded() {
    }

    @Override
    public void onInterstitialClosed() {
        // Closing the ad is the step that opens the chosen video.
        googleAds.setShowOnLoad(false);
        openVideoActivity();
    }

    @Override
    public void onInterstitialFailed() {
        // A failed ad only resets the show-on-load flag.
        googleAds.setShowOnLoad(false);
    }
}
