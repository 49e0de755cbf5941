package com.brivivel.aftarrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.brivivel.onesignalhandler.NotificationReceivedHandler;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** The handler Global gave the library, read where the library keeps it for its calls. */
    static Object registered(String handler) throws Exception {
        // get(null) below only works because mInitBuilder is a static field; an instance field
        // would make it throw.
        Field builder = OneSignal.class.getDeclaredField("mInitBuilder");
        builder.setAccessible(true);
        // The handler field is looked up on the builder's declared type, so a renamed field fails
        // the test with NoSuchFieldException.
        Field field = builder.getType().getDeclaredField(handler);
        field.setAccessible(true);
        return field.get(builder.get(null));
    }

    static OSNotificationOpenResult opened(JSONObject additionalData) {
        // Only the title and the additional data are filled in; every other field keeps its
        // default.
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.title = "Iftar tonight";
        result.notification.payload.additionalData = additionalData;
        return result;
    }

    @Test
    public void messageWithStoreLinkOpensStorePageAndOtherMessagesOpenTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The received handler is only checked for its type; it is never called here.
        assertTrue(registered("mNotificationReceivedHandler") instanceof NotificationReceivedHandler);
        OneSignal.NotificationOpenedHandler handler =
                (OneSignal.NotificationOpenedHandler) registered("mNotificationOpenedHandler");

        // LINK carries a package name, which the app turns into a store address.
        handler.notificationOpened(opened(new JSONObject().put("LINK", "com.example.dates")));
        Intent push = shadowOf(app).getNextStartedActivity();
        assertEquals(PushNotification.class.getName(), push.getComponent().getClassName());
        // The intent the handler started is replayed into a real build of PushNotification; setup
        // runs create, start and resume.
        ActivityController<PushNotification> store = Robolectric.buildActivity(PushNotification.class, push).setup();
        assertEquals("market://details?id=com.example.dates", shadowOf(store.get()).getNextStartedActivity().getDataString());
        store.pause();
        assertTrue(store.get().isFinishing());

        // no store app: only the browser takes the web page
        String web = "http://play.google.com/store/apps/details?id=com.example.dates";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(app).checkActivities(true);
        // A fresh activity from the same intent, since the first one has already finished.
        PushNotification noStore = Robolectric.buildActivity(PushNotification.class, push).setup().get();
        assertEquals(web, shadowOf(noStore).getNextStartedActivity().getDataString());

        handler.notificationOpened(opened(null));
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
