/*
 * Runs a geocoding request off the main thread, either turning an address text into a location
 * (byAddress) or a location into a readable place name. doInBackground first asks the platform
 * Geocoder for up to five matches and only falls back to the HTTP geocoding JSON API when that
 * call throws IOException. onPostExecute then sends platform addresses to handleAddresses, which
 * prefers Pakistani results first, and API results to handleGeocodeResponse. Results reach the
 * caller through the listener, which must be set with setListener before execute, together with
 * the silent and byAddress flags given to the constructor.
 */
package com.brivivel.helper;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.brivivel.aftarrecipes.Constants;
import com.brivivel.listener.GeoCoderListener;
import com.brivivel.model.Geocode;
import com.brivivel.model.GeocodeApiResponse;
import com.brivivel.model.GeocodeResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

public class GeoCoderClass extends AsyncTask<Void, Void, GeocodeResponse> {

    private Geocoder geocoder;
    /**
     * Chooses forward lookup from address when true, reverse lookup from location when false; it
     * also decides whether the reported location is newly built or the one passed in.
     */
    private boolean byAddress;
    /**
     * Never read here beyond being passed back to the listener unchanged.
     */
    private boolean silent;
    /**
     * When true, the address feature name is left out of the built place text, so only a locality
     * or a wider region is used.
     */
    private boolean ignoreFeatureName;
    private String address = "";
    private Location location;
    private GeoCoderListener listener;
    /**
     * Holds Locale.US's language code, "en", and is appended to both web API URLs.
     */
    private String language;

    private GeocodeApiResponse requestReverseGeocode(Location location) {
        String url;
        // Coordinates are joined as "lat,lng"; a non-200 response leaves the body empty and the
        // method returns null, as it does on any exception.
        url = "http://maps.googleapis.com/maps/api/geocode/json?latlng=" + location.getLatitude() + ","
                + location.getLongitude() + "&sensor=false&language=" + language;

        GeocodeApiResponse apiResponse = null;
        HttpURLConnection urlConnection = null;
        URL googleUrl;
        try {
            googleUrl = new URL(url);
            urlConnection = (HttpURLConnection) googleUrl.openConnection();
            String response = "";
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                response = readStream(urlConnection.getInputStream());
            }
            if (!TextUtils.isEmpty(response)) {
                apiResponse = Constants.fromJson(response, GeocodeApiResponse.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apiResponse;
    }

    /**
     * Lines are appended without separators, so a multi-line body comes back as one line; on a
     * read error the text gathered so far is returned.
     */
    public static String readStream(InputStream inputStream) {
        BufferedReader reader = null;
        StringBuffer response = new StringBuffer();
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response.toString();
    }

    /**
     * Encodes for a URL query, e.g. spaces become "+"; if encoding throws, the input is returned
     * unchanged.
     */
    public static String urlEncode(String value) {
        try {
            value = URLEncoder.encode(value, "utf-8");
        } catch (Exception e) {
            return value;
        }
        return value;
    }


    private void handleGeocodeResponse(GeocodeApiResponse geocodeApiResponse) {
        if (geocodeApiResponse.getResults().size() <= 0) {
            listener.onGeocodeResult(silent, byAddress, "", null);
            return;
        }
        Geocode geocode = null;
        // With one result it is used; with several, the second is taken, e.g. three results give
        // index 1.
        if (geocodeApiResponse.getResults().size() == 1) {
            geocode = geocodeApiResponse.getResults().get(0);
        } else if (geocodeApiResponse.getResults().size() > 1) {
            geocode = geocodeApiResponse.getResults().get(1);
        }
        Location georeferencedLocation = null;
        String addressText = "";
        if (geocode != null) {
            addressText = geocode.getFormatted_address();
            // A null or empty formatted address reports "" with a null location, the same as no
            // results.
            if (addressText != null && !TextUtils.isEmpty(addressText)) {
                if (byAddress) {
                    // The new Location's provider name is the address text, and its coordinates
                    // come from the result geometry.
                    georeferencedLocation = new Location(addressText);
                    georeferencedLocation.setLatitude(geocode.getGeometry().getLocation().getLat());
                    georeferencedLocation.setLongitude(geocode.getGeometry().getLocation().getLng());
                } else {
                    georeferencedLocation = this.location;
                }
            } else {
                addressText = "";
            }
        }

        listener.onGeocodeResult(silent, byAddress, addressText, georeferencedLocation);
    }

    private void handleAddresses(List<Address> addressList, boolean onlyPK) {
        Location georeferencedLocation = null;
        boolean found = false;
        String addressText = "";
        for (Address address : addressList) {
            if (address != null) {
                // A null country code passes this filter; only a known non-"pk" code skips the
                // address.
                if (onlyPK && address.getCountryCode() != null && !address.getCountryCode().equalsIgnoreCase
                        ("pk")) {
                    continue;
                }
                String locationText = "";
                if (!ignoreFeatureName && address.getFeatureName() != null) {
                    locationText = address.getFeatureName();
                }
                // Only the first of locality, sub-admin area, admin area and country that is
                // non-null and differs case-insensitively from the text so far is added. For
                // example, feature "Town" with locality "Town" and sub-admin "Town District" gives
                // "Town Town District"; with ignoreFeatureName and locality "City" the text is "
                // City", with a leading space.
                if (address.getLocality() != null && !address.getLocality().equalsIgnoreCase(locationText)) {
                    locationText += " " + address.getLocality();
                } else if (address.getSubAdminArea() != null && !address.getSubAdminArea().equalsIgnoreCase(locationText)) {
                    locationText += " " + address.getSubAdminArea();
                } else if (address.getAdminArea() != null && !address.getAdminArea().equalsIgnoreCase(locationText)) {
                    locationText += " " + address.getAdminArea();
                } else if (address.getCountryName() != null && !address.getCountryName().equalsIgnoreCase(locationText)) {
                    locationText += " " + address.getCountryName();
                }
                if (locationText != null && !locationText.equals("")) {
                    addressText = locationText;
                    if (byAddress) {
                        georeferencedLocation = new Location(locationText);
                        georeferencedLocation.setLatitude(address.getLatitude());
                        georeferencedLocation.setLongitude(address.getLongitude());

                    } else {
                        georeferencedLocation = this.location;
                    }
                    found = true;
                }
            }
            // The first address that yields non-empty text wins; later ones are never examined.
            if (found)
                break;
        }
        // Retry once without the country filter
        if (!found && onlyPK && addressList.size() > 0) {
            // The second pass runs with onlyPK false, so it always ends in a listener call; an
            // empty list skips it and reports "" directly.
            handleAddresses(addressList, false);
        } else {
            listener.onGeocodeResult(silent, byAddress, addressText, georeferencedLocation);
        }
    }

    private GeocodeApiResponse requestForwardGeocode(String address) {
        // Same request and failure handling as the reverse lookup, with the address URL-encoded
        // into the query.
        String url = "http://maps.googleapis.com/maps/api/geocode/json?address=" + urlEncode(address) + "&sensor=false&language=" + language;
        GeocodeApiResponse apiResponse = null;
        HttpURLConnection urlConnection = null;
        URL googleUrl;
        try {
            googleUrl = new URL(url);
            urlConnection = (HttpURLConnection) googleUrl.openConnection();
            String response = "";
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                response = readStream(urlConnection.getInputStream());
            }
            if (!TextUtils.isEmpty(response)) {
                apiResponse = Constants.fromJson(response, GeocodeApiResponse.class);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return apiResponse;
    }

    public GeoCoderClass(Context context, boolean silent,
                         boolean byAddress, boolean ignoreFeatureName, String addressText,
                         Location location) {
        this.byAddress = byAddress;
        this.silent = silent;
        this.ignoreFeatureName = ignoreFeatureName;
        this.address = addressText;
        this.location = location;
        // The application context keeps the Geocoder from holding the caller's context. Locale.US
        // fixes the language of platform results, and of the web API's.
        this.geocoder = new Geocoder(context.getApplicationContext(), Locale.US);
        this.language = Locale.US.getLanguage();
    }

    @Override
    protected GeocodeResponse doInBackground(Void... voids) {
        GeocodeResponse geocodeResponse = new GeocodeResponse();
        try {
            // Both platform calls ask for at most five results; a null or empty list is stored as
            // is and does not trigger the web fallback.
            List<Address> addresses = byAddress ? geocoder.getFromLocationName(address, 5) : geocoder
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 5);
            geocodeResponse.setAddresses(addresses);
        } catch (IOException e) {
            e.printStackTrace();
            // Only an IOException from the platform Geocoder, such as no backend service, triggers
            // the web API request.
            geocodeResponse.setApiAddress(byAddress ? requestForwardGeocode(address)
                    : requestReverseGeocode(location));
        }
        return geocodeResponse;
    }

    public void setListener(GeoCoderListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(GeocodeResponse geocodeResponse) {
        super.onPostExecute(geocodeResponse);
        // No platform list and no API response together mean nothing was found, so an empty result
        // is reported at once.
        if (geocodeResponse == null || (geocodeResponse.getAddresses() == null && geocodeResponse.getApiAddress() ==
                null)) {
            listener.onGeocodeResult(silent, byAddress, "", null);
            return;
        }
        if (listener == null) {
            return;
        }
        // Platform results take priority; the API response is used only when the platform list is
        // null.
        if (geocodeResponse.getAddresses() == null) {
            if (geocodeResponse.getApiAddress() != null) {
                handleGeocodeResponse(geocodeResponse.getApiAddress());
            }
            return;
        }
        if (geocodeResponse.getAddresses().size() == 0) {
            listener.onGeocodeResult(silent, byAddress, "", null);
            return;
        }
        // Starts with the country filter on, so a Pakistani match is preferred before any other.
        handleAddresses(geocodeResponse.getAddresses(), true);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
