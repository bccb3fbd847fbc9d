/*
 * Hosts the smiley picker as one inflated layout and forwards every call to the single
 * SmileyPanelFeiliao found inside it. The two-argument constructor builds the view tree. init then
 * fills the panel's pages, and only after that attaches the click listener, because the panel
 * attaches listeners only to pages that already exist.
 */
package com.icbc.im.ui.chatview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.icbc.im.R;

public class SmileyGroupPanel extends LinearLayout {
    Context mContext;
    LayoutInflater mLayoutInflater;

    View mRootView;

    SmileyPanelFeiliao mFeiliaoSmileyPanel;

    AdapterView.OnItemClickListener mOnItemClickListener;

    /**
     * Used for XML inflation. The layout is inflated without a parent, so it is added with
     * explicit MATCH_PARENT params to fill this panel.
     */
    public SmileyGroupPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        mLayoutInflater = LayoutInflater.from(mContext);

        mRootView = mLayoutInflater.inflate(
                R.layout.smiley_panel_group_layout, null);

        LinearLayout.LayoutParams groupViewLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        addView(mRootView, groupViewLp);

        mFeiliaoSmileyPanel = (SmileyPanelFeiliao) mRootView
                .findViewById(R.id.smiley_panel_group_feiliao_smiley_panel);
    }

    /**
     * Builds no child views, so mFeiliaoSmileyPanel stays null and the other methods depend on the
     * two-argument constructor.
     */
    public SmileyGroupPanel(Context context) {
        super(context);
    }

    public void init(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;

        mFeiliaoSmileyPanel.init();

        setOnGridItemClickListener(mOnItemClickListener);
    }

    private void setOnGridItemClickListener(
            AdapterView.OnItemClickListener onItemClickListener) {
        mFeiliaoSmileyPanel.setOnGridItemClickListener(onItemClickListener);
    }

    /**
     * Reaches only the pages built by init, so it takes effect only after init.
     */
    public void setOnGridItemLongClickListener(
            AdapterView.OnItemLongClickListener onItemLongClickListener) {
        mFeiliaoSmileyPanel
                .setOnGridItemLongClickListener(onItemLongClickListener);
    }

    public SmileyPanelBase.IconType justifyIconByPosition(int position) {
        return mFeiliaoSmileyPanel.justifyIconByPosition(position);
    }

    public Object getItemData(int position) {
        return mFeiliaoSmileyPanel.getItemData(position);
    }

    public String getItemCode(int position) {
        return mFeiliaoSmileyPanel.getItemCode(position);
    }
}
