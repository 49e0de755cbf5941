/*
 * Shows a grid of images for one category picked from a navigation drawer, and opens a tapped
 * image in ImagePagerActivity. setupViews selects the first menu item, which runs
 * onNavigationItemSelected and then loadCategory. loadCategory checks the network and starts a
 * DataInitializer, whose complete() callback builds the category through Constants.loadCategory
 * and then calls setupGrid. A tap on the grid records its position and asks GoogleAds for an
 * interstitial; the pager opens later from onInterstitialClosed, or from onInterstitialFailed
 * while a tap is still pending. When offline, an error layout replaces the grid and networkError
 * makes a refresh action appear, which calls retryLoad.
 */
package com.brivivel.aftarrecipes;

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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.brivivel.adapter.CategoryGridAdapter;
import com.brivivel.helper.AppExceptionHandling;
import com.brivivel.helper.ConstantsApi;
import com.brivivel.helper.DataInitializer;
import com.brivivel.helper.GoogleAds;
import com.brivivel.listener.InitializerListener;
import com.brivivel.listener.InterstitialAdListener;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class ImageGridActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, InterstitialAdListener, InitializerListener {

    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawer;
    @BindView(R.id.nav_view)
    NavigationView mNavigationView;
    @BindView(R.id.adView)
    AdView mAdView;

    @BindView(R.id.mGridView)
    GridView mGridView;
    private CategoryGridAdapter categoryAdapter;
    private DisplayImageOptions displayOptions;

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.tv_error)
    TextView mTvError;
    @BindView(R.id.img_error)
    ImageView mImgError;
    @BindView(R.id.layout_network)
    LinearLayout mLayoutNetwork;
    @BindView(R.id.layout_progress)
    RelativeLayout mLayoutProgress;

    /**
     * Both messages are read from resources in initData and shown by the offline branches of
     * retryLoad and updateNetworkState.
     */
    private String noNetworkMessage = "";
    private String errorMessage = "";
    /**
     * Set by loadCategory and reused by setupGrid for the toolbar and by retryLoad to repeat the
     * same load.
     */
    private String categoryTitle = "";

    /**
     * True between onPause and onResume; onInterstitialFailed clears show-on-load only while this
     * is false.
     */
    private boolean paused = false;
    /**
     * True from a grid tap until openImagePager runs, so a failed interstitial opens the pager
     * only when a tap is waiting.
     */
    private boolean openPending = false;
    /**
     * Read by onCreateOptionsMenu, so every change is followed by invalidateOptionsMenu.
     */
    private boolean networkError = false;
    /**
     * Menu item ID of the category on screen, 0 until the first selection;
     * onNavigationItemSelected compares against it to skip reloading.
     */
    private int categoryId = 0;
    private int categoryNumber = 0;
    /**
     * Copied from categoryNumber by loadCategory before the data load starts, then read by
     * complete() when the data is ready.
     */
    private int categoryToLoad = 1;
    /**
     * Grid position of the last tap, sent to the pager under the key "POS".
     */
    private int selectedPosition;
    /**
     * Passed to PauseOnScrollListener: with these values ImageLoader pauses during a fling but
     * keeps loading during an ordinary scroll.
     */
    protected boolean pauseOnFling = true;
    protected boolean pauseOnScroll = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_grid;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // context and exceptionHandler are not declared in this class, so they are inherited
        // fields set up here for later use.
        context = this;
        noNetworkMessage = getResources().getString(R.string.no_network);
        errorMessage = getResources().getString(R.string.went_wrong);
        exceptionHandler = new AppExceptionHandling(context, null, false);
        // Built before onResume or setupGrid hands them to the grid's adapter.
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888. A 500x500 image takes 500,000
        // bytes instead of 1,000,000.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_stub)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        if (mToolBar != null) {
            setSupportActionBar(mToolBar);
            // The title is left empty here; loadCategory sets it once a category is chosen.
            getSupportActionBar().setTitle(null);
        }
        googleAds = new GoogleAds(this, mAdView);
        // The interstitial is requested and the listener registered before any tap, so that
        // showInterstitial in the click handler can report back through the callbacks below.
        googleAds.loadInterstitial(getString(R.string.admob_interstitial_id));
        googleAds.setInterstitialListener(this);

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Grid Screen");
        ((Global) getApplication()).analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawer, mToolBar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawer.addDrawerListener(toggle);
        toggle.syncState();
        mNavigationView.setNavigationItemSelectedListener(this);
        // Calling the selection handler directly loads the first category at startup; categoryId
        // is still 0, so the id check passes.
        mNavigationView.getMenu().getItem(0).setChecked(true);
        onNavigationItemSelected(mNavigationView.getMenu().getItem(0));
        // The drawer is opened only after the call above, because onNavigationItemSelected closes
        // it at its end.
        mDrawer.openDrawer(mNavigationView);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Every branch also needs id != categoryId, so picking the category already shown loads
        // nothing. An id with no branch is ignored too. The number passed as categoryNumber is the
        // item's place in the menu, 1 to 20.
        if (id == R.id.nav_opt_1 && id != categoryId) {
            loadCategory(id, 1, getString(R.string.img_cat_1));
        } else if (id == R.id.nav_opt_2 && id != categoryId) {
            loadCategory(id, 2, getString(R.string.img_cat_2));
        } else if (id == R.id.nav_opt_3 && id != categoryId) {
            loadCategory(id, 3, getString(R.string.img_cat_3));
        } else if (id == R.id.nav_opt_4 && id != categoryId) {
            loadCategory(id, 4, getString(R.string.img_cat_4));
        } else if (id == R.id.nav_opt_5 && id != categoryId) {
            loadCategory(id, 5, getString(R.string.img_cat_5));
        } else if (id == R.id.nav_opt_6 && id != categoryId) {
            loadCategory(id, 6, getString(R.string.img_cat_6));
        } else if (id == R.id.nav_opt_7 && id != categoryId) {
            loadCategory(id, 7, getString(R.string.img_cat_7));
        } else if (id == R.id.nav_opt_8 && id != categoryId) {
            loadCategory(id, 8, getString(R.string.img_cat_8));
        } else if (id == R.id.nav_opt_9 && id != categoryId) {
            loadCategory(id, 9, getString(R.string.img_cat_9));
        } else if (id == R.id.nav_opt_10 && id != categoryId) {
            loadCategory(id, 10, getString(R.string.img_cat_10));
        } else if (id == R.id.nav_opt_11 && id != categoryId) {
            loadCategory(id, 11, getString(R.string.img_cat_11));
        } else if (id == R.id.nav_opt_12 && id != categoryId) {
            loadCategory(id, 12, getString(R.string.img_cat_12));
        } else if (id == R.id.nav_opt_13 && id != categoryId) {
            loadCategory(id, 13, getString(R.string.img_cat_13));
        } else if (id == R.id.nav_opt_14 && id != categoryId) {
            loadCategory(id, 14, getString(R.string.img_cat_14));
        } else if (id == R.id.nav_opt_15 && id != categoryId) {
            loadCategory(id, 15, getString(R.string.img_cat_15));
        } else if (id == R.id.nav_opt_16 && id != categoryId) {
            loadCategory(id, 16, getString(R.string.img_cat_16));
        } else if (id == R.id.nav_opt_17 && id != categoryId) {
            loadCategory(id, 17, getString(R.string.img_cat_17));
        } else if (id == R.id.nav_opt_18 && id != categoryId) {
            loadCategory(id, 18, getString(R.string.img_cat_18));
        } else if (id == R.id.nav_opt_19 && id != categoryId) {
            loadCategory(id, 19, getString(R.string.img_cat_19));
        } else if (id == R.id.nav_opt_20 && id != categoryId) {
            loadCategory(id, 20, getString(R.string.img_cat_20));
        }

        // The drawer closes whether or not a load began; returning true shows the item as
        // selected.
        mDrawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Loads the item list of specific category
     *
     * @param catId     menu item ID of the category
     * @param categoryNumber the category's place in the menu, 1 to 20
     * @param title     title shown in the toolbar
     */
    private void loadCategory(int catId, int categoryNumber, String title) {
        // The fields are stored before the network check, so retryLoad can repeat this exact load
        // after an offline failure.
        this.categoryId = catId;
        this.categoryNumber = categoryNumber;
        this.categoryTitle = title;
        getSupportActionBar().setTitle(title);

        ConstantsApi.getInstance(this).cancelRequests(this);
        mProgressBar.setVisibility(View.GONE);
        mLayoutProgress.setVisibility(View.GONE);

        // Set before DataInitializer starts, so complete() builds the category that was chosen
        // last.
        categoryToLoad = categoryNumber;
        // When offline, updateNetworkState shows the error layout and nothing is loaded.
        if (updateNetworkState()) {
            // The shared selection list is emptied and, if the adapter exists, the grid is told to
            // redraw before new data arrives.
            Constants.selectedItems.clear();
            if (categoryAdapter != null) {
                categoryAdapter.notifyDataSetChanged();
            }
            mLayoutProgress.setVisibility(View.VISIBLE);
            new DataInitializer(this, this).loadData();
        }
    }

    /**
     * Bound again on every onResume, replacing any earlier listener.
     */
    private void bindScrollListener() {
        mGridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling));
    }

    @Override
    public void onInterstitialLoaded() {

    }

    @Override
    public void onInterstitialClosed() {
        // Turns off show-on-load, then opens the pager at selectedPosition.
        googleAds.setShowOnLoad(false);
        openImagePager();
    }

    @Override
    public void onInterstitialFailed() {
        if (!paused) {
            googleAds.setShowOnLoad(false);
        }
        // This callback can also fire when no tap is waiting; the pager opens only when
        // openPending is set.
        if (openPending) {
            openImagePager();
        }
    }

    @Override
    public void complete() {
        // Callback from DataInitializer once its data is ready. The category is built for
        // categoryToLoad.
        Constants.loadCategory(context, categoryToLoad);
        mLayoutProgress.setVisibility(View.GONE);
        setupGrid();
    }

    /**
     * Initializes the category grid
     */
    public void setupGrid() {
        mToolBar.setTitle(categoryTitle);
        if (categoryAdapter == null) {
            categoryAdapter = new CategoryGridAdapter(this, displayOptions);
            mGridView.setAdapter(categoryAdapter);
        } else {
            categoryAdapter.notifyDataSetChanged();
        }

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A tap only records the position and shows progress. The pager is opened later
                // from onInterstitialClosed or onInterstitialFailed.
                selectedPosition = position;
                openPending = true;
                mLayoutProgress.setVisibility(View.VISIBLE);
                googleAds.showInterstitial(false);
            }
        });
    }

    /**
     * Opens the selected image in the pager view
     */
    private void openImagePager() {
        // Clearing openPending first stops a later interstitial callback from opening the pager
        // again.
        openPending = false;
        mLayoutProgress.setVisibility(View.GONE);

        Bundle params = new Bundle();
        params.putInt("POS", selectedPosition);
        openActivityWithExtras(ImagePagerActivity.class, params);
    }

    @Override
    public void onBackPressed() {
        if (mDrawer.isDrawerOpen(mNavigationView)) {
            mDrawer.closeDrawer(GravityCompat.START);
        } else {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // When no interstitial is ready, show-on-load is cleared.
        if (!googleAds.isInterstitialReady()) {
            googleAds.setShowOnLoad(false);
        }
        bindScrollListener();
        // Gives the grid an adapter before the first complete(), so setupGrid usually only has to
        // notify it.
        if (categoryAdapter == null) {
            categoryAdapter = new CategoryGridAdapter(this, displayOptions);
            mGridView.setAdapter(categoryAdapter);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (networkError) {
            getMenuInflater().inflate(R.menu.menu_refresh, menu);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_refresh) {
            retryLoad();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Offline, it shows the error layout again. Online, it clears the error, restores the grid and
     * repeats the last category through loadCategory, which checks the network once more.
     */
    public void retryLoad() {
        if (!Constants.isNetworkAvailable(this)) {
            networkError = true;
            mTvError.setText(noNetworkMessage);
            mImgError.setImageResource(R.drawable.ic_wifi);
            mLayoutNetwork.setVisibility(View.VISIBLE);
            mLayoutProgress.setVisibility(View.GONE);
            mGridView.setVisibility(View.GONE);
            invalidateOptionsMenu();
        } else {
            if (!googleAds.isInterstitialReady()) {
                googleAds.setShowOnLoad(false);
            }
            networkError = false;
            invalidateOptionsMenu();
            mLayoutNetwork.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
            loadCategory(categoryId, categoryNumber, categoryTitle);
        }
    }

    /**
     * Returns false and shows the offline layout when no network is found. Returns true otherwise,
     * first restoring the grid and the menu if an error was showing.
     */
    private boolean updateNetworkState() {
        if (!Constants.isNetworkAvailable(this)) {
            networkError = true;
            mTvError.setText(noNetworkMessage);
            mImgError.setImageResource(R.drawable.ic_wifi);
            mLayoutNetwork.setVisibility(View.VISIBLE);
            mLayoutProgress.setVisibility(View.GONE);
            mGridView.setVisibility(View.GONE);
            invalidateOptionsMenu();
            return false;
        }
        if (networkError) {
            networkError = false;
            mLayoutNetwork.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
            invalidateOptionsMenu();
        }
        return true;
    }
}
