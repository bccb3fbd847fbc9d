/*
 * An adapter-backed horizontal strip that rebuilds every child on each layout pass. Each adapter
 * item is fetched fresh, measured at its natural width, and placed left to right, shifted left by
 * mOffsetX. Dragging changes mOffsetX and requests a layout, and onLayout clamps it to 0..mMaxX. A
 * release that never moved past the touch slop counts as a tap and is sent to the child under the
 * finger. Adapter data changes also trigger a new layout through the observer.
 */
package com.icbc.im.ui.chatview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：子项从左到右排列，手指拖动滚动，点击子项时调用OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Pixels scrolled from the left edge; outside the valid range until the next layout clamps it.
     */
    private int mOffsetX = 0;
    /**
     * Largest allowed offset: total child width minus view width, or 0 when everything fits.
     */
    private int mMaxX = 0;
    private float mDownX;
    private float mLastX;
    private boolean mDragging;
    private int mTouchSlop;

    private DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        // The offset resets so new data starts at the left edge.
        mAdapter.registerDataSetObserver(mDataObserver);
        mOffsetX = 0;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /** 滚动到x（超出范围时取最近的边界） */
    public void scrollTo(int x) {
        // No clamping happens here; for example, scrollTo(-30) shows offset 0 after the next
        // layout.
        mOffsetX = x;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Old children are dropped on every pass and getView receives a null convertView, so no
        // views are recycled.
        removeAllViewsInLayout();
        if (mAdapter == null) {
            return;
        }
        int height = bottom - top;
        int totalWidth = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View child = mAdapter.getView(i, null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
            // An unspecified width lets each child report its natural width; its height is limited
            // to the strip's height.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            totalWidth += child.getMeasuredWidth();
        }
        // Example: three 120 px children (360 px) in a 300 px view give mMaxX 60, so an offset of
        // 100 becomes 60.
        mMaxX = Math.max(0, totalWidth - (right - left));
        mOffsetX = Math.max(0, Math.min(mMaxX, mOffsetX));
        int x = -mOffsetX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every event keeps touches away from the children; taps are resolved in
        // onTouchEvent instead.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = event.getX();
            mLastX = mDownX;
            mDragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            // Once the slop is exceeded, mDragging stays true until the next down event, so a drag
            // can never end as a tap.
            if (Math.abs(event.getX() - mDownX) > mTouchSlop) {
                mDragging = true;
            }
            if (mDragging) {
                // Moving the finger left makes mLastX - x positive, which raises the offset and
                // shifts the content left.
                scrollTo(mOffsetX + (int) (mLastX - event.getX()));
            }
            mLastX = event.getX();
            break;
        case MotionEvent.ACTION_UP:
            if (!mDragging) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (event.getX() >= child.getLeft() && event.getX() < child.getRight()) {
                        // The child index equals the adapter position, because every item is added
                        // in order on each layout.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        break;
                    }
                }
            }
            break;
        }
        return true;
    }
}
