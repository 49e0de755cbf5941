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
 * The pager's thumbnail strip over Constants.selectedItems. The selected thumbnail is marked
 * (selected, full opacity) and the others dimmed; a tap marks the thumbnail and reports it to
 * onItemClicked.
 */
public abstract class CategoryPagerGridAdapter extends BaseAdapter {

    /**
     * Static because selectItem is called without an adapter; the newest adapter sets it.
     */
    private static int selectedPosition;

    private LayoutInflater inflater;
    private DisplayImageOptions options;

    public CategoryPagerGridAdapter(Context context, int selectedPosition, DisplayImageOptions options) {
        this.inflater = LayoutInflater.from(context);
        this.options = options;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.item_grid_image, parent, false);
        }
        ImageLoader.getInstance().displayImage(Constants.selectedItems.get(position).imgThumbUrl,
                (ImageView) view.findViewById(R.id.image), options);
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
