/*
 * A DatePickerDialog subclass that passes every argument straight to the platform constructor and
 * adds no behaviour.
 */
package com.icbc.im.ui.support;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * 日期选择对话框（月份从0开始）
 */
public class ICBCDatePickerDialog extends DatePickerDialog {

	public ICBCDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
	}
}
