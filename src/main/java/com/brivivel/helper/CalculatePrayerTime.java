/*
 * Computes one day's prayer times for a location by configuring a shared PrayTime object from the
 * user's saved calculation settings. getPrayerTimes converts the time zone to an hour offset for
 * the given date and reads three integer settings from SharedPref. It maps each setting to a
 * PrayTime constant, sets a 12-hour format and zero offsets, and returns PrayTime's list. The
 * PrayTime instance is reused across calls, so a stored value that matches no case keeps whatever
 * the previous call, or PrayTime itself, had set.
 */
package com.brivivel.helper;

import android.content.Context;

import com.brivivel.sharedPreference.SharedPref;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class CalculatePrayerTime {

    PrayTime prayTime;
    private int juristicMethod, calculationMethod, latitudeAdjustment;
    private double timezoneHours;
    Context context;

    /**
     * These starting values are overwritten from SharedPref at the start of each getPrayerTimes
     * call.
     */
    public CalculatePrayerTime(Context context) {
        // Initialize prayer time calculation object
        this.prayTime = new PrayTime();
        this.juristicMethod=1;
        this.calculationMethod=1;
        this.latitudeAdjustment=1;
        this.context=context;

    }

    public ArrayList<String> getPrayerTimes(Calendar cal, double latitude, double longitude, TimeZone timeZone) {

        ArrayList<String> prayerTimes = new ArrayList<>();
        Date date = cal.getTime();
        // The offset is taken at the date in cal, so daylight saving follows that date. Example: UTC+05:30
        // gives 19800000 ms, /1000/60 = 330 minutes, /60.0 = 5.5 hours.
        double timeZoneOffsetMins = timeZone.getOffset(date.getTime()) /1000/60;
        timezoneHours = timeZoneOffsetMins/60.0;

        // Read calculation settings from shared preferences
        HashMap<String, Integer> calculationSettings = SharedPref.getInstance(context).getCalculationSettings();
        // The map must hold all three keys. get returns null for a missing key, and unboxing null
        // into the int field throws NullPointerException, which this method does not catch.
        juristicMethod = calculationSettings.get("juristic");
        calculationMethod = calculationSettings.get("calculation_method");
        latitudeAdjustment = calculationSettings.get("latitude_adjustment");

        // Set time format
        prayTime.setTimeFormat(prayTime.time12);

        // Set Asr method based on shared preference settings
        switch (juristicMethod) {
            case 1:
                prayTime.setAsrJuristic(prayTime.shafii);
                break;
            case 2:
                prayTime.setAsrJuristic(prayTime.hanafi);
                break;
        }

        // Set calculation method based on shared preference settings
        switch (calculationMethod) {
            case 1:
                prayTime.setCalcMethod(prayTime.mwl);
                break;
            case 2:
                prayTime.setCalcMethod(prayTime.makkah);
                break;
            case 3:
                prayTime.setCalcMethod(prayTime.karachi);
                break;
            case 4:
                prayTime.setCalcMethod(prayTime.isna);
                break;
            case 5:
                prayTime.setCalcMethod(prayTime.tehran);
                break;
            case 6:
                prayTime.setCalcMethod(prayTime.egypt);
                break;
            case 7:
                prayTime.setCalcMethod(prayTime.jafari);
                break;
            default:
                break;
        }

        // Set high latitude adjustment based on shared preference settings
        switch (latitudeAdjustment) {
            case 1:
                prayTime.setAdjustHighLats(prayTime.none);
                break;
            case 2:
                prayTime.setAdjustHighLats(prayTime.angleBased);
                break;
            case 3:
                prayTime.setAdjustHighLats(prayTime.midNight);
                break;
            case 4:
                prayTime.setAdjustHighLats(prayTime.oneSeventh);
                break;
            default:
                break;
        }

        //Set offset times
        prayTime.setOffsets(new int[]{0, 0, 0, 0, 0, 0, 0});
        prayerTimes = prayTime.getPrayerTimes(cal, latitude, longitude, timezoneHours);


        return prayerTimes;

    }

}
