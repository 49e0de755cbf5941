package com.brivivel.model;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoIndexItem {
    public String id;
    public String title;
    public String thumb;

    public VideoIndexItem(String id, String title, String thumb) {
        this.id = id;
        this.title = title;
        this.thumb = thumb;
    }

    /**
     * Reads one entry of a search response's "items": id.videoId, snippet.title and the first
     * thumbnail URL found among medium, high and default ("" when there is none).
     */
    public VideoIndexItem(JSONObject item) throws JSONException {
        JSONObject snippet = item.getJSONObject("snippet");
        this.id = item.getJSONObject("id").getString("videoId");
        this.title = snippet.getString("title");
        this.thumb = "";
        JSONObject thumbnails = snippet.optJSONObject("thumbnails");
        if (thumbnails != null) {
            for (String size : new String[]{"medium", "high", "default"}) {
                JSONObject thumbnail = thumbnails.optJSONObject(size);
                if (thumbnail != null) {
                    this.thumb = thumbnail.optString("url");
                    break;
                }
            }
        }
    }
}
