/*
 * Handles an alarm without showing any UI of its own. It starts SplashActivity only when the
 * application is in the background, and it finishes immediately in every case.
 */
package com.brivivel.aftarrecipes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.brivivel.helper.LifecycleHandler;

public class AlarmNotification extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        boolean inBackground = LifecycleHandler.isApplicationInBackground(AlarmNotification.this);

        if (inBackground) {
            startActivity(new Intent(this, SplashActivity.class));
        }

        finish();
    }
}
