package com.brivivel.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * Hides the status bar in landscape, where the player fills the screen, and shows it in
     * portrait. Called again after anything that may have brought the bar back.
     */
    public static void updateStatusBar(Activity activity) {
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
