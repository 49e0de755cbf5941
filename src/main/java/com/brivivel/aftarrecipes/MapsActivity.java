/*
 * Shows a map with two markers, one for the user's position and one for a chosen place, then moves
 * the camera so both are in view. initData reads the user's coordinates and a PlaceItem from the
 * launching Intent, and it closes the screen if the place is missing. setupViews sets up the
 * toolbar, the ad and an analytics event, then asks the map fragment for its map. When the map is
 * ready, onMapReady sets the map's UI options. About 400 ms later it calls addMarkers, which
 * places both markers and fits the camera to them.
 */
package com.brivivel.aftarrecipes;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.brivivel.helper.GoogleAds;
import com.brivivel.model.PlaceItem;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.analytics.FirebaseAnalytics;

public class MapsActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * Intent extra keys that PlacesActivity.onItemClick fills. The two coordinates travel as
     * doubles and the destination as a parcelable PlaceItem.
     */
    public static String userLatKey = "user_lat";
    public static String userLngKey = "user_lng";
    public static String destinationKey = "destination";

    private GoogleMap googleMap;
    private UiSettings uiSettings;

    private PlaceItem placeItem;

    /**
     * Both are set in initData and read by addMarkers, so they must exist before the delayed
     * marker step runs.
     */
    private LatLng userLatLng, destinationLatLng;

    @BindView(R.id.adView)
    AdView mAdView;
    @BindView(R.id.toolbar)
    Toolbar mToolBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_maps;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        context = this;
        // A missing coordinate extra defaults to 0, so the user marker would sit at latitude 0,
        // longitude 0 instead of the screen failing.
        double latitude = getIntent().getDoubleExtra(userLatKey, 0);
        double longitude = getIntent().getDoubleExtra(userLngKey, 0);
        placeItem = getIntent().getParcelableExtra(destinationKey);
        // With no destination there is nothing to map, so the screen shows a toast and closes. The
        // early return leaves both LatLng fields null.
        if (placeItem == null) {
            Constants.showToast(context, "Error occurred, please try again!");
            finish();
            return;
        }
        userLatLng = new LatLng(latitude, longitude);
        destinationLatLng = new LatLng(placeItem.latitude, placeItem.longitude);
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        // Nothing to show without a destination; initData has already closed the screen.
        if (placeItem == null) return;
        if (mToolBar != null) {
            setSupportActionBar(mToolBar);
            // The place name is used twice: here as the toolbar title and later as the destination
            // marker's title.
            getSupportActionBar().setTitle(placeItem.placeName);
            mToolBar.setNavigationIcon(R.drawable.ic_back);
            mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
        googleAds = new GoogleAds(context, mAdView);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Map Screen");
        ((Global) getApplication()).analytics
                .logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        // The fragment comes from the layout by its ID, and getMapAsync calls onMapReady on this
        // activity once the map can be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Initializes the maps library so that BitmapDescriptorFactory can build the marker icons
        // in addMarkers.
        MapsInitializer.initialize(this);
        this.googleMap = googleMap;
        uiSettings = this.googleMap.getUiSettings();

        // map UI settings
        uiSettings.setMapToolbarEnabled(true);
        uiSettings.setCompassEnabled(true);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(true);

        this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        this.googleMap.setMyLocationEnabled(false);
        this.googleMap.setTrafficEnabled(false);
        // Markers are added 400 ms later on this thread's looper. The bounds camera move in
        // addMarkers needs the map view to have a size, and if it fails there, the catch block
        // shows a toast.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                addMarkers();
            }
        }, 400);
    }

    private void addMarkers() {
        try {
            // Both marker positions go into one bounds builder, so the final camera frames the
            // user and the destination together.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            // add user's location marker
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(userLatLng);
            markerOptions.title("Your Location");
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
            Marker lastMarker = googleMap.addMarker(markerOptions);
            builder.include(lastMarker.getPosition());

            // add destination location marker
            markerOptions = new MarkerOptions();
            markerOptions.position(destinationLatLng);
            markerOptions.title(placeItem.placeName);
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA));
            lastMarker = googleMap.addMarker(markerOptions);
            // Only the destination's info window is opened, because the map shows a single info
            // window at a time.
            lastMarker.showInfoWindow();
            builder.include(lastMarker.getPosition());

            LatLngBounds bounds = builder.build();

            // create a zoom to include user's and destination's marker
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 25);

            googleMap.moveCamera(cu);
        } catch (Exception e) {
            e.printStackTrace();
            Constants.showToast(context, getString(R.string.error_general_msg));
        }
    }
}
