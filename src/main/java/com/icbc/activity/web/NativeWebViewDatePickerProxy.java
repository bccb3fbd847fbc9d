/*
 * Shows a native date picker for a web page and reports the choice back by loading a
 * setDatePickerDate JavaScript call into the WebView. showDatePickerDialog records the picker id
 * and posts dialog creation to the main looper. It chooses a full-date dialog or a year-and-month
 * dialog from the length of the current date string. When a date is set, the listener formats it
 * as yyyyMMdd or yyyyMM according to the type field and sends it with the id. If the dialog closes
 * without a date, only the id is sent. The two listeners share the id, the type and a flag through
 * fields.
 */
package com.icbc.activity.web;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;

public class NativeWebViewDatePickerProxy {
	
	private Context context;
	private Handler hander;
	private WebView webView;
	/**
	 * Stored when a dialog is requested and read by both listeners. Requesting a second dialog
	 * before the first closes replaces it for both.
	 */
	private String datePickerId;
	/**
	 * Set by onDateSet and read, then cleared, by the dismiss listener, so that closing after a
	 * date was chosen does not also send an id-only result.
	 */
	private boolean isPositiveBtnClicked;
	private String type;//0为年月日，1为年月
	
	public NativeWebViewDatePickerProxy(Context context, WebView webView) {
		this.webView = webView;
		this.context = context;
		hander = new Handler(context.getMainLooper());
	}
	
	//弹出选择日期框
	public void showDatePickerDialog(final String datePickerId, final String curDate) {
		this.datePickerId = datePickerId;
		hander.post(new Runnable() {
			@Override
			public void run() {
				// An eight-character string is read as yyyyMMdd. For example, "20240315" gives
				// year 2024, month index 2 (DatePicker months start at 0) and day 15. Any other
				// length is read from its first six characters as yyyyMM.
				if(curDate.length() == 8) {//年月日
					type = "0";
					int year = Integer.parseInt(curDate.substring(0, 4));
					int monthOfYear = Integer.parseInt(curDate.substring(4, 6)) - 1;
					int dayOfMonth = Integer.parseInt(curDate.substring(6));
					// Years after 2100 are clamped to 31 December 2100, or to December 2100 in the
					// month-only branch below.
					if(year > 2100) {
						year = 2100;
						monthOfYear = 11;
						dayOfMonth = 31;
					}
					DatePickerDialog datePickerDialog = new DatePickerDialog(context, dateSetListener, year, monthOfYear, dayOfMonth);
					datePickerDialog.setTitle("请选择日期");
					datePickerDialog.setOnDismissListener(dismissListener);
					datePickerDialog.show();
				} else {//年月
					type = "1";
					int year = Integer.parseInt(curDate.substring(0, 4));
					int monthOfYear = Integer.parseInt(curDate.substring(4, 6)) - 1;
					int dayOfMonth = 1;
					if(year > 2100) {
						year = 2100;
						monthOfYear = 11;
					}
					DatePickerDialog datePickerDialog = new CustomerDatePickerDialog1(context, dateSetListener, year, monthOfYear, dayOfMonth);
					datePickerDialog.setTitle("请选择日期");
					datePickerDialog.show();
					datePickerDialog.setOnDismissListener(dismissListener);
					findDatePicker((ViewGroup) datePickerDialog.getWindow().getDecorView());
				}
			}
		});
	}
	
	//日期选择框中日期设置事件的监听器
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// The flag tells the dismiss listener that a date was chosen, so it skips sending the
			// id-only result.
			isPositiveBtnClicked = true;
			hander.post(new Runnable() {
				@Override
				public void run() {
					String datePickerDate = "";
					if(type.equals("0")) {
						// Months and days are padded to two digits. Month index 2 becomes "03" and
						// day 5 becomes "05", so that date gives "20240305" for type "0" and
						// "202403" for type "1".
						String newMonthOfYear = String.valueOf(monthOfYear + 1);
						if(newMonthOfYear.length() < 2) {
							newMonthOfYear = "0" + newMonthOfYear;
						}
						String newDayOfMonth = String.valueOf(dayOfMonth);
						if(newDayOfMonth.length() < 2) {
							newDayOfMonth = "0" + newDayOfMonth;
						}
						datePickerDate = new StringBuilder(String.valueOf(year)).append(newMonthOfYear).append(newDayOfMonth).toString();
					} else if(type.equals("1")) {
						String newMonthOfYear = String.valueOf(monthOfYear + 1);
						if(newMonthOfYear.length() < 2) {
							newMonthOfYear = "0" + newMonthOfYear;
						}
						datePickerDate = new StringBuilder(String.valueOf(year)).append(newMonthOfYear).toString();
					}
					// The id is escaped because it sits inside a single-quoted JavaScript string.
					// The date is built only from digits, so it is inserted unchanged.
					webView.loadUrl("javascript: setDatePickerDate({id: '" + escapeJsString(datePickerId) + "', date: '" + datePickerDate + "'})");
				}
			});
		}
	};
	
	//日期选择框关闭事件的监听器
	private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			// A close without a chosen date, such as cancel or back, calls setDatePickerDate with
			// the id and no date. The flag is then reset for the next dialog.
			if(!isPositiveBtnClicked) {
				hander.post(new Runnable() {
					@Override
					public void run() {
						webView.loadUrl("javascript: setDatePickerDate({id: '" + escapeJsString(datePickerId) + "'})");
					}
				});
			}
			isPositiveBtnClicked = false;
		}
	};

	/**
	 * 转义后放入js单引号字符串
	 */
	private static String escapeJsString(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first so that the backslashes added by later replacements are
		// not doubled again; for example, a'b becomes a\'b. The %, < and U+2028/U+2029
		// replacements use JavaScript hex or unicode escapes so that those characters reach the
		// string unchanged. A null value returns null.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
				.replace("\n", "\\n").replace("\r", "\\r").replace("%", "\\x25")
				.replace("<", "\\x3c").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
	}

	/**
	 * 递归查找视图树中的第一个DatePicker
	 * @return
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		// Searches depth-first in child order and returns the first DatePicker found. It returns
		// null when the group is null or contains none.
		if(null != group) {
			for(int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if(child instanceof DatePicker) {
					return (DatePicker) child;
				} else if(child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if(null != result) {
						return result;
					}
				}
			}
		}
		return null;
	}
	
	class CustomerDatePickerDialog1 extends DatePickerDialog {
		public CustomerDatePickerDialog1(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}
		@Override
		public void onDateChanged(DatePicker view, int year, int month, int day) {
			super.onDateChanged(view, year, month, day);
			// The title shows the year and the 1-based month without padding. For example, year
			// 2024 with month index 2 gives "2024-3".
			setTitle(new StringBuilder(String.valueOf(year)).append("-").append(month + 1).toString());
		}
	}
	
}
