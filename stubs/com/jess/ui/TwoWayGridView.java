// Stand-in for TwoWayGridView (com.jess.ui.TwoWayGridView): a grid of one horizontal row, as the
// app uses it, built on the stand-in TwoWayAbsListView.
package com.jess.ui;

import android.content.Context;
import android.util.AttributeSet;

public class TwoWayGridView extends TwoWayAbsListView {
    public TwoWayGridView(Context context) {
        super(context, null);
    }

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Gravity.CENTER_HORIZONTAL centres a row narrower than the view. */
    public void setGravity(int gravity) {
        if (this.gravity != gravity) {
            this.gravity = gravity;
            requestLayout();
        }
    }
}
