/*
 * Logs the title of each incoming push notification under the "OneSignal" tag and does nothing
 * else with it.
 */
package com.brivivel.onesignalhandler;

import android.util.Log;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

public class NotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {

    @Override
    public void notificationReceived(OSNotification notification) {
        Log.d("OneSignal", "Notification received: " + notification.payload.title);
    }
}
