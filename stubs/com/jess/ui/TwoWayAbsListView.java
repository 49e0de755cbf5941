// Stand-in for TwoWayGridView's TwoWayAbsListView (com.jess.ui): a small working horizontal list.
// Items from a ListAdapter sit side by side in one row, all as wide as the first one; only the
// visible ones are children, so child 0 is the item at getFirstVisiblePosition(), and a view that
// scrolls out is handed back to the adapter as the convertView of the next one to show. Dragging
// scrolls it sideways.
package com.jess.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;

public abstract class TwoWayAbsListView extends ViewGroup {
    private ListAdapter adapter;
    /** The children, by position. */
    private SparseArray<View> active = new SparseArray<>();
    /** Views out of sight, for the adapter to fill again. */
    private final ArrayList<View> scrap = new ArrayList<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            resetItems();
            requestLayout();
        }
    };
    private OnScrollListener onScrollListener;
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private final int touchSlop;
    private float lastX;
    private int scroll, itemWidth, firstPosition, pendingPosition = -1;
    int gravity = Gravity.LEFT;

    public TwoWayAbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null)
            this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null)
            adapter.registerDataSetObserver(observer);
        resetItems();
        scroll = 0;
        requestLayout();
    }

    /** Every item is to be made again by the adapter. */
    private void resetItems() {
        for (int i = 0; i < active.size(); i++)
            scrap.add(active.valueAt(i));
        active.clear();
        itemWidth = 0;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    /** No scroll bar is drawn. */
    public void setSmoothScrollbarEnabled(boolean enabled) {
    }

    public int getFirstVisiblePosition() {
        return firstPosition;
    }

    public int getLastVisiblePosition() {
        return firstPosition + getChildCount() - 1;
    }

    /** Scrolls just far enough to show the item; before the first layout, once it is laid out. */
    public void smoothScrollToPosition(int position) {
        if (itemWidth == 0 || getWidth() == 0) {
            pendingPosition = position;
            return;
        }
        int left = position * itemWidth;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Moves the whole distance in one step, with no animation, unlike the real list's smooth
        // scroll.
        if (left < scroll)
            scrollToPixel(left);
        else if (left + itemWidth > scroll + width)
            scrollToPixel(left + itemWidth - width);
    }

    private View obtainView(int position) {
        return adapter.getView(position, scrap.isEmpty() ? null : scrap.remove(scrap.size() - 1), this);
    }

    /** Measures the first item as its layout params ask, its height within the parent's spec. */
    private View measureFirst(int heightSpec, int padding) {
        View first = obtainView(0);
        scrap.add(first);
        LayoutParams params = first.getLayoutParams();
        if (params == null)
            params = generateDefaultLayoutParams();
        first.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, params.width),
                getChildMeasureSpec(heightSpec, padding, params.height));
        return first;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && count() > 0) {
            // Wraps the height of the first item.
            int padding = getPaddingTop() + getPaddingBottom();
            height = measureFirst(heightMeasureSpec, padding).getMeasuredHeight() + padding;
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        itemWidth = 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutItems();
        if (pendingPosition >= 0 && itemWidth > 0) {
            int position = pendingPosition;
            pendingPosition = -1;
            smoothScrollToPosition(position);
        }
    }

    private void scrollToPixel(int pixel) {
        scroll = pixel;
        layoutItems();
        // Only scrolling reports onScroll here, while the real list also reports after layouts.
        if (onScrollListener != null)
            onScrollListener.onScroll(this, firstPosition, getChildCount(), count());
    }

    /** Makes children of the visible items and places them in the row, scroll pixels to the left. */
    private void layoutItems() {
        removeAllViewsInLayout();
        int count = count();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (count == 0 || width <= 0) {
            invalidate();
            return;
        }
        if (itemWidth == 0) {
            // An item without a width of its own (match_parent, or nothing to measure) is made square.
            View first = measureFirst(MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY), 0);
            if (first.getLayoutParams() == null || first.getLayoutParams().width != LayoutParams.MATCH_PARENT)
                itemWidth = first.getMeasuredWidth();
            if (itemWidth == 0)
                itemWidth = height;
        }
        if (itemWidth <= 0) {
            invalidate();
            return;
        }
        scroll = Math.max(0, Math.min(scroll, count * itemWidth - width));
        int offset = getPaddingLeft() - scroll;
        if (count * itemWidth < width && (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL)
            offset += (width - count * itemWidth) / 2;
        firstPosition = scroll / itemWidth;
        int last = Math.min(count - 1, (scroll + width - 1) / itemWidth);
        SparseArray<View> shown = new SparseArray<>();
        for (int position = firstPosition; position <= last; position++) {
            View view = active.get(position);
            if (view != null) {
                shown.put(position, view);
                active.remove(position);
            }
        }
        for (int i = 0; i < active.size(); i++)
            scrap.add(active.valueAt(i));
        active = shown;
        for (int position = firstPosition; position <= last; position++) {
            View child = active.get(position);
            if (child == null) {
                child = obtainView(position);
                active.put(position, child);
            }
            LayoutParams params = child.getLayoutParams();
            addViewInLayout(child, -1, params != null ? params : generateDefaultLayoutParams(), true);
            child.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            int left = offset + position * itemWidth;
            child.layout(left, getPaddingTop(), left + itemWidth, getPaddingTop() + height);
        }
        invalidate();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    private void setScrollState(int state) {
        if (state != scrollState) {
            scrollState = state;
            if (onScrollListener != null)
                onScrollListener.onScrollStateChanged(this, state);
        }
    }

    /** Takes the touch from an item once it moves sideways further than a tap. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - lastX) > touchSlop) {
            lastX = event.getX();
            setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && Math.abs(event.getX() - lastX) > touchSlop) {
                    lastX = event.getX();
                    setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                }
                if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
                    scrollToPixel(scroll + (int) (lastX - event.getX()));
                    lastX = event.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Stops at once on release, while the real list can go on in a fling with its own
                // scroll state.
                setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
                break;
        }
        return true;
    }

    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;

        void onScrollStateChanged(TwoWayAbsListView view, int scrollState);

        void onScroll(TwoWayAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }
}
