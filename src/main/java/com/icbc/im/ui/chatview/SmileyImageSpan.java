/*
 * An ImageSpan subclass with no added behaviour; it passes the drawable and vertical alignment
 * straight to ImageSpan.
 */
package com.icbc.im.ui.chatview;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 表情图片Span（图片大小由调用者设置）
 */
public class SmileyImageSpan extends ImageSpan {

    public SmileyImageSpan(Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);
    }
}
