/*
 * Feeds a grid one image cell per entry of the shared Constants.selectedItems list. It reads that
 * list afresh for every count, item and view request, so any code that swaps or changes the list
 * must notify the adapter. Each cell shows the entry's imgThumbUrl through the ImageLoader
 * singleton, using the options given at construction.
 */
package com.brivivel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brivivel.aftarrecipes.Constants;
import com.brivivel.aftarrecipes.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Thumbnails of Constants.selectedItems, the category being shown.
 */
public class CategoryGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private DisplayImageOptions options;

    public CategoryGridAdapter(Context context, DisplayImageOptions options) {
        this.inflater = LayoutInflater.from(context);
        this.options = options;
    }

    @Override
    public int getCount() {
        return Constants.selectedItems.size();
    }

    @Override
    public Object getItem(int position) {
        return Constants.selectedItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflation happens only when the grid has no recycled cell to reuse; a reused cell
            // just has its image replaced below.
            view = inflater.inflate(R.layout.item_grid_image, parent, false);
        }
        // The cell's own ImageView goes to the loader, so a recycled cell gets this entry's
        // thumbnail instead of keeping the one it showed before.
        ImageLoader.getInstance().displayImage(Constants.selectedItems.get(position).imgThumbUrl,
                (ImageView) view.findViewById(R.id.image), options);
        return view;
    }
}
