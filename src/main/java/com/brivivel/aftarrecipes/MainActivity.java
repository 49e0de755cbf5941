/*
 * Main menu screen with a navigation drawer for settings, about, privacy and more apps, and
 * section buttons that each open a feature screen behind an interstitial ad. A section click
 * stores its code in selectedSection, sets navigatePending and asks GoogleAds to show the
 * interstitial; the ad callbacks then call openSelectedSection, which clears the flag and starts
 * the matching activity. weeklyAlarmsOn holds the alarm setting from SharedPref and is written
 * back only when the settings dialog is confirmed with a changed value. Until the rating dialog
 * has been accepted once, a back press asks for a rating instead of closing.
 */
package com.brivivel.aftarrecipes;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.brivivel.helper.AppExceptionHandling;
import com.brivivel.helper.GoogleAds;
import com.brivivel.listener.DialogClickListener;
import com.brivivel.listener.InterstitialAdListener;
import com.brivivel.listener.OptionDialogClickListener;
import com.brivivel.sharedPreference.SharedPref;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener,
        InterstitialAdListener, DialogClickListener {

    /**
     * Set by a section button and cleared in openSelectedSection; onInterstitialFailed opens a
     * section only while it is set.
     */
    private boolean navigatePending = false;
    /**
     * Section code from 1 to 6, mapped to activities in openSelectedSection.
     */
    private int selectedSection = 1;
    /**
     * Lets onInterstitialFailed tell whether the screen is in the foreground.
     */
    private boolean isPaused = false;
    /**
     * Working copy of the is_weekly preference, which the settings dialog changes before it is
     * saved.
     */
    private boolean weeklyAlarmsOn = true;

    @BindView(R.id.toolbar)
    Toolbar mToolBar;

    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawer;

    @BindView(R.id.nav_view)
    NavigationView mNavigationView;

    @BindView(R.id.adView)
    AdView mAdView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData(Bundle mSavedInstanceState) {
        context = this;
        exceptionHandler = new AppExceptionHandling(context, null, false);
        // Defaults to true when the preference was never written.
        weeklyAlarmsOn = SharedPref.getInstance(context).getBoolean("is_weekly", true);
        // The is_alarms_set flag makes this alarm setup run only on the first launch.
        if (!SharedPref.getInstance(context).getBoolean("is_alarms_set", false)) {
            Constants.rescheduleIfEnabled(context);
            SharedPref.getInstance(context).setBoolean("is_alarms_set", true);
        }
    }

    @Override
    protected void setupViews(Bundle mSavedInstanceState) {

        setSupportActionBar(mToolBar);
        getSupportActionBar().setTitle(null);
        mToolBar.setTitle(R.string.app_name);
        googleAds = new GoogleAds(this, mAdView);

        // Loading starts as the screen opens, so an ad may be ready by the first section click.
        googleAds.loadInterstitial(getString(R.string.admob_interstitial_id));
        googleAds.setInterstitialListener(this);

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Main Screen");
        ((Global) getApplication()).analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);

        // Connects the drawer to the toolbar's menu icon; syncState shows the icon for the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle =
                new ActionBarDrawerToggle(this, mDrawer, mToolBar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawer.addDrawerListener(toggle);
        toggle.syncState();
        mNavigationView.setNavigationItemSelectedListener(this);

    }

    @Override
    public void onBackPressed() {

        // is_rateus_shown is set only by onPositiveClick, so every back press before that shows
        // the rating dialog again.
        if (SharedPref.getInstance(context).getBoolean("is_rateus_shown", false)) {
            finish();
        } else {
            new AppExceptionHandling(MainActivity.this, this)
                    .showDialog("Rating & Feedback", "We would like to know your experience, please give us your feedback.");
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        Intent intent = null;
        if (id == R.id.nav_settings) {
            showSettingsDialog();
        } else if (id == R.id.nav_more) {

            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.developerUrl));
            startActivity(intent);
        } else if (id == R.id.nav_about) {

            intent = new Intent(MainActivity.this, AboutActivity.class);
            startActivity(intent);

        } else if (id == R.id.nav_privacy) {

            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.privacyPolicyUrl));
            startActivity(intent);
        }

        // The drawer closes for every item, and returning true marks the item as handled.
        mDrawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void AboutUsOnClick(View view) {
        openActivity(AboutActivity.class);
    }

    @Override
    public void onInterstitialFailed() {
        // Show-on-load is turned off only while the screen is in the foreground.
        if (!isPaused) {
            googleAds.setShowOnLoad(false);
        }
        // A failed load with no click waiting does not navigate.
        if (navigatePending) {
            openSelectedSection();
        }

    }

    @Override
    public void onInterstitialLoaded() {

    }

    /**
     * Opens the selected section whether or not navigatePending is set.
     */
    public void onInterstitialDismissed() {
        googleAds.setShowOnLoad(false);
        openSelectedSection();
    }

    @Override
    public void onInterstitialClosed() {
        onInterstitialDismissed();
    }

    @Override
    public void onPositiveClick() {
        // Once accepted, later back presses close the screen directly; the rate page opens but
        // this screen stays.
        SharedPref.getInstance(context).setBoolean("is_rateus_shown", true);
        openRatePage();
    }

    @Override
    public void onNegativeClick() {
        // Declining the rating closes the screen without storing anything, so the dialog comes
        // back next time.
        finish();
    }

    public void shareAppOnClick(View view) {
        shareApp();
    }

    public void moreAppsOnClick(View view) {
        openMoreAppsUrl();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        // When no ad is ready on return, show-on-load is turned off.
        if (!googleAds.isInterstitialReady()) {
            googleAds.setShowOnLoad(false);
        }

    }

    /**
     * Section buttons never open the section directly; it opens from onInterstitialClosed (which
     * GoogleAds also calls when no ad is loaded) through onInterstitialDismissed, or from
     * onInterstitialFailed.
     */
    public void framesOnClick(View view) {
        navigatePending = true;
        selectedSection = 4;
        googleAds.showInterstitial(false);

    }

    public void videosOnClick(View view) {
        navigatePending = true;
        selectedSection = 1;
        googleAds.showInterstitial(false);
    }

    public void imagesOnClick(View view) {
        navigatePending = true;
        selectedSection = 2;
        googleAds.showInterstitial(false);
    }

    public void textRecipesOnClick(View view) {
        navigatePending = true;
        selectedSection = 3;
        googleAds.showInterstitial(false);
    }

    public void timingsOnClick(View view) {
        navigatePending = true;
        selectedSection = 5;
        googleAds.showInterstitial(false);
    }

    public void placesOnClick(View view) {
        navigatePending = true;
        selectedSection = 6;
        googleAds.showInterstitial(false);
    }

    public void rateUsOnClick(View view) {
        openRatePage();
    }

    private void openSelectedSection() {

        // Cleared first, so a later ad failure does not open the section a second time.
        navigatePending = false;
        switch (selectedSection) {

            case 1:

                openActivity(VideosListActivity.class);
                break;

            case 2:
                openActivity(ImageGridActivity.class);
                break;

            case 3:
                openActivity(TextRecipesActivity.class);
                break;

            case 4:
                openActivity(ImageCreationActivity.class);
                break;
            case 5:
                openActivity(PrayerTimingsActivity.class);
                break;
            case 6:

                openActivity(PlacesActivity.class);
                break;

            // Unknown codes open nothing.
            default:
                break;
        }
    }

    private void shareApp() {

        // Plain-text share of the app name and share text through the system chooser.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, Constants.appName);
        share.putExtra(Intent.EXTRA_TEXT, Constants.shareText);

        startActivity(Intent.createChooser(share, "Share via"));
    }


    private void openMoreAppsUrl() {

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.developerUrl));
        startActivity(intent);
    }

    private void openRatePage() {
        // If no app handles the market link, ActivityNotFoundException sends the user to the web
        // store URL instead.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.marketUrl)));
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.playStoreUrl));
            startActivity(intent);
        }
    }

    /**
     * Shows the weekly-alarm option dialog preset to weeklyAlarmsOn; the listener edits only the
     * working copy until confirm.
     */
    public void showSettingsDialog() {
        new AppExceptionHandling(this, new OptionDialogClickListener() {

            @Override
            public void onOptionSelected(int i) {
                // Option 0 means alarms on; any other index means off.
                weeklyAlarmsOn = (i == 0);

            }

            @Override
            public void onCancel() {
                // Cancelling discards the working choice by re-reading the stored value.
                weeklyAlarmsOn = SharedPref.getInstance(context).getBoolean("is_weekly", true);
            }

            @Override
            public void onConfirm() {

                // Nothing is saved, rescheduled or logged when the confirmed choice equals the
                // stored one.
                if (SharedPref.getInstance(context).getBoolean("is_weekly", true) != weeklyAlarmsOn) {
                    SharedPref.getInstance(context).setBoolean("is_weekly", weeklyAlarmsOn);
                    String contentType;
                    if (weeklyAlarmsOn) {
                        // Turning alarms on cancels first and then schedules, so they are set up
                        // again from a cleared state.
                        Constants.cancelDailyAlarm(MainActivity.this);
                        Constants.scheduleDailyAlarm(MainActivity.this);
                        contentType = "On";
                    } else {
                        Constants.cancelDailyAlarm(MainActivity.this);
                        contentType = "Off";
                    }

                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
                    ((Global) getApplication()).analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                }
            }

        }).showOptionDialog(weeklyAlarmsOn);
    }
}
