/*
 * Pairs an untyped object with an integer type tag; ContactManager reads obj as a Long group id
 * when the tag is 2.
 */
package com.icbc.im.datastruct.message;

/**
 * 等待名片到达后需要刷新的对象
 */
public class UserCardObject {
	/** 2=群 */
	private int objType;
	private Object obj;

	public int getObjType() {
		return objType;
	}
	public void setObjType(int objType) {
		this.objType = objType;
	}
	public Object getObj() {
		return obj;
	}
	public void setObj(Object obj) {
		this.obj = obj;
	}
}
