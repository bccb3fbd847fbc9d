/*
 * Carries one phone address-book row, pairing the phone entry with an IM user id and two boolean
 * flags.
 */
package com.icbc.im.datastruct;

/**
 * 手机通讯录联系人，contact_address_book表的一行
 */
public class MobileContact {
	/**
	 * Stored as a long, so leading zeros or a plus sign cannot be kept, and numbers read as text
	 * must be parsed first.
	 */
	private long mobile_no;
	private long user_id;
	private String name;
	private String namePinYin;
	/**
	 * Both flags default to false, so an unset row reads as neither a friend nor an IM user.
	 */
	private boolean is_friend;
	private boolean is_im_user;

	public long getMobile_no() {
		return mobile_no;
	}
	public void setMobile_no(long mobile_no) {
		this.mobile_no = mobile_no;
	}
	public long getUser_id() {
		return user_id;
	}
	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNamePinYin() {
		return namePinYin;
	}
	public void setNamePinYin(String namePinYin) {
		this.namePinYin = namePinYin;
	}
	public boolean isIs_friend() {
		return is_friend;
	}
	public void setIs_friend(boolean is_friend) {
		this.is_friend = is_friend;
	}
	public boolean isIs_im_user() {
		return is_im_user;
	}
	public void setIs_im_user(boolean is_im_user) {
		this.is_im_user = is_im_user;
	}
}
