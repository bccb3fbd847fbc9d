package com.icbc.im.ui.activity.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.UserCard;

/**
 * Confirmation window with a delete and a cancel button. No click handlers are set here, so
 * callers attach them through getDelBt and getCancleBt.
 */
public class DeleteCommentPopupWindow extends PopupWindow{
	private View mMenuView;
    private Button delBt;
    private Button cancleBt;

	private Context mContext;
	private UserCard mSelfContact;
	public Button getCancleBt() {
		return cancleBt;
	}

	public Button getDelBt() {
		return delBt;
	}

	 private int mPosition ;

	private NewsCommentPopupWindow.CommentListViewListener listener;
	@SuppressLint("InflateParams") public DeleteCommentPopupWindow(View view) {
		super(view.getContext());
		mSelfContact = IMApp.getInstance().getContactManager()
				.getSelfCard();
		this.mContext = view.getContext();
		this.mMenuView = LayoutInflater.from(mContext).inflate(
				R.layout.activity_news_comment_del_window, null);
		delBt = (Button)mMenuView.findViewById(R.id.commentdelete);
        cancleBt = (Button)mMenuView.findViewById(R.id.commentcancel);
		
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);

		// Outside touches are not reported to the window, so the user has to close it with one of
		// its buttons.
		this.setOutsideTouchable(false);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		this.setOnDismissListener(new OnDismissListener() {

			public void onDismiss() {

			}
		});

		// Returning false leaves every touch to the window's normal handling.
		this.setTouchInterceptor(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				return false;
			}
		});
		
		
	}
	
	


}
