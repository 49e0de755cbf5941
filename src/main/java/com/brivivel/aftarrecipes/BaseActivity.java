/*
 * Fixes the creation order for subclasses: onCreate inflates getLayoutId, binds annotated views
 * with ButterKnife, then calls initData and setupViews. Because of that order, both hooks may use
 * bound views, and setupViews can rely on what initData prepared. When a subclass assigns
 * googleAds, pausing and resuming the screen also pauses and resumes its ads. The open helpers
 * start another activity, optionally with extras or for a result.
 */
package com.brivivel.aftarrecipes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.brivivel.helper.AppExceptionHandling;
import com.brivivel.helper.GoogleAds;

public abstract class BaseActivity extends AppCompatActivity{
    /**
     * Assigned by subclasses in initData; this class never sets it.
     */
    protected Context context;
    /**
     * Stays null unless a subclass creates it; onPause and onResume skip the ad calls while it is
     * null.
     */
    protected GoogleAds googleAds;
    protected AppExceptionHandling exceptionHandler;

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void setupViews(Bundle savedInstanceState);

    protected void openActivity(Class activityClass){
        openActivityWithExtras(activityClass, null);
    }

    protected void openActivityForResult(int requestCode, Class activityClass){
        openActivityForResultWithExtras(requestCode, activityClass, null);
    }

    /**
     * A null extras bundle starts the activity with no extras. An exception while starting, such
     * as no matching activity, is printed and swallowed, so the caller gets no failure signal.
     */
    protected void openActivityWithExtras(Class activityClass,Bundle extras){
        try {
            Intent intent = new Intent(this, activityClass);
            if (extras !=null)
            intent.putExtras(extras);
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void openActivityForResultWithExtras(int requestCode, Class activityClass,Bundle extras){
        try {
            Intent intent = new Intent(this, activityClass);
            if (extras !=null)
                intent.putExtras(extras);
            startActivityForResult(intent, requestCode);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife.bind looks up views in it; required-view
        // lookups fail otherwise.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initData(savedInstanceState);
        setupViews(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (googleAds != null) {
            googleAds.pauseAds();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (googleAds != null) {
            googleAds.resumeAds();
        }
    }

}
