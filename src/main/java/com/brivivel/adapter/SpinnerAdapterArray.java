package com.brivivel.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.brivivel.aftarrecipes.R;

/**
 * The options as text in the given layout's spinner_text, for both the spinner and its drop-down.
 */
public class SpinnerAdapterArray extends ArrayAdapter<String> {

    public SpinnerAdapterArray(Context context, int layoutId, String[] options) {
        super(context, layoutId, R.id.spinner_text, options);
    }
}
