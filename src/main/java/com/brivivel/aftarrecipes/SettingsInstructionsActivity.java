/*
 * Shows a screen of instructions whose content comes entirely from its layout. setupViews adds a
 * toolbar whose arrow goes back, attaches the banner ad helper and logs a view event to Firebase
 * Analytics.
 */
package com.brivivel.aftarrecipes;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.brivivel.helper.GoogleAds;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

public class SettingsInstructionsActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.adView)
    AdView mAdView;

    @Override
    protected void initData(Bundle savedInstanceState) {
        context = this;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {

        if (mToolBar != null) {
            setSupportActionBar(mToolBar);
            // The action bar's own title is cleared and the text is set on the toolbar instead.
            getSupportActionBar().setTitle(null);
            mToolBar.setTitle(getString(R.string.instructions));
            mToolBar.setNavigationIcon(R.drawable.ic_back);
            mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }

        // The ad helper needs the context that initData assigned, so initData has to run before
        // this method.
        googleAds = new GoogleAds(context, mAdView);

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Settings Instructions Screen");
        ((Global) getApplication()).analytics
                .logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
    }
    @Override
    protected int getLayoutId() {
        // The layout resource name is spelled this way, and it must match the XML file name.
        return R.layout.activity_settings_instrustion;
    }

}
