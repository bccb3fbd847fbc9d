/*
 * Builds smiley pages the same way as the Feiliao panel, but from SmileyManager's set for Fetion
 * chat. Each page is a 3 by 7 grid with a delete slot at its end, the invalid id fills slots past
 * the last smiley, and each page gets one dot. Unlike the Feiliao panel, it keeps the indicator
 * row visible even when there is only one page.
 */
package com.icbc.im.ui.chatview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.icbc.im.R;
import com.icbc.im.utils.android.DipPixUtil;

public class SmileyPanelFetion extends SmileyPanelBase {
    public static final int SMILEY_GRID_LINES = 3;
    public static final int SMILEY_GRID_COLUMS = 7;

    public SmileyPanelFetion(Context context) {
        super(context);
    }

    public SmileyPanelFetion(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initGridView() {
        // 每一个grid界面 要除去删除按钮
        mMaxSileyCountPerGrid = SMILEY_GRID_LINES * SMILEY_GRID_COLUMS
                - (isShowDelIcon() ? 1 : 0);

        mSmileyCount = mSmileyManager.getSmileyFetionCountForFetionChat();

        // Whole pages plus one for any remainder: 45 smileys at 20 per page give 2 + 1 = 3 pages,
        // and exactly 40 give 2.
        mGridCount = mSmileyCount / mMaxSileyCountPerGrid
                + (mSmileyCount % mMaxSileyCountPerGrid > 0 ? 1 : 0);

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

        // Dots are created in page order, matching mPageViews index for index.
        for (int i = 0; i < mGridCount; i++) {
            mNavigateItem = new ImageView(mContext);
            mNavigateItem.setBackgroundResource(R.drawable.chat_bottom_navi_n);

            mNavigateContainer.addView(mNavigateItem, naviItemLp);

            mNaviViews.add(mNavigateItem);
        }
    }

    @Override
    protected int[] getGridItemData(int gridIndex) {
        int smileyBeginPositon = gridIndex * mMaxSileyCountPerGrid;
        int[] resIDarr = new int[mMaxSileyCountPerGrid + (isShowDelIcon() ? 1 : 0)];

        // Fills every slot, the last one included, using the same invalid-id rule as the Feiliao
        // panel; the next line then replaces the last slot with the delete icon.
        for (int i = 0; i < resIDarr.length; i++) {
            if (smileyBeginPositon + i >= mSmileyCount) {
                resIDarr[i] = mSmileyInvalidResId;
            } else {
                resIDarr[i] = mSmileyManager
                        .getSmileyResIdFetionForFetionChat(smileyBeginPositon + i);
            }
        }

        resIDarr[resIDarr.length - 1] = mSmileyDelResId;

        return resIDarr;
    }

    @Override
    public IconType justifyIconByPosition(int positionInCurGrid) {

        // Checks the delete slot first, so position 20 is del even on a page whose smileys ran out
        // before it.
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
        // Page index times 20 plus the tapped position, so page 1, position 3 gives index 23. Only
        // positions that are common map to a real smiley.
        int resPosition = mGridContainer.getCurrentItem()
                * mMaxSileyCountPerGrid + positionInCurGrid;
        return mSmileyManager.getSmileyResIdFetionForFetionChat(resPosition);
    }

    @Override
    public String getItemCode(int positionInCurGrid) {
        // Uses the same index rule as getItemData, with the code read by
        // getSmileyCodeFetionForFeiliaoChat.
        int codePositioin = mGridContainer.getCurrentItem()
                * mMaxSileyCountPerGrid + positionInCurGrid;
        return mSmileyManager.getSmileyCodeFetionForFeiliaoChat(codePositioin);
    }
}
