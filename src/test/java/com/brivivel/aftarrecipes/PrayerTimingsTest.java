/*
 * Robolectric tests cover the prayer timings screen and its settings: the add-location dialog with
 * its city suggestions and refusals, the saved city on a later opening, picked dates, the current
 * location with the platform geocoder made to fail, saving and resetting calculation settings, and
 * PrayTime compared with expected times. Most tests call Launcher.launch first and then build
 * PrayerTimingsActivity directly; each new instance reads the city and settings that an earlier
 * one stored in SharedPref. Helpers open and submit dialogs and idle the main looper after each
 * step, so every assertion sees the screen after the posted work has run.
 */
package com.brivivel.aftarrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brivivel.helper.PrayTime;
import com.brivivel.sharedPreference.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

/** Jobs 11 and 12: prayer timings for a typed city, a date, the current location; their settings. */
@RunWith(RobolectricTestRunner.class)
public class PrayerTimingsTest {

    /**
     * Fine and coarse location, granted together when a test lets the screen read a fix.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /** Android's Geocoder on a device without a geocoding service: the app turns to the web API. */
    @Implements(Geocoder.class)
    public static class GeocoderWithoutService {
        /**
         * Replaces getFromLocation alone; every call throws, whatever the coordinates or max.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) throws IOException {
            throw new IOException("Service not Available");
        }
    }

    /**
     * Runs the full create-to-resume setup; each call gives a new instance.
     */
    private static PrayerTimingsActivity timings() {
        return Robolectric.buildActivity(PrayerTimingsActivity.class).setup().get();
    }

    /**
     * Runs all main-thread work posted so far.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The add-location dialog, as the user fills and submits it; returns its field. */
    private static AutoCompleteTextView typeCity(PrayerTimingsActivity screen, String text) {
        // The add button opens the dialog, and idling lets the dialog show before getLatestDialog
        // reads it.
        screen.mAddLoc_imgbtn.performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        AutoCompleteTextView field = dialog.findViewById(R.id.input_actxtv);
        field.setText(text);
        // The positive button submits the text; the outcome appears as a toast or in the screen's
        // fields.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return field;
    }

    @Test
    public void typedCityShowsItsTimesAndUnknownOrEmptyAreRefused() throws Exception {
        Launcher.launch();
        PrayerTimingsActivity screen = timings();

        // An empty name is refused, and the field's suggestion list holds 21 cities with Karachi
        // first.
        AutoCompleteTextView field = typeCity(screen, "");
        assertEquals("Must Enter City Name", ShadowToast.getTextOfLatestToast());
        ListAdapter suggestions = field.getAdapter();
        assertEquals(21, suggestions.getCount());
        assertEquals("Karachi, Pakistan", suggestions.getItem(0));

        // A name not among the known cities is refused with a different toast.
        typeCity(screen, "Atlantis, Nowhere");
        assertEquals("Please Provide Correct City Name", ShadowToast.getTextOfLatestToast());

        typeCity(screen, "London, United Kingdom");
        assertEquals("London, United Kingdom", screen.mLocation_txtv.getText().toString());
        // Each of the five times reads as two-digit hours and minutes followed by am or pm.
        for (TextView time : new TextView[]{screen.mFajarTime_txtv, screen.mZuhurTime_txtv,
                screen.mAsarTime_txtv, screen.mMaghribTime_txtv, screen.mIshaTime_txtv}) {
            assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d [ap]m"));
        }
    }

    @Test
    public void savedCityComesBackOnTheNextOpening() throws Exception {
        Launcher.launch();
        PrayerTimingsActivity first = timings();
        typeCity(first, "Sydney, Australia");
        String fajr = first.mFajarTime_txtv.getText().toString();

        // A second instance reads back the saved city and, for the same day and settings, gives
        // the same Fajr time.
        PrayerTimingsActivity next = timings();
        assertEquals("Sydney, Australia", next.mLocation_txtv.getText().toString());
        assertEquals(fajr, next.mFajarTime_txtv.getText().toString());
    }

    @Test
    public void pickedDateRecalculatesTheTimes() throws Exception {
        Launcher.launch();
        PrayerTimingsActivity screen = timings();
        // Before any location is set, tapping the date only shows a toast.
        screen.mDate_ll.performClick();
        assertEquals("Please choose a location first", ShadowToast.getTextOfLatestToast());
        typeCity(screen, "Karachi, Pakistan");

        // Calendar months are 0-based, so MARCH is 2; the label shows the short month name.
        pickDate(screen, 2026, Calendar.MARCH, 21);
        assertEquals("Mar 21, 2026", screen.mDate_txtv.getText().toString());
        assertEquals("05:19 am", screen.mFajarTime_txtv.getText().toString());
        assertEquals("12:39 pm", screen.mZuhurTime_txtv.getText().toString());

        // London keeps GMT in winter and BST (UTC+1) in summer, whatever today's date is.
        // NOAA: 15 Jan 2027 noon 12:09.8, sunset 16:20.4 GMT; 15 Apr 2027 noon 13:00.6, sunset 19:56.8 BST.
        typeCity(screen, "London, United Kingdom");
        pickDate(screen, 2027, Calendar.JANUARY, 15);
        // In January London is on GMT: noon at 12:09.8 rounds to 12:10 pm and sunset at 16:20.4
        // rounds to 04:20 pm.
        assertEquals("12:10 pm", screen.mZuhurTime_txtv.getText().toString());
        assertEquals("04:20 pm", screen.mMaghribTime_txtv.getText().toString());
        pickDate(screen, 2027, Calendar.APRIL, 15);
        // In April the same figures are in BST: 13:00.6 and 19:56.8 round to 01:01 pm and 07:57
        // pm, so the offset used follows the picked date.
        assertEquals("01:01 pm", screen.mZuhurTime_txtv.getText().toString());
        assertEquals("07:57 pm", screen.mMaghribTime_txtv.getText().toString());
    }

    /**
     * The date row shows a DialogFragment tagged "Date Picker", whose dialog is a
     * DatePickerDialog.
     */
    private static void pickDate(PrayerTimingsActivity screen, int year, int month, int day) {
        screen.mDate_ll.performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("Date Picker")).getDialog();
        // updateDate sets the picker as a user would; the positive button confirms it, and idling
        // lets the times be recalculated.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    @Config(shadows = GeocoderWithoutService.class)
    public void currentLocationShowsThePlaceAndADeniedPermissionNone() throws Exception {
        Launcher.launch();
        Application app = RuntimeEnvironment.getApplication();
        // The LocationManager shadow lets the test enable GPS and feed in fixes.
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(LocationManager.class));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Fine location is denied, so opening the screen requests permission.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PrayerTimingsActivity screen = timings();
        idle();
        // Approximate location only (the request asks coarse, then fine): no place, and no second request.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // The answer reuses the requested array so that each result lines up with its permission:
        // the first is granted and the second denied.
        screen.onRequestPermissionsResult(1011, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        idle();
        // After that answer the screen shows "No Location", and the unchanged request object shows
        // that it asked only once.
        assertEquals("No Location", screen.mLocation_txtv.getText().toString());
        assertSame(asked, shadowOf(screen).getLastRequestedPermission());

        // With both permissions granted, a fix at 24.87, 67.03 and a tap on the current-location
        // button name the place once the progress overlay hides.
        shadowOf(app).grantPermissions(LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(24.87);
        fix.setLongitude(67.03);
        fix.setTime(System.currentTimeMillis());
        locations.simulateLocation(fix);
        screen.mCurrentLoc_imgbtn.performClick();
        // Waits until the progress overlay is no longer visible before reading the result.
        Launcher.waitFor(() -> screen.mProgress_rl.getVisibility() != View.VISIBLE);
        assertEquals("Karachi, Pakistan", screen.mLocation_txtv.getText().toString());
        assertTrue(screen.mFajarTime_txtv.getText().toString().matches("\\d\\d:\\d\\d am"));

        // A fix that the geocoder cannot name leaves the named place as it was, for a picked date too.
        Location sea = new Location(LocationManager.GPS_PROVIDER);
        // A new Location with no coordinates set sits at 0, 0.
        sea.setTime(System.currentTimeMillis());
        locations.simulateLocation(sea);
        screen.mCurrentLoc_imgbtn.performClick();
        Launcher.waitFor(() -> screen.mProgress_rl.getVisibility() != View.VISIBLE);
        pickDate(screen, 2027, Calendar.JANUARY, 15);
        // The stored latitude is still "24.87" from the Karachi fix, even after a date was picked.
        assertEquals("24.87", SharedPref.getInstance(app).getCityLocation().get("latitude"));
    }

    /**
     * Reads the three stored settings in a fixed order: juristic, calculation method, latitude
     * adjustment; a missing key becomes null in the list.
     */
    private static List<Integer> stored(Activity screen) {
        Map<String, Integer> settings = SharedPref.getInstance(screen).getCalculationSettings();
        return Arrays.asList(settings.get("juristic"), settings.get("calculation_method"),
                settings.get("latitude_adjustment"));
    }

    @Test
    public void settingsSaveResetBackAndMenu() throws Exception {
        Launcher.launch();
        PrayerTimingsActivity screen = timings();
        typeCity(screen, "Karachi, Pakistan");
        String shafiiAsr = screen.mAsarTime_txtv.getText().toString();

        // Settings opens for a result, and the intent is kept so that SettingsActivity can be
        // reopened and its result handed back.
        shadowOf(screen).clickMenuItem(R.id.action_settings);
        ShadowActivity.IntentForResult toSettings = shadowOf(screen).getNextStartedActivityForResult();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, toSettings.intent).setup().get();
        // Juristic starts at spinner position 0.
        assertEquals(0, settings.mJuristic_spnr.getSelectedItemPosition());
        settings.mJuristic_spnr.setSelection(1);
        settings.mMethod_spnr.setSelection(2);
        Launcher.find(settings.getWindow().getDecorView(), Button.class, "Save").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // Stored values are spinner positions plus one: juristic 1 becomes 2, method 2 becomes 3,
        // and the untouched latitude adjustment stays 1.
        assertEquals(Arrays.asList(2, 3, 1), stored(screen));
        // Handing the OK result back makes the screen recalculate, and the new juristic setting
        // gives a different Asr time.
        shadowOf(screen).receiveResult(toSettings.intent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        assertNotEquals(shafiiAsr, screen.mAsarTime_txtv.getText().toString());

        settings = Robolectric.buildActivity(SettingsActivity.class, toSettings.intent).setup().get();
        // A reopened SettingsActivity selects the saved values again, at positions 1 and 2.
        assertEquals(1, settings.mJuristic_spnr.getSelectedItemPosition());
        assertEquals(2, settings.mMethod_spnr.getSelectedItemPosition());
        // Its own settings menu item opens SettingsInstructionsActivity.
        shadowOf(settings).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsInstructionsActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Back leaves without saving and reports RESULT_CANCELED.
        settings.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());

        settings = Robolectric.buildActivity(SettingsActivity.class, toSettings.intent).setup().get();
        // Reset stores 1 for all three settings and reports RESULT_OK.
        Launcher.find(settings.getWindow().getDecorView(), Button.class, "Reset").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals(Arrays.asList(1, 1, 1), stored(screen));
    }

    /**
     * Converts "hh:mm am" or "hh:mm pm" to minutes after midnight; splitting on ':' or a space
     * gives hour, minute and suffix, and hour % 12 counts 12 as 0, so "12:39 pm" is 0 + 39 + 720 =
     * 759 and "05:19 am" is 300 + 19 = 319.
     */
    private static int minutes(String time) {
        String[] parts = time.split("[: ]");
        return Integer.parseInt(parts[0]) % 12 * 60 + Integer.parseInt(parts[1]) + (parts[2].equals("pm") ? 720 : 0);
    }

    /** Karachi on 2026-03-21, each time as the NOAA solar formulas give it, to within a minute. */
    @Test
    public void prayTimeForTwoMethodsAndHanafiAsr() {
        PrayTime prayTime = new PrayTime();
        // time12 gives strings in the form that minutes() parses.
        prayTime.setTimeFormat(PrayTime.time12);
        Calendar day = new GregorianCalendar(2026, Calendar.MARCH, 21);
        // Seven times per row, in getPrayerTimes order: row 0 for the karachi method and row 1 for
        // makkah with Hanafi Asr.
        String[][] expected = {
                {"05:19 am", "06:35 am", "12:39 pm", "04:06 pm", "06:43 pm", "06:43 pm", "08:00 pm"},
                {"05:17 am", "06:35 am", "12:39 pm", "05:02 pm", "06:43 pm", "06:43 pm", "08:13 pm"}};
        prayTime.setCalcMethod(PrayTime.karachi);
        // Karachi's coordinates with a time zone of 5 hours east of UTC.
        List<String> karachi = prayTime.getPrayerTimes(day, 24.8607, 67.0011, 5);
        // The same object is reconfigured, so both the method and the Asr rule change before the
        // second call.
        prayTime.setCalcMethod(PrayTime.makkah);
        prayTime.setAsrJuristic(PrayTime.hanafi);
        List<String> makkahHanafi = prayTime.getPrayerTimes(day, 24.8607, 67.0011, 5);
        for (int i = 0; i < 7; i++) {
            // Each time may differ from the expected one by at most one minute.
            assertEquals(minutes(expected[0][i]), minutes(karachi.get(i)), 1);
            assertEquals(minutes(expected[1][i]), minutes(makkahHanafi.get(i)), 1);
        }
    }

    @Test
    public void lookupCityTakesTheZoneBetweenTheBrackets() throws Exception {
        Launcher.launch();
        PrayerTimingsActivity screen = timings();
        // Looks up Delhi directly, without the dialog; the stored time zone becomes Asia/Kolkata,
        // and Zuhr falls in the 12 o'clock hour.
        screen.lookupCity("Delhi", "India");
        assertEquals("Asia/Kolkata", SharedPref.getInstance(screen).getCityLocation().get("time_zone"));
        assertTrue(screen.mZuhurTime_txtv.getText().toString().matches("12:\\d\\d pm"));
    }

    @Test
    public void searchCitySplitsCityAndCountry() {
        final List<String> looked = new ArrayList<>();
        // Built with new, outside Robolectric's lifecycle, so only searchCity runs; the overridden
        // lookupCity records its two arguments and looks nothing up.
        PrayerTimingsActivity screen = new PrayerTimingsActivity() {
            @Override
            public void lookupCity(String city, String country) {
                looked.add(city + "|" + country);
            }
        };
        // The text splits at its last comma, with spaces trimmed on both sides: "Springfield,
        // Illinois, USA" gives "Springfield, Illinois" and "USA", and with no comma the country is
        // empty.
        screen.searchCity("Paris , France");
        screen.searchCity("Springfield, Illinois, USA");
        screen.searchCity("Lahore");
        assertEquals(Arrays.asList("Paris|France", "Springfield, Illinois|USA", "Lahore|"), looked);
    }
}
