package com.brivivel.onesignalhandler;

import android.content.Context;
import android.content.Intent;

import com.brivivel.aftarrecipes.PushNotification;
import com.brivivel.aftarrecipes.SplashActivity;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

/**
 * A message whose additional data carries an app id under "LINK" opens that app's store page
 * through PushNotification; any other message opens the app.
 */
public class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
    private Context context;

    public NotificationOpenedHandler(Context context) {
        this.context = context;
    }

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        JSONObject data = result.notification.payload.additionalData;
        String link = data != null ? data.optString("LINK", null) : null;
        Intent intent;
        if (link != null) {
            intent = new Intent(context, PushNotification.class);
            intent.putExtra("LINK", link);
        } else {
            intent = new Intent(context, SplashActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
