/*
 * A lazily created singleton holding two smiley tables loaded from resources by init. In each
 * table a string array of codes is paired by index with an array of drawable ids. Until init runs,
 * all arrays are empty, so every count is 0 and no text gets a span. getSmileyCharSequence scans
 * the text left to right and covers each longest code match with an image span;
 * getLengthOnEndIsSmiley reports the length of the longest code that ends the text.
 */
package com.icbc.im.ui.chatview.support;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;

import com.icbc.im.R;
import com.icbc.im.ui.chatview.SmileyImageSpan;

/**
 * 表情管理：表情代码与图片的对照表（资源中的数组），以及把文字中的表情代码换成图片
 */
public class SmileyManager {

    private static SmileyManager instance;

    private Context mContext;
    private String[] mFeiliaoCodes = new String[0];
    private int[] mFeiliaoResIds = new int[0];
    private String[] mFetionCodes = new String[0];
    private int[] mFetionResIds = new int[0];

    /**
     * synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized SmileyManager getInstance() {
        if (instance == null) {
            instance = new SmileyManager();
        }
        return instance;
    }

    /** 读取表情对照表 */
    public void init(Context context) {
        mContext = context;
        Resources res = context.getResources();
        mFeiliaoCodes = res.getStringArray(R.array.smiley_code_array);
        mFeiliaoResIds = getResIds(res, R.array.smiley_resid_array);
        mFetionCodes = res.getStringArray(R.array.smiley_code_fetion_array_for_feiliao_chat);
        // Entry j of each code array pairs with entry j of its id array, so each pair of arrays
        // must have the same length.
        mFetionResIds = getResIds(res, R.array.smiley_resid_fetion_array);
    }

    private int[] getResIds(Resources res, int arrayId) {
        TypedArray array = res.obtainTypedArray(arrayId);
        int[] ids = new int[array.length()];
        for (int i = 0; i < ids.length; i++) {
            // An entry that is not a resource reference gives 0; recycle releases the TypedArray
            // after reading.
            ids[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        return ids;
    }

    public int getSmileyFeiliaoCount() {
        return mFeiliaoResIds.length;
    }

    public int getSmileyResIdFeiliao(int index) {
        return mFeiliaoResIds[index];
    }

    public String getSmileyCodeFeiliao(int index) {
        return mFeiliaoCodes[index];
    }

    public int getSmileyFetionCountForFetionChat() {
        return mFetionResIds.length;
    }

    public int getSmileyResIdFetionForFetionChat(int index) {
        return mFetionResIds[index];
    }

    public String getSmileyCodeFetionForFeiliaoChat(int index) {
        return mFetionCodes[index];
    }

    public int getSmileyDelResId() {
        return R.drawable.smiley_del;
    }

    /**
     * @return 文字末尾的表情代码的长度，末尾不是表情代码时为0
     */
    public int getLengthOnEndIsSmiley(CharSequence text) {
        String s = text.toString();
        int length = 0;
        // The longest matching suffix wins across both tables; for example, if codes of length 3
        // and 5 both end the text, the result is 5.
        for (String code : mFeiliaoCodes) {
            if (s.endsWith(code) && code.length() > length) {
                length = code.length();
            }
        }
        for (String code : mFetionCodes) {
            if (s.endsWith(code) && code.length() > length) {
                length = code.length();
            }
        }
        return length;
    }

    /**
     * 把文字中的表情代码换成sizePx大小的表情图片
     *
     * @param withFetion 是否也替换飞信表情代码
     */
    public CharSequence getSmileyCharSequence(CharSequence text, int sizePx, boolean withFetion) {
        if (text == null) {
            // Null text gives an empty result instead of an exception.
            return "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        String s = text.toString();
        int i = 0;
        while (i < s.length()) {
            int resId = 0;
            int length = 0;
            for (int j = 0; j < mFeiliaoCodes.length; j++) {
                // Keeps the longest code starting at i; a Fetion code replaces a match only if it
                // is strictly longer, so on a tie the first table's code wins.
                if (s.startsWith(mFeiliaoCodes[j], i) && mFeiliaoCodes[j].length() > length) {
                    length = mFeiliaoCodes[j].length();
                    resId = mFeiliaoResIds[j];
                }
            }
            if (withFetion) {
                for (int j = 0; j < mFetionCodes.length; j++) {
                    if (s.startsWith(mFetionCodes[j], i) && mFetionCodes[j].length() > length) {
                        length = mFetionCodes[j].length();
                        resId = mFetionResIds[j];
                    }
                }
            }
            // No code starts here, so the scan moves on by one character.
            if (length == 0) {
                i++;
                continue;
            }
            // mContext is only used once a match is found, and matches exist only after init.
            Drawable drawable = mContext.getResources().getDrawable(resId);
            drawable.setBounds(0, 0, sizePx, sizePx);
            // EXCLUSIVE_EXCLUSIVE keeps text typed right before or after the code out of the image
            // span.
            builder.setSpan(new SmileyImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM), i, i + length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Skipping the whole code stops overlapping matches; for example, a 4-character code
            // at i=2 gets span 2..6 and scanning resumes at 6.
            i += length;
        }
        return builder;
    }
}
