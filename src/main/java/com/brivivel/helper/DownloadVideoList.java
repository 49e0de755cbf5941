/*
 * Fetches one page of video search results and turns it into VideoIndexItem objects for a
 * DownloadListener. fetchVideoList sends a GET to the URL from ConstantsApi.buildSearchUrl through
 * the shared Volley queue. Volley delivers the JSON on the main thread, a ParseThread parses it
 * off that thread, and the results are posted back through the Activity's runOnUiThread. A null
 * response and a parse failure both reach onError(1), while network failures go to onVolleyError.
 */
package com.brivivel.helper;

import android.app.Activity;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.brivivel.model.VideoIndexItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadVideoList extends BaseRequest {

    public DownloadVideoList(Object tag, Context context) {
        super(tag, context);
    }

    public void fetchVideoList(String searchQuery, String nextPageToken, final DownloadListener listener) {

        RequestQueue queue = constantsApi.getRequestQueue();

        // Request a json response from the provided URL.
        Request jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                constantsApi.buildSearchUrl(searchQuery, nextPageToken),
                (JSONObject) null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response!=null && !response.equals(""))
                            new ParseThread(response, listener).start();
                        else
                            listener.onError(1);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onVolleyError(error);
            }
        }) {

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };

        // Add the request to the RequestQueue.
        jsonObjectRequest.setTag(tag);
        jsonObjectRequest.setShouldCache(false);
        // After each failure Volley adds the current timeout times the multiplier, so the four
        // attempts wait 5000, 10000, 20000 and 40000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 3, 1f));

        queue.add(jsonObjectRequest);
    }


    private class ParseThread extends Thread {
        private JSONObject response;
        private DownloadListener listener;
        private String nextPageToken = "";
        private ArrayList<VideoIndexItem> parsedVideos = new ArrayList<>();

        public ParseThread(JSONObject response, DownloadListener listener) {
            this.response = response;
            this.listener = listener;
        }

        @Override
        public void run() {
            super.run();
            try {
                // optString gives "" when the key is absent, and that empty token is what
                // onListLoaded receives.
                this.nextPageToken = response.optString("nextPageToken");
                JSONArray resultArray = response.getJSONArray("items");
                // Any JSONException, from a missing "items" array or an element that is not an
                // object, discards the whole page rather than keeping the items parsed so far.
                for (int i=0; i<resultArray.length();i++) {
                    JSONObject jsonObject = resultArray.getJSONObject(i);
                    parsedVideos.add(new VideoIndexItem(jsonObject));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                parsedVideos = null;
            }

            // Only an Activity context can post back, so with any other context the listener is
            // never called.
            if (context instanceof Activity) {
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A response that could not be read is reported as an error, as an empty one is.
                        if (parsedVideos == null)
                            listener.onError(1);
                        else
                            listener.onListLoaded(nextPageToken, parsedVideos);
                    }
                });
            }
        }
    }

    public interface DownloadListener {
        void onListLoaded(String nextPageToken, ArrayList<VideoIndexItem> itemList);

        void onVolleyError(VolleyError error);

        void onError(int error);
    }
}
