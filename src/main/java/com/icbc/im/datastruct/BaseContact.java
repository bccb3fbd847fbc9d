/*
 * A read-only view of a contact's type, id, phone and flag.
 */
package com.icbc.im.datastruct;

/**
 * 联系人基本信息，会话头像按其类型选取
 */
public interface BaseContact {
	/** 0=普通联系人，3=其他 */
	public int getType();

	public long getUserId();

	public boolean isCmType();

	public long getPhoneNum();
}
