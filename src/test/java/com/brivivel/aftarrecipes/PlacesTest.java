/*
 * Robolectric tests cover the nearby iftar places screen. setUp grants both location permissions,
 * enables the GPS provider, puts a fix at LAT, LNG and starts WebStandIn; each test then builds
 * PlacesActivity and, through openList, waits until either a list adapter is set or a toast
 * appears. The tests cover the distance-sorted list and its saved copy in SharedPref, the reuse of
 * that copy within 4 km, the empty-result toast, the offline and denied-permission panels with
 * their refresh item, the map opened from a row, and fetched entries that lack coordinates.
 * Helpers read names and distances from the PlaceItem rows of the list adapter.
 */
package com.brivivel.aftarrecipes;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brivivel.model.PlaceItem;
import com.brivivel.sharedPreference.SharedPref;
import com.brivivel.stubs.WebStandIn;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PlacesTest {
    // Karachi, between Saddar and Burns Road; the stand-in server holds five restaurants within 10 km
    static final double LAT = 24.8600, LNG = 67.0250;

    /**
     * Set again in setUp for each test.
     */
    Application app;

    @Before
    public void setUp() throws Exception {
        Launcher.resetStatics();
        WebStandIn.start();
        app = RuntimeEnvironment.getApplication();
        // Both are granted up front; deniedPermissionShowsTheLocationError takes fine location
        // back before it opens the screen.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        // With the GPS provider enabled, a simulated fix is reported through that provider.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        moveTo(LAT, LNG);
    }

    /**
     * Builds a GPS fix at the given point, stamped with the current time, and passes it to the
     * LocationManager shadow; the tests call this before opening the screen so that the screen
     * reads the new point.
     */
    void moveTo(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /**
     * setup runs the activity through create, start and resume, and idling then runs whatever
     * those steps posted to the main thread.
     */
    static PlacesActivity open() {
        PlacesActivity places = Robolectric.buildActivity(PlacesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return places;
    }

    /**
     * Returns once the fetch has ended either way: a list adapter is set, or a toast such as the
     * no-place message has appeared.
     */
    static PlacesActivity openList() throws InterruptedException {
        PlacesActivity places = open();
        Launcher.waitFor(() -> places.mListView.getAdapter() != null || ShadowToast.getTextOfLatestToast() != null);
        return places;
    }

    /**
     * Gives an empty list when no adapter is set; otherwise it gives the placeName of each row in
     * adapter order.
     */
    static List<String> names(PlacesActivity places) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = places.mListView.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
            names.add(((PlaceItem) adapter.getItem(i)).placeName);
        return names;
    }

    /**
     * Assumes that an adapter with at least one row exists; with no adapter this throws a
     * NullPointerException.
     */
    static double firstDistance(PlacesActivity places) {
        return ((PlaceItem) places.mListView.getAdapter().getItem(0)).distance;
    }

    @Test
    public void listsNearbyRestaurantsByDistanceAndSavesThem() throws Exception {
        PlacesActivity places = openList();

        // Five names, nearest first.
        assertEquals(Arrays.asList("Saddar Tikka Corner", "Burns Road Nihari House", "Tariq Road Biryani Centre",
                "Boat Basin Grill", "Do Darya Seafood"), names(places));
        // Builds row 0 without a recycled view so its text fields can be read.
        View row = places.mListView.getAdapter().getView(0, null, places.mListView);
        assertEquals("Abdullah Haroon Road, Saddar, Karachi", ((TextView) row.findViewById(R.id.place_vicinity)).getText());
        String km = ((TextView) row.findViewById(R.id.place_distance)).getText().toString();
        // Distance text in km with one to three decimals, such as "0.6 km" or "0.612 km"; the text
        // also serves as the failure message.
        assertTrue(km, km.matches("0\\.6\\d{0,2} km"));
        assertEquals(View.GONE, places.mProgressBar.getVisibility());
        // The result is cached as strings: the fix latitude as String.valueOf(LAT), which is
        // "24.86", and the raw results, which still name the farthest place.
        HashMap<String, String> saved = SharedPref.getInstance(app).getPlaces();
        assertEquals(String.valueOf(LAT), saved.get("places_latitude"));
        assertTrue(saved.get("places_result").contains("Do Darya Seafood"));
    }

    @Test
    public void savedListIsReusedWithin4KmAndFetchedAgainBeyond() throws Exception {
        // Fetched at the starting point; the nearest row's distance is kept for comparison.
        double savedDistance = firstDistance(openList());

        moveTo(LAT + 0.0315, LNG); // 3.5 km north: from here Saddar is 3.9 km away
        PlacesActivity near = openList();
        // A delta of 0 means that the saved list came back unchanged, with the distance measured
        // from the old fix and not the 3.9 km from the new one.
        assertEquals(savedDistance, firstDistance(near), 0);

        moveTo(LAT + 0.045, LNG); // 5 km north
        PlacesActivity far = openList();
        // Beyond 4 km the list is fetched again, distances now run from the new fix, and the saved
        // latitude moves with it.
        assertEquals(5.4, firstDistance(far), 0.1);
        assertEquals(String.valueOf(LAT + 0.045), SharedPref.getInstance(app).getPlaces().get("places_latitude"));
    }

    @Test
    public void nowhereNearSaysNoPlaceFound() throws Exception {
        moveTo(0, 0);
        PlacesActivity places = openList();

        // At 0, 0 the fetch finds nothing: the toast says so and no adapter is set.
        assertEquals("Unable to find nearby iftar location(s).", ShadowToast.getTextOfLatestToast());
        assertNull(places.mListView.getAdapter());
    }

    @Test
    public void offlineShowsPanelAndRefreshLoadsTheList() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so that it can be restored before the refresh.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the device look offline to the screen.
        shadowOf(cm).setActiveNetworkInfo(null);
        PlacesActivity places = open();

        // Offline, the screen shows the error panel with no_network and offers a refresh item in
        // the toolbar.
        assertEquals(View.VISIBLE, places.mLayoutNetwork.getVisibility());
        assertEquals(app.getString(R.string.no_network), places.mTvError.getText().toString());
        assertNotNull(places.mToolBar.getMenu().findItem(R.id.action_refresh));

        shadowOf(cm).setActiveNetworkInfo(online);
        // Back online, refresh loads the five places and hides the panel.
        shadowOf(places).clickMenuItem(R.id.action_refresh);
        Launcher.waitFor(() -> places.mListView.getAdapter() != null);
        assertEquals(View.GONE, places.mLayoutNetwork.getVisibility());
        assertEquals(5, names(places).size());
    }

    @Test
    public void deniedPermissionShowsTheLocationError() throws Exception {
        // Fine location is denied while coarse stays granted from setUp, so opening the screen
        // asks for permission with request code 1011.
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION);
        PlacesActivity places = open();
        ShadowActivity.PermissionsRequest asked = shadowOf(places).getLastRequestedPermission();
        assertEquals(1011, asked.requestCode);

        // the system's answer to the request: approximate location only, which is not asked again
        places.onRequestPermissionsResult(1011, new String[]{ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // The same request object means that no second request was made; the error panel then
        // shows error_location and a refresh item.
        assertSame(asked, shadowOf(places).getLastRequestedPermission());
        assertEquals(View.VISIBLE, places.mLayoutNetwork.getVisibility());
        assertEquals(app.getString(R.string.error_location), places.mTvError.getText().toString());
        assertNotNull(places.mToolBar.getMenu().findItem(R.id.action_refresh));
    }

    @Test
    public void rowOpensTheMapWithBothMarkersAndAFittedCamera() throws Exception {
        PlacesActivity places = openList();
        // Row 1 is the second nearest place; clicking it starts MapsActivity for that place.
        places.mListView.performItemClick(null, 1, 1);
        Intent next = shadowOf(places).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), next.getComponent().getClassName());

        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, next).setup().get();
        // Lets main-thread work posted up to 500 ms ahead run before the map is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A one-element array lets the anonymous callback hand the map out, because the callback
        // can only assign to an element of an effectively final local.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        map[0] = googleMap;
                    }
                });
        // Idling delivers the onMapReady callback, so map[0] is set after this line.
        shadowOf(Looper.getMainLooper()).idle();

        // The user's marker comes first, then the chosen place with its info window open.
        List<Marker> markers = map[0].getMarkers();
        assertEquals(2, markers.size());
        assertEquals("Your Location", markers.get(0).getTitle());
        assertEquals(LAT, markers.get(0).getPosition().latitude, 0);
        assertEquals("Burns Road Nihari House", markers.get(1).getTitle());
        assertEquals(67.0196, markers.get(1).getPosition().longitude, 0);
        assertTrue(markers.get(1).isInfoWindowShown());
        // The camera update holds bounds around both markers.
        LatLngBounds bounds = map[0].getCameraUpdate().bounds;
        assertTrue(bounds.contains(markers.get(0).getPosition()) && bounds.contains(markers.get(1).getPosition()));
        // the box is the smallest one around both points
        assertEquals(24.8556, bounds.southwest.latitude, 0);
        assertEquals(67.0196, bounds.southwest.longitude, 0);
        // The fix is north-east of the place, since 24.86 > 24.8556 and 67.025 > 67.0196, so the
        // fix gives the north-east corner and the place gives the south-west one.
        assertEquals(LAT, bounds.northeast.latitude, 0);
        assertEquals(LNG, bounds.northeast.longitude, 0);
    }

    @Test
    public void fetchedResultsWithoutCoordinatesAreLeftOutAndDistancesRounded() throws Exception {
        PlacesActivity places = openList();
        // The default locale is JVM-wide, so it is saved here and restored in finally.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // a comma for the decimal point
        try {
            // Three fetched entries as string maps: one complete, one with an empty lat, and one
            // with no lng key at all.
            places.onPlacesFetched(Arrays.asList(place("Near", "24.87", "67.03"),
                    place("No lat", "", "67.03"), place("No lng", "24.87", null)));
        } finally {
            Locale.setDefault(locale);
        }

        // Only the entry with both coordinates is listed.
        assertEquals(Arrays.asList("Near"), names(places));
        float[] metres = new float[1];
        // Location.distanceBetween gives metres; the listed km must match it to within 0.0005 km,
        // half a metre.
        Location.distanceBetween(LAT, LNG, 24.87, 67.03, metres);
        double km = firstDistance(places);
        assertEquals(metres[0] / 1000, km, 0.0005);
        // km × 1000 must be a whole number, so the distance is rounded to whole metres; for
        // example, 1.235 km passes and 1.2346 km fails.
        assertEquals(Math.rint(km * 1000), km * 1000, 1e-6);
    }

    /**
     * Builds one fetched entry; a null lng leaves the key out instead of storing null.
     */
    static HashMap<String, String> place(String name, String lat, String lng) {
        HashMap<String, String> place = new HashMap<>();
        place.put("place_name", name);
        place.put("vicinity", "Karachi");
        place.put("lat", lat);
        if (lng != null) place.put("lng", lng);
        return place;
    }
}
