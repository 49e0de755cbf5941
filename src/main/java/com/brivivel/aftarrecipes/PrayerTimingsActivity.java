/*
 * Shows five prayer times for a chosen date and place, where the place comes from a saved
 * preference, a typed city looked up in a local database, or a device location fix that is then
 * geocoded into a name. setupViews either restores the saved place or starts the location chain:
 * checkLocationSettings, then requestLastLocation, falling back to requestLocationUpdates, then
 * geocodeLocation and finally onGeocodeResult. Permission, settings-resolution and Play Services
 * dialogs come back through onRequestPermissionsResult and onActivityResult, keyed by request
 * codes 1011, 1010 and 1000. Each path that sets a new place ends in updateTimings, which reads
 * the shared fields cityName, currentLocation, timeZone and timeZoneId, shows the times and saves
 * the place for the next launch.
 */
package com.brivivel.aftarrecipes;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.brivivel.helper.CalculatePrayerTime;
import com.brivivel.helper.CustomInputDialogClass;
import com.brivivel.helper.DBManager;
import com.brivivel.helper.GeoCoderClass;
import com.brivivel.helper.GoogleAds;
import com.brivivel.listener.CustomInputDialogClickListener;
import com.brivivel.listener.DatePickerListener;
import com.brivivel.listener.GeoCoderListener;
import com.brivivel.sharedPreference.SharedPref;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Acts as its own listener for the geocoder, the date picker and the city input dialog, so the
 * results of those helpers return through the callbacks below.
 */
public class PrayerTimingsActivity extends BaseActivity implements
        GeoCoderListener, DatePickerListener, CustomInputDialogClickListener {
    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.adView)
    AdView mAdView;
    @BindView(R.id.location_txtv)
    TextView mLocation_txtv;
    @BindView(R.id.date_txtv)
    TextView mDate_txtv;
    @BindView(R.id.fajar_time_txtv)
    TextView mFajarTime_txtv;
    @BindView(R.id.zuhur_time_txtv)
    TextView mZuhurTime_txtv;
    @BindView(R.id.asar_time_txtv)
    TextView mAsarTime_txtv;
    @BindView(R.id.maghrib_time_txtv)
    TextView mMaghribTime_txtv;
    @BindView(R.id.isha_time_txtv)
    TextView mIshaTime_txtv;
    @BindView(R.id.current_loc_imgbtn)
    ImageButton mCurrentLoc_imgbtn;
    @BindView(R.id.add_loc_imgbtn)
    ImageButton mAddLoc_imgbtn;
    @BindView(R.id.date_ll)
    LinearLayout mDate_ll;
    @BindView(R.id.layout_progress)
    RelativeLayout mProgress_rl;

    /**
     * Calculator output; updateTimings reads entries 0, 2, 3, 4 and 6, so the list must hold at
     * least seven entries.
     */
    private ArrayList<String> prayerTimes = new ArrayList<>();
    /**
     * Zone used for the calculation, kept in step with timeZoneId; the id "default" stands for the
     * device zone both here and when setupViews restores a saved place.
     */
    private TimeZone timeZone;
    private String timeZoneId;
    private CalculatePrayerTime prayerCalculator;
    private CustomInputDialogClass inputDialog;
    /**
     * Label shown and saved with the place: the row's city and country for a database match, or
     * the geocoder's name for a device fix.
     */
    private String cityName;
    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;
    /**
     * The place the times are computed for; null means no place yet, which blocks the date picker
     * and makes the failure paths write the no-location text into the label instead of showing a
     * toast.
     */
    private Location currentLocation;
    /**
     * Built only in checkLocationSettings and reused by requestLocationUpdates, so that check must
     * run before updates are requested.
     */
    private LocationRequest locationRequest;

    /**
     * True between onPause and onResume; geocode results that arrive then are dropped by
     * onGeocodeResult.
     */
    private boolean isPaused = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_prayer_timings;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        context = this;
        // setupViews may call updateTimings and open the add-location dialog, both of which depend
        // on the calculator and dialog created here.
        prayerCalculator = new CalculatePrayerTime(context);
        inputDialog = new CustomInputDialogClass(context, this, true);
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {

        if (mToolBar != null) {
            setSupportActionBar(mToolBar);
            getSupportActionBar().setTitle(null);
            mToolBar.setTitle(getString(R.string.prayer_timings));
            mToolBar.setNavigationIcon(R.drawable.ic_back);
            mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onBackPressed();

                }
            });
        }

        googleAds = new GoogleAds(context, mAdView);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Prayer Timings Screen");
        ((Global) getApplication()).analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        mCurrentLoc_imgbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Progress is shown only once Play Services are usable; the failure branches of
                // the location chain hide it again.
                if (isPlayServicesAvailable()) {

                    mProgress_rl.setVisibility(View.VISIBLE);
                    checkLocationSettings();
                }

            }
        });

        mAddLoc_imgbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens with an empty prefill; the typed text comes back through onDialogSubmit.
                inputDialog.showInputDialog(getString(R.string.add_loc_title), "");

            }
        });

        mDate_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // updateTimings dereferences currentLocation, so picking a date without a place
                // only shows a toast.
                if (currentLocation == null) {
                    Constants.showToast(PrayerTimingsActivity.this, getString(R.string.no_location_found));
                } else
                    showDatePicker();

            }
        });


        // Starts from the device zone and shows today's date at once, before any place is known.
        timeZoneId = "default";
        timeZone = TimeZone.getDefault();
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        mDate_txtv.setText(dateFormat.format(calendar.getTime()));


        // A place saved by an earlier updateTimings call skips the location chain entirely; an
        // empty stored city name means nothing was saved, so a device fix is requested instead.
        HashMap<String, String> cityLoc = SharedPref.getInstance(context).getCityLocation();

        cityName = cityLoc.get("city");
        if (cityName.equals("")) {

            if (isPlayServicesAvailable()) {

                checkLocationSettings();
            }


        } else {

            timeZoneId = cityLoc.get("time_zone");

            // The stored id "default" maps back to the device zone, matching how geocoded places
            // are saved; any other id goes to TimeZone.getTimeZone.
            if (timeZoneId.equals("default")) {
                timeZone = TimeZone.getDefault();
            } else
                timeZone = TimeZone.getTimeZone(timeZoneId);

            currentLocation = new Location(cityName);
            // Coordinates were saved with String.valueOf, so parseDouble restores the same values.
            currentLocation.setLatitude(Double.parseDouble(cityLoc.get("latitude")));
            currentLocation.setLongitude(Double.parseDouble(cityLoc.get("longitude")));

            updateTimings(calendar);
        }

    }


    /**
     * Shows the given date, saves the current place and zone, then computes and shows the times.
     * Because the labels and the save come before the calculation, a failure in the calculator
     * still leaves them updated; any exception is only printed. The progress layout is hidden only
     * after all five times are set. Requires a non-null currentLocation.
     */
    public void updateTimings(Calendar calendar) {

        try {


            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
            mDate_txtv.setText(dateFormat.format(calendar.getTime()));


            mLocation_txtv.setText(cityName);

            // Saved on every call, date changes included, so the next launch restores this place
            // through setupViews.
            SharedPref.getInstance(context).saveCityLocation(cityName,
                    String.valueOf(currentLocation.getLatitude()),
                    String.valueOf(currentLocation.getLongitude()),
                    timeZoneId);


            // Only entries 0, 2, 3, 4 and 6 are shown, one per label; the other entries are
            // computed but not displayed.
            prayerTimes = prayerCalculator.getPrayerTimes(calendar,
                    currentLocation.getLatitude(), currentLocation.getLongitude(), timeZone);
            mFajarTime_txtv.setText(prayerTimes.get(0));
            mZuhurTime_txtv.setText(prayerTimes.get(2));
            mAsarTime_txtv.setText(prayerTimes.get(3));
            mMaghribTime_txtv.setText(prayerTimes.get(4));
            mIshaTime_txtv.setText(prayerTimes.get(6));

            mProgress_rl.setVisibility(View.GONE);


        } catch (Exception e) {

            e.printStackTrace();


        }
    }

    /**
     * Looks up the city and country in the local database after removing single quotes from both.
     * On a match it takes the row's spelling of both names, its coordinates and its zone, then
     * shows today's times; a null cursor or no row only shows a toast and keeps the previous
     * place.
     */
    public void lookupCity(String city, String country) {


        country = country.replace("'", "");
        city = city.replace("'", "");
        Cursor cursor;
        cursor = DBManager.getInstance(context).findCity(country, city);

        if (cursor != null) {

            if (cursor.moveToFirst()) {

                city = cursor.getString(cursor.getColumnIndex("city"));
                country = cursor.getString(cursor.getColumnIndex("country"));

                String lat = cursor.getString(cursor.getColumnIndex("latitude"));
                String lng = cursor.getString(cursor.getColumnIndex("longitude"));

                timeZoneId = cursor.getString(cursor.getColumnIndex("time_zone"));
                // Keeps the text between the first character and the first ')' as the zone id, so
                // a value like "(X/Y) rest" yields "X/Y"; a value without ')' throws from
                // substring.
                timeZoneId = timeZoneId.substring(1, timeZoneId.indexOf(")"));
                timeZone = TimeZone.getTimeZone(timeZoneId);

                cityName = city + ", " + country;
                currentLocation = new Location(city);
                currentLocation.setLatitude(Double.parseDouble(lat));
                currentLocation.setLongitude(Double.parseDouble(lng));


                Date date = new Date();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);

                updateTimings(calendar);

            } else {
                Constants.showToast(context, "Please Provide Correct City Name");
            }
            cursor.close();
        } else {

            Constants.showToast(context, "Please Provide Correct City Name");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    /**
     * locationCallback is created only after fusedLocationClient exists, so a non-null callback
     * means the client is there to unregister it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A fresh fix that has not arrived yet is not waited for.
        if (locationCallback != null)
            fusedLocationClient.removeLocationUpdates(locationCallback);
    }

    /**
     * Copies only the coordinates into a new Location and hands them to GeoCoderClass; the result
     * comes back through onGeocodeResult because this activity is registered as its listener.
     */
    private void geocodeLocation(Location l) {

        final Location location = new Location("Loc");
        location.setLatitude(l.getLatitude());
        location.setLongitude(l.getLongitude());

        GeoCoderClass geoCoderClass = new GeoCoderClass(context,
                true, false, true, "", location);
        geoCoderClass.setListener(PrayerTimingsActivity.this);
        geoCoderClass.execute();

    }

    @Override
    public void onGeocodeResult(boolean silent, boolean byAddress, String locationName, Location location) {

        // While paused the whole result is ignored, including hiding the progress layout.
        if (!isPaused) {

            // The location paths already hold a fix before geocoding when none was held, so this
            // only fills a place that is still missing.
            if (currentLocation == null && location != null) {
                currentLocation = location;

            }

            // Fails when the lookup was by address, the name is null or empty, or no place is
            // held; the label gets the no-location text only when nothing is held, otherwise a
            // toast says so, and an error toast follows in both cases.
            if (byAddress || locationName == null || locationName.equals("") || currentLocation == null) {
                mProgress_rl.setVisibility(View.GONE);
                if (currentLocation == null) {
                    mLocation_txtv.setText(getString(R.string.no_location));
                } else
                    Constants.showToast(context, getString(R.string.no_location));
                Constants.showToast(this, getString(R.string.error_location));

            } else {

                // The new fix becomes the place only together with its name.
                currentLocation = location;
                cityName = locationName;
                // Geocoded places always use the device zone, saved as "default" so that
                // setupViews can restore it.
                timeZoneId = "default";
                timeZone = TimeZone.getDefault();

                Date date = new Date();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                updateTimings(calendar);

            }


        }

    }


    /**
     * Returns true only when Play Services report SUCCESS. A user-resolvable error shows the
     * library's dialog under request code 1000, whose cancellation is handled in onActivityResult;
     * any other error is only logged.
     */
    private boolean isPlayServicesAvailable() {

        final GoogleApiAvailability api = GoogleApiAvailability.getInstance();

        final int resultCode = api.isGooglePlayServicesAvailable(context);

        if (resultCode != ConnectionResult.SUCCESS) {
            if (api.isUserResolvableError(resultCode)) {

                api.getErrorDialog(PrayerTimingsActivity.this, resultCode, 1000).show();
            } else {
                Log.i("TAG", "This device is not supported.");
            }

        } else
            return true;

        return false;


    }

    @Override
    public void onDialogCancel(String text) {

    }

    @Override
    public void onDialogSubmit(String address) {

        if (address.equals("")) {

            Constants.showToast(context, "Must Enter City Name");
        } else
            searchCity(address);

    }

    /**
     * Splits on commas: "A, B, C" gives city "A, B" and country "C"; "A, B" gives city "A" and
     * country "B"; a single part, or four or more parts, keeps only the first as the city and
     * leaves the country empty.
     */
    public void searchCity(String address) {
        String city, country;

        String[] loc = address.split(",");
        if (loc.length == 3) {
            city = loc[0].trim() + ", " + loc[1].trim();
            country = loc[2].trim();
        } else if (loc.length != 2) {
            city = loc[0].trim();
            country = "";

        } else {
            city = loc[0].trim();
            country = loc[1].trim();
        }

        lookupCity(city, country);

    }

    /**
     * Needs both location permissions; without them it asks for both under 1011 and continues from
     * onRequestPermissionsResult. It uses fusedLocationClient, so checkLocationSettings must have
     * run first. A null last fix falls back to a fresh request through requestLocationUpdates. The
     * success listener is scoped to this activity, so it is removed when the activity stops.
     */
    public void requestLastLocation() {

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {

            fusedLocationClient.getLastLocation().addOnSuccessListener(PrayerTimingsActivity.this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {

                    if (location != null) {

                        // The same coordinates as the current place skip the geocode and only hide
                        // the progress. Times already shown stay valid. Another fix is geocoded, and
                        // replaces a place already held only once onGeocodeResult names it.
                        if (currentLocation != null &&
                                currentLocation.getLatitude() == location.getLatitude()
                                && currentLocation.getLongitude() == location.getLongitude()) {
                            mProgress_rl.setVisibility(View.GONE);

                        } else {
                            // Holding the fix before geocoding enables the date picker even if
                            // naming it then fails.
                            if (currentLocation == null) currentLocation = location;

                            geocodeLocation(location);
                        }

                    } else {

                        requestLocationUpdates();

                    }


                }
            });

        } else
            ActivityCompat.requestPermissions(PrayerTimingsActivity.this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                    1011);

    }


    /**
     * Requests one fresh fix using the request built in checkLocationSettings. The callback
     * unregisters itself first, so at most one batch is handled, and only the first non-null
     * location in it is used, with the same same-place check as requestLastLocation. Passing a
     * null looper delivers callbacks on the calling thread's looper.
     */
    private void requestLocationUpdates() {

        if (ContextCompat.checkSelfPermission(PrayerTimingsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(PrayerTimingsActivity.this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {

            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {

                    fusedLocationClient.removeLocationUpdates(locationCallback);

                    if (locationResult != null) {

                        for (Location location : locationResult.getLocations()) {
                            if (location != null) {

                                if (currentLocation != null &&
                                        currentLocation.getLatitude() == location.getLatitude()
                                        && currentLocation.getLongitude() == location.getLongitude()) {
                                    mProgress_rl.setVisibility(View.GONE);

                                } else {
                                    if (currentLocation == null) currentLocation = location;

                                    geocodeLocation(location);
                                }
                                break;


                            }
                        }
                    } else {

                        // A null result ends the lookup with the same messages as the other
                        // failure paths.
                        mProgress_rl.setVisibility(View.GONE);
                        if (currentLocation == null) {
                            mLocation_txtv.setText(getString(R.string.no_location));
                        } else
                            Constants.showToast(context, getString(R.string.no_location));
                        Constants.showToast(PrayerTimingsActivity.this, getString(R.string.error_location));

                    }

                }
            };

            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);

        } else
            ActivityCompat.requestPermissions(PrayerTimingsActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1011);


    }

    /**
     * Creates the client once, then builds a new high-accuracy request with a 10000 ms interval
     * and a 5000 ms fastest interval that also serves requestLocationUpdates. If the device
     * settings satisfy it, requestLastLocation runs; a resolvable failure opens the system dialog
     * under 1010, which returns to onActivityResult. Both listeners are scoped to this activity.
     */
    public void checkLocationSettings() {

        if (fusedLocationClient == null)
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        SettingsClient settingsClient = LocationServices.getSettingsClient(context);
        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(builder.build());
        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {

                requestLastLocation();


            }
        });

        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (e instanceof ResolvableApiException) {

                    try {

                        ((ResolvableApiException) e).startResolutionForResult(PrayerTimingsActivity.this, 1010);
                        // Returning here leaves the progress shown while the dialog is up;
                        // onActivityResult ends the lookup.
                        return;
                    } catch (IntentSender.SendIntentException sendIntentException) {

                        sendIntentException.printStackTrace();
                    }
                }
                // A failure that cannot be resolved, or whose resolution cannot start, ends the lookup.
                mProgress_rl.setVisibility(View.GONE);
                if (currentLocation == null) {
                    mLocation_txtv.setText(getString(R.string.no_location));
                } else
                    Constants.showToast(context, getString(R.string.no_location));
                Constants.showToast(PrayerTimingsActivity.this, getString(R.string.error_location));
            }
        });

    }

    public void showDatePicker() {
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "Date Picker");
        newFragment.setListener(PrayerTimingsActivity.this);
    }

    @Override
    public void onDateSet(int year, int month, int day) {

        // The month goes straight to GregorianCalendar, which counts months from zero, so the
        // picker must report zero-based months.
        updateTimings(new GregorianCalendar(year, month, day));

    }

    /**
     * Request code 1231 is the settings screen, 1010 the location-settings resolution and 1000 the
     * Play Services dialog. An OK for 1010 means the settings are now satisfied, so the chain
     * resumes at requestLastLocation. Cancelling 1010 or 1000 hides the progress and reports the
     * missing place without the extra error toast that the other failure paths add.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            // Coming back from settings with OK recalculates the times for today at the current
            // place, when there is one.
            if (requestCode == 1231) {
                if (currentLocation == null) return;

                Date date = new Date();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                updateTimings(calendar);

            } else if (requestCode == 1010)
                requestLastLocation();


        } else if (resultCode == Activity.RESULT_CANCELED) {

            if (requestCode == 1010 || requestCode == 1000) {
                mProgress_rl.setVisibility(View.GONE);
                if (currentLocation == null) {
                    mLocation_txtv.setText(getString(R.string.no_location));
                } else {
                    Constants.showToast(context, getString(R.string.no_location));
                }

            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        MenuItem menuItem = menu.findItem(R.id.action_settings);
        menuItem.setIcon(R.drawable.ic_settings_white);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_settings) {

            openActivityForResult(1231, SettingsActivity.class);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Results come in the order both callers request them, coarse then fine. An empty result, as
     * when the request is interrupted, takes the denied branch and hides the progress.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {

        if (requestCode == 1011) {
            // Both coarse and fine location must be granted, as requestLastLocation needs.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                requestLastLocation();

            } else {
                mProgress_rl.setVisibility(View.GONE);
                if (currentLocation == null) {
                    mLocation_txtv.setText(getString(R.string.no_location));
                } else
                    Constants.showToast(context, getString(R.string.no_location));
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
