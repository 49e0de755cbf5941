package com.brivivel.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Counts the app's started activities (a resumed one is started too), so others can ask whether
 * any screen of the app is showing. Global registers it.
 */
public class LifecycleHandler implements Application.ActivityLifecycleCallbacks {
    private static int started;

    public static boolean isApplicationInForeground() {
        return started > 0;
    }

    public static boolean isApplicationInBackground(Context context) {
        return !isApplicationInForeground();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
