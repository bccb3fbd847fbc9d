package com.icbc.im.ui.viewfactory;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.WindowManager;

/**
 * 对话框工厂：进度对话框（只创建，由调用者显示）和提示对话框（创建并显示）
 */
public class DialogFactory {

    public interface WarningDialogListener {
        void onWarningDialogOK(int id);

        void onWarningDialogMiddle(int id);

        void onWarningDialogCancel(int id);
    }

    public static class WarningDialogAdapter implements WarningDialogListener {
        public void onWarningDialogOK(int id) {
        }

        public void onWarningDialogMiddle(int id) {
        }

        public void onWarningDialogCancel(int id) {
        }
    }

    public interface InputDialogListener {
    }

    public static ProgressDialog createIndeterminateProgressDialog(Context ctx, String title, String message,
            boolean indeterminate, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(ctx);
        if (title != null) {
            dialog.setTitle(title);
        }
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public static Dialog createIndetemineProgressDialog(Context ctx, String message) {
        return createIndeterminateProgressDialog(ctx, null, message, true, true);
    }

    /**
     * 提示对话框；cancelText为空时只有确定按钮
     */
    public static void createWarningDialog(Context ctx, int id, String title, String message, String okText,
            String cancelText, int type, WarningDialogListener listener) {
        showWarningDialog(ctx, id, title, message, okText, cancelText, listener);
    }

    public static void createYesNoWarningDialog(Context ctx, int id, String title, String message, String okText,
            String cancelText, int type, WarningDialogListener listener) {
        showWarningDialog(ctx, id, title, message, okText, cancelText, listener);
    }

    /**
     * 聊天记录提示对话框；singleButton为true时只有确定按钮
     */
    public static void createChatRecordWarningDialog(Context ctx, int id, String title, String message,
            WarningDialogListener listener, boolean singleButton) {
        showWarningDialog(ctx, id, title, message, "确定", singleButton ? "" : "取消", listener);
    }

    private static void showWarningDialog(Context ctx, final int id, String title, String message, String okText,
            String cancelText, final WarningDialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.onWarningDialogOK(id);
            }
        });
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    listener.onWarningDialogCancel(id);
                }
            });
        }
        AlertDialog dialog = builder.create();
        // 非Activity（Application）的Context没有窗口令牌，用系统提示窗口显示
        if (!(ctx instanceof Activity)) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.show();
    }
}
