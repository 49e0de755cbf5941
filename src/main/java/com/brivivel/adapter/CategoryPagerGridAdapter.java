package com.brivivel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The pager's thumbnail strip: the category grid's thumbnails, with the selected one marked
 * (selected, full opacity) and the others dimmed; a tap marks the thumbnail and reports it to
 * onItemClicked.
 */
public abstract class CategoryPagerGridAdapter extends CategoryGridAdapter {

    /**
     * Static because selectItem is called without an adapter; the newest adapter sets it.
     */
    private static int selectedPosition;

    public CategoryPagerGridAdapter(Context context, int selectedPosition, DisplayImageOptions options) {
        super(context, options);
        CategoryPagerGridAdapter.selectedPosition = selectedPosition;
    }

    protected abstract void onItemClicked(View view, int position);

    /**
     * Marks view as the thumbnail at position and unmarks its siblings in the strip.
     */
    public static void selectItem(View view, int position) {
        selectedPosition = position;
        ViewGroup strip = (ViewGroup) view.getParent();
        if (strip != null) {
            for (int i = 0; i < strip.getChildCount(); i++) {
                mark(strip.getChildAt(i), false);
            }
        }
        mark(view, true);
    }

    private static void mark(View view, boolean selected) {
        view.setSelected(selected);
        view.setAlpha(selected ? 1f : 0.5f);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        mark(view, position == selectedPosition);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(v, position);
                onItemClicked(v, position);
            }
        });
        return view;
    }
}
