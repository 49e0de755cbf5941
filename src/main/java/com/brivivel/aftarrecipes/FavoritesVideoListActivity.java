/*
 * Lists the videos saved as favorites in the local database and opens a chosen one after an
 * interstitial ad. When connected, onResume reloads the list from DBManager into videoItems, which
 * feeds the list adapter. Without a network it shows an error panel and a refresh menu action that
 * retries through refresh. A click stores the chosen video's id, title and thumbnail and asks
 * GoogleAds to show the interstitial; onInterstitialClosed then opens VideoActivity with those
 * values. The fromItemClick flag stops the resume after a click from reloading the list.
 */
package com.brivivel.aftarrecipes;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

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

public class FavoritesVideoListActivity extends BaseActivity implements AdapterView.OnItemClickListener, InterstitialAdListener {
    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.data_listView)
    ListView mVideoListView;
    @BindView(R.id.layout_network)
    LinearLayout mLayoutNetwork;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.img_error)
    ImageView mImgError;
    @BindView(R.id.tv_error)
    TextView mTvError;
    @BindView(R.id.adView)
    AdView mAdView;
    @BindView(R.id.layout_progress)
    RelativeLayout mLayoutProgress;
    @BindView(R.id.layout_ad_progress)
    RelativeLayout mLayoutAdProgress;

    private VideoListAdapter adapter;
    private DownloadVideoList downloader;

    private DisplayImageOptions displayOptions;
    private ArrayList<VideoIndexItem> videoItems = new ArrayList<>();
    /**
     * networkError decides which menu onCreateOptionsMenu builds; fromItemClick is set by
     * onItemClick and cleared by the next onResume.
     */
    private boolean networkError = false, fromItemClick = false;
    /**
     * The selected video fields carry the clicked item from onItemClick to openVideoScreen while
     * the ad runs; screenName comes from the SCREEN extra.
     */
    private String noNetworkMessage = "", errorMessage = "", selectedVideoId = "",
            selectedVideoTitle = "", selectedVideoThumb = "", screenName = "";

    @Override
    protected void initData(Bundle savedInstanceState) {
        context = this;
        exceptionHandler = new AppExceptionHandling(context, null, false);
        noNetworkMessage = getResources().getString(R.string.no_network);
        errorMessage = getResources().getString(R.string.went_wrong);

        // A missing bundle or key leaves screenName empty, and the check below also turns an
        // explicit null value into empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("SCREEN")) {
                screenName = bundle.getString("SCREEN");
            }
        }
        if (screenName == null) screenName = "";

        // Passed to the adapter: shows a stub while loading or for an empty URI and an error image
        // on failure. Images are cached in memory and on disk and decoded as RGB_565, which uses
        // two bytes per pixel instead of four.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_stub)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        downloader = new DownloadVideoList(this, this);
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        if (mToolBar != null) {
            setSupportActionBar(mToolBar);
            getSupportActionBar().setTitle(null);
            mToolBar.setNavigationIcon(R.drawable.ic_back);
            mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        // With showOnLoad false, the ad is only loaded here and is shown later from onItemClick;
        // the listener receives its close and failure callbacks.
        googleAds = new GoogleAds(context, mAdView);
        googleAds.loadInterstitial(getString(R.string.admob_interstitial_id));
        googleAds.setInterstitialListener(this);
        googleAds.setShowOnLoad(false);

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "VideoList Screen");
        ((Global) getApplication()).analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
    }

    @Override
    public void onInterstitialLoaded() {

    }

    @Override
    public void onInterstitialClosed() {
        googleAds.setShowOnLoad(false);
        // The video screen is opened only from this callback, once the interstitial has been
        // closed.
        openVideoScreen();
    }

    @Override
    public void onInterstitialFailed() {
        googleAds.setShowOnLoad(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_favorite_video_list;
    }

    /**
     * Returns whether a network is available. When online, it changes views only when recovering
     * from an earlier error, restoring the list and rebuilding the menu without refresh. When
     * offline, it shows the wifi error panel, hides the list and progress, and rebuilds the menu
     * so refresh appears.
     */
    private boolean checkNetworkState() {
        mLayoutAdProgress.setVisibility(View.GONE);
        if (Constants.isNetworkAvailable(this)) {
            if (networkError) {
                networkError = false;
                mLayoutNetwork.setVisibility(View.GONE);
                mVideoListView.setVisibility(View.VISIBLE);
                invalidateOptionsMenu();
            }
            return true;
        } else {
            networkError = true;
            mTvError.setText(noNetworkMessage);
            mImgError.setImageResource(R.drawable.ic_wifi);
            mLayoutNetwork.setVisibility(View.VISIBLE);
            mLayoutProgress.setVisibility(View.GONE);
            mVideoListView.setVisibility(View.GONE);
            invalidateOptionsMenu();
            return false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The refresh action is only offered while the network error is shown
        if (networkError) {
            getMenuInflater().inflate(R.menu.menu_refresh, menu);
            return true;
        }
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_refresh) {
            refresh();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Unlike checkNetworkState, it always resets the views, and when online it reloads the
     * favorites itself.
     */
    public void refresh() {
        mLayoutAdProgress.setVisibility(View.GONE);
        if (!Constants.isNetworkAvailable(this)) {
            networkError = true;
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
            loadFavorites();
        }
    }

    /**
     * A null cursor shows a toast and closes the screen. An empty cursor leaves videoItems
     * cleared, and an existing adapter is told so.
     */
    private void loadFavorites() {
        videoItems.clear();
        mProgressBar.setVisibility(View.VISIBLE);
        Cursor cursor = DBManager.getInstance(context).getFavorites();
        if (cursor != null){
            if (cursor.moveToFirst()) {
                VideoIndexItem item;
                do {
                    // Each row's video_id, video_title and video_thumb columns become the item's
                    // id, title and thumb.
                    String id = cursor.getString(cursor.getColumnIndex("video_id"));
                    String title = cursor.getString(cursor.getColumnIndex("video_title"));
                    String thumb = cursor.getString(cursor.getColumnIndex("video_thumb"));
                    item = new VideoIndexItem(id, title, thumb);
                    videoItems.add(item);
                } while (cursor.moveToNext());

                // The adapter and click listener are attached on the first non-empty load only,
                // and later loads just notify the adapter. If the first load is empty, the list
                // stays without an adapter.
                if (adapter == null) {
                    adapter = new VideoListAdapter(this, displayOptions, videoItems);
                    mVideoListView.setAdapter(adapter);
                    mVideoListView.setOnItemClickListener(this);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else if (adapter != null) {
                // No rows left: the cleared list must reach the adapter too.
                adapter.notifyDataSetChanged();
            }
            // The cursor is closed on both the empty and non-empty paths before the progress views
            // are hidden.
            cursor.close();
            mProgressBar.setVisibility(View.GONE);
            mLayoutProgress.setVisibility(View.GONE);
        }else {
            Constants.showToast(this, "No favorites added");
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Makes the next onResume skip its network check and reload.
        fromItemClick = true;
        // Pending requests tagged with this activity are dropped before the screen moves on.
        ConstantsApi.getInstance(this).cancelRequests(this);
        selectedVideoId = videoItems.get(position).id;
        selectedVideoTitle = videoItems.get(position).title;
        selectedVideoThumb = videoItems.get(position).thumb;

        // The ad progress overlay stays visible until openVideoScreen, checkNetworkState or
        // refresh hides it.
        mLayoutAdProgress.setVisibility(View.VISIBLE);
        googleAds.showInterstitial(false);
    }

    private void openVideoScreen(){
        mLayoutAdProgress.setVisibility(View.GONE);
        Bundle bundle = new Bundle();
        // VID, VTITLE and VTHUMB carry the stored selection to VideoActivity.
        bundle.putString("VID", selectedVideoId);
        bundle.putString("VTITLE", selectedVideoTitle);
        bundle.putString("VTHUMB", selectedVideoThumb);
        openActivityWithExtras(VideoActivity.class, bundle);
    }

    @Override
    protected void onPause() {
        // Requests tagged with this activity are cancelled before the pause completes, and both
        // progress views are hidden so neither is still showing on return.
        ConstantsApi.getInstance(context).cancelRequests(this);
        super.onPause();
        mProgressBar.setVisibility(View.GONE);
        mLayoutProgress.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a click, the first resume skips the check and reload, then the flag is cleared, so
        // any later resume reloads the list from the database.
        if (!fromItemClick)
            if (checkNetworkState()) loadFavorites();
        fromItemClick = false;
    }
}
