/*
 * Shows a splash screen while a background task initializes the database, then opens MainActivity.
 * The AsyncTask sets loadingDone on success, or shows a toast and finishes on failure. Separately,
 * progressChecker is posted from onResume after delayMillis, which is at least 2000 ms. It opens
 * MainActivity once loadingDone is true, and otherwise polls again every second. onPause removes
 * the pending check so that nothing is opened while the screen is hidden. A second launcher
 * instance above an existing task finishes right away in initData.
 */
package com.brivivel.aftarrecipes;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.brivivel.helper.DBManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;

public class SplashActivity extends BaseActivity {

    /**
     * The wait before the first check after a resume. It grows by 1000 on each failed check, so
     * after two failed checks a resume waits 4000 ms before checking again.
     */
    private long delayMillis = 2000;
    private boolean paused = false;
    private boolean loadingDone = false;

    /**
     * Created when the activity is constructed on the main thread, so progressChecker runs there
     * and can safely start activities.
     */
    private final Handler handler = new Handler();
    // Re-checks every second until the database task has finished
    private Runnable progressChecker = new Runnable() {
        @Override
        public void run() {
            if (loadingDone) {
                openMainActivity();
            } else {
                // This increase only affects how long the next resume waits. The repost below
                // always uses a fixed one-second interval.
                delayMillis = delayMillis + 1000;
                handler.postDelayed(this, 1000);
            }
        }
    };

    private void openMainActivity() {
        openActivity(MainActivity.class);
        finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A launcher intent reaching an activity that is not the task root means the app's task
        // already exists, so this duplicate splash closes and the existing task shows instead.
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {

            finish();
            return;
        }
        context = this;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {

        // initData assigns context only on the path where it does not finish, so a null context
        // here marks a duplicate instance that should do no work.
        if (context == null) {
            return;
        }

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Splash Screen");
        ((Global) getApplication()).analytics
                .logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);

        // Loading starts here, but navigation waits for progressChecker. So MainActivity opens
        // only after both the database task and the delay have finished.
        startLoadingTask();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    public void startLoadingTask() {
        // The empty string argument is never read by doInBackground.
        new AsyncTaskHandler().execute("");
    }

    /**
     * Not calling super keeps back from closing the splash while loading.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    protected void onPause() {
        paused = true;
        handler.removeCallbacks(progressChecker);
        super.onPause();
    }

    @Override
    protected void onResume() {
        paused = false;
        // Removing the callback before posting keeps only one check pending if onResume runs
        // again.
        handler.removeCallbacks(progressChecker);
        handler.postDelayed(progressChecker, delayMillis);
        super.onResume();
    }

    private class AsyncTaskHandler extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            // The outer catch covers any non-IO exception from getInstance or initializeDatabase,
            // so every failure produces a null result.
            try {
                try {
                    // A failed initialization returns null, and MainActivity is not opened.
                    DBManager.getInstance(SplashActivity.this).initializeDatabase();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            // A non-null result marks success. onPostExecute reads only whether the result is
            // null.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                Constants.showToast(SplashActivity.this, getString(R.string.went_wrong));
                finish();
                return;
            }
            // MainActivity is not opened here. The next progressChecker run picks this up, up to
            // one second later, or after a resume.
            loadingDone = true;
        }

    }
}
