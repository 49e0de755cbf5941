package com.brivivel.helper;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.brivivel.utils.TouchImageView;

public class ExtendedViewPager extends ViewPager {

    public ExtendedViewPager(Context context) {
        super(context);
    }

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lets a TouchImageView decide whether it can still scroll horizontally
     * before the pager takes over the drag.
     */
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // While the zoomed image can still pan in the drag direction, returning true keeps the
        // pager from changing page. dx is negated before the check.
        if (v instanceof TouchImageView) {
            return ((TouchImageView) v).canScrollImageHorizontally(-dx);
        } else {
            return super.canScroll(v, checkV, dx, x, y);
        }
    }
}
