package com.icbc.im.datastruct;

/**
 * 系统通讯录联系人
 */
public class SysContact {
	/** RawContacts的id */
	public long mPhoneID;
}
