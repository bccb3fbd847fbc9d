package com.icbc.im.datastruct;

import java.util.LinkedHashMap;

/**
 * 一条记录：按放入顺序保存的键值对
 */
public class ValueObject {
	/**
	 * A LinkedHashMap keeps keys in the order first put, which is the order ValuePackage writes
	 * them. Putting a key again replaces its value but keeps its place, and getValues returns the
	 * live map.
	 */
	private LinkedHashMap<String, String> mValues = new LinkedHashMap<String, String>();

	public void putStringValue(String key, String value) {
		mValues.put(key, value);
	}

	public String getStringValue(String key) {
		return mValues.get(key);
	}

	public LinkedHashMap<String, String> getValues() {
		return mValues;
	}
}
