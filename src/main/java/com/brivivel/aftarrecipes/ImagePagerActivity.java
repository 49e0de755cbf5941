/*
 * Shows a list of category items as full-size images in a swipeable pager, with a horizontal
 * thumbnail grid that follows the pager and hides itself after a few seconds without interaction.
 * Items come from Constants.selectedItems, which is loaded first through DataInitializer when
 * empty, and are copied into items when setUpGallery runs. Grid taps move the pager, while pager
 * swipes scroll and highlight the grid through syncGridToPosition; the userSelecting flag keeps a
 * grid tap from syncing back onto the grid. A connectivity receiver, registered between onResume
 * and onPause, shows a no-network banner, and tapping the banner reloads both views once the
 * network is back.
 */
package com.brivivel.aftarrecipes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.brivivel.adapter.CategoryPagerGridAdapter;
import com.brivivel.helper.AppExceptionHandling;
import com.brivivel.helper.DataInitializer;
import com.brivivel.helper.ExtendedViewPager;
import com.brivivel.helper.FileIOUtils;
import com.brivivel.helper.GoogleAds;
import com.brivivel.listener.InitializerListener;
import com.brivivel.model.CategoryItem;
import com.brivivel.utils.TouchImageView;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jess.ui.TwoWayAbsListView;
import com.jess.ui.TwoWayGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;

public class ImagePagerActivity extends BaseActivity implements InitializerListener {

    private ArrayList<CategoryItem> items = new ArrayList<>();
    private DisplayImageOptions displayOptions;

    /**
     * Index into items of the page on screen, written by grid taps and by onPageSelected and read
     * by syncGridToPosition.
     */
    private int currentPosition;
    /**
     * Start position taken from the launching intent's POS extra, passed both to
     * Constants.loadCategory and to setUpGallery.
     */
    private int initialPosition;
    /**
     * Milliseconds without interaction before hideGridRunnable hides the grid; each restart of the
     * timer removes the pending run first, so only the latest restart counts.
     */
    private int hideDelayMillis = 4000;
    /**
     * Delay between the banner-tap reload and the grid re-sync done by retryRunnable.
     */
    private int retryDelayMillis = 700;
    /**
     * Mirrors the grid's visibility, so the image tap can toggle it and the hide runnable can skip
     * an already hidden grid.
     */
    private boolean gridVisible = true;
    /**
     * True only between a grid tap on a different item and the onPageSelected call that the tap
     * causes.
     */
    private boolean userSelecting = false;
    /**
     * Static, so the value is shared by all instances and readable without a reference to this
     * activity; true for any grid scroll state other than idle.
     */
    public static boolean isScrolling;

    /**
     * Created while the activity is built on the main thread, so both handlers run their runnables
     * on the UI thread.
     */
    final Handler hideHandler = new Handler();
    final Handler retryHandler = new Handler();
    private File tempFile = null;

    private CategoryPagerGridAdapter gridAdapter;

    /**
     * These fields are assigned by ImagePagerActivity_ViewBinding, which is why they are not
     * private.
     */
    @BindView(R.id.adView)
    AdView mAdView;

    @BindView(R.id.tv_no_network)
    TextView mNoNetwork;

    @BindView(R.id.pager)
    ExtendedViewPager mViewPager;

    @BindView(R.id.twoway_gridview)
    TwoWayGridView mImageGrid;

    @BindView(R.id.layout_progress)
    RelativeLayout mLayoutProgress;

    // Hides the thumbnail grid after a period without interaction.
    private Runnable hideGridRunnable = new Runnable() {
        @Override
        public void run() {
            // Removes any other queued copy, so at most one hide stays pending.
            hideHandler.removeCallbacks(hideGridRunnable);
            if (gridVisible) {
                gridVisible = false;
                mImageGrid.setVisibility(View.INVISIBLE);
            }

        }
    };

    /**
     * Re-syncs the grid after the banner tap has reset both adapters, giving the grid
     * retryDelayMillis to redraw with the reset data first.
     */
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            syncGridToPosition();
        }
    };
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver only ever shows the banner; it is hidden again by onResume or by a tap
            // on it once the network is available.
            if (!Constants.isNetworkAvailable(ImagePagerActivity.this.context)) {

                mNoNetwork.setVisibility(View.VISIBLE);

            }
        }
    };

    private void deleteTempFile() {
        if (tempFile != null) {
            tempFile.delete();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_pager;
    }

    @Override
    protected void initData(Bundle mSavedInstanceState) {
        // context and exceptionHandler are inherited fields that later callbacks read.
        context = this;
        exceptionHandler = new AppExceptionHandling(context, null, false);
        // The launching intent must carry an extras bundle; a missing POS key falls back to page
        // 0.
        initialPosition = getIntent().getExtras().getInt("POS", 0);
    }

    @Override
    protected void setupViews(Bundle mSavedInstanceState) {
        googleAds = new GoogleAds(this, mAdView);

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Image Pager Screen");
        ((Global) getApplication()).analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);

        // With no shared items yet, the progress overlay stays up until DataInitializer calls
        // complete(), which builds the gallery instead of this branch.
        if (Constants.selectedItems.size() == 0) {
            mLayoutProgress.setVisibility(View.VISIBLE);
            DataInitializer initializer = new DataInitializer(this, this);
            initializer.loadData();

        } else {
            setUpGallery(initialPosition);
        }


    }

    @Override
    public void complete() {
        // Fills the shared item list before setUpGallery reads it; if it is still empty,
        // setUpGallery shows a toast and closes the screen.
        Constants.loadCategory(context, initialPosition);
        mLayoutProgress.setVisibility(View.GONE);
        setUpGallery(initialPosition);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        deleteTempFile();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; Android throws if a receiver that is not
        // registered is unregistered.
        hideHandler.removeCallbacks(hideGridRunnable);
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the banner on every return; CONNECTIVITY_ACTION is a sticky broadcast, so
        // registering below calls the receiver at once and shows the banner again if the network
        // is still down.
        mNoNetwork.setVisibility(View.GONE);
        hideHandler.removeCallbacks(hideGridRunnable);
        // Restarts the hide timer so the grid disappears hideDelayMillis after the screen returns.
        hideHandler.postDelayed(hideGridRunnable, hideDelayMillis);
        final IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);
    }



    public void setUpGallery(final int position) {


        // With nothing to show, the screen closes with a toast instead of building empty views.
        if (Constants.selectedItems == null || Constants.selectedItems.size() == 0) {
            Constants.showToast(this, "Error occurred");
            finish();
            return;
        }

        // The adapters index this copy, not the shared list.
        items.addAll(Constants.selectedItems);
        Constants.categoryNames.clear();

        // Cached in memory and on disk, decoded at the exact view size in RGB_565 (2 bytes per
        // pixel instead of 4), with stub and error drawables and a 300 ms fade; ImageAdapter reads
        // this field for every page.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_stub)
                .showImageOnFail(R.drawable.ic_error)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        currentPosition = position;
        mImageGrid.setSmoothScrollbarEnabled(true);

        // The grid adapter gets the start position and the same display options as the pager.
        gridAdapter = new CategoryPagerGridAdapter(this, currentPosition, displayOptions) {
            @Override
            protected void onItemClicked(View view, int position) {
                hideHandler.removeCallbacks(hideGridRunnable);
                hideHandler.postDelayed(hideGridRunnable, hideDelayMillis);
                // Set before setCurrentItem so the resulting onPageSelected knows the grid started
                // it. The page already shown fires no onPageSelected, so the flag stays clear.
                userSelecting = position != currentPosition;
                currentPosition = position;
                mViewPager.setCurrentItem(currentPosition);
            }
        };
        mImageGrid.setAdapter(gridAdapter);
        mImageGrid.setGravity(Gravity.CENTER_HORIZONTAL);
        // The pager adapter reads items and displayOptions, so both must be set before this line.
        mViewPager.setAdapter(new ImageAdapter());
        mViewPager.setCurrentItem(currentPosition);

        // Only acts when the network is back; tapping while still offline leaves the banner up.
        mNoNetwork.setOnClickListener((View v) -> {
            if (Constants.isNetworkAvailable(this)) {
                mNoNetwork.setVisibility(View.GONE);
                gridAdapter.notifyDataSetChanged();
                // A new adapter makes the pager rebuild its pages, which starts their image loads
                // again.
                mViewPager.setAdapter(new ImageAdapter());
                mViewPager.setCurrentItem(currentPosition);
                // Any earlier pending re-sync is dropped, so repeated taps queue a single one.
                retryHandler.removeCallbacks(retryRunnable);
                retryHandler.postDelayed(retryRunnable, retryDelayMillis);

            }

        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page change updates currentPosition, whether a swipe or a grid tap caused
                // it.
                currentPosition = position;

                // A swipe scrolls and highlights the grid; after a grid tap the grid already shows
                // the chosen item, so it is left alone.
                if (!userSelecting) {
                    syncGridToPosition();
                }

                // Cleared after each selection so only the one page change caused by the tap is
                // skipped.
                userSelecting = false;
            }
        });

        mImageGrid.setOnScrollListener(new TwoWayAbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(TwoWayAbsListView view, int scrollState) {

                // Any scroll state change restarts the hide timer, so the grid stays up while the
                // user scrolls it.
                hideHandler.removeCallbacks(hideGridRunnable);
                hideHandler.postDelayed(hideGridRunnable, hideDelayMillis);
                isScrolling = (scrollState != TwoWayAbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            }

            @Override
            public void onScroll(TwoWayAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


            }
        });



        // Brings the start position into view and highlights it as soon as the views are built.
        syncGridToPosition();
    }

    // Scrolls the thumbnail grid so the current item is visible and highlights it.
    private void syncGridToPosition() {
        // Keeps a one-item margin: with items 3 to 8 visible, first is 4 and last is 7, so
        // position 8 or 2 triggers a scroll and positions 4 to 7 do not.
        final int first = mImageGrid.getFirstVisiblePosition() + 1;
        final int last = mImageGrid.getLastVisiblePosition() - 1;
        if (currentPosition < first || currentPosition > last) {
            mImageGrid.smoothScrollToPosition(currentPosition);
        }
        int firstVisibleItem = mImageGrid.getFirstVisiblePosition();
        // Child views are indexed from the first visible item, so position 10 with item 7 first is
        // child 3; an index outside the visible children gives null and nothing is highlighted.
        View gridItemView = mImageGrid.getChildAt(currentPosition - firstVisibleItem);
        if (gridItemView != null) {
            CategoryPagerGridAdapter.selectItem(gridItemView, currentPosition);
        }

    }

    /**
     * Builds one zoomable image page per item in items, loading it through ImageLoader and handing
     * the decoded bitmap to the shared thumbnail cache.
     */
    private class ImageAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        ImageAdapter() {
            inflater = LayoutInflater.from(ImagePagerActivity.this);


        }

        @Override
        public int getCount() {
            // Guards the count so the pager sees zero pages rather than failing.
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        /**
         * No page state is kept, so restoreState has nothing to restore after recreation.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Not attached here; addView at the end of this method adds it to the pager.
            View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
            String fullPhotoUrl = items.get(position).imgFullUrl;

            final TouchImageView imageView = (TouchImageView) imageLayout.findViewById(R.id.img_cat_full);
            final ProgressBar progress = (ProgressBar) imageLayout.findViewById(R.id.loading);

            // The image stays hidden and the progress bar shows until loading completes or fails.
            imageView.setVisibility(View.GONE);

            ImageLoader.getInstance().displayImage(fullPhotoUrl, imageView, displayOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    progress.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap imgBitmap) {

                    progress.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    // Stores the bitmap only if the cache has none for this URL, so the first
                    // stored bitmap is kept.
                    Bitmap cachedBitmap = Constants.thumbnailCache.get(imageUri);
                    if(cachedBitmap == null) {
                        Constants.thumbnailCache.put(imageUri, imgBitmap);
                    }


                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Maps the failure type to a log message.
                    String message = null;
                    FailReason.FailType reason = failReason.getType();
                    switch (reason) {
                        case IO_ERROR:
                            message = "Input/Output error";
                            break;
                        case DECODING_ERROR:
                            message = "Image can't be decoded";
                            break;
                        case NETWORK_DENIED:
                            message = "Downloads are denied";
                            break;
                        case OUT_OF_MEMORY:
                            message = "Out Of Memory error";
                            break;
                        case UNKNOWN:
                            message = "Unknown error";
                            break;
                    }
                    Log.e("Error", message);
                    // Falls back to a locally saved copy of the image; when one is found it is
                    // shown and cached under the same URL.
                    Bitmap bitmap = FileIOUtils.loadFavoriteBitmap(imageUri);
                    if (bitmap != null) {

                        imageView.setImageBitmap(bitmap);
                        Bitmap cachedBitmap = Constants.thumbnailCache.get(imageUri);
                        if(cachedBitmap == null) {
                            Constants.thumbnailCache.put(imageUri, bitmap);
                        }


                    }
                    // The view is shown in both outcomes, so a failed load never leaves the page
                    // blank behind a spinner.
                    imageView.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                }
            });

            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Each image tap flips the grid; hiding cancels the timer, and showing starts
                    // a new hideDelayMillis countdown.
                    if (gridVisible) {

                        gridVisible = false;
                        mImageGrid.setVisibility(View.INVISIBLE);
                        hideHandler.removeCallbacks(hideGridRunnable);

                    } else {
                        gridVisible = true;
                        mImageGrid.setVisibility(View.VISIBLE);
                        hideHandler.removeCallbacks(hideGridRunnable);
                        hideHandler.postDelayed(hideGridRunnable, hideDelayMillis);
                    }

                }
            });

            // The page view is added at index 0 and returned as the page key that isViewFromObject
            // compares.
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page matches only its own layout view, since instantiateItem returns that view as
            // the key.
            return view.equals(object);
        }
    }


}
