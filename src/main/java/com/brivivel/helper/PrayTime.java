package com.brivivel.helper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Computes the day's prayer times from the sun's position: its declination and the equation of
 * time give the solar noon (Dhuhr) and the hour angle at which the sun reaches each altitude.
 * Times come back in the order Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha.
 */
public class PrayTime {

    // Time formats
    public static final int time24 = 0, time12 = 1;
    // Asr juristic methods: the shadow factor is the method + 1
    public static final int shafii = 0, hanafi = 1;
    // Calculation methods
    public static final int mwl = 0, makkah = 1, karachi = 2, isna = 3, tehran = 4, egypt = 5, jafari = 6;
    // High latitude adjustments
    public static final int none = 0, angleBased = 1, midNight = 2, oneSeventh = 3;

    // Per method: fajr angle, maghrib angle (0 = at sunset), isha angle (0 = minutes after maghrib), isha minutes
    private static final double[][] METHOD_PARAMS = {
            {18, 0, 17, 0},     // Muslim World League
            {18.5, 0, 0, 90},   // Umm al-Qura, Makkah
            {18, 0, 18, 0},     // University of Islamic Sciences, Karachi
            {15, 0, 15, 0},     // Islamic Society of North America
            {17.7, 4.5, 14, 0}, // Institute of Geophysics, Tehran
            {19.5, 0, 17.5, 0}, // Egyptian General Authority of Survey
            {16, 4, 14, 0},     // Shia Ithna Ashari (Jafari)
    };

    private int timeFormat = time24;
    private int asrJuristic = shafii;
    private int calcMethod = mwl;
    private int adjustHighLats = none;
    private int[] offsets = new int[7];

    public void setTimeFormat(int timeFormat) {
        this.timeFormat = timeFormat;
    }

    public void setAsrJuristic(int asrJuristic) {
        this.asrJuristic = asrJuristic;
    }

    public void setCalcMethod(int calcMethod) {
        this.calcMethod = calcMethod;
    }

    public void setAdjustHighLats(int adjustHighLats) {
        this.adjustHighLats = adjustHighLats;
    }

    /**
     * Minutes added to each time, in the order of the result list.
     */
    public void setOffsets(int[] offsets) {
        this.offsets = offsets;
    }

    /**
     * The date is read from the calendar's year, month and day; tZone is in hours east of UTC.
     * A time the sun never reaches (without a high latitude adjustment) comes back as "--:--".
     */
    public ArrayList<String> getPrayerTimes(Calendar date, double latitude, double longitude, double tZone) {
        double jd = julianDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
        double[] p = METHOD_PARAMS[calcMethod];
        // Times in local solar hours; the first pass starts from rough guesses, the second refines them
        double[] guess = {5, 6, 12, 13, 18, 18, 18};
        double[] t = guess;
        for (int pass = 0; pass < 2; pass++) {
            double[] s = new double[7];
            for (int i = 0; i < 7; i++) {
                s[i] = jd + ((Double.isNaN(t[i]) ? guess[i] : t[i]) - longitude / 15) / 24;
            }
            t = new double[]{
                    sunAngleTime(s[0], -p[0], latitude, true),
                    sunAngleTime(s[1], -0.833, latitude, true),
                    midDay(s[2]),
                    asrTime(s[3], asrJuristic + 1, latitude),
                    sunAngleTime(s[4], -0.833, latitude, false),
                    p[1] > 0 ? sunAngleTime(s[5], -p[1], latitude, false) : Double.NaN,
                    p[2] > 0 ? sunAngleTime(s[6], -p[2], latitude, false) : Double.NaN};
            if (p[1] == 0) t[5] = t[4];
            if (p[2] == 0) t[6] = t[5] + p[3] / 60;
        }
        adjustHighLatTimes(t, p);

        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            result.add(formatTime(t[i] + tZone - longitude / 15 + offsets[i] / 60.0));
        }
        return result;
    }

    /**
     * Fajr is kept no earlier than sunrise minus a portion of the night, Isha (and an angle-based
     * Maghrib) no later than sunset plus that portion; NaN means the sun never reaches the angle.
     */
    private void adjustHighLatTimes(double[] t, double[] p) {
        if (adjustHighLats == none) return;
        double night = 24 - (t[4] - t[1]);
        double fajrPortion = nightPortion(p[0]) * night;
        if (Double.isNaN(t[0]) || t[1] - t[0] > fajrPortion) t[0] = t[1] - fajrPortion;
        if (p[2] > 0) {
            double ishaPortion = nightPortion(p[2]) * night;
            if (Double.isNaN(t[6]) || t[6] - t[4] > ishaPortion) t[6] = t[4] + ishaPortion;
        }
        if (p[1] > 0) {
            double maghribPortion = nightPortion(p[1]) * night;
            if (Double.isNaN(t[5]) || t[5] - t[4] > maghribPortion) t[5] = t[4] + maghribPortion;
        }
    }

    private double nightPortion(double angle) {
        if (adjustHighLats == angleBased) return angle / 60;
        if (adjustHighLats == midNight) return 1 / 2.0;
        return 1 / 7.0;
    }

    // Julian date at 0h UT of a Gregorian date
    private static double julianDate(int year, int month, int day) {
        if (month <= 2) {
            year -= 1;
            month += 12;
        }
        double a = Math.floor(year / 100.0);
        double b = 2 - a + Math.floor(a / 4);
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
    }

    /**
     * The sun's declination (degrees) and the equation of time (hours) at a Julian date, from
     * the sun's mean anomaly and mean longitude.
     */
    private static double[] sunPosition(double jd) {
        double d = jd - 2451545.0;
        double g = fix(357.529 + 0.98560028 * d, 360);
        double q = fix(280.459 + 0.98564736 * d, 360);
        double l = fix(q + 1.915 * dsin(g) + 0.020 * dsin(2 * g), 360);
        double e = 23.439 - 0.00000036 * d;
        double ra = fix(Math.toDegrees(Math.atan2(dcos(e) * dsin(l), dcos(l))) / 15, 24);
        double eqt = q / 15 - ra;
        eqt -= 24 * Math.round(eqt / 24);
        return new double[]{Math.toDegrees(Math.asin(dsin(e) * dsin(l))), eqt};
    }

    private static double midDay(double jd) {
        return fix(12 - sunPosition(jd)[1], 24);
    }

    // Time at which the sun is at the given altitude, before noon (ccw) or after it
    private static double sunAngleTime(double jd, double angle, double lat, boolean ccw) {
        double decl = sunPosition(jd)[0];
        double cosH = (dsin(angle) - dsin(decl) * dsin(lat)) / (dcos(decl) * dcos(lat));
        double h = Math.toDegrees(Math.acos(cosH)) / 15;
        return midDay(jd) + (ccw ? -h : h);
    }

    // Asr: the shadow is factor times the object's length plus its noon shadow
    private static double asrTime(double jd, int factor, double lat) {
        double decl = sunPosition(jd)[0];
        double angle = Math.toDegrees(Math.atan(1 / (factor + Math.tan(Math.toRadians(Math.abs(lat - decl))))));
        return sunAngleTime(jd, angle, lat, false);
    }

    private String formatTime(double time) {
        if (Double.isNaN(time)) return "--:--";
        int minutes = (int) Math.round(fix(time, 24) * 60) % (24 * 60);
        int hours = minutes / 60;
        if (timeFormat != time12) return String.format(Locale.US, "%02d:%02d", hours, minutes % 60);
        return String.format(Locale.US, "%02d:%02d %s", (hours + 11) % 12 + 1, minutes % 60, hours < 12 ? "am" : "pm");
    }

    private static double fix(double a, double b) {
        return a - b * Math.floor(a / b);
    }

    private static double dsin(double d) {
        return Math.sin(Math.toRadians(d));
    }

    private static double dcos(double d) {
        return Math.cos(Math.toRadians(d));
    }
}
