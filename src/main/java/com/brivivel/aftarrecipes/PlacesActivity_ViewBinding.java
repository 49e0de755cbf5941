/*
 * Fills PlacesActivity's eight view fields from a root view by resource ID when constructed, and
 * sets them back to null in unbind. The activity's flow methods use these fields directly, so they
 * are valid only between binding and unbinding.
 */
package com.brivivel.aftarrecipes;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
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

public class PlacesActivity_ViewBinding implements Unbinder {
  private PlacesActivity target;

  @UiThread
  public PlacesActivity_ViewBinding(PlacesActivity target, View source) {
    this.target = target;

    // Each lookup throws if the ID is absent from the source view or the view is not of the given
    // class, so the layout must contain all eight views.
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
    target.mTvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'mTvError'", TextView.class);
    target.mImgError = Utils.findRequiredViewAsType(source, R.id.img_error, "field 'mImgError'", ImageView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.data_listView, "field 'mListView'", ListView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mLayoutNetwork = Utils.findRequiredViewAsType(source, R.id.layout_network, "field 'mLayoutNetwork'", LinearLayout.class);
    target.mLayoutAdProgress = Utils.findRequiredViewAsType(source, R.id.layout_ad_progress, "field 'mLayoutAdProgress'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlacesActivity target = this.target;
    // unbind works once. A second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the activity's references to the view hierarchy. Code
    // running after unbind will find these fields null.
    target.mToolBar = null;
    target.mAdView = null;
    target.mTvError = null;
    target.mImgError = null;
    target.mListView = null;
    target.mProgressBar = null;
    target.mLayoutNetwork = null;
    target.mLayoutAdProgress = null;
  }
}
