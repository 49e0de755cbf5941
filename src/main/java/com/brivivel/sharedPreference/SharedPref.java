/*
 * Wraps the SharedPreferences file "RecipesPref" in a lazily created singleton that stores three
 * fixed key groups (calculation settings, a place, a city location) and also offers generic int
 * and boolean access by key. Every save or set method stages its values in one shared Editor and
 * then calls commit, which writes before returning. Each getter builds a new HashMap, with missing
 * strings read as "" and missing settings read as 1. getInstance must be called before anything
 * else, and only the first caller's context is used.
 */
package com.brivivel.sharedPreference;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SharedPref {

    /**
     * Stays null until the first getInstance call and is never reset here.
     */
    public static SharedPref instance = null;

    private Context appContext = null;
    private int mode = Context.MODE_PRIVATE;

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private SharedPref(Context context) {
        // Keeps the application context rather than the caller's, so the singleton does not hold
        // on to an Activity.
        appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences("RecipesPref", mode);
        // This one Editor is shared by every save and set method, and each of them commits right
        // after its own puts.
        editor = prefs.edit();
    }

    public static SharedPref getInstance(Context context) {

        // Later calls skip this branch, so any context they pass is ignored.
        if (instance == null) {
            instance = new SharedPref(context);
        }
        return instance;
    }

    public int getInt(String key,int defaultValue) {
        return prefs.getInt(key,defaultValue);
    }

    public HashMap<String,String> getPlaces() {

        HashMap<String, String> hashMap = new HashMap<>();
        // A key that was never saved comes back as "", so callers cannot tell an unsaved place
        // from one saved as empty strings.
        hashMap.put("places_latitude", prefs.getString("places_latitude", ""));
        hashMap.put("places_longitude", prefs.getString("places_longitude", ""));
        hashMap.put("places_result", prefs.getString("places_result", ""));
        return hashMap;
    }

    public void saveCalculationSettings(int juristic, int calculation_method,int latitude_adjustment) {

        editor.putInt("juristic", juristic);
        editor.putInt("calculation_method", calculation_method);
        editor.putInt("latitude_adjustment", latitude_adjustment);
        // commit writes the change before returning and returns whether it succeeded; that result
        // is discarded here.
        editor.commit();
    }

    public void savePlaces(String places_latitude, String places_longitude,
                           String places_result) {

        editor.putString("places_latitude", places_latitude);
        editor.putString("places_longitude", places_longitude);
        editor.putString("places_result", places_result);
        editor.commit();

    }

    public void saveCityLocation(String city, String latitude,
                                 String longitude,String time_zone) {

        editor.putString("city", city);
        editor.putString("latitude", latitude);
        editor.putString("longitude", longitude);
        editor.putString("time_zone", time_zone);
        editor.commit();

    }

    public boolean getBoolean(String key,boolean defaultValue) {
        return prefs.getBoolean(key,defaultValue);
    }

    public HashMap<String,String> getCityLocation() {
        HashMap<String, String> cityHashMap = new HashMap<>();
        cityHashMap.put("city", prefs.getString("city", ""));
        cityHashMap.put("latitude", prefs.getString("latitude", ""));
        cityHashMap.put("longitude", prefs.getString("longitude", ""));
        cityHashMap.put("time_zone", prefs.getString("time_zone", ""));

        return cityHashMap;
    }

    public void setInt(String key,int val) {
        editor.putInt(key,val);
        editor.commit();
    }

    public void setBoolean(String key,boolean val) {
        editor.putBoolean(key,val);
        editor.commit();
    }

    public HashMap<String, Integer> getCalculationSettings() {
        HashMap<String, Integer> hashMap = new HashMap<>();

        // If nothing has been saved, each of the three settings reads as 1.
        hashMap.put("juristic", prefs.getInt("juristic",1));
        hashMap.put("calculation_method", prefs.getInt("calculation_method",1));
        hashMap.put("latitude_adjustment", prefs.getInt("latitude_adjustment",1));
        return hashMap;
    }

}
