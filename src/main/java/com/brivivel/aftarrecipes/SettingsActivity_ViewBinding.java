/*
 * Connects SettingsActivity's toolbar, ad view and three spinners to the views in its layout, and
 * disconnects them again. The constructor resolves each required id under the source view with a
 * type check and assigns the fields. unbind clears them and throws if the bindings were already
 * cleared.
 */
package com.brivivel.aftarrecipes;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * This becomes null after the first unbind, which lets a second call be detected.
   */
  private SettingsActivity target;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
    target.mJuristic_spnr = Utils.findRequiredViewAsType(source, R.id.spinner_juristic, "field 'mJuristic_spnr'", Spinner.class);
    target.mMethod_spnr = Utils.findRequiredViewAsType(source, R.id.spinner_method, "field 'mMethod_spnr'", Spinner.class);
    target.mAdjustment_spnr = Utils.findRequiredViewAsType(source, R.id.spinner_adjstmnt, "field 'mAdjustment_spnr'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any repeat call fails fast.
    this.target = null;

    target.mToolBar = null;
    target.mAdView = null;
    target.mJuristic_spnr = null;
    target.mMethod_spnr = null;
    target.mAdjustment_spnr = null;
  }
}
