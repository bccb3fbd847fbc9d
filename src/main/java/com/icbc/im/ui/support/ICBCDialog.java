/*
 * A static factory around AlertDialog.Builder; each call builds a new dialog with a fixed title,
 * bound to the given context.
 */
package com.icbc.im.ui.support;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 提示信息对话框（创建，不显示）
 */
public class ICBCDialog {

	/**
	 * @return 带"确定"按钮（关闭对话框）的提示对话框；调用者可用setButton替换该按钮
	 */
	public static AlertDialog getMessageDialog(Context ctx, String message) {
		return new AlertDialog.Builder(ctx).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", null).create();
	}
}
