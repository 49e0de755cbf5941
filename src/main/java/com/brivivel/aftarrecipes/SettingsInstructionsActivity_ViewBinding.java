/*
 * Connects the instructions screen's toolbar and ad view to its layout, and disconnects them
 * again. The constructor resolves both views by id with a type check. unbind nulls the fields and
 * throws on a second call.
 */
package com.brivivel.aftarrecipes;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

public class SettingsInstructionsActivity_ViewBinding implements Unbinder {
  /**
   * This becomes null after unbind and guards against a repeated call.
   */
  private SettingsInstructionsActivity target;

  @UiThread
  public SettingsInstructionsActivity_ViewBinding(SettingsInstructionsActivity target, View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsInstructionsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mAdView = null;
  }
}
