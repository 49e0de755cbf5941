/*
 * Connects the activity's annotated view fields to views found by id under a given root, and
 * clears them again. The constructor looks up each view with findRequiredViewAsType, which fails
 * when a view is missing or of another type and names the field in its message. unbind drops the
 * activity reference first and then nulls every field, so a second call finds no target and
 * throws.
 */
package com.brivivel.aftarrecipes;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

public class PrayerTimingsActivity_ViewBinding implements Unbinder {
  private PrayerTimingsActivity target;

  /**
   * Runs on the UI thread; once it returns, every bound field of the activity holds its view.
   */
  @UiThread
  public PrayerTimingsActivity_ViewBinding(PrayerTimingsActivity target, View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
    target.mLocation_txtv = Utils.findRequiredViewAsType(source, R.id.location_txtv, "field 'mLocation_txtv'", TextView.class);
    target.mDate_txtv = Utils.findRequiredViewAsType(source, R.id.date_txtv, "field 'mDate_txtv'", TextView.class);
    target.mFajarTime_txtv = Utils.findRequiredViewAsType(source, R.id.fajar_time_txtv, "field 'mFajarTime_txtv'", TextView.class);
    target.mZuhurTime_txtv = Utils.findRequiredViewAsType(source, R.id.zuhur_time_txtv, "field 'mZuhurTime_txtv'", TextView.class);
    target.mAsarTime_txtv = Utils.findRequiredViewAsType(source, R.id.asar_time_txtv, "field 'mAsarTime_txtv'", TextView.class);
    target.mMaghribTime_txtv = Utils.findRequiredViewAsType(source, R.id.maghrib_time_txtv, "field 'mMaghribTime_txtv'", TextView.class);
    target.mIshaTime_txtv = Utils.findRequiredViewAsType(source, R.id.isha_time_txtv, "field 'mIshaTime_txtv'", TextView.class);
    target.mCurrentLoc_imgbtn = Utils.findRequiredViewAsType(source, R.id.current_loc_imgbtn, "field 'mCurrentLoc_imgbtn'", ImageButton.class);
    target.mAddLoc_imgbtn = Utils.findRequiredViewAsType(source, R.id.add_loc_imgbtn, "field 'mAddLoc_imgbtn'", ImageButton.class);
    target.mDate_ll = Utils.findRequiredViewAsType(source, R.id.date_ll, "field 'mDate_ll'", LinearLayout.class);
    target.mProgress_rl = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'mProgress_rl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrayerTimingsActivity target = this.target;
    // Guards against unbinding twice; the local copy lets the fields be cleared after this binding
    // has let go of the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mAdView = null;
    target.mLocation_txtv = null;
    target.mDate_txtv = null;
    target.mFajarTime_txtv = null;
    target.mZuhurTime_txtv = null;
    target.mAsarTime_txtv = null;
    target.mMaghribTime_txtv = null;
    target.mIshaTime_txtv = null;
    target.mCurrentLoc_imgbtn = null;
    target.mAddLoc_imgbtn = null;
    target.mDate_ll = null;
    target.mProgress_rl = null;
  }
}
