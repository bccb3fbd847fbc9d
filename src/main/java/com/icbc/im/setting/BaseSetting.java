package com.icbc.im.setting;

/**
 * 设置基类：各设置从SharedPreferences读出和写回自己的字段
 */
public abstract class BaseSetting {

	/**
	 * 读出已保存的值
	 */
	public abstract void loadData();

	/**
	 * 保存全部字段
	 */
	public abstract void saveData();
}
