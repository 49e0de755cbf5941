/*
 * Sets up process-wide services once at application start, before any activity runs. These are
 * analytics, the ad SDK, the image loader, activity lifecycle tracking, a saved query text and
 * push notifications. Activities reach the analytics instance by casting getApplication() to this
 * class, as ImageCreationActivity does.
 */
package com.brivivel.aftarrecipes;

import android.app.Application;
import android.content.Context;

import com.brivivel.helper.FileIOUtils;
import com.brivivel.helper.LifecycleHandler;
import com.brivivel.onesignalhandler.NotificationOpenedHandler;
import com.brivivel.onesignalhandler.NotificationReceivedHandler;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.onesignal.OneSignal;

public class Global extends Application {

  public FirebaseAnalytics analytics;

  @Override
  public void onCreate() {
    super.onCreate();

    analytics = FirebaseAnalytics.getInstance(this);
    MobileAds.initialize(getApplicationContext(), getString(R.string.admob_banner_id));
    MobileAds.initialize(getApplicationContext(), getString(R.string.admob_interstitial_id));

    configureImageLoader(getApplicationContext());
    registerActivityLifecycleCallbacks(new LifecycleHandler());

    // The loaded text is kept in a static field on Constants that other classes read.
    Constants.pendingQuery = FileIOUtils.loadProviderText(getApplicationContext());

    // Notifications that arrive while the app is in the foreground are shown as system
    // notifications, and the device is unsubscribed while notifications are turned off.
    OneSignal.startInit(this)
        .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
        .setNotificationReceivedHandler(new NotificationReceivedHandler())
        .setNotificationOpenedHandler(new NotificationOpenedHandler(getApplicationContext()))
        .unsubscribeWhenNotificationsAreDisabled(true)
        .init();

  }


  /**
   * Universal ImageLoader Initialization
   */
  private void configureImageLoader(Context context) {

    ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
    config.threadPriority(3);
    config.denyCacheImageMultipleSizesInMemory();
    config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
    // 26214400 bytes is 25 × 1024 × 1024, a 25 MB disk cache. LIFO order loads the most recently
    // requested images first, and cached files are named by an MD5 of their key.
    config.diskCacheSize(26214400);
    config.tasksProcessingOrder(QueueProcessingType.LIFO);
    ImageLoader.getInstance().init(config.build());

  }

}
