/*
 * Plain fields named after the Geocoding JSON keys, so Gson fills them by name; the nested
 * Geometry and Coordinates classes mirror geometry.location with its lat and lng.
 */
package com.brivivel.model;

/**
 * One entry of the Geocoding API's "results", as Gson reads it.
 */
public class Geocode {
    /**
     * The underscore matches the JSON key exactly, because Gson maps fields by their names.
     */
    private String formatted_address;
    private Geometry geometry;

    public String getFormatted_address() {
        return formatted_address;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public static class Geometry {
        private Coordinates location;

        public Coordinates getLocation() {
            return location;
        }
    }

    public static class Coordinates {
        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
