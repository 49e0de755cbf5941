/*
 * Connects ImagePagerActivity's annotated view fields to the views in its layout, and releases
 * them again. The constructor looks up each id under source and casts the view to the field's
 * type; Utils.findRequiredViewAsType throws when a view is missing or has another type, naming the
 * field through its description string. unbind clears target before nulling the fields, so a
 * second call fails with IllegalStateException.
 */
package com.brivivel.aftarrecipes;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivivel.helper.ExtendedViewPager;
import com.google.android.gms.ads.AdView;
import com.jess.ui.TwoWayGridView;

public class ImagePagerActivity_ViewBinding implements Unbinder {
  private ImagePagerActivity target;

  @UiThread
  public ImagePagerActivity_ViewBinding(ImagePagerActivity target, View source) {
    this.target = target;

    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
    target.mNoNetwork = Utils.findRequiredViewAsType(source, R.id.tv_no_network, "field 'mNoNetwork'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ExtendedViewPager.class);
    target.mImageGrid = Utils.findRequiredViewAsType(source, R.id.twoway_gridview, "field 'mImageGrid'", TwoWayGridView.class);
    target.mLayoutProgress = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'mLayoutProgress'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImagePagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdView = null;
    target.mNoNetwork = null;
    target.mViewPager = null;
    target.mImageGrid = null;
    target.mLayoutProgress = null;
  }
}
