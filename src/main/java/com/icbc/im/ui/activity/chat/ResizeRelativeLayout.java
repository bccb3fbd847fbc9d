/*
 * A RelativeLayout that reports each size change to one optional listener, after the normal
 * onSizeChanged handling.
 */
package com.icbc.im.ui.activity.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 大小改变时通知监听者的RelativeLayout（用于判断软键盘是否弹出）
 */
public class ResizeRelativeLayout extends RelativeLayout {

    public interface OnResizeRelativeListener {
        void OnResizeRelative(int w, int h, int oldw, int oldh);
    }

    private OnResizeRelativeListener mListener;

    public ResizeRelativeLayout(Context context) {
        super(context);
    }

    public ResizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeRelativeListener(OnResizeRelativeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mListener != null) {
            // Receives the new and old sizes, and on the first layout oldw and oldh are 0. For
            // example, h 1000 with oldh 1800 means the layout lost 800 pixels of height.
            mListener.OnResizeRelative(w, h, oldw, oldh);
        }
    }
}
