/*
 * Pairs a business type string with its data string as public fields.
 */
package com.icbc.im.ui.activity.accountbalance.support;

public class InformationClassify {
	public String businessType;
	public String data;
}
