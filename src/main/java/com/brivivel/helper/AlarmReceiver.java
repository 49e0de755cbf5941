/*
 * Reacts to two broadcasts. After device boot it asks Constants.rescheduleIfEnabled to set the
 * alarm again. On the "iftar_recipes_alarm" action it posts a notification, but only while
 * LifecycleHandler reports that the app is not in the foreground. onReceive stores the incoming
 * context in appContext first, because showAlarmNotification builds its intent, notification and
 * manager from that field rather than from a parameter. On Android O and later the channel is
 * created before posting. Any exception is caught and printed, so no failure escapes onReceive.
 */
package com.brivivel.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.brivivel.aftarrecipes.AlarmNotification;
import com.brivivel.aftarrecipes.Constants;
import com.brivivel.aftarrecipes.R;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Set by onReceive and read by showAlarmNotification. With a null intent or action, this field
     * keeps whatever an earlier call on the same receiver object left, and rescheduling happens
     * only if that value is non-null.
     */
    Context appContext;
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent != null && intent.getAction() != null) {

                appContext = context;
                if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                    Constants.rescheduleIfEnabled(appContext);
                } else {
                    if (intent.getAction().equals("iftar_recipes_alarm") && !LifecycleHandler.isApplicationInForeground()) {
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            createNotificationChannel(context);
                        }
                        showAlarmNotification();
                    }
                }
            } else if (appContext != null) {
                Constants.rescheduleIfEnabled(appContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The channel id must equal the one created in createNotificationChannel. notifyID is both the
     * pending intent's request code and the notification id, so each alarm replaces the previous
     * notification instead of stacking.
     */
    private void showAlarmNotification() {
        String CHANNEL_ID = "iftar_recipes_channel";
        String title = Constants.appName;

        // Sets an ID for the notification, so it can be updated
        int notifyID = Constants.notificationId;

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent notificationIntent = new Intent(appContext, AlarmNotification.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an activity.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.addFlags(
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // FLAG_UPDATE_CURRENT refreshes an existing pending intent with the same request code, and
        // FLAG_ONE_SHOT lets it fire only once.
        PendingIntent intent = PendingIntent.getActivity(appContext, notifyID, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);
        Notification notification = new NotificationCompat.Builder(appContext, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(Constants.notificationText)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setSound(defaultSoundUri)
                .setAutoCancel(true)
                .setContentIntent(intent)
                .build();


        NotificationManager mNotificationManager =
                (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            mNotificationManager.notify(Constants.notificationId, notification);
        }

    }

    private void createNotificationChannel(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

// The user-visible name of the channel.
        CharSequence name = "Iftar Recipes Alarm";
// The user-visible description of the channel.
        String description = "Iftar Recipes Alarm";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel mChannel = new NotificationChannel("iftar_recipes_channel", name, importance);
// Configure the notification channel.
        mChannel.setDescription(description);
        // Recreating a channel with the same id keeps the importance and other settings the user
        // has changed; only name and description are updated.
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        manager.createNotificationChannel(mChannel);

    }
}
