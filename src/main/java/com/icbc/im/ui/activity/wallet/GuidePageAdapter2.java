/*
 * Pager adapter for two pages of wallet function buttons: position 0 shows four buttons, and any
 * other position shows the single remaining button. Each instantiateItem call inflates both pages
 * and wires every button to the shared click listener. It then picks icons from three fields on
 * the IMApp singleton and clears two of them as it goes. Because those flags are consumed during
 * instantiation, which icons are highlighted depends on the order in which the pager requests
 * pages.
 */
package com.icbc.im.ui.activity.wallet;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;

import java.util.ArrayList;

public class GuidePageAdapter2 extends PagerAdapter
{

    private ArrayList<View> mPageViews;

    private LayoutInflater inflater;

    private Context mContext;

    private View.OnClickListener mOnClickListener;

    public GuidePageAdapter2(ArrayList<View> pageViews, Context context, View.OnClickListener onClickListener)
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
        return arg0 == arg1;
    }

    @Override

    public int getItemPosition(Object object)
    {

        return super.getItemPosition(object);

    }

    @Override
    public void destroyItem(View arg0, int arg1, Object arg2)
    {
    	((ViewPager)arg0).removeView((View)arg2);
    }


    @Override
    public Object instantiateItem(View arg0, int arg1)
    {
        final View btnview01 = inflater.inflate(R.layout.wallet_button01, null);
        
        final TextView m_func_icbc_mobile = (TextView)btnview01.findViewById(R.id.func_icbc_mobile);
        // The first-visit flag is cleared only by a position-0 call, so every later call skips
        // this block.
        boolean firstFlag = IMApp.getInstance().mWalletFirstFlag;
		if(firstFlag)
		{
			if(arg1 ==0)
			{
				m_func_icbc_mobile.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.func_icbc_mobile_move, 0, 0);
				IMApp.getInstance().mWalletFirstFlag = false;
			}
			else
			{
				m_func_icbc_mobile.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.func_icbc_mobile, 0, 0);
			}
		}
        
        final TextView m_func_icbc_mall = (TextView)btnview01.findViewById(R.id.func_icbc_mall);
        final TextView m_func_icbc_message = (TextView)btnview01.findViewById(R.id.func_icbc_message);
        final TextView m_func_icbc_epay = (TextView)btnview01.findViewById(R.id.func_icbc_epay);
        // Tags 10, 12, 13, 14 and 20 identify the buttons to the shared listener.
        m_func_icbc_mobile.setTag("10");
        m_func_icbc_mall.setTag("12");
        m_func_icbc_message.setTag("13");
        m_func_icbc_epay.setTag("14");
        m_func_icbc_mobile.setOnClickListener(mOnClickListener);
        m_func_icbc_mall.setOnClickListener(mOnClickListener);
        m_func_icbc_message.setOnClickListener(mOnClickListener);
        m_func_icbc_epay.setOnClickListener(mOnClickListener);
        
        final View btnview02 = inflater.inflate(R.layout.wallet_button02, null);
        final TextView m_func_query_branch = (TextView)btnview02.findViewById(R.id.func_query_branch);
        m_func_query_branch.setTag("20");
        m_func_query_branch.setOnClickListener(mOnClickListener);
        
        // Values 0 to 4 switch one button to its _move drawable, and any other value changes
        // nothing; the button may sit on the page this call does not attach, for example value 4
        // while building position 0.
        int PhotoFlag = IMApp.getInstance().mWalletPhotoFlag;
		switch(PhotoFlag)
		{
		case 0:
			m_func_icbc_mobile.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.func_icbc_mobile_move, 0, 0);
			break;
		case 1:
			m_func_icbc_mall.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.func_icbc_mall_move, 0, 0);
			break;
		case 2:
			m_func_icbc_epay.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.func_icbc_epay_move, 0, 0);
			break;
		case 3:
			m_func_icbc_message.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.func_icbc_message_move, 0, 0);
			break;
		case 4:
			m_func_query_branch.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.func_query_branch_move, 0, 0);
			break;
		}
		// Runs after the first-visit block, so it can fire in the same call that cleared that
		// flag. Example: first-visit true, photo flag 3, message flag true, position 0. Mobile is
		// set to _move and first-visit is cleared, the switch sets message to _move, then this
		// block sets mobile to _move, puts message back to its normal drawable and clears the
		// message flag.
		if(!IMApp.getInstance().mWalletFirstFlag && IMApp.getInstance().mWalletMessageFlag)
		{
			m_func_icbc_mobile.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.func_icbc_mobile_move, 0, 0);
			m_func_icbc_message.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.func_icbc_message, 0, 0);
			IMApp.getInstance().mWalletMessageFlag =false;
		}
		
        View view;
        // Only the page for this position is attached; the other inflated page is dropped.
        if(arg1 == 0)
        {
            ((ViewPager)arg0).addView(btnview01);
            view = btnview01;
        }
        else
        {
            ((ViewPager)arg0).addView(btnview02);
            view = btnview02;
        }
        return view;
    }


    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1)
    {

    }

    @Override
    public Parcelable saveState()
    {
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
