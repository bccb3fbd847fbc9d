package com.icbc.im.datastruct;

import java.util.ArrayList;

/**
 * 记录列表
 */
public class ValueList {
	/**
	 * Keeps ValueObject rows in insertion order. getValueObject throws for an index outside
	 * 0..size()-1, as ArrayList.get does.
	 */
	private ArrayList<ValueObject> mList = new ArrayList<ValueObject>();

	public void addValueObject(ValueObject valueObject) {
		mList.add(valueObject);
	}

	public ValueObject getValueObject(int index) {
		return mList.get(index);
	}

	public int size() {
		return mList.size();
	}
}
