/*
 * Pager adapter that builds one of five wallet entry pages per position, each with a clickable
 * LinearLayout tagged with a string id and wired to one shared click listener. The page count
 * comes from the supplied view list, but instantiateItem inflates fresh pages instead of taking
 * them from that list. Pages are added to and removed from the ViewPager directly, and no state is
 * saved or restored.
 */
package com.icbc.im.ui.activity.wallet;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.icbc.im.R;

import java.util.ArrayList;

public class GuidePageAdapter extends PagerAdapter
{

    /**
     * Used only for its size, which sets how many pages the pager shows.
     */
    private ArrayList<View> mPageViews;

    private LayoutInflater inflater;

    private Context mContext;

    private View.OnClickListener mOnClickListener;

    public GuidePageAdapter(ArrayList<View> pageViews, Context context, View.OnClickListener onClickListener)
    {
        super();
        mPageViews = pageViews;
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        mOnClickListener = onClickListener;
    }

    @Override
    public int getCount()
    {
        return mPageViews.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1)
    {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key object.
        return arg0 == arg1;
    }

    @Override

    public int getItemPosition(Object object)
    {

        return super.getItemPosition(object);

    }

    /**
     * Removes the same view that instantiateItem added, so the pager holds only live pages.
     */
    @Override
    public void destroyItem(View arg0, int arg1, Object arg2)
    {
    	((ViewPager)arg0).removeView((View)arg2);
    }


    @Override
    public Object instantiateItem(View arg0, int arg1)
    {
        // All five layouts are inflated on every call, but only the one matching the position is
        // attached; the rest are discarded.
        final View icbc_mobile_view = inflater.inflate(R.layout.wallet_icbc_mobile, null);
        final LinearLayout m_ll_icbc_mobile = (LinearLayout)icbc_mobile_view.findViewById(R.id.ll_icbc_mobile);
        // The tag strings 30, 32, 33, 34 and 35 let the single shared listener tell the entries
        // apart.
        m_ll_icbc_mobile.setTag("30");
        m_ll_icbc_mobile.setOnClickListener(mOnClickListener);
        
        final View icbc_mall_view = inflater.inflate(R.layout.wallet_icbc_mall, null);
        final LinearLayout m_ll_icbc_mall = (LinearLayout)icbc_mall_view.findViewById(R.id.ll_icbc_mall);
        m_ll_icbc_mall.setTag("32");
        m_ll_icbc_mall.setOnClickListener(mOnClickListener);
        
        final View icbc_message_view = inflater.inflate(R.layout.wallet_icbc_message, null);
        final LinearLayout m_ll_icbc_message = (LinearLayout)icbc_message_view.findViewById(R.id.ll_icbc_message);
        m_ll_icbc_message.setTag("33");
        m_ll_icbc_message.setOnClickListener(mOnClickListener);
        
        final View icbc_epay_view = inflater.inflate(R.layout.wallet_icbc_epay, null);
        final LinearLayout m_ll_icbc_epay = (LinearLayout)icbc_epay_view.findViewById(R.id.ll_icbc_epay);
        m_ll_icbc_epay.setTag("34");
        m_ll_icbc_epay.setOnClickListener(mOnClickListener);
        
        final View query_branch_view = inflater.inflate(R.layout.wallet_query_branch, null);
        final LinearLayout m_ll_query_branch_view = (LinearLayout)query_branch_view.findViewById(R.id.ll_query_branch_view);
        m_ll_query_branch_view.setTag("35");
        m_ll_query_branch_view.setOnClickListener(mOnClickListener);
        
        View view;
        // Position order differs from tag order: position 2 shows the view tagged "34" and
        // position 3 the one tagged "33"; any position outside 0 to 4 yields null.
        if(arg1 == 0)
        {
            ((ViewPager)arg0).addView(icbc_mobile_view);
            view = icbc_mobile_view;
        }
        else if(arg1 == 1)
        {
            ((ViewPager)arg0).addView(icbc_mall_view);
            view = icbc_mall_view;
        }
        else if(arg1 == 2)
        {
            ((ViewPager)arg0).addView(icbc_epay_view);
            view = icbc_epay_view;
        }
        else if(arg1 == 3)
        {
            ((ViewPager)arg0).addView(icbc_message_view);
            view = icbc_message_view;
        }
        else if(arg1 == 4)
        {
            ((ViewPager)arg0).addView(query_branch_view);
            view = query_branch_view;
        }
        else
        view=null;
        return view;
    }


    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1)
    {

    }

    @Override
    public Parcelable saveState()
    {
        // Returning null here, with an empty restoreState, means pages are rebuilt from scratch
        // after recreation.
        return null;
    }

    @Override
    public void startUpdate(View arg0)
    {

    }

    @Override
    public void finishUpdate(View arg0)
    {

    }
}
