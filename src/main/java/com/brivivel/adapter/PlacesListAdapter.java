/*
 * Lists PlaceItem rows in a ListView, filling the name, vicinity and distance text views from the
 * list passed to the constructor. The adapter keeps that list by reference, so changes to it show
 * up once the adapter is notified.
 */
package com.brivivel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivivel.aftarrecipes.R;
import com.brivivel.model.PlaceItem;

import java.util.ArrayList;

/**
 * Rows of name, vicinity and distance, e.g. "2.346 km".
 */
public class PlacesListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<PlaceItem> places;

    public PlacesListAdapter(Context context, ArrayList<PlaceItem> places) {
        this.inflater = LayoutInflater.from(context);
        this.places = places;
    }

    @Override
    public int getCount() {
        return places.size();
    }

    @Override
    public Object getItem(int position) {
        return places.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A recycled row skips inflation; every text view is set again below, so nothing from
            // the previous place remains.
            view = inflater.inflate(R.layout.item_place, parent, false);
        }
        // The distance is appended as a plain double, so 2.0 shows as "2.0 km" and 2.346 as "2.346
        // km", with no rounding.
        PlaceItem place = places.get(position);
        ((TextView) view.findViewById(R.id.place_name)).setText(place.placeName);
        ((TextView) view.findViewById(R.id.place_vicinity)).setText(place.vicinity);
        ((TextView) view.findViewById(R.id.place_distance)).setText(place.distance + " km");
        return view;
    }
}
