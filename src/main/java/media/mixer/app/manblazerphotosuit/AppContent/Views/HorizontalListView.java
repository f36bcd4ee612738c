/*
 * A horizontal AdapterView with no view recycling: each layout pass removes all children, asks the
 * adapter for a fresh view per position, places them side by side and records the row's width. The
 * row is moved with scrollTo, clamped by that width, so child positions stay in content
 * coordinates and a tap is matched by adding the scroll offset back. A data change only requests a
 * layout, which rebuilds the whole row. Selection is not supported.
 */
package media.mixer.app.manblazerphotosuit.AppContent.Views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays every item of its adapter out in one row, left to right and vertically centred, and
 * scrolls the row sideways by drag. A tap on an item calls the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }
    };
    /**
     * The platform's distance a finger may wander before a press counts as a drag.
     */
    private final int touchSlop;
    private float downX;
    private float lastX;
    private boolean dragging;
    /** Width of the whole row, items side by side. */
    private int contentWidth;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer moves from the old adapter to the new one, so only the current adapter can
        // trigger layouts.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Builds the row again from the adapter. An item keeps a fixed width from its layout params
     * (else it is square) and is at most as high as this view.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        removeAllViewsInLayout();
        int height = bottom - top;
        int x = 0;
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // With a null convertView, every pass creates new views.
            View child = adapter.getView(i, null, this);
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = generateDefaultLayoutParams();
            }
            addViewInLayout(child, -1, lp, true);
            // Non-positive widths, which include MATCH_PARENT and WRAP_CONTENT, fall back to the
            // view's height. Example: in a 200 px high row, 120x120 items sit at y 40 to 160, each
            // 120 px right of the last.
            int w = lp.width > 0 ? lp.width : height;
            int h = lp.height > 0 ? Math.min(lp.height, height) : height;
            child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            child.layout(x, (height - h) / 2, x + w, (height - h) / 2 + h);
            x += w;
        }
        contentWidth = x;
        // Re-clamps the scroll, so a row that got shorter after a data change does not stay
        // scrolled past its end.
        scrollRow(0);
    }

    /** Scrolls by dx, clamped so the row never leaves a gap at either end. */
    private void scrollRow(int dx) {
        // Example: a 1200 px row in a 1080 px view scrolls from 0 to 120; a row narrower than the
        // view cannot scroll.
        int max = Math.max(0, contentWidth - getWidth());
        scrollTo(Math.max(0, Math.min(max, getScrollX() + dx)), 0);
    }

    /** A move beyond the touch slop drags the row; an up without a drag taps the item under it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once past the slop the press stays a drag until the next down, even if the
                // finger comes back.
                dragging |= Math.abs(event.getX() - downX) > touchSlop;
                if (dragging) {
                    // lastX is only updated while dragging, so the first drag step also covers the
                    // slop distance and the row does not lag the finger. A finger moving left
                    // gives a positive dx and reveals items further right.
                    scrollRow((int) (lastX - event.getX()));
                    lastX = event.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Converts the touch to content coordinates; children are added in adapter order,
                // so child index i is adapter position i.
                float x = event.getX() + getScrollX();
                for (int i = 0; !dragging && i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                    }
                }
                break;
        }
        // Every event is consumed, drags included.
        return true;
    }
}
