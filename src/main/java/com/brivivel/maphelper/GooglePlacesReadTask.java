package com.brivivel.maphelper;

import android.os.AsyncTask;

import com.brivivel.helper.GeoCoderClass;
import com.brivivel.listener.PlacesListener;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs a Places nearby search. Arguments: the PlacesListener, then the request URL. Each result
 * becomes a map with place_name, vicinity, lat and lng; results without lat or lng are left out.
 * A failed download or unreadable answer gives an empty list. The list reaches the listener on the
 * main thread.
 */
public class GooglePlacesReadTask extends AsyncTask<Object, Integer, List<HashMap<String, String>>> {

    private PlacesListener listener;

    @Override
    protected List<HashMap<String, String>> doInBackground(Object... inputObj) {
        listener = (PlacesListener) inputObj[0];
        List<HashMap<String, String>> places = new ArrayList<>();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL((String) inputObj[1]).openConnection();
            String data = GeoCoderClass.readStream(connection.getInputStream());

            JSONArray results = new JSONObject(data).getJSONArray("results");
            for (int i = 0; i < results.length(); i++) {
                JSONObject result = results.getJSONObject(i);
                JSONObject geometry = result.optJSONObject("geometry");
                JSONObject location = geometry == null ? null : geometry.optJSONObject("location");
                if (location == null || !location.has("lat") || !location.has("lng")) {
                    continue;
                }
                HashMap<String, String> place = new HashMap<>();
                place.put("place_name", result.optString("name"));
                place.put("vicinity", result.optString("vicinity"));
                place.put("lat", location.getString("lat"));
                place.put("lng", location.getString("lng"));
                places.add(place);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return places;
    }

    @Override
    protected void onPostExecute(List<HashMap<String, String>> places) {
        listener.onPlacesFetched(places);
    }
}
