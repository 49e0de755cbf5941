/*
 * Binds the activity's view fields by looking up each id in the given root view and casting it to
 * the field's type, then releases them on unbind. The constructor must run before the activity
 * uses any bound field. unbind clears the target and every field, and a second call throws because
 * target is already null.
 */
package com.brivivel.aftarrecipes;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

public class TextRecipesActivity_ViewBinding implements Unbinder {
  private TextRecipesActivity target;

  @UiThread
  public TextRecipesActivity_ViewBinding(TextRecipesActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is missing or the view
    // has another type, so a layout mismatch shows up here rather than as a later null.
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.mDrawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawer'", DrawerLayout.class);
    target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'mNavigationView'", NavigationView.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
    target.mLabel_txtv = Utils.findRequiredViewAsType(source, R.id.heading_txtv, "field 'mLabel_txtv'", TextView.class);
    target.mContent_txtv = Utils.findRequiredViewAsType(source, R.id.content_txtv, "field 'mContent_txtv'", TextView.class);
    target.mRecipes_sv = Utils.findRequiredViewAsType(source, R.id.recipes_sv, "field 'mRecipes_sv'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TextRecipesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mDrawer = null;
    target.mNavigationView = null;
    target.mAdView = null;
    target.mLabel_txtv = null;
    target.mContent_txtv = null;
    target.mRecipes_sv = null;
  }
}
