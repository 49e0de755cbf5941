/*
 * Finds restaurants near the user and lists them sorted by distance; tapping a row opens
 * MapsActivity for that place. The flow is a chain of asynchronous steps: network check, Play
 * services check, location settings check, permission check, then the last known location or a
 * single live update. After that comes a cached list or a nearby search whose results arrive in
 * onPlacesFetched. Request codes 1000, 1010 and 1011 bring the user's answers back through
 * onActivityResult and onRequestPermissionsResult, which resume the chain. The shared places list
 * feeds the adapter, the item clicks and a SharedPref cache tied to the location where it was
 * fetched. showingNetworkError decides whether the options menu offers a refresh item.
 */
package com.brivivel.aftarrecipes;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.brivivel.adapter.PlacesListAdapter;
import com.brivivel.helper.FileIOUtils;
import com.brivivel.helper.GoogleAds;
import com.brivivel.listener.PlacesListener;
import com.brivivel.maphelper.GooglePlacesReadTask;
import com.brivivel.model.PlaceItem;
import com.brivivel.model.PlacesSavedResponse;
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
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PlacesActivity extends BaseActivity implements AdapterView.OnItemClickListener, PlacesListener {
    /**
     * Asset name (Constants.keyPrefix plus the about string) passed to FileIOUtils.readAsset in
     * fetchNearbyPlaces.
     */
    String aboutMessage;

    private PlacesListAdapter placesAdapter;

    /**
     * Set only once a location fix arrives. loadCachedPlaces, fetchNearbyPlaces and onItemClick
     * read it, and currentLatLng holds the same point for distanceKm.
     */
    private Location currentLocation;
    private LatLng currentLatLng;
    /**
     * Rebuilt on each checkLocationSettings call. The same request is then reused by
     * requestLocationUpdates for the live update.
     */
    private LocationRequest locationRequest;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Created only when no last location is available. onDestroy removes it only if it was set.
     */
    private LocationCallback locationCallback;
    @BindView(R.id.adView)
    AdView mAdView;
    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.tv_error)
    TextView mTvError;
    @BindView(R.id.img_error)
    ImageView mImgError;
    @BindView(R.id.data_listView)
    ListView mListView;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.layout_network)
    LinearLayout mLayoutNetwork;
    @BindView(R.id.layout_ad_progress)
    RelativeLayout mLayoutAdProgress;

    /**
     * Read by onCreateOptionsMenu: true inflates the refresh menu and false an empty one. Each
     * change is followed by invalidateOptionsMenu so the menu is rebuilt.
     */
    private boolean showingNetworkError = false;
    private String noNetworkMessage = "";

    /**
     * Nearby-search radius in meters, so 10000 searches within 10 km of the user.
     */
    private int searchRadius = 10000;
    private boolean loading = false;

    /**
     * One list is shared by the adapter, onItemClick's position lookup and the saved cache. It is
     * cleared and refilled in place rather than replaced.
     */
    private ArrayList<PlaceItem> places = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_places;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        context = this;
        aboutMessage = Constants.keyPrefix + getResources().getString(R.string.about);
        noNetworkMessage = getResources().getString(R.string.no_network);
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        if (mToolBar != null) {
            setSupportActionBar(mToolBar);
            getSupportActionBar().setTitle(null);
            mToolBar.setTitle(getString(R.string.iftar_places));
            mToolBar.setNavigationIcon(R.drawable.ic_back);
            mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
        googleAds = new GoogleAds(context, mAdView);
        mListView.setOnItemClickListener(this);
        // The location flow starts only if the network is up and Play services are usable.
        // Otherwise the wifi error panel or the Play services dialog is left for the user to act
        // on.
        if (updateNetworkState()) {
            if (checkPlayServices()) {
                checkLocationSettings();
            }
        }
    }

    /**
     * Any result other than SUCCESS returns false. Depending on the check below, either a dialog
     * created with request code 1000 is shown or only a log line is written.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                // The dialog's outcome comes back through onActivityResult with request code 1000.
                googleApiAvailability.getErrorDialog(this, resultCode, 1000).show();
            } else {
                Log.i("TAG", "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    private void checkLocationSettings() {
        // The client is created on first use and reused by later refreshes and by onDestroy.
        if (fusedLocationClient == null) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        }
        mProgressBar.setVisibility(View.VISIBLE);
        // A high-accuracy request is first checked against the device settings here, then used for
        // live updates if no last location exists.
        locationRequest = LocationRequest.create();
        locationRequest.setInterval(10 * 1000); // 10 seconds, in milliseconds
        locationRequest.setFastestInterval(5 * 1000); // 5 second, in milliseconds
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        // The settings check is asynchronous. Listeners registered with this activity are removed
        // automatically when it stops.
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(context).checkLocationSettings(builder.build());

        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // Location settings are satisfied
                fetchLastLocation();
            }
        });

        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // A resolvable exception opens the settings dialog; any other failure shows the
                // location error.
                if (e instanceof ResolvableApiException) {
                    try {
                        // Location settings are not satisfied, but this can be fixed
                        // by showing the user a dialog.
                        // The result is checked in onActivityResult().
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        resolvable.startResolutionForResult(PlacesActivity.this, 1010);
                    } catch (IntentSender.SendIntentException sendEx) {
                        sendEx.printStackTrace();
                        showLocationError();
                    }
                } else {
                    showLocationError();
                }
            }
        });
    }

    /**
     * Returns true when the network is available. If an error panel was showing, it is swapped
     * back for the list. With no network, the wifi error panel replaces both the list and the
     * progress bar, and false stops the caller's flow.
     */
    private boolean updateNetworkState() {
        boolean active = true;
        if (Constants.isNetworkAvailable(this)) {
            if (showingNetworkError) {
                showingNetworkError = false;
                mLayoutNetwork.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                invalidateOptionsMenu();
            }
        } else {
            active = false;
            // show error message
            showingNetworkError = true;
            mTvError.setText(noNetworkMessage);
            mImgError.setImageResource(R.drawable.ic_wifi);
            mLayoutNetwork.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            invalidateOptionsMenu();
        }
        return active;
    }

    public void fetchLastLocation() {
        // Both permissions must be held. If either is missing, both are requested with code 1011,
        // and the answer is handled in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                    },
                    1011);
        } else {
            // The last location can be null, for example when the device has no recent fix. In
            // that case a single live update is requested instead.
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {
                                currentLocation = location;
                                currentLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                                loadCachedPlaces();
                            } else {
                                requestLocationUpdates();
                            }
                        }
                    });
        }
    }

    private void requestLocationUpdates() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                ) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                    },
                    1011);
        } else {
            // The callback removes itself on its first result, so only one update is used. The
            // first non-null location in that batch becomes the current location.
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    fusedLocationClient.removeLocationUpdates(locationCallback);
                    if (locationResult != null) {
                        for (Location location : locationResult.getLocations()) {
                            if (location != null) {
                                currentLocation = location;
                                currentLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                                loadCachedPlaces();
                                break;
                            }
                        }
                    } else {
                        showLocationError();
                    }
                }
            };
            // A null Looper delivers the callback on the calling thread's looper, which is the
            // main thread here.
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null /* Looper */);
        }
    }

    /**
     * Reuses the network error panel with the no-data icon. Setting showingNetworkError brings up
     * the refresh item so the user can restart the flow.
     */
    private void showLocationError() {
        showingNetworkError = true;
        mTvError.setText(getString(R.string.error_location));
        mImgError.setImageResource(R.drawable.ic_no_data);
        mLayoutNetwork.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        invalidateOptionsMenu();
    }

    /**
     * A new adapter is built over the shared places list on every call, so the ListView shows the
     * list's current contents.
     */
    private void showPlacesList() {
        loading = false;
        mProgressBar.setVisibility(View.GONE);
        placesAdapter = new PlacesListAdapter(context, places);
        mListView.setAdapter(placesAdapter);
    }

    /**
     * Runs from the refresh item and after a successful Play services dialog. Without network it
     * shows the wifi error panel; with network it hides the panel and restarts at the Play
     * services check.
     */
    public void refreshPlaces() {
        if (!Constants.isNetworkAvailable(context)) {
            // show error message
            loading = false;
            mTvError.setText(noNetworkMessage);
            mImgError.setImageResource(R.drawable.ic_wifi);
            mLayoutNetwork.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            showingNetworkError = true;
            invalidateOptionsMenu();
        } else {
            showingNetworkError = false;
            invalidateOptionsMenu();
            mLayoutNetwork.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            if (checkPlayServices()) {
                checkLocationSettings();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores results that arrive before initData has set the context.
        if (context == null) {
            return;
        }
        switch (requestCode) {
            // 1000 is the Play services dialog. An OK result resumes the flow; a cancel shows the
            // error with its refresh item.
            case 1000:
                if (resultCode == Activity.RESULT_OK) {
                    refreshPlaces();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    mProgressBar.setVisibility(View.GONE);
                    showLocationError();
                }
                break;
            // 1010 is the location settings dialog started in checkLocationSettings. On OK the
            // flow continues with the location fetch.
            case 1010:
                if (resultCode == Activity.RESULT_OK) {
                    // Location settings are satisfied
                    fetchLastLocation();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    showLocationError();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1011: {
                // Both coarse and fine location must be granted, as fetchLastLocation needs. On a
                // grant, the flow restarts at the settings check.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    checkLocationSettings();
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    showLocationError();
                }
            }
        }
        // Passed on to the superclass for every request code, including 1011.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (showingNetworkError) {
            // A fixed menu is chosen from the current error state, and invalidateOptionsMenu calls
            // elsewhere make this run again.
            getMenuInflater().inflate(R.menu.menu_refresh, menu);
        } else {
            getMenuInflater().inflate(R.menu.no_menu, menu);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An update that has not arrived yet is not waited for.
        if (locationCallback != null)
            fusedLocationClient.removeLocationUpdates(locationCallback);
        currentLatLng = null;
        locationRequest = null;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The list is only filled after a location fix, so currentLocation is set by the time a
        // row can be tapped.
        bundle.putDouble(MapsActivity.userLatKey, currentLocation.getLatitude());
        bundle.putDouble(MapsActivity.userLngKey, currentLocation.getLongitude());
        // The position indexes the same places list the adapter displays.
        bundle.putParcelable(MapsActivity.destinationKey, places.get(position));
        openActivityWithExtras(MapsActivity.class, bundle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_refresh) {
            refreshPlaces();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reuses the saved list when it was fetched within 4000 m of the current fix. Otherwise it
     * falls through to loadPlaces. For example, a cache saved 3.2 km away is shown, while one
     * saved 4.5 km away triggers a new fetch.
     */
    private void loadCachedPlaces() {
        boolean hasCache = false;
        float distanceInMeters = 0f;
        PlacesSavedResponse placesResponse;
        HashMap<String, String> prefs = SharedPref.getInstance(context).getPlaces();
        String latitude = prefs.get("places_latitude");
        String longitude = prefs.get("places_longitude");
        String json = prefs.get("places_result");
        // All three saved values must be present; a partly written or empty cache counts as no
        // cache.
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)
                && !TextUtils.isEmpty(json)) {
            Location location = new Location("");
            location.setLatitude(Double.parseDouble(latitude));
            location.setLongitude(Double.parseDouble(longitude));
            distanceInMeters = currentLocation.distanceTo(location);
            if (distanceInMeters <= 4000) {
                // use cached data
                hasCache = true;
                // The saved JSON has the {"data": [...]} shape written by onPlacesFetched, which
                // PlacesSavedResponse reads back.
                placesResponse = Constants.fromJson(json, PlacesSavedResponse.class);
                places.clear();
                places.addAll(placesResponse.getData());
                showPlacesList();
            }
        }

        if (!hasCache) {
            loadPlaces();
        }

    }

    private void loadPlaces() {
        // Leaves the method early if the views or the context are not available.
        if (context == null || mProgressBar == null) {
            return;
        }
        loading = true;
        mProgressBar.setVisibility(View.VISIBLE);
        if (currentLocation != null) {
            // A non-empty list is shown again without a new search; only an empty list triggers
            // the network request.
            if (places.size() > 0) {
                // load here from local cache
                showPlacesList();
            } else {
                fetchNearbyPlaces();
            }
        } else {
            // With no fix yet, the chain is restarted from the settings check.
            checkLocationSettings();
        }
    }

    private void fetchNearbyPlaces() {
        // The key is read from the asset only while Constants.extraText is empty, and is then kept
        // there for later searches.
        if (Constants.extraText.equals("")) {
            Constants.extraText = FileIOUtils.readAsset(context, aboutMessage, "pvalue");
        }
        // The query joins the parts in order. For example, a fix at 24.7, 46.7 gives
        // "location=24.7,46.7&radius=10000&types=restaurant", followed by the key and sensor
        // parameters.
        String location = "location=" + currentLocation.getLatitude() + "," + currentLocation.getLongitude();
        String radius = "&radius=" + searchRadius;
        String type = "&types=restaurant";
        String query = "&key=" + Constants.extraText;
        String sensor = "&sensor=true";

        String url = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?" + location + radius + type + query + sensor;

        GooglePlacesReadTask googlePlacesReadTask = new GooglePlacesReadTask();
        // The task receives this activity, which implements PlacesListener, and the URL as a
        // two-element array in that order. The results are handled in onPlacesFetched.
        Object[] toPass = new Object[2];
        toPass[0] = PlacesActivity.this;
        toPass[1] = url;
        googlePlacesReadTask.execute(toPass);
    }

    /**
     * Returns the straight-line distance from currentLatLng in kilometres, using
     * Location.distanceTo in meters divided by 1000. For example, 2345.6 m gives 2.3456. Any
     * exception gives 0.
     */
    private double distanceKm(LatLng tempLatLng) {
        try {
            Location srcLoc = new Location("point A");
            srcLoc.setLatitude(currentLatLng.latitude);
            srcLoc.setLongitude(currentLatLng.longitude);

            Location destLoc = new Location("point B");
            destLoc.setLatitude(tempLatLng.latitude);
            destLoc.setLongitude(tempLatLng.longitude);
            float distance = srcLoc.distanceTo(destLoc) / 1000;
            return distance;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void onPlacesFetched(List<HashMap<String, String>> data) {
        String json;
        String lat;
        String lng;
        // A null or empty result skips the list update and goes straight to the toast at the end.
        if (data != null && data.size() > 0) {
            places.clear();
            // Traversing through all the places
            for (int i = 0; i < data.size(); i++) {
                HashMap<String, String> googlePlace = data.get(i);
                lat = googlePlace.get("lat");
                lng = googlePlace.get("lng");
                // Entries missing a latitude or longitude are skipped, so the list can end up
                // shorter than the data, or empty.
                if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                    LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                    double distance = distanceKm(latLng);
                    // Rounds to at most three decimals. For example, 2.3456 km is formatted as
                    // "2.346", which parses back to 2.346. Locale.US keeps '.' as the separator so
                    // Double.valueOf can parse the text in any device locale.
                    DecimalFormat df = new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.US));
                    double finalDistance = Double.valueOf(df.format(distance));
                    PlaceItem placeItem = new PlaceItem(googlePlace.get("place_name"), googlePlace.get("vicinity"), finalDistance);
                    placeItem.setLocation(Double.parseDouble(lat), Double.parseDouble(lng));
                    places.add(placeItem);
                }
            }
            if (places.size() > 0) {
                // sort places by distance value
                Collections.sort(places, new Comparator<PlaceItem>() {
                    @Override
                    public int compare(PlaceItem o1, PlaceItem o2) {
                        return Double.compare(o1.distance, o2.distance);
                    }
                });
                // The JSON is wrapped under "data" to match what loadCachedPlaces reads back.
                json = "{\"data\":" + Constants.toJson(places) + "}";
                // The cache is stored with the fix it was fetched from; loadCachedPlaces measures
                // its 4000 m rule against this point.
                SharedPref.getInstance(context).savePlaces(String.valueOf(currentLocation.getLatitude()),
                        String.valueOf(currentLocation.getLongitude()), json);
                showPlacesList();
                return;
            }
        }
        // Reached when the search gave no data or no entry had coordinates. Loading stops and the
        // user is told nothing was found.
        loading = false;
        mProgressBar.setVisibility(View.GONE);
        Constants.showToast(context, "Unable to find nearby iftar location(s).");
    }
}
