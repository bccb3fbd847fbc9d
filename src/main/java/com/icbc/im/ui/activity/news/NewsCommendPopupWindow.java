package com.icbc.im.ui.activity.news;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.icbc.im.R;

/**
 * Wrap-content popup that closes as soon as a finger lifts anywhere on its content.
 */
public class NewsCommendPopupWindow extends PopupWindow{
	private View mMenuView;
	public NewsCommendPopupWindow(View view) {
		super(view.getContext());
		this.mMenuView = LayoutInflater.from(view.getContext()).inflate(
				R.layout.activity_news_comment, null);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 手指抬起时关闭弹出窗体
		mMenuView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					dismiss();
				}
				// The whole gesture must be consumed. If ACTION_DOWN returned false, the later
				// ACTION_UP would not reach this listener and the window would stay open.
				return true;
			}
		});
	}

}
