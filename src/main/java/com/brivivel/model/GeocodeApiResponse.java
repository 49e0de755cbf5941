package com.brivivel.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The Geocoding API's JSON answer. A body without "results" reads as an empty list.
 */
public class GeocodeApiResponse {
    private List<Geocode> results = new ArrayList<>();

    public List<Geocode> getResults() {
        return results;
    }
}
