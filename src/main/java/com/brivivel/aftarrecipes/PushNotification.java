/*
 * Opens the app store page for the package id passed in the "LINK" extra, then closes itself as
 * soon as it is paused. It tries the market scheme first and, when no activity can handle that,
 * falls back to the web store page.
 */
package com.brivivel.aftarrecipes;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

public class PushNotification extends Activity {

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = this.getIntent();
        String link = intent.getStringExtra("LINK");
        final String market = "market://details?id=" + link;
        final String google_play = "http://play.google.com/store/apps/details?id=" + link;

        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse(market)));

        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse(google_play)));

        }
    }// onCreate

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause keeps this screen out of the back stack once the store has opened.
        finish();
    }
}
