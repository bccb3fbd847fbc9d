/*
 * Represents a public account's card. parsePublicAccuont fills it from a RobotCard and writes it
 * to the database in the same call. Portrait files follow the same naming as Portrait, and the
 * thumbnail getter falls back to a default image while queuing a card request when no cached file
 * exists. cardSetting is a bit mask that getCardSettingSwitch tests.
 */
package com.icbc.im.datastruct;

import android.graphics.Bitmap;

import com.allstar.cinclient.service.publicaccount.RobotCard;
import com.icbc.im.dao.PublicAccountDAO;
import com.icbc.im.data.UserEnvCreator;
import com.icbc.im.engine.UserCardEnginer;
import com.icbc.im.utils.lang.FileUtils;

import java.util.List;

public class PublicAccount {
	/**
	 * These suffixes match the ones Portrait uses, so both classes address the same files for a
	 * given id.
	 */
	public static final String HD_EXT = "_hd.jpg";
	public static final String THUMB_EXT = "_thumb.jpg";

	public static final String PUBLIC_ACCOUNT_IS_INSIDE_YES = "1";
	public static final String PUBLIC_ACCOUNT_IS_INSIDE_NO = "0";
	
	public static final int PUBLIC_ACCOUNT_CARD_SETTING_OPEN = 1;
	public static final int PUBLIC_ACCOUNT_CARD_SETTING_CLOSE = 0;
	
	/**
	 * Bit tested by getCardSettingSwitch; it is also the value used when a RobotCard has no memos.
	 */
	public static final long PUBLIC_ACCOUNT_CARD_SETTING_SWITCH = 0x0001;
	
	private long user_id;		//用户Id
	private String public_account_user_name;	//用户名称
	private String public_account_introduce;	//用户介绍
	private long is_icbc;				//是否是工行的公众号
	private long cardVersion;		//名片的版本号
	private long portraitVersion;	//头像的版本号
	private long menuVersion;		//菜单的版本号
	private long cardSetting;		//名片的设置项，开关量
	private long setting;			//扩展预留
	private String public_account_portriatId;
	
	private String top_index;
	private String isCancleFriend;
	
	public PublicAccount(long userid){
		this.user_id=userid;
	}
	
	/**
	 * Runs a DAO query on each call; true whenever a row exists for the id.
	 */
	public static boolean isExistPublicAccount(long userId) {
		PublicAccount account = PublicAccountDAO.getInstance().queryPublicAccount(userId);
		if(account != null){
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Sets the portrait id to the user id as a string, then replaces the stored row with this
	 * object.
	 */
	public void parsePublicAccuont(RobotCard robotCard){
		this.setUser_id(robotCard.getUserId());
		this.setPublic_account_user_name(robotCard.getName());
		this.setPublic_account_portriatId(String.valueOf(user_id));
		this.setPortraitVersion(robotCard.getPortraitVersion());
		this.setPublic_account_introduce(robotCard.getIntroduction());
		this.setIs_icbc(robotCard.getIsICBCRobot());
		List<byte[]> list_memo = robotCard.getMemos();
		if(list_memo != null && list_memo.size()>0){
				byte[] memoSetting = list_memo.get(0);
				// Only the first byte of the first memo is used, decoded as a single character and
				// parsed as a number. For example, "1" gives cardSetting 1 and "0" gives 0; a
				// non-digit makes parseLong throw, and that is not caught here.
				String settingStr = new String(memoSetting,0,1);
				setCardSetting(Long.parseLong(settingStr));
		}else {
				setCardSetting(PUBLIC_ACCOUNT_CARD_SETTING_SWITCH);//默认新上级公众号设置成默认开启推送
		}
		
		try {
			// A failure here is logged, cardVersion keeps its previous value, and the row is still
			// saved.
			if(!"".equals(robotCard.getPortraitVersion()))
				this.setCardVersion(Long.valueOf(robotCard.getPortraitVersion()));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		PublicAccountDAO.getInstance().replacePublicAccount(this);
	}
	
	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public String getPublic_account_user_name() {
		return public_account_user_name;
	}

	public void setPublic_account_user_name(String public_account_user_name) {
		this.public_account_user_name = public_account_user_name;
	}
	public String getPublic_account_introduce() {
		return public_account_introduce;
	}

	public void setPublic_account_introduce(String public_account_introduce) {
		this.public_account_introduce = public_account_introduce;
	}

	public long getIs_icbc() {
		return is_icbc;
	}

	public void setIs_icbc(long is_icbc) {
		this.is_icbc = is_icbc;
	}
	/**
	 * A null or empty id is replaced with "0" and stored, so later reads return "0" too.
	 */
	public String getPublic_account_portriatId() {
		if (public_account_portriatId == null || "".equals(public_account_portriatId) ) {
			public_account_portriatId = "0";
		}
		return public_account_portriatId;
	}

	public void setPublic_account_portriatId(String public_account_portriatId) {
		this.public_account_portriatId = public_account_portriatId;
	}
	public long getPortraitVersion() {
		return portraitVersion;
	}

	public void setPortraitVersion(long portraitVersion) {
		this.portraitVersion = portraitVersion;
	}

	public long getCardVersion() {
		return cardVersion;
	}

	public void setCardVersion(long cardVersion) {
		this.cardVersion = cardVersion;
	}

	public long getMenuVersion() {
		return menuVersion;
	}

	public void setMenuVersion(long menuVersion) {
		this.menuVersion = menuVersion;
	}

	public long getCardSetting() {
		return cardSetting;
	}

	public void setCardSetting(long cardSetting) {
		this.cardSetting = cardSetting;
	}

	public String getTop_index() {
		return top_index;
	}

	public void setTop_index(String top_index) {
		this.top_index = top_index;
	}

	public long getSetting() {
		return setting;
	}

	public void setSetting(long setting) {
		this.setting = setting;
	}
	
	public String getIsCancleFriend() {
		return isCancleFriend;
	}

	public void setIsCancleFriend(String isCancleFriend) {
		this.isCancleFriend = isCancleFriend;
	}

	 //获取头像的路径
	public String getPortraitPath(long user_id,boolean isNeedThumb){
		String filePath = UserEnvCreator.ABS_USER_CARD_Portrait;

		if (FileUtils.prepareDir(filePath)) {
			if (isNeedThumb){
				filePath = new StringBuilder(filePath).append(user_id).append(THUMB_EXT).toString();
			} else {
				filePath = new StringBuilder(filePath).append(user_id).append(HD_EXT).toString();
			}
		}
		return filePath;
	}
	
	//公众号头像设置
	public Bitmap getThumbPortraitBitmap(){
		Bitmap const_portrait=null;
		//公众号头像
		Portrait portait = new Portrait(user_id);
		const_portrait = portait.getThumbPortrait();
		if(const_portrait==null){
			UserCardEnginer userCardEnginer = new UserCardEnginer(0);
			userCardEnginer.appendUserId(user_id,1);
			const_portrait = UserCard.DEFAULT_PORTRAIT;
		}
		
		return const_portrait;
	}
	
	/**
	 * 获得名片的设置项的开关状态
	 */
	public int getCardSettingSwitch(long type){
		// Open only when every bit of type is set in cardSetting. For example, setting 3 with type
		// 1 gives open, and setting 2 with type 1 gives closed; a type of 0 always gives open.
		if(type == (getCardSetting()&type)){
			return PUBLIC_ACCOUNT_CARD_SETTING_OPEN;
		}else {
			return PUBLIC_ACCOUNT_CARD_SETTING_CLOSE;
		}
	}

}
