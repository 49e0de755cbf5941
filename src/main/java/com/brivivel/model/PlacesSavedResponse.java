package com.brivivel.model;

import java.util.ArrayList;

/**
 * The places list PlacesActivity saves in preferences, as {"data": [...]}.
 */
public class PlacesSavedResponse {
    private ArrayList<PlaceItem> data;

    public ArrayList<PlaceItem> getData() {
        return data;
    }
}
