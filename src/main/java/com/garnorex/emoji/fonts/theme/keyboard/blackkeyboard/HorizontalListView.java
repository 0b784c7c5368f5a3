/*
 * A row of adapter items that scrolls sideways. After a data or size change, onLayout measures
 * every item at its natural width into itemLefts and itemWidths and sums them into contentWidth.
 * fill() then keeps as child views only the items that overlap the window from scrollPos to
 * scrollPos plus the view width, and pools the views it drops. Drags move scrollPos through
 * scrollTo, and flings move it through the Scroller that computeScroll reads. A tap is matched to
 * a child, then to its adapter position, and passed to performItemClick.
 */
package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * A one-row list that scrolls sideways: the candidate strip and the colour and font strips. Every
 * item is measured once per data change; only the items on screen are views.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private Drawable divider;
    private int dividerWidth;
    /**
     * Item i starts at the sum of earlier widths plus one divider per gap: widths 100 and 60 with
     * a divider of 2 give lefts 0 and 102 and contentWidth 162.
     */
    private int[] itemLefts = new int[0];
    private int[] itemWidths = new int[0];
    private int contentWidth;
    /**
     * In content coordinates, kept between 0 and maxScroll by fill and scrollTo.
     */
    private int scrollPos;
    /**
     * Child i always shows item firstPosition + i; fill and tap handling rely on this.
     */
    private int firstPosition;
    /**
     * Starts true so that the first layout measures the items.
     */
    private boolean dataChanged = true;
    private final ArrayList<View> recycled = new ArrayList<View>();
    private final Scroller scroller;
    private final GestureDetector detector;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            scrollPos = 0;
            onChanged();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        scroller = new Scroller(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollTo(scrollPos + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because a rightward swipe scrolls back toward 0; the fling
                // is bounded by 0 and maxScroll.
                scroller.fling(scrollPos, 0, (int) -velocityX, 0, 0, maxScroll(), 0, 0);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        int position = firstPosition + i;
                        performItemClick(child, position, adapter.getItemId(position));
                        break;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null)
            adapter.unregisterDataSetObserver(observer);
        adapter = newAdapter;
        if (adapter != null)
            adapter.registerDataSetObserver(observer);
        // Positions and views from the old adapter do not carry over, so scrolling, children and
        // the pool all start fresh.
        scrollPos = 0;
        firstPosition = 0;
        removeAllViewsInLayout();
        recycled.clear();
        dataChanged = true;
        requestLayout();
        invalidate();
    }

    public void setDivider(Drawable divider) {
        this.divider = divider;
        // The drawable's own width is used only if no width has been set.
        if (divider != null && dividerWidth == 0 && divider.getIntrinsicWidth() > 0)
            dividerWidth = divider.getIntrinsicWidth();
        dataChanged = true;
        requestLayout();
    }

    public void setDividerWidth(int width) {
        dividerWidth = width;
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // Before the first layout itemLefts is empty, so any position is ignored.
        if (position >= 0 && position < itemLefts.length)
            scrollTo(itemLefts[position]);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // wrap_content takes the height of the first item
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null
                && adapter.getCount() > 0) {
            // A fresh view is used only for measuring and is never added as a child.
            View child = adapter.getView(0, null, this);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST)
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    private int childHeight() {
        return Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom());
    }

    private int viewWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int maxScroll() {
        return Math.max(0, contentWidth - viewWidth());
    }

    private void measureChild(View child, int width) {
        // A width of -1 asks for the item's natural width; any other value forces the width
        // recorded by measureItems.
        child.measure(width < 0 ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(childHeight(), MeasureSpec.EXACTLY));
    }

    private View obtainView(int position) {
        View convert = null;
        // With more than one view type, a pooled view may not suit the position, so none is
        // reused.
        if (!recycled.isEmpty() && adapter.getViewTypeCount() == 1)
            convert = recycled.remove(recycled.size() - 1);
        return adapter.getView(position, convert, this);
    }

    private void measureItems() {
        int count = adapter == null ? 0 : adapter.getCount();
        itemLefts = new int[count];
        itemWidths = new int[count];
        int x = 0;
        View scrap = null;
        for (int i = 0; i < count; i++) {
            scrap = adapter.getView(i, adapter.getViewTypeCount() == 1 ? scrap : null, this);
            measureChild(scrap, -1);
            itemLefts[i] = x;
            itemWidths[i] = scrap.getMeasuredWidth();
            // No divider follows the last item.
            x += itemWidths[i] + (i < count - 1 ? dividerWidth : 0);
        }
        contentWidth = x;
    }

    private void recycleAll() {
        for (int i = 0; i < getChildCount(); i++)
            recycled.add(getChildAt(i));
        removeAllViewsInLayout();
    }

    private void addItem(int position, int index) {
        View child = obtainView(position);
        LayoutParams params = child.getLayoutParams();
        if (params == null)
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addViewInLayout(child, index, params, true);
        measureChild(child, itemWidths[position]);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A size change also remeasures, since items are measured against childHeight.
        if (dataChanged || changed) {
            dataChanged = false;
            recycleAll();
            measureItems();
        }
        fill();
    }

    /** Keeps exactly the items between scrollPos and scrollPos + width as child views. */
    private void fill() {
        int count = itemLefts.length;
        if (count == 0) {
            recycleAll();
            return;
        }
        // Clamped here too, in case the data shrank: contentWidth 162 and viewWidth 100 allow at
        // most 62.
        scrollPos = Math.max(0, Math.min(scrollPos, maxScroll()));
        int start = scrollPos;
        int end = scrollPos + viewWidth();
        // Removes children lying entirely left of the window.
        while (getChildCount() > 0 && itemLefts[firstPosition] + itemWidths[firstPosition] <= start) {
            recycled.add(getChildAt(0));
            removeViewInLayout(getChildAt(0));
            firstPosition++;
        }
        // Removes children that begin at or beyond the window's right edge.
        while (getChildCount() > 0 && itemLefts[firstPosition + getChildCount() - 1] >= end) {
            View last = getChildAt(getChildCount() - 1);
            recycled.add(last);
            removeViewInLayout(last);
        }
        if (getChildCount() == 0) {
            firstPosition = 0;
            // Stops at count - 1, so at least one item is always added.
            while (firstPosition < count - 1 && itemLefts[firstPosition] + itemWidths[firstPosition] <= start)
                firstPosition++;
            addItem(firstPosition, -1);
        }
        while (firstPosition > 0 && itemLefts[firstPosition] > start) {
            firstPosition--;
            addItem(firstPosition, 0);
        }
        int last = firstPosition + getChildCount() - 1;
        // Appends items while the next one begins before the right edge.
        while (last + 1 < count && itemLefts[last + 1] < end) {
            last++;
            addItem(last, -1);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Converts content to view coordinates: the item at 102, with scrollPos 50 and no
            // padding, is placed at x 52.
            int x = getPaddingLeft() + itemLefts[firstPosition + i] - scrollPos;
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
    }

    private void scrollTo(int x) {
        int target = Math.max(0, Math.min(x, maxScroll()));
        if (target != scrollPos) {
            scrollPos = target;
            fill();
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // Called while drawing; postInvalidate asks for another frame until the fling ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX());
            if (!scroller.isFinished())
                postInvalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (divider == null || dividerWidth <= 0)
            return;
        for (int i = 0; i < getChildCount(); i++) {
            if (firstPosition + i >= itemLefts.length - 1)
                break;
            View child = getChildAt(i);
            // Draws the divider in the gap that measureItems leaves after each item except the
            // last.
            divider.setBounds(child.getRight(), getPaddingTop(), child.getRight() + dividerWidth,
                    getHeight() - getPaddingBottom());
            divider.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // the strip takes every touch: its items are tapped through onItemClick
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's onDown returns true, so it consumes every gesture that starts here.
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
