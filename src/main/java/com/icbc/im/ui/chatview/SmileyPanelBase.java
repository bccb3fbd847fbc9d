/*
 * Provides the shared paging for a smiley picker: a ViewPager of smiley grids with a row of page
 * indicator dots beneath it. Subclasses build the pages in initGridView and the dots in
 * initNaviView. init runs them in that order, so the page count is known before any dots are made.
 * It then wires the pager adapter and a listener that keeps the highlighted dot in step with the
 * shown page. mPageViews and mNaviViews are parallel lists indexed by page.
 */
package com.icbc.im.ui.chatview;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.allstar.cinclient.service.entity.EmoticonBean;
import com.icbc.im.R;
import com.icbc.im.ui.chatview.support.SmileyManager;
import com.icbc.im.utils.lang.AnimationFactory;

import java.util.ArrayList;
import java.util.List;

public abstract class SmileyPanelBase extends LinearLayout {
    public static final int FLING_ANIMATION_DURATION = 200;
    public final static int FLING_MIN_DISTANCE = 120;
    public final static int FLING_MIN_VELOCITY = 240;

    /**
     * Indicator backgrounds: one dot gets the selected drawable and all others get the normal one.
     */
    protected static int NAVI_DRAWABLE_NORMAL_ID = R.drawable.chat_bottom_navi_n,
            NAVI_DRAWABLE_SELECTED_ID = R.drawable.chat_bottom_navi_s;

    Context mContext;
    LayoutInflater mLayoutInflater;
    SmileyManager mSmileyManager;

    List<View> mPageViews;
    List<View> mNaviViews;

    ViewPager mGridContainer;
    LinearLayout mNavigateContainer;

    View mSimleyPanelView;
    ImageView mNavigateItem;
    int mSmileyCount;
    int mGridCount;

    int mSmileyInvalidResId;
    int mSmileyDelResId;
    /**
     * Smiley slots per page, not counting the delete slot; the subclass sets it in initGridView.
     */
    int mMaxSileyCountPerGrid;

    /**
     * Hold the most recently built grid and adapter while the pages are being created.
     */
    SmileyGrid mSmileyGrid;
    SmileyGrid.SmileyGridAdapter mSmileyGridAdapter;
    AnimationFactory mAnimationFactory;
    List<EmoticonBean> mIconList;

    public SmileyPanelBase(Context context) {
        super(context);
    }

    public SmileyPanelBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        mLayoutInflater = LayoutInflater.from(mContext);

        mSmileyManager = SmileyManager.getInstance();

        // Added to this panel, so the findViewById calls below find views inside the inflated
        // layout.
        mSimleyPanelView = mLayoutInflater.inflate(R.layout.smiley_panel_layout, null);

        addView(mSimleyPanelView);

        mGridContainer = (ViewPager) findViewById(R.id.smiley_panel_grid_container);

        mNavigateContainer = (LinearLayout) findViewById(R.id.smiley_panel_bottom_navigator);

        // Created here and filled by init; the one-argument constructor leaves these and the other
        // fields null.
        mPageViews = new ArrayList<View>();
        mNaviViews = new ArrayList<View>();
    }

    public void init() {
        initGridView();
        initNaviView();
        mGridContainer.setAdapter(new GuidePageAdapter());
        mGridContainer.setOnPageChangeListener(new GuidePageChangeListener());
        // Skipped when there are no pages, because there is then no first dot to highlight.
        if (mPageViews.size() > 0) {
            mGridContainer.setCurrentItem(0);
            mNaviViews.get(0).setBackgroundResource(NAVI_DRAWABLE_SELECTED_ID);
        }
    }

    protected abstract void initGridView();

    protected abstract void initNaviView();

    protected boolean isShowDelIcon() {
        return true;
    }

    /**
     * Walks only the pages that exist now, so it does nothing before init fills mPageViews.
     */
    public void setOnGridItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        for (int i = 0; i < mPageViews.size(); i++) {
            ((SmileyGrid) mPageViews.get(i)).setOnItemClickListener(onItemClickListener);
        }
    }

    public void setOnGridItemLongClickListener(
            AdapterView.OnItemLongClickListener onItemLongClickListener) {
        for (int i = 0; i < mPageViews.size(); i++) {
            ((SmileyGrid) mPageViews.get(i)).setOnItemLongClickListener(onItemLongClickListener);
        }
    }

    /**
     * The default treats every slot as a plain smiley. Subclasses that reserve delete or padding
     * slots override it.
     */
    public IconType justifyIconByPosition(int positionInCurGrid) {
        return IconType.common;
    }

    protected abstract Object getGridItemData(int gridIndex);

    public abstract Object getItemData(int positionInCurGrid);

    public abstract String getItemCode(int positionInCurGrid);

    /**
     * The pages are the SmileyGrid views themselves, and they also serve as the adapter's item
     * keys.
     */
    class GuidePageAdapter extends PagerAdapter {
        @Override
        public void destroyItem(View container, int position, Object object) {
            // Guards against a position beyond the current list size.
            if (position < mPageViews.size()) {
                ((ViewPager) container).removeView(mPageViews.get(position));
            }
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public int getCount() {
            return mPageViews.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // A page view that is already attached is not added again, since adding a view that
            // has a parent throws.
            if (mPageViews.get(position).getParent() == null) {
                ((ViewPager) container).addView(mPageViews.get(position));
            }
            return mPageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public int getItemPosition(Object object) {
            // Super returns POSITION_UNCHANGED, so the pager keeps its pages as they are after a
            // data change.
            return super.getItemPosition(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * No pager state is saved or restored; init builds the pages.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Example: moving to page 2 of 3 sets dot 2 to selected and dots 0 and 1 to normal.
            for (int i = 0; i < mNaviViews.size(); i++) {
                if (position != i) {
                    mNaviViews.get(i).setBackgroundResource(NAVI_DRAWABLE_NORMAL_ID);
                } else {
                    mNaviViews.get(i).setBackgroundResource(NAVI_DRAWABLE_SELECTED_ID);
                }
            }
        }
    }

    /**
     * common marks a smiley, invalid marks an empty slot past the last smiley, and del marks the
     * delete button.
     */
    public enum IconType {
        common, invalid, del
    }
}
