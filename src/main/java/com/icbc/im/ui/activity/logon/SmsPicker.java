/*
 * Reacts to content changes as a ContentObserver by reading only the newest inbox message body and
 * looking for a verification code in it. pickCheckCode needs both a six-digit code after "验证码" and
 * a number after "编号". Only when both match does it hand the joined string to the callback. Every
 * change re-reads the newest message, so the same code can be delivered more than once.
 */
package com.icbc.im.ui.activity.logon;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信验证码自动读取：收件箱有变化时读最新一条短信，
 * 取出其中的6位验证码和短信编号，以"验证码+编号"交给AutoGetCheckCallBack
 */
public class SmsPicker extends ContentObserver {

    /**
     * Up to three non-digits may sit between the keyword and the code, and the lookahead rejects a
     * run of more than six digits at that spot; "验证码：123456" yields 123456.
     */
    private static final Pattern CODE_PATTERN = Pattern.compile("验证码\\D{0,3}(\\d{6})(?!\\d)");
    /**
     * "编号 12" yields 12, so together with the code above the result is "12345612".
     */
    private static final Pattern NO_PATTERN = Pattern.compile("编号\\D{0,3}(\\d+)");

    private Context mContext;
    private AutoGetCheckCallBack mCallBack;

    public SmsPicker(Context context, Handler handler, AutoGetCheckCallBack callBack) {
        super(handler);
        mContext = context;
        mCallBack = callBack;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Sorted newest first, so moveToFirst lands on the latest message.
        Cursor cursor = mContext.getContentResolver().query(Uri.parse("content://sms/inbox"),
                new String[] { "body" }, null, null, "date desc");
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                String checkCode = pickCheckCode(cursor.getString(0));
                if (checkCode != null) {
                    mCallBack.onGetCheckOK(checkCode);
                }
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * @return 6位验证码后接短信编号；短信中没有两者时为null
     */
    static String pickCheckCode(String body) {
        if (body == null) {
            return null;
        }
        Matcher code = CODE_PATTERN.matcher(body);
        Matcher no = NO_PATTERN.matcher(body);
        // The first match of each pattern is used, whichever order they appear in the body.
        if (code.find() && no.find()) {
            return code.group(1) + no.group(1);
        }
        return null;
    }
}
