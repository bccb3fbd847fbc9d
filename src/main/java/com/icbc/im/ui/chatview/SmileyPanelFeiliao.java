/*
 * Builds the pages for one smiley set. Each page is a 3 by 7 grid whose last slot holds a delete
 * button, and slots after the last smiley get the invalid id. It also adds one indicator dot per
 * page. A tap position on the shown page is mapped back to a global smiley index, which is used to
 * fetch that smiley's resource id or code from SmileyManager.
 */
package com.icbc.im.ui.chatview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.icbc.im.R;
import com.icbc.im.utils.android.DipPixUtil;

public class SmileyPanelFeiliao extends SmileyPanelBase {
    public static final int SMILEY_GRID_LINES = 3;
    public static final int SMILEY_GRID_COLUMS = 7;

    public static final int FLING_ANIMATION_DURATION = 200;
    public final static int FLING_MIN_DISTANCE = 120;
    public final static int FLING_MIN_VELOCITY = 240;

    /**
     * These hide the base class fields of the same name, so the delete id set in initGridView is
     * stored here.
     */
    int mSmileyInvalidResId;
    int mSmileyDelResId;

    public SmileyPanelFeiliao(Context context) {
        super(context);
    }

    public SmileyPanelFeiliao(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initGridView() {
        // 每一个grid界面 要除去删除按钮
        mMaxSileyCountPerGrid = SMILEY_GRID_LINES * SMILEY_GRID_COLUMS
                - (isShowDelIcon() ? 1 : 0);

        mSmileyCount = mSmileyManager.getSmileyFeiliaoCount();

        // Ceiling division: with 20 per page, 45 smileys give (45 + 19) / 20 = 3 pages, and 0
        // smileys give 0 pages.
        mGridCount = (mSmileyCount + mMaxSileyCountPerGrid - 1)
                / mMaxSileyCountPerGrid;

        mSmileyDelResId = mSmileyManager.getSmileyDelResId();

        for (int i = 0; i < mGridCount; i++) {
            mSmileyGrid = (SmileyGrid) mLayoutInflater.inflate(
                    R.layout.smiley_grid_layout, null);
            int[] resIDArr = (int[]) getGridItemData(i);
            mSmileyGridAdapter = mSmileyGrid.new SmileyGridAdapter(resIDArr);

            mSmileyGrid.setAdapter(mSmileyGridAdapter);

            mPageViews.add(mSmileyGrid);
        }
    }

    @Override
    protected void initNaviView() {
        LinearLayout.LayoutParams naviItemLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        naviItemLp.leftMargin = DipPixUtil.dip2px(mContext, 9);
        naviItemLp.rightMargin = DipPixUtil.dip2px(mContext, 9);

        for (int i = 0; i < mGridCount; i++) {
            mNavigateItem = new ImageView(mContext);
            mNavigateItem.setBackgroundResource(R.drawable.chat_bottom_navi_n);

            mNavigateContainer.addView(mNavigateItem, naviItemLp);

            mNaviViews.add(mNavigateItem);
        }
        // A single page needs no indicator, so the row is hidden.
        if (mGridCount <= 1) {
            mNavigateContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected int[] getGridItemData(int gridIndex) {
        int smileyBeginPositon = gridIndex * mMaxSileyCountPerGrid;
        int[] resIDarr = new int[mMaxSileyCountPerGrid + (isShowDelIcon() ? 1 : 0)];

        // Stops before the last slot, which the delete icon takes. Example: page 2 starts at 40,
        // so with 45 smileys, slots 0 to 4 get smileys 40 to 44 and slots 5 to 19 get the invalid
        // id.
        for (int i = 0; i < resIDarr.length - 1; i++) {
            if (smileyBeginPositon + i >= mSmileyCount) {
                resIDarr[i] = mSmileyInvalidResId;
            } else {
                resIDarr[i] = mSmileyManager
                        .getSmileyResIdFeiliao(smileyBeginPositon + i);
            }
        }

        resIDarr[resIDarr.length - 1] = mSmileyDelResId;

        return resIDarr;
    }

    @Override
    public IconType justifyIconByPosition(int positionInCurGrid) {

        // With 20 smileys per page, position 20 is the delete slot. On page 2 of 45 smileys,
        // position 5 gives 2 * 20 + 5 = 45, which is at or past the count, so the result is
        // invalid.
        if (positionInCurGrid == mMaxSileyCountPerGrid && isShowDelIcon()) {
            return IconType.del;
        } else if (mGridContainer.getCurrentItem() * mMaxSileyCountPerGrid
                + positionInCurGrid >= mSmileyCount) {
            return IconType.invalid;
        } else {
            return IconType.common;
        }
    }

    @Override
    public Integer getItemData(int positionInCurGrid) {
        // Meaningful only for positions that justifyIconByPosition reports as common; the index is
        // not bounded here.
        int resPosition = mGridContainer.getCurrentItem()
                * mMaxSileyCountPerGrid + positionInCurGrid;
        return mSmileyManager.getSmileyResIdFeiliao(resPosition);
    }

    @Override
    public String getItemCode(int positionInCurGrid) {
        int codePositioin = mGridContainer.getCurrentItem()
                * mMaxSileyCountPerGrid + positionInCurGrid;
        return mSmileyManager.getSmileyCodeFeiliao(codePositioin);
    }
}
