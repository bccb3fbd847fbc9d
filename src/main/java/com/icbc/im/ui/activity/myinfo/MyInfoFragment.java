/*
 * Shows the signed-in user's profile: portrait, nickname, user name, location and gender, and
 * routes taps to the edit, head image, collection, QR code and settings screens. initData copies
 * values from the self card held by the contact manager into fields, falling back to defaults when
 * there is no card. initViews then pushes those fields into the views that findViews located. Both
 * run again in onResume, so changes made on other screens show when the user comes back.
 * getDistrict turns the stored province and city into the location text.
 */
package com.icbc.im.ui.activity.myinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.ui.activity.chat.GroupQRCodeActivity;
import com.icbc.im.ui.activity.contact.ContactHeadImageActivity;

public class MyInfoFragment extends GeneralBaseFragment implements View.OnClickListener
{
	private RelativeLayout mTopViewRL;
	private RoundedImageView mPortraitIV;
	private TextView        mNickNameTV;
	private TextView mUserNameTV;
	private TextView        mLocationTV;
	private TextView        mGenderTV;
	private RelativeLayout  mCollectionRL;
	private RelativeLayout  mQRCodeRL;
	private RelativeLayout  mSettingRL;
	private TextView		mTestButton;
	private ImageView       mArrowImage;                                  // 展示单向箭头
	private LinearLayout    mNameOverAllView;

	private Bitmap          mPortrait;
	private long            mUserID;
	private String          mNickName;
	private String          mUserName;
	private String          mProvince;
	private String          mCity;
	private int             mGender;
	/**
	 * Indexed by mGender: 0 gives the female title and 1 the male title; initViews shows any other
	 * value as unknown.
	 */
	private String[]        mGenderArray;
	private UserCard        mSelfContact;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.fragment_myinfo, container, false);
		// initData runs before initViews because initViews reads the fields it fills. findViews
		// must also come before initViews, which uses every view it finds.
		initData();
		findViews(view);
		initViews();
		return view;
	}

	public void onResume()
	{
		super.onResume();

		// Also runs right after onCreateView on the first show, so the data is read twice then. On
		// later returns it picks up edits made elsewhere; re-setting the same click listeners has
		// no extra effect.
		initData();
		initViews();
	}

	protected void initData()
	{
		mActivity = getActivity();

		mSelfContact = IMApp.getInstance().getContactManager().getSelfCard();
		// With no self card, gender -1 shows as unknown and a null province gives the unknown
		// location. initViews also hides the name row in this case.
		if (null == mSelfContact)
		{
			mPortrait = UserCard.DEFAULT_PORTRAIT;
			mUserID = 0;
			mNickName = null;
			mProvince = null;
			mCity = null;
			mGender = -1;
			mUserName = IMApp.getInstance().getSystemSetting().ICBCloginUserName;
			mGenderArray = new String[] { getString(R.string.female_title), getString(R.string.male_title) };
			return;
		}

			// If the thumbnail cannot be read, the default portrait is shown instead of letting
			// the exception escape.
			try
			{
				mPortrait = mSelfContact.getThumbPortraitBitmap();

			}
			catch (Exception e)
			{
				mPortrait = UserCard.DEFAULT_PORTRAIT;

			}

	

		mUserID = mSelfContact.getUser_id();
		mNickName = mSelfContact.getNick_name();
		mProvince = mSelfContact.getProvince();
		mCity = mSelfContact.getCity();
		mGender = (int) mSelfContact.getSex();
		// Customer type "1" uses the login name from system settings; other types use the user
		// name stored on the card.
		if ("1".equals(mSelfContact.getCustomer_type()))
		{
			mUserName = IMApp.getInstance().getSystemSetting().ICBCloginUserName;
		}
		else
		{
			mUserName = mSelfContact.getIcbc_user_name();
		}

		try
		{
			// An empty or null name from either source falls back to the login name from system
			// settings.
			if (null != mUserName && mUserName.length() != 0)
			{
			}
			else
			{
				mUserName = IMApp.getInstance().getSystemSetting().ICBCloginUserName;
			}
		}
		catch (Exception e)
		{
		}
		String male = getString(R.string.male_title);
		String female = getString(R.string.female_title);
		mGenderArray = new String[] { female, male };
	}

	protected void findViews(View parentView)
	{
		mTopViewRL = (RelativeLayout) parentView.findViewById(R.id.myinfo_topview_rl);
		mPortraitIV = (RoundedImageView) parentView.findViewById(R.id.myinfo_portrait_iv);
		mNickNameTV = (TextView) parentView.findViewById(R.id.myinfo_nickname_tv);
		mUserNameTV = (TextView) parentView.findViewById(R.id.myinfo_usename_tv);
		mLocationTV = (TextView) parentView.findViewById(R.id.myinfo_location_tv);
		mGenderTV = (TextView) parentView.findViewById(R.id.myinfo_gender_tv);
		mCollectionRL = (RelativeLayout) parentView.findViewById(R.id.myinfo_collect_rl);
		mQRCodeRL = (RelativeLayout) parentView.findViewById(R.id.myinfo_qrcode_rl);
		mSettingRL = (RelativeLayout) parentView.findViewById(R.id.myinfo_setting_rl);
		mArrowImage = (ImageView) parentView.findViewById(R.id.myinfo_linkmark_iv);
		mNameOverAllView = (LinearLayout) parentView.findViewById(R.id.username_ll_id);
	}

	protected void initViews()
	{
		// 设置点击事件监听器
		mTopViewRL.setOnClickListener(this);
		mPortraitIV.setOnClickListener(this);
		mCollectionRL.setOnClickListener(this);
		mQRCodeRL.setOnClickListener(this);
		mSettingRL.setOnClickListener(this);
		mArrowImage.setOnClickListener(this);

		// 初始化显示
		mPortraitIV.setImageBitmap(mPortrait);
		mNickNameTV.setText(mNickName);
		mUserNameTV.setText(mUserName);
		
		String unknow = getString(R.string.gender_unknow);
		// getDistrict may return null, "" or the text "null"; all three show the unknown label.
		String district = getDistrict(mProvince, mCity);
		
		if(district == null || district.length() == 0 || "null".equals(district))
		{
			mLocationTV.setText(unknow);
		}
		else
		{
			mLocationTV.setText(district.trim());
		}
		
		// Guards the array index: only 0 and 1 are looked up, so -1 for a missing card or any
		// other sex code shows unknown.
		if (mGender < 0 || mGender > 1)
		{
			mGenderTV.setText(unknow);
		}
		else
		{
			mGenderTV.setText(mGenderArray[mGender]);
		}
		// 客户类型为1时显示用户名
		if (null != mSelfContact && "1".equals(mSelfContact.getCustomer_type()))
		{
			mNameOverAllView.setVisibility(View.VISIBLE);
		}
		else
		{
			mNameOverAllView.setVisibility(View.GONE);
		}
		// Checked after the customer-type rule, so an empty name hides the row even for customer
		// type 1.
		if(null == mUserName || mUserName.length() == 0)
		{
			mNameOverAllView.setVisibility(View.GONE);
		}
	}
	
	private String getDistrict(String province, String city)
	{
		String district = "";
		
		// A numeric province is taken as an area serial and resolved through the card; for example
		// "12" becomes whatever name getSystemAreaNameBySerial returns for 12, and a null result
		// shows as unknown.
		try
		{
			int serino = Integer.parseInt(province);
			district = mSelfContact.getSystemAreaNameBySerial(serino);
		}
		catch(Exception e)
		{
			// Reached when the province is not a number (parseInt throws on null or on text) or
			// when the lookup itself throws. A null province returns null. Otherwise province and
			// city are joined with a space: "Hubei" and "Wuhan" give "Hubei Wuhan", while an empty
			// city or "null" leaves just "Hubei".
			if (null == province)
			{
				return null;
			}
			district = province;
			if(city != null && city.length() > 0 )
			{
				if(!city.equals("null"))
				{
					district = district + " " + city;	
				}
			}
		}
		
		return district;
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
			// The header row and the arrow image both open the edit screen.
			case R.id.myinfo_topview_rl:
				modifyInfo();
				break;
			case R.id.myinfo_portrait_iv:
				viewContactHeadImage();
				break;
			case R.id.myinfo_linkmark_iv:
			{
				modifyInfo();
				break;
			}
			case R.id.myinfo_collect_rl:
			{
				// 跳转我的收藏
				Intent myStorageIntent = new Intent(mActivity, MyStorageActivity.class);
				startActivity(myStorageIntent);
				break;
			}
			case R.id.myinfo_qrcode_rl:
			{
				// 跳转到二维码界面
				gotoQRCode();
				break;
			}
			case R.id.myinfo_setting_rl:
			{
				// 跳转设置
				Intent settingIntent = new Intent(mActivity, SettingActivity.class);
				startActivity(settingIntent);
				break;
			}
			default:
				break;
		}
	}

	private void modifyInfo()
	{
		Intent intent = new Intent(mActivity, MyInfoModifyActivity.class);
		startActivity(intent);
	}

	private void viewContactHeadImage()
	{
		Intent intent = new Intent(mActivity, ContactHeadImageActivity.class);
		// Passes the own user id, which is 0 when there is no self card, together with hostFlag
		// "YES".
		intent.putExtra("UserID", mUserID);
		intent.putExtra("hostFlag", "YES");

		startActivity(intent);
	}

	private void gotoQRCode()
	{
		Intent intent = new Intent();
		intent.setClass(getActivity(), GroupQRCodeActivity.class);
		// The id goes as a decimal string under GroupQRCodeActivity.QRCODEKEY, so a missing self
		// card sends "0".
		intent.putExtra(GroupQRCodeActivity.QRCODEKEY, String.valueOf(mUserID));
		startActivity(intent);
	}
	
	public void testBySelf()
	{
        String[] arr = new String[]
        { "100000782", "100004345", "100036255", "100036255", "100036867", "100037421", "100037580", "100037602",
                "100037602", "100037957", "100037960", "100038084", "100038614", "100038614", "100038618", "100038784",
                "100038784", "100038785", "100039546", "100039569", "100039621", "100039622", "100039874", "100040489",
                "100040504", "100040507", "100040509", "100040545", "100040558", "100040655", "100040657", "100040715",
                "100040716", "100040717", "100040718", "100040719", "100040720", "100040723", "100040724", "100040725",
                "100040726", "100040727", "100040728", "100040728", "100040737", "100040738", "100040739", "100040740",
                "100040742", "100040744" };
        for (int i = 0; i < 10; i++)
        {
        	int j = 0;
        	while(j < arr.length){
            long userId = Long.valueOf(arr[j]);
            UserCard userCard = new UserCard(userId);
            userCard.takeVisitingCard();
            j++;
        	}
        }
	}
}
