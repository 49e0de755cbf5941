/*
 * Connects the annotated view fields of VideosListActivity to views in a given layout and later
 * disconnects them. The constructor finds each view by its id and casts it to the field's type,
 * filling the eleven fields in one pass; unbind sets the same eleven fields back to null and may
 * be called only once.
 */
package com.brivivel.aftarrecipes;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

/**
 * Keeps the activity it filled so unbind knows which fields to clear.
 */
public class VideosListActivity_ViewBinding implements Unbinder {
  private VideosListActivity target;

  /**
   * Each lookup is a required one, and the quoted field name is passed along so a missing or
   * mistyped view can be reported by field.
   */
  @UiThread
  public VideosListActivity_ViewBinding(VideosListActivity target, View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.mDrawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawer'", DrawerLayout.class);
    target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'mNavigationView'", NavigationView.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
    target.mTvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'mTvError'", TextView.class);
    target.mImgError = Utils.findRequiredViewAsType(source, R.id.img_error, "field 'mImgError'", ImageView.class);
    target.mVideoListView = Utils.findRequiredViewAsType(source, R.id.data_listView, "field 'mVideoListView'", ListView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mLayoutNetwork = Utils.findRequiredViewAsType(source, R.id.layout_network, "field 'mLayoutNetwork'", LinearLayout.class);
    target.mLayoutProgress = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'mLayoutProgress'", RelativeLayout.class);
    target.mLayoutAdProgress = Utils.findRequiredViewAsType(source, R.id.layout_ad_progress, "field 'mLayoutAdProgress'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideosListActivity target = this.target;
    // Clearing target first makes a second unbind call fail here with an exception instead of
    // acting on fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mDrawer = null;
    target.mNavigationView = null;
    target.mAdView = null;
    target.mTvError = null;
    target.mImgError = null;
    target.mVideoListView = null;
    target.mProgressBar = null;
    target.mLayoutNetwork = null;
    target.mLayoutProgress = null;
    target.mLayoutAdProgress = null;
  }
}
