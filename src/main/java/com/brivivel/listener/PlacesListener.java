package com.brivivel.listener;

import java.util.HashMap;
import java.util.List;

public interface PlacesListener {
    // Each map holds place_name, vicinity, lat and lng.
    void onPlacesFetched(List<HashMap<String, String>> data);
}
