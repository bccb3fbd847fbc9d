/*
 * Represents one friend: names, sort keys, a version and a bit-packed settings field. updatePinYin
 * derives the sort keys from a name through StringUtil. The display name prefers the remark over
 * the nickname. The portrait is looked up on demand through the application's contact manager
 * rather than stored here. Objects are built either from a bare user id or from a server
 * FriendBodyInfo.
 */
package com.icbc.im.datastruct;

import android.graphics.Bitmap;

import com.allstar.cinclient.service.contact.FriendBodyInfo;
import com.icbc.im.application.IMApp;

/**
 * 好友，contact_friend表的一行
 */
public class ContactFriend {
	private long user_id;
	private String nick_name;
	private String remark_name;
	private int friend_type;
	private int user_type;
	/** 1=已屏蔽 */
	private long is_black;
	/** 分组字母 */
	private String name_first_char;
	private String name_pinyin_first_char;
	/** 排序用全拼 */
	private String name_pinyin;
	private long contact_version;
	/** 好友开关位：1=星标，2=朋友圈，4=免打扰，8=接收公众号消息 */
	private long friend_setting;

	/**
	 * Only the id is set; names and sort keys stay null and numbers stay 0 until setters or
	 * updatePinYin fill them.
	 */
	public ContactFriend(long userId) {
		this.user_id = userId;
	}

	/**
	 * 由服务端的好友通知生成：备注名取对方给的本地名
	 */
	public ContactFriend(FriendBodyInfo friendBodyInfo) {
		// The nickname is not taken from the notice, so while the remark is empty getDisplayName
		// returns null until setNick_name is called.
		this.user_id = friendBodyInfo.getUserId();
		this.remark_name = friendBodyInfo.getLocalname();
		this.friend_setting = friendBodyInfo.getFriendTypeInfo();
		this.contact_version = friendBodyInfo.getVersion();
		if (remark_name != null && !"".equals(remark_name)) {
			updatePinYin(remark_name);
		}
	}

	/**
	 * 显示名：有备注名用备注名，否则用昵称
	 */
	public String getDisplayName() {
		// An empty remark counts as absent, so "" falls back to the nickname.
		if (remark_name != null && !"".equals(remark_name)) {
			return remark_name;
		}
		return nick_name;
	}

	/**
	 * 1 when the bit is set in friend_setting, else 0.
	 */
	public int getContectFriendSwitch(long bit) {
		// Example: friend_setting 5 has the star and do-not-disturb bits, so bit 4 gives 1 and bit
		// 2 gives 0. A mask with several bits gives 1 if any of them is set.
		return (friend_setting & bit) != 0 ? 1 : 0;
	}

	/**
	 * 按名字重新计算分组字母和拼音
	 */
	public void updatePinYin(String name) {
		// The setters never call this, so after changing a name the caller must call it to keep
		// grouping and sorting in step.
		name_first_char = StringUtil.getFristLetterByName(name);
		name_pinyin = StringUtil.getFullLetterByFullName(name);
		name_pinyin_first_char = StringUtil.getFirstLetterByFullName(name);
	}

	/**
	 * 名片头像缩略图，没有名片时为默认头像
	 */
	public Bitmap getPortraitThumbBitmap() {
		// Looked up on every call; a missing card yields the shared default portrait.
		UserCard userCard = IMApp.getInstance().getContactManager().findUserCardById(user_id);
		if (userCard == null) {
			return UserCard.DEFAULT_PORTRAIT;
		}
		return userCard.getThumbPortraitBitmap();
	}

	public long getUser_id() {
		return user_id;
	}
	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public String getRemark_name() {
		return remark_name;
	}
	public void setRemark_name(String remark_name) {
		this.remark_name = remark_name;
	}
	public int getFriend_type() {
		return friend_type;
	}
	public void setFriend_type(int friend_type) {
		this.friend_type = friend_type;
	}
	public int getUser_type() {
		return user_type;
	}
	public void setUser_type(int user_type) {
		this.user_type = user_type;
	}
	public long getIs_black() {
		return is_black;
	}
	public void setIs_black(long is_black) {
		this.is_black = is_black;
	}
	public String getName_first_char() {
		return name_first_char;
	}
	public void setName_first_char(String name_first_char) {
		this.name_first_char = name_first_char;
	}
	public String getName_pinyin_first_char() {
		return name_pinyin_first_char;
	}
	public void setName_pinyin_first_char(String name_pinyin_first_char) {
		this.name_pinyin_first_char = name_pinyin_first_char;
	}
	public String getName_pinyin() {
		return name_pinyin;
	}
	public void setName_pinyin(String name_pinyin) {
		this.name_pinyin = name_pinyin;
	}
	public long getContact_version() {
		return contact_version;
	}
	public void setContact_version(long contact_version) {
		this.contact_version = contact_version;
	}
	public long getFriend_setting() {
		return friend_setting;
	}
	public void setFriend_setting(long friend_setting) {
		this.friend_setting = friend_setting;
	}
}
