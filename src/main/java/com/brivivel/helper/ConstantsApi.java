/*
 * Process-wide holder for the Volley request queue, an image loader and the video search URL
 * template. The first getInstance call builds all three from its context; later calls return the
 * same object and ignore their context. The constructor fills the "**" placeholder from
 * Constants.pendingQuery, loading it through FileIOUtils first when it is empty. The "#"
 * placeholder stays for buildSearchUrl to replace on each search.
 */
package com.brivivel.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.brivivel.aftarrecipes.Constants;

public class ConstantsApi {
	private String apiBaseUrl = "http://appdata.example/app/api/addappdata/";
	private String youtubeSearchUrl = "https://www.googleapis.com/youtube/v3/search?part=snippet&q=#&type=video&key=**&maxResults=50&pageToken=";
    private static ConstantsApi instance;
    private ImageLoader imageLoader;
    private RequestQueue requestQueue;
    private static Context appContext;

    private ConstantsApi(Context context){
        appContext = context;
        requestQueue = getRequestQueue();

        imageLoader = new ImageLoader(requestQueue,
                new ImageLoader.ImageCache() {
                    private final LruCache<String, Bitmap>
                            cache = new LruCache<>(20);

                    @Override
                    public Bitmap getBitmap(String url) {
                        return cache.get(url);
                    }

                    @Override
                    public void putBitmap(String url, Bitmap bitmap) {
                        cache.put(url, bitmap);
                    }
                });

        if (Constants.pendingQuery.equals(""))
            Constants.pendingQuery = FileIOUtils.loadProviderText(context);

        youtubeSearchUrl = youtubeSearchUrl.replace("**", Constants.pendingQuery);
    }

    public static synchronized ConstantsApi getInstance(Context context){
        if (instance==null){
            instance = new ConstantsApi(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue(){
        if (requestQueue==null){
            requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());
        }
        return requestQueue;
    }

    public String buildSearchUrl(String searchStr, String nextPageToken) {
        // The search text is inserted unencoded and the token is appended as is. For example,
        // searchStr "soup" with an empty token gives the template with q=soup and nothing after
        // pageToken=.
        return youtubeSearchUrl.replace("#", searchStr) + nextPageToken;
    }

    public void cancelRequests(Object tag){
        requestQueue.cancelAll(tag);
    }
}
