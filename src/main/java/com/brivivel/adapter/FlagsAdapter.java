/*
 * Shows one flag image per entry of a TypedArray of drawable resources in a RecyclerView. Taps go
 * to an iSelection listener set through setSelectionListener. That listener must be set before any
 * flag is tapped, because onClick calls it directly.
 */
package com.brivivel.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivivel.aftarrecipes.R;

/**
 * The strip of flags from a typed array of drawables; a tap reports the flag's position.
 */
public class FlagsAdapter extends RecyclerView.Adapter<FlagsAdapter.FlagHolder> {

    public interface iSelection {
        void onFlagSelected(int position);
    }

    private LayoutInflater inflater;
    private TypedArray flags;
    private iSelection selectionListener;

    public FlagsAdapter(Context context, TypedArray flags) {
        this.inflater = LayoutInflater.from(context);
        this.flags = flags;
    }

    public void setSelectionListener(iSelection selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public FlagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FlagHolder(inflater.inflate(R.layout.item_flag, parent, false));
    }

    @Override
    public void onBindViewHolder(final FlagHolder holder, int position) {
        // The -1 is the value getResourceId returns for an entry that holds no resource.
        holder.flag.setImageResource(flags.getResourceId(position, -1));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the holder at tap time rather than captured at bind
                // time, so it stays correct after items move without a rebind.
                selectionListener.onFlagSelected(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // There is one row per entry of the typed array.
        return flags.length();
    }

    static class FlagHolder extends RecyclerView.ViewHolder {
        ImageView flag;

        FlagHolder(View itemView) {
            super(itemView);
            flag = (ImageView) itemView.findViewById(R.id.flag);
        }
    }
}
