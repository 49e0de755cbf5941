package com.brivivel.listener;

import android.location.Location;

public interface GeoCoderListener {
    // The two flags are the ones GeoCoderClass was built with; an empty name means no result.
    void onGeocodeResult(boolean silent, boolean byAddress, String locationName, Location location);
}
