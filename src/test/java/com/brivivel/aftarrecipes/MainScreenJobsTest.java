/*
 * Robolectric tests drive the main screen and what hangs off it: the section buttons and links,
 * the rating dialog shown on back, the daily notification alarm with its on/off dialog and boot
 * receiver, the next alarm time, the about screen and the text recipes drawer. Before each test,
 * newProcess clears Launcher's statics and sets LifecycleHandler's private static started field
 * back to 0, so activities that earlier tests started do not carry over. Small helpers click a
 * button by its label, run a drawer item by id, drain the main looper and pop the next started
 * intent, so each assertion reads the intent caused by the click just before it.
 */
package com.brivivel.aftarrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageButton;

import com.brivivel.helper.LifecycleHandler;
import com.brivivel.sharedPreference.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.TimeZone;

/** Jobs 2, 3, 9 and 15: main screen, daily notification, text recipes, about. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    /**
     * Robolectric's application context, used here for system services, resources and broadcasts.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() throws Exception {
        Launcher.resetStatics();
        // The field is private, so it is reached by reflection; setInt with a null target works
        // only because the field is static, and each test then sees it at 0.
        Field started = LifecycleHandler.class.getDeclaredField("started");
        started.setAccessible(true);
        started.setInt(null, 0);
    }

    /**
     * Launcher.find searches the whole window of the screen for a Button with this label, and the
     * button is clicked as a user would.
     */
    private static void tap(Activity screen, String button) {
        Launcher.find(screen.getWindow().getDecorView(), Button.class, button).performClick();
    }

    /**
     * Idles the main looper first so that work the click posted has run, then pops the oldest
     * started intent not yet read; each call consumes one, so a loop of taps sees each tap's own
     * intent.
     */
    private Intent next() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Runs the drawer menu item's action directly by id, as if the user chose it, without opening
     * the drawer.
     */
    private static void drawer(MainActivity main, int item) {
        main.mNavigationView.getMenu().performIdentifierAction(item, 0);
    }

    /**
     * Fetched on each call; the shadow reflects the alarms scheduled or cancelled so far.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Registers a made-up viewer activity for ACTION_VIEW on the url. After checkActivities(true),
     * Robolectric's startActivity throws ActivityNotFoundException for an intent that no activity
     * resolves, so only URLs passed here can be opened.
     */
    private void handles(String url) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "viewer";
        info.activityInfo.name = "Viewer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
    }

    @Test
    public void mainScreenOpensSectionsSharesRatesAndAsksForRatingOnBack() throws Exception {
        MainActivity main = (MainActivity) Launcher.launch();
        // Each row pairs a button label with the activity class its tap must start, and the main
        // screen must stay open after every tap.
        Object[][] sections = {{"Videos", VideosListActivity.class}, {"Images", ImageGridActivity.class},
                {"Text Recipes", TextRecipesActivity.class}, {"Ramadan Frames", ImageCreationActivity.class},
                {"Prayer Timings", PrayerTimingsActivity.class}, {"Iftar Places", PlacesActivity.class}};
        for (Object[] section : sections) {
            tap(main, (String) section[0]);
            assertEquals(((Class<?>) section[1]).getName(), next().getComponent().getClassName());
            assertFalse(main.isFinishing());
        }
        tap(main, "Share App");
        // Share App starts a chooser, so the ACTION_SEND intent with the share text sits in the
        // chooser's EXTRA_INTENT and is not itself the started intent.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Constants.shareText, share.getStringExtra(Intent.EXTRA_TEXT));
        tap(main, "More Apps");
        assertEquals(Constants.developerUrl, next().getDataString());
        drawer(main, R.id.nav_privacy);
        assertEquals(Constants.privacyPolicyUrl, next().getDataString());
        tap(main, "About Us");
        assertEquals(AboutActivity.class.getName(), next().getComponent().getClassName());

        // From here on, an intent with no resolving activity fails and is not recorded.
        shadowOf(main.getApplication()).checkActivities(true);
        // With only playStoreUrl resolvable, Rate Us opens playStoreUrl; once marketUrl also
        // resolves, the same button opens marketUrl instead.
        handles(Constants.playStoreUrl);
        tap(main, "Rate Us");
        assertEquals(Constants.playStoreUrl, next().getDataString());
        handles(Constants.marketUrl);
        tap(main, "Rate Us");
        assertEquals(Constants.marketUrl, next().getDataString());

        // The first back press shows the rating dialog instead of leaving.
        main.onBackPressed();
        AlertDialog rating = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The negative answer finishes the screen and leaves is_rateus_shown false.
        rating.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertFalse(SharedPref.getInstance(main).getBoolean("is_rateus_shown", false));
        // Clears the recorded latest dialog, so the null check at the end proves that no new
        // dialog was shown.
        ShadowAlertDialog.reset();
        // A second MainActivity, built directly; back shows the dialog again because the flag
        // stayed false.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        rating = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The positive answer opens marketUrl, which still resolves from the handles call above,
        // and keeps the screen open.
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Constants.marketUrl, next().getDataString());
        assertFalse(main.isFinishing());
        ShadowAlertDialog.reset();
        // After the positive answer, back finishes at once and no dialog appears.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Opens the notification dialog from the drawer and checks which row is preselected, which
     * follows the last saved choice, before handing the dialog back.
     */
    private AlertDialog settings(MainActivity main, int expectedChecked) {
        drawer(main, R.id.nav_settings);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(expectedChecked, dialog.getListView().getCheckedItemPosition());
        return dialog;
    }

    /**
     * Clicks a list row, then a dialog button, then idles so that the button's work has run before
     * the caller checks prefs and alarms.
     */
    private void choose(AlertDialog dialog, int item, int button) {
        shadowOf(dialog).clickOnItem(item);
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dailyNotificationSettingsAlarmReceiverAndTap() throws Exception {
        // The controller is kept so that the activity can be paused and stopped later.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        SharedPref prefs = SharedPref.getInstance(main);
        // The first launch records is_alarms_set and schedules one repeating RTC_WAKEUP alarm at
        // getNextAlarmTime, every 86400000 ms, which is 24 × 60 × 60 × 1000, one day.
        assertTrue(prefs.getBoolean("is_alarms_set", false));
        assertEquals(1, alarms().getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(Constants.getNextAlarmTime().getTimeInMillis(), alarm.getTriggerAtMs());
        assertEquals(86400000, alarm.getIntervalMs());

        // Row 1 followed by the negative button changes nothing: is_weekly stays true and the one
        // alarm remains.
        choose(settings(main, 0), 1, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(prefs.getBoolean("is_weekly", true));
        assertEquals(1, alarms().getScheduledAlarms().size());
        // Row 1 with the positive button turns notifications off: is_weekly becomes false and the
        // alarm is cancelled.
        choose(settings(main, 0), 1, DialogInterface.BUTTON_POSITIVE);
        assertFalse(prefs.getBoolean("is_weekly", true));
        assertEquals(0, alarms().getScheduledAlarms().size());
        // The dialog now opens on row 1; choosing row 0 turns notifications back on and schedules
        // one alarm again.
        choose(settings(main, 1), 0, DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean("is_weekly", false));
        assertEquals(1, alarms().getScheduledAlarms().size());

        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Firing the alarm while MainActivity is resumed posts no notification.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());

        // Once the only activity has stopped, LifecycleHandler reports the app in the background,
        // and the same alarm then posts one notification on its channel with the app name as
        // title.
        screen.pause().stop();
        assertTrue(LifecycleHandler.isApplicationInBackground(app));
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notifications.size());
        Notification posted = notifications.getAllNotifications().get(0);
        assertEquals("iftar_recipes_channel", posted.getChannelId());
        assertEquals("iftar_recipes_channel", notifications.getNotificationChannels().get(0).getId());
        assertEquals(Constants.appName, posted.extras.getString(Notification.EXTRA_TITLE));

        // Sending the notification's content intent starts AlarmNotification, which on create
        // starts SplashActivity and finishes itself.
        posted.contentIntent.send();
        Intent tap = next();
        assertEquals(AlarmNotification.class.getName(), tap.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(AlarmNotification.class, tap).create().get();
        assertEquals(SplashActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(opened.isFinishing());

        // A later launch leaves the alarms alone.
        Constants.cancelDailyAlarm(main);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(0, alarms().getScheduledAlarms().size());
    }

    @Test
    public void alarmReceiverReschedulesOnBootOnlyWhenOn() {
        // With no preference stored yet, a boot broadcast schedules the daily alarm at the next
        // alarm time.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(Constants.getNextAlarmTime().getTimeInMillis(), alarms().peekNextScheduledAlarm().getTriggerAtMs());

        // With the alarm cancelled and is_weekly false, the same boot broadcast schedules nothing.
        Constants.cancelDailyAlarm(app);
        SharedPref.getInstance(app).setBoolean("is_weekly", false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, alarms().getScheduledAlarms().size());
    }

    @Test
    public void nextAlarmTimeIsTodayBefore18AndTomorrowAfter() {
        // The default time zone is JVM-wide, so it is restored in finally to keep later tests
        // unaffected.
        TimeZone saved = TimeZone.getDefault();
        try {
            // The current UTC hour; each pass below picks a GMT offset that makes the local clock
            // read the wanted hour right now.
            int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
            // 9 lies before the 18:00 alarm hour and 19 lies after it.
            for (int localHour : new int[]{9, 19}) {
                int offset = localHour - utcHour;
                // Wraps the offset into the range -12 to +14. Example: UTC hour 23 with local hour
                // 9 gives -14, which becomes +10, and 23 + 10 = 33 reads 9 on a 24-hour clock; UTC
                // hour 2 with local hour 19 gives 17, which becomes -7.
                if (offset > 14) offset -= 24;
                if (offset < -12) offset += 24;
                // "%+03d" writes the sign and two digits, as in GMT+10:00 or GMT-07:00; a fixed
                // GMT offset has no daylight-saving change to shift the hours.
                TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
                long now = System.currentTimeMillis();
                Calendar next = Constants.getNextAlarmTime();
                assertEquals(18, next.get(Calendar.HOUR_OF_DAY));
                assertEquals(0, next.get(Calendar.MINUTE));
                // Integer division drops the fraction: from 9:30, 18:00 the same day is 8.5 hours
                // away and counts as 8; from 19:30, 18:00 the next day is 22.5 hours away and
                // counts as 22.
                long hoursAhead = (next.getTimeInMillis() - now) / 3600000;
                assertEquals(localHour == 9 ? 8 : 22, hoursAhead);
            }
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void aboutOpensFromTheDrawerAndItsBackArrowGoesBack() throws Exception {
        MainActivity main = (MainActivity) Launcher.launch();
        drawer(main, R.id.nav_about);
        // Built from the intent that the drawer tap started.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next()).setup().get();
        assertTrue(about.mToolBar.isShown());
        assertFalse(about.isFinishing());
        // With a null label, Launcher.find returns the toolbar's ImageButton, and clicking it
        // finishes the screen.
        Launcher.find(about.mToolBar, ImageButton.class, null).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void textRecipesShowEachRecipeFromTheDrawer() throws Exception {
        MainActivity main = (MainActivity) Launcher.launch();
        tap(main, "Text Recipes");
        // Built from the intent that the Text Recipes button started.
        TextRecipesActivity recipes = Robolectric.buildActivity(TextRecipesActivity.class, next()).setup().get();
        String[] labels = app.getResources().getStringArray(R.array.item_recipes_label);
        String[] details = app.getResources().getStringArray(R.array.item_recipes_detail);
        // Recipes 1 to 20: the first shows on opening, and each later one is chosen through its
        // nav_opt_i drawer item, which is looked up by name at run time.
        for (int i = 1; i <= 20; i++) {
            if (i > 1) {
                recipes.mNavigationView.getMenu().performIdentifierAction(
                        app.getResources().getIdentifier("nav_opt_" + i, "id", app.getPackageName()), 0);
            }
            // Recipe i shows the string text_recp_i as the toolbar title, and entries i - 1 of the
            // two 0-based arrays as its label and body.
            assertEquals(app.getString(app.getResources().getIdentifier("text_recp_" + i, "string",
                    app.getPackageName())), recipes.mToolBar.getTitle().toString());
            assertEquals(labels[i - 1], recipes.mLabel_txtv.getText().toString());
            assertEquals(details[i - 1], recipes.mContent_txtv.getText().toString());
        }
        shadowOf(Looper.getMainLooper()).idle();
        recipes.mRecipes_sv.setSmoothScrollingEnabled(false); // no frames are drawn here to animate
        // The loop ended with recipe 20 on screen, so the scroll is set while that recipe shows.
        recipes.mRecipes_sv.scrollTo(0, 40);
        // Choosing the recipe already shown keeps the offset of 40.
        recipes.mNavigationView.getMenu().performIdentifierAction(R.id.nav_opt_20, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40, recipes.mRecipes_sv.getScrollY());
        // Choosing a different recipe scrolls back to the top.
        recipes.mNavigationView.getMenu().performIdentifierAction(R.id.nav_opt_19, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, recipes.mRecipes_sv.getScrollY());
    }
}
