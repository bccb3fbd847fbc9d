/*
 * Chooses portrait bitmaps for contacts and list items, falling back to default images when an
 * item has no portrait of its own. The default bitmaps are decoded once, when the class loads,
 * from the IMApp instance's resources, so that instance must exist first. getSessionablePortrait()
 * picks a default from the contact's type, user id, CM flag and phone number. The DisplayItem
 * getters return the item's portrait or a fixed fallback. getHeaderRightRoundPortrait() scales a
 * bitmap to a 40dp square and rounds its corners.
 */
package com.icbc.im.ui.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.BaseContact;
import com.icbc.im.datastruct.DisplayItem;
import com.icbc.im.utils.android.DipPixUtil;
import com.icbc.im.utils.business.PhoneNumberUtil;
import com.icbc.im.utils.lang.BitmapUtils;

public class ContactPortraitGetter {

	public static final int CM_PORTRAIT = R.drawable.default_portrait_cm;

	public static final int FETION_PORTRAIT = R.drawable.default_portrait_fetion;

	public static final int IM_PORTRAIT = R.drawable.default_portrait_feiliao;

	public static final int INVIT_PORTRAIT = R.drawable.default_portrait_invit;

	public static final int GROUP_CHAT_PORTRAIT = R.drawable.group_portrait_fare;

	public static final int OTHER_PORTRAIT = R.drawable.default_portrait_other;

	/**
	 * Decoded once in static initialisation, and every caller shares the same Bitmap instance.
	 */
	public static final Bitmap IM = BitmapFactory.decodeResource(IMApp.getInstance().getResources(),
			R.drawable.default_portrait_feiliao);

	public static final Bitmap FETION = BitmapFactory.decodeResource(IMApp.getInstance().getResources(),
			R.drawable.default_portrait_fetion);

	public static final Bitmap CM = BitmapFactory.decodeResource(IMApp.getInstance().getResources(),
			R.drawable.default_portrait_cm);

	public static final Bitmap INVIT = BitmapFactory.decodeResource(IMApp.getInstance().getResources(),
			R.drawable.default_portrait_invit);

	public static final Bitmap OTHER = BitmapFactory.decodeResource(IMApp.getInstance().getResources(),
			R.drawable.default_portrait_other);

	public static final Bitmap GROUP_CHAT = BitmapFactory.decodeResource(IMApp.getInstance().getResources(),
			R.drawable.group_portrait_fare);

	/**
	 * 获取会话界面展示的头像
	 */
	public static Bitmap getSessionablePortrait(BaseContact contact) {
		// Types other than 0 and 3 return null. For type 0, a positive user id takes priority over
		// the CM flag, and the CM flag takes priority over the phone-number check.
		Bitmap portrait = null;
		if (contact.getType() == 0) {
			// a positive user id picks the IM portrait
			if (contact.getUserId() > 0) {
				portrait = IM;
			} else {
				if (contact.isCmType()) {
					portrait = CM;
				} else {
					long phoneNum = contact.getPhoneNum();
					// mobile numbers get the invite portrait
					if (PhoneNumberUtil.isMobileNum(phoneNum)) {
						portrait = INVIT;
					} else {
						portrait = OTHER;
					}
				}
			}
		} else if (contact.getType() == 3) {
			portrait = OTHER;
		}
		return portrait;
	}

	/**
	 * 获取联系人列表的展示头像
	 */
	public static Bitmap getContactPortrait(DisplayItem contact) {
		// Always returns null, whatever item is passed.
		return null;
	}

	public static Bitmap getDisplayItemPortrait(DisplayItem displayItem) {
		// Each getter below follows this pattern: the item's own portrait wins, and null falls
		// back to the default bitmap for that getter.
		Bitmap bit = displayItem.getPortrait();
		if (bit == null) {
			bit = OTHER;
		}
		return bit;
	}

	public static Bitmap getFeiliaoBuddyPortrait(DisplayItem displayItem) {
		Bitmap bit = displayItem.getPortrait();
		if (bit == null) {
			bit = IM;
		}
		return bit;
	}

	public static Bitmap getCMBuddyPortrait(DisplayItem displayItem) {
		Bitmap bit = displayItem.getPortrait();
		if (bit == null) {
			bit = CM;
		}
		return bit;
	}

	public static Bitmap getFetionContactPortrait(DisplayItem displayItem) {
		Bitmap bit = displayItem.getPortrait();
		if (bit == null) {
			bit = FETION;
		}
		return bit;
	}

	public static Bitmap getDisplayRobotBitmap(DisplayItem displayItem) {
		Bitmap bit = displayItem.getPortrait();
		if (bit == null) {
			displayItem.getUserid();
			bit = OTHER;
		}
		return bit;
	}

	public static Bitmap getHeaderRightRoundPortrait(Bitmap bitmap, Context context) {
		if (bitmap == null) {
			return null;
		}
		// Scaled without filtering; at density 2.0 this gives 80x80 px with a corner radius of 8
		// px.
		Bitmap scaleBit =
						Bitmap.createScaledBitmap(bitmap, DipPixUtil.dip2px(context, 40), DipPixUtil.dip2px(context, 40),
										false);
		return BitmapUtils.getRoundedCornerBitmap(scaleBit, DipPixUtil.dip2px(context, 4));

	}
}
