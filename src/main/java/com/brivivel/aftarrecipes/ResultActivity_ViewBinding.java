/*
 * Connects ResultActivity's view fields to the views in its inflated layout and disconnects them
 * again, in the ButterKnife binding style. The constructor looks up each id under the source view
 * and assigns it to the matching field. findRequiredViewAsType fails when an id is missing or has
 * the wrong type. unbind nulls every field and works only once.
 */
package com.brivivel.aftarrecipes;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

public class ResultActivity_ViewBinding implements Unbinder {
  /**
   * This field is null once unbind has run, which is how a second unbind is detected.
   */
  private ResultActivity target;

  @UiThread
  public ResultActivity_ViewBinding(ResultActivity target, View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
    target.mMyPhoto_imgv = Utils.findRequiredViewAsType(source, R.id.my_photo_imgv, "field 'mMyPhoto_imgv'", ImageView.class);
    target.mLogo_imgv = Utils.findRequiredViewAsType(source, R.id.logo_imgv, "field 'mLogo_imgv'", ImageView.class);
    target.mHolder_ll = Utils.findRequiredViewAsType(source, R.id.holder_rl, "field 'mHolder_ll'", RelativeLayout.class);
    target.mFlags_rv = Utils.findRequiredViewAsType(source, R.id.flags_rv, "field 'mFlags_rv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are, so a repeated call throws even though the
    // clearing is not yet finished.
    this.target = null;

    target.mToolBar = null;
    target.mAdView = null;
    target.mMyPhoto_imgv = null;
    target.mLogo_imgv = null;
    target.mHolder_ll = null;
    target.mFlags_rv = null;
  }
}
