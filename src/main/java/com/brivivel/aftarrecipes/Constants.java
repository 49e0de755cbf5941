/*
 * Holds app-wide static state and helpers shared across screens. These cover app text and links,
 * twenty per-category item lists, the selectedItems list, two bitmap caches, Gson JSON helpers, a
 * network check, and the daily alarm setup. loadAllCategories must run before loadCategory, since
 * loadCategory only copies what the category lists already hold. resetCache empties every list and
 * cache and runs first inside loadAllCategories, so a reload never duplicates items.
 * scheduleDailyAlarm and cancelDailyAlarm build matching PendingIntents, so the cancel removes
 * what the schedule set.
 */
package com.brivivel.aftarrecipes;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.Toast;

import com.brivivel.helper.AlarmReceiver;
import com.brivivel.helper.FileIOUtils;
import com.brivivel.model.CategoryItem;
import com.brivivel.sharedPreference.SharedPref;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

public class Constants {
    /**
     * Used both as the PendingIntent request code and as the alarm_id extra; cancelDailyAlarm only
     * matches an alarm scheduled with this same value.
     */
    public static int alarmId = 1010;
    public static int notificationId = 1212;
    public static String appName = "Iftar Recipes";
    public static String shareText = "Iftar Recipes\nDownload Free Now\nhttps://play.google.com/store/apps/details?id=com.brivivel.aftarrecipes";
    public static String marketUrl = "market://details?id=com.brivivel.aftarrecipes";
    public static String playStoreUrl = "http://play.google.com/store/apps/details?id=com.brivivel.aftarrecipes";
    public static String developerUrl = "https://play.google.com/store/apps/developer?id=Example+Studio";
    public static String privacyPolicyUrl = "http://app-blog.example/2017/03/privacy-policy.html";
    public static String pendingQuery;

    public static final String appTitle = Constants.appName;
    public static String cipherKey = "YOUR_CIPHER_KEY";

    public static String notificationChannelName = "Daily Notification";
    public static String notificationTitle = "Iftar Recipes Notification";
    public static String notificationText = "Check Daily Updated Iftar Recipes";
    public static String notificationSummary = "Daily Iftar Recipes Notification";

    static {
        // Assigned in the static initializer, so it is empty before any code reads it.
        pendingQuery = "";
    }

    public static Bitmap defaultBitmap;
    public static String currentCategoryName = "";

    /**
     * resetCache sets this back to false; nothing in this class sets it to true.
     */
    public static Boolean dataLoaded = false;
    /**
     * resetCache replaces this initial value, and loadAllCategories then appends the app string
     * resource. After a load, the prefix is resetCache's value followed by that resource.
     */
    public static String keyPrefix = "air@r";

    /**
     * Holds the items of the category last chosen by loadCategory; each call empties it and
     * refills it from one category list.
     */
    public static ArrayList<CategoryItem> selectedItems = new ArrayList<>();
    public static ArrayList<String> categoryNames = new ArrayList<>();
    /**
     * One list per category. loadAllCategories fills category N from keys.get(N - 1), and
     * loadCategory case N copies it into selectedItems.
     */
    public static ArrayList<CategoryItem> category1Items = new ArrayList<>();
    public static ArrayList<CategoryItem> category2Items = new ArrayList<>();
    public static ArrayList<CategoryItem> category3Items = new ArrayList<>();
    public static ArrayList<CategoryItem> category4Items = new ArrayList<>();
    public static ArrayList<CategoryItem> category5Items = new ArrayList<>();
    public static ArrayList<CategoryItem> category6Items = new ArrayList<>();
    public static ArrayList<CategoryItem> category7Items = new ArrayList<>();
    public static ArrayList<CategoryItem> category8Items = new ArrayList<>();
    public static ArrayList<CategoryItem> category9Items = new ArrayList<>();
    public static ArrayList<CategoryItem> category10Items = new ArrayList<>();
    public static ArrayList<CategoryItem> category11Items = new ArrayList<>();
    public static ArrayList<CategoryItem> category12Items = new ArrayList<>();
    public static ArrayList<CategoryItem> category13Items = new ArrayList<>();
    public static ArrayList<CategoryItem> category14Items = new ArrayList<>();
    public static ArrayList<CategoryItem> category15Items = new ArrayList<>();
    public static ArrayList<CategoryItem> category16Items = new ArrayList<>();
    public static ArrayList<CategoryItem> category17Items = new ArrayList<>();
    public static ArrayList<CategoryItem> category18Items = new ArrayList<>();
    public static ArrayList<CategoryItem> category19Items = new ArrayList<>();
    public static ArrayList<CategoryItem> category20Items = new ArrayList<>();

    public static void loadAllCategories(Context context) {
        // Clearing first stops a second call from appending duplicate items, and it resets
        // keyPrefix so the suffix below is added once instead of piling up.
        resetCache();

        keyPrefix = keyPrefix + context.getResources().getString(R.string.app);

        // The same key is passed to the id lookup and to every photo load.
        String key = FileIOUtils.getKey();
        ArrayList<String> keys = FileIOUtils.loadCategoryIds(key, context);

        // keys must hold at least twenty ids. With fewer, get throws IndexOutOfBoundsException
        // partway through, leaving the earlier lists filled and the later ones empty.
        category1Items.addAll(FileIOUtils.loadPhotos(context, key, keys.get(0)));
        category2Items.addAll(FileIOUtils.loadPhotos(context, key, keys.get(1)));
        category3Items.addAll(FileIOUtils.loadPhotos(context, key, keys.get(2)));
        category4Items.addAll(FileIOUtils.loadPhotos(context, key, keys.get(3)));
        category5Items.addAll(FileIOUtils.loadPhotos(context, key, keys.get(4)));
        category6Items.addAll(FileIOUtils.loadPhotos(context, key, keys.get(5)));
        category7Items.addAll(FileIOUtils.loadPhotos(context, key, keys.get(6)));
        category8Items.addAll(FileIOUtils.loadPhotos(context, key, keys.get(7)));
        category9Items.addAll(FileIOUtils.loadPhotos(context, key, keys.get(8)));
        category10Items.addAll(FileIOUtils.loadPhotos(context, key, keys.get(9)));
        category11Items.addAll(FileIOUtils.loadPhotos(context, key, keys.get(10)));
        category12Items.addAll(FileIOUtils.loadPhotos(context, key, keys.get(11)));
        category13Items.addAll(FileIOUtils.loadPhotos(context, key, keys.get(12)));
        category14Items.addAll(FileIOUtils.loadPhotos(context, key, keys.get(13)));
        category15Items.addAll(FileIOUtils.loadPhotos(context, key, keys.get(14)));
        category16Items.addAll(FileIOUtils.loadPhotos(context, key, keys.get(15)));
        category17Items.addAll(FileIOUtils.loadPhotos(context, key, keys.get(16)));
        category18Items.addAll(FileIOUtils.loadPhotos(context, key, keys.get(17)));
        category19Items.addAll(FileIOUtils.loadPhotos(context, key, keys.get(18)));
        category20Items.addAll(FileIOUtils.loadPhotos(context, key, keys.get(19)));
    }

    /**
     * Hashtable synchronizes each call and rejects null keys or values with NullPointerException;
     * resetCache clears both caches.
     */
    public static Hashtable<String, Bitmap> bitmapCache = new Hashtable<>();
    public static Hashtable<String, Bitmap> thumbnailCache = new Hashtable<>();

    public static String extraText = "";

    public static String keySalt = "YOUR_KEY_SALT";

    /**
     * Empties every shared list and both caches, and resets the category name, the loaded flag and
     * the key prefix.
     */
    public static void resetCache() {
        keyPrefix = "Ch3hr";

        currentCategoryName = "";

        dataLoaded = false;

        selectedItems.clear();
        categoryNames.clear();
        bitmapCache.clear();
        thumbnailCache.clear();
        category1Items.clear();
        category2Items.clear();
        category3Items.clear();
        category4Items.clear();
        category5Items.clear();
        category6Items.clear();
        category7Items.clear();
        category8Items.clear();
        category9Items.clear();
        category10Items.clear();
        category11Items.clear();
        category12Items.clear();
        category13Items.clear();
        category14Items.clear();
        category15Items.clear();
        category16Items.clear();
        category17Items.clear();
        category18Items.clear();
        category19Items.clear();
        category20Items.clear();
    }

    /**
     * Returns true only when there is an active network that reports itself connected; no active
     * network gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if(activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * catId is 1-based: for catId 3 the name becomes arr[2], and selectedItems receives
     * category3Items' entries. Values outside 1 to 20 match no case, leaving selectedItems empty
     * and currentCategoryName unchanged. The string array needs at least catId entries.
     */
    public static void loadCategory(Context context, int catId) {
        // Cleared first so that no items from the previously chosen category remain.
        Constants.selectedItems.clear();
        String[] arr = context.getResources().getStringArray(R.array.image_cat_items);
        switch (catId) {
            case 1:
                Constants.currentCategoryName = arr[(catId - 1)];
                Constants.selectedItems.addAll(Constants.category1Items);
                break;
            case 2:
                Constants.currentCategoryName = arr[(catId - 1)];
                Constants.selectedItems.addAll(Constants.category2Items);
                break;
            case 3:
                Constants.currentCategoryName = arr[(catId - 1)];
                Constants.selectedItems.addAll(Constants.category3Items);
                break;
            case 4:
                Constants.currentCategoryName = arr[(catId - 1)];
                Constants.selectedItems.addAll(Constants.category4Items);
                break;
            case 5:
                Constants.currentCategoryName = arr[(catId - 1)];
                Constants.selectedItems.addAll(Constants.category5Items);
                break;
            case 6:
                Constants.currentCategoryName = arr[(catId - 1)];
                Constants.selectedItems.addAll(Constants.category6Items);
                break;
            case 7:
                Constants.currentCategoryName = arr[(catId - 1)];
                Constants.selectedItems.addAll(Constants.category7Items);
                break;
            case 8:
                Constants.currentCategoryName = arr[(catId - 1)];
                Constants.selectedItems.addAll(Constants.category8Items);
                break;
            case 9:
                Constants.currentCategoryName = arr[(catId - 1)];
                Constants.selectedItems.addAll(Constants.category9Items);
                break;
            case 10:
                Constants.currentCategoryName = arr[(catId - 1)];
                Constants.selectedItems.addAll(Constants.category10Items);
                break;
            case 11:
                Constants.currentCategoryName = arr[(catId - 1)];
                Constants.selectedItems.addAll(Constants.category11Items);
                break;
            case 12:
                Constants.currentCategoryName = arr[(catId - 1)];
                Constants.selectedItems.addAll(Constants.category12Items);
                break;
            case 13:
                Constants.currentCategoryName = arr[(catId - 1)];
                Constants.selectedItems.addAll(Constants.category13Items);
                break;
            case 14:
                Constants.currentCategoryName = arr[(catId - 1)];
                Constants.selectedItems.addAll(Constants.category14Items);
                break;
            case 15:
                Constants.currentCategoryName = arr[(catId - 1)];
                Constants.selectedItems.addAll(Constants.category15Items);
                break;
            case 16:
                Constants.currentCategoryName = arr[(catId - 1)];
                Constants.selectedItems.addAll(Constants.category16Items);
                break;
            case 17:
                Constants.currentCategoryName = arr[(catId - 1)];
                Constants.selectedItems.addAll(Constants.category17Items);
                break;
            case 18:
                Constants.currentCategoryName = arr[(catId - 1)];
                Constants.selectedItems.addAll(Constants.category18Items);
                break;
            case 19:
                Constants.currentCategoryName = arr[(catId - 1)];
                Constants.selectedItems.addAll(Constants.category19Items);
                break;
            case 20:
                Constants.currentCategoryName = arr[(catId - 1)];
                Constants.selectedItems.addAll(Constants.category20Items);
        }
    }

    /**
     * Shows a short toast centred on the screen rather than in the default position.
     */
    public static void showToast(Context context, String text){
        Toast toast=Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Builds a fresh builder on each call with one date pattern (month, day, two-digit year,
     * 12-hour time, AM/PM marker), so fromJson and toJson read and write dates the same way.
     */
    private static GsonBuilder createGsonBuilder() {
        final GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("M/d/yy hh:mm a");
        return builder;
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {

        return createGsonBuilder().create().fromJson(json, classOfT);
    }

    public static String toJson(Object data) {

        return createGsonBuilder().create().toJson(data);
    }

    /**
     * getPackageInfo throws NameNotFoundException when no installed package has that name, and
     * that exception becomes false; other exceptions propagate.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Builds today at 6:00 PM local time (HOUR 6 with AM_PM set to PM). If that moment has passed,
     * it moves forward by one day's worth of milliseconds. At 7:30 PM the result is 6:00 PM
     * tomorrow; at 9:00 AM it is 6:00 PM today.
     */
    public static Calendar getNextAlarmTime(){
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR, 6);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.AM_PM, Calendar.PM);

        if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
            calendar.setTimeInMillis(calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY);
        }
        return calendar;
    }

    /**
     * Returns without scheduling when context is null.
     */
    public static void scheduleDailyAlarm(Context context){
        if(context == null) return;
        Calendar calendar = getNextAlarmTime();

        // Set Wake Up time...
        Intent intent = new Intent(context, AlarmReceiver.class);
        // The target class, action and request code must match cancelDailyAlarm's, since
        // PendingIntent matching compares them and ignores extras.
        intent.putExtra("alarm_id", alarmId);
        intent.setAction("iftar_recipes_alarm");

        // FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent and replaces its extras
        // instead of creating a second one.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, alarmId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Repeats every day from the first trigger. On newer API levels setRepeating delivers at
        // inexact times.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
    }

    /**
     * Rebuilds the same PendingIntent as scheduleDailyAlarm, removes the alarm registered with it,
     * then cancels the PendingIntent itself. context must be non-null here.
     */
    public static void cancelDailyAlarm(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("alarm_id", alarmId);
        intent.setAction("iftar_recipes_alarm");

        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, alarmId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmIntent);
        alarmIntent.cancel();
    }

    /**
     * Reads is_weekly, treating a missing value as true. When it is true, the method cancels and
     * then re-creates the alarm, so the alarm targets the next 6 PM from now. When it is false,
     * any existing alarm is left as it is.
     */
    public static void rescheduleIfEnabled(Context context) {
        if (context == null) return;

        boolean isWeekly = SharedPref.getInstance(context).getBoolean("is_weekly", true);
        if (isWeekly) {
            cancelDailyAlarm(context);
            scheduleDailyAlarm(context);
        }
    }
}
