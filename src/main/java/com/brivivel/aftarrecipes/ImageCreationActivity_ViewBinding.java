/*
 * Binds the toolbar, banner ad view and crop view of ImageCreationActivity into its fields, and
 * clears them again on unbind. Lookup fails at once if an id is missing or holds the wrong view
 * type. A second unbind throws because target is already null.
 */
package com.brivivel.aftarrecipes;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.theartofdev.edmodo.cropper.CropImageView;

public class ImageCreationActivity_ViewBinding implements Unbinder {
  private ImageCreationActivity target;

  @UiThread
  public ImageCreationActivity_ViewBinding(ImageCreationActivity target, View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
    target.mMyPhoto_imgv = Utils.findRequiredViewAsType(source, R.id.my_photo_imgv, "field 'mMyPhoto_imgv'", CropImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageCreationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mAdView = null;
    target.mMyPhoto_imgv = null;
  }
}
