/*
 * Binds VideoIndexItem entries to rows of title and thumbnail, reading from the list given to the
 * constructor. The adapter holds that list by reference, so the caller refills the same list and
 * then calls notifyDataSetChanged for the rows to follow. Thumbnails load through the ImageLoader
 * singleton with the options passed in.
 */
package com.brivivel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivel.aftarrecipes.R;
import com.brivivel.model.VideoIndexItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Rows of thumbnail and title over the caller's list, which the caller refills and then notifies.
 */
public class VideoListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private DisplayImageOptions options;
    /**
     * This list is shared with the caller, so getCount and getView always reflect its current
     * contents.
     */
    private ArrayList<VideoIndexItem> videos;

    public VideoListAdapter(Context context, DisplayImageOptions options, ArrayList<VideoIndexItem> videos) {
        this.inflater = LayoutInflater.from(context);
        this.options = options;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.item_video, parent, false);
        }
        VideoIndexItem video = videos.get(position);
        ((TextView) view.findViewById(R.id.title)).setText(video.title);
        // The row's own ImageView goes to the loader, so a reused row gets this video's thumbnail
        // in place of the previous one.
        ImageLoader.getInstance().displayImage(video.thumb, (ImageView) view.findViewById(R.id.thumbnail), options);
        return view;
    }
}
