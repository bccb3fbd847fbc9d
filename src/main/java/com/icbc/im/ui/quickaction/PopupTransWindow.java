/*
 * Shows a popup bubble holding the speech-to-text result of a voice message, placed next to an
 * anchor view or centred on the screen. The constructor inflates one content view with a progress
 * bar and a scrolling text view, and later calls reuse it. show() places the bubble below the
 * anchor, or above it when asked to or when there is little room below, and records the chosen
 * offsets. In the above-anchor case, posted runnables in show() and updatePopWindowPosition() read
 * those offsets and lift the popup by the laid-out content height. The context must be an
 * Activity, because show() and preShow() cast it.
 */
package com.icbc.im.ui.quickaction;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.Utility;
import com.icbc.im.utils.android.DipPixUtil;

public class PopupTransWindow {

	private static final String TAG = PopupTransWindow.class.getSimpleName();

	private Context mContext;

	private View mContentView;

	private LayoutInflater mInflater;

	private WindowManager mWindowManager;

	private PopupWindow mPopupWindow;

	private TextView mTextView;

	private ProgressBar mProgressBar;

	/**
	 * Width in scaled pixels; preShow() multiplies it by mScale, so 220 at a scaledDensity of 2.0
	 * gives a popup 440 px wide.
	 */
	private int mWidth = 220;

	private float mScale;

	private int voiceMsgIndex;

	/**
	 * Set at the end of show() when there is an anchor; the posted runnables read them to move the
	 * popup above the anchor once the content height is known.
	 */
	private int lastPopXOffset;

	private int lastPopYOffset;

	/**
	 * Kept so that dismissListener can restore the anchor's normal background when the popup
	 * closes.
	 */
	private View mAnchorView;

	private int mContentViewHight;

	public int getVoiceMsgIndex() {
		return voiceMsgIndex;
	}

	public void setVoiceMsgIndex(int voiceMsgIndex) {
		this.voiceMsgIndex = voiceMsgIndex;
	}

	public View getContentView() {
		return mContentView;
	}

	@Deprecated
	public void showPopupWindow(View anchor, int xOffset, int yOffset) {
		if (!mPopupWindow.isShowing()) {
			preShow();
			mPopupWindow
					.showAsDropDown(
							anchor,
							-(mPopupWindow.getWidth() >> 1)
									+ DipPixUtil.dip2px(mContext, 12), yOffset);
		}
	}

	public void show(View anchor, boolean showAnchorTop) {
		preShow();
		// With no anchor, the popup is centred on the Activity's decor view and no offsets are
		// recorded.
		if (anchor == null) {
			View v = ((Activity) mContext).getWindow().getDecorView();
			mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		} else {
			// The anchor shows a disabled look while the popup is open.
			anchor.setBackgroundDrawable(mContext.getResources().getDrawable(
					R.drawable.chat_trans_disable));
			mAnchorView = anchor;
			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			Rect anchorRect = new Rect(location[0], location[1], location[0]
					+ anchor.getWidth(), location[0] + anchor.getHeight());

			mContentView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			mContentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			int rootHeight = mContentView.getMeasuredHeight();
			int screenHight = mWindowManager.getDefaultDisplay().getHeight();
			IMLog.d(TAG, "location[x] " + location[0] + "  location[y] "
					+ location[1]);
			IMLog.d(TAG, "rootHeight : " + rootHeight + "  - screenHeight : "
					+ screenHight);

			// Centres the popup on the anchor; for example, an anchor centre at x 300 and a 440 px
			// popup give xPos 80.
			int xPos = anchorRect.centerX() - mPopupWindow.getWidth() / 2;
			// Show above the anchor when asked to or when there is too little room below it
			if (showAnchorTop
					|| ((screenHight - location[1] - 50) < DipPixUtil.dip2px(
							mContext, 120))) {
				mContentView.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.chat_trans_bubble_reverse));
				// The content stays hidden at its provisional spot until the posted runnable has
				// its real height, moves the popup up by that height plus 6dp, and then shows it.
				mContentView.setVisibility(View.INVISIBLE);
				mContentView.post(new Runnable() {

					@Override
					public void run() {
						mContentViewHight = mContentView.getHeight();
						mPopupWindow.update(lastPopXOffset, lastPopYOffset
								- mContentViewHight
								- DipPixUtil.dip2px(mContext, 6),
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.FILL_PARENT, true);
						mContentView.setVisibility(View.VISIBLE);
					}
				});
				mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				// Provisional position 120 px above the anchor top; the runnable replaces the y
				// value after layout.
				mPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos,
						location[1] - 120);
			} else {
				// Below the anchor: shifted left by half the popup width plus 15dp, and placed 6dp
				// under it.
				mPopupWindow.showAsDropDown(anchor,
						-(mPopupWindow.getWidth() >> 1)
								+ DipPixUtil.dip2px(mContext, 15),
						DipPixUtil.dip2px(mContext, 6));
			}
			// These are assigned before the posted runnable runs, so the runnable uses this call's
			// values.
			lastPopXOffset = xPos;
			lastPopYOffset = location[1];
		}
	}

	@SuppressWarnings("deprecation")
	private void preShow() {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focusView = ((Activity) mContext).getCurrentFocus();
		if (focusView != null) {
			imm.hideSoftInputFromWindow(focusView.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

		int w = (int) (mWidth * mScale);
		mPopupWindow.setWidth(w);
		mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);

		mContentView.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.chat_trans_bubble));
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	public PopupTransWindow(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mWindowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics metrics = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(metrics);
		mScale = metrics.scaledDensity;

		mPopupWindow = new PopupWindow(context);
		mPopupWindow.setOnDismissListener(dismissListener);

		// Before ICS, the popup asks for the input method and for a visible soft input state.
		if (!Utility.hasICS()) {
			mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}

		mContentView = mInflater.inflate(R.layout.layout_popup_voice2text,
				null);
		mTextView = (TextView) mContentView
				.findViewById(R.id.trans_result_textview);
		// Lets long results scroll inside the fixed-width bubble.
		mTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		mProgressBar = (ProgressBar) mContentView
				.findViewById(R.id.trans_loading_progressbar);

		mPopupWindow.setContentView(mContentView);
	}

	private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			if (mAnchorView != null) {
				mAnchorView
						.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.chat_trans_voice_to_text_selector));
			}
		}
		
	};

	/**
	 * Has effect only while the popup is showing; it switches to the bubble without a triangle.
	 */
	public void refresh() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mContentView.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.chat_trans_bubble_no_triangle));
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
	}

	public boolean isShow() {
		return mPopupWindow.isShowing();
	}

	public void disMiss() {
		mPopupWindow.dismiss();
	}

	/**
	 * Does nothing unless showAnchorTop is true; target must not be null because it is trimmed. A
	 * blank target shows the empty-content string; otherwise the trimmed text plus the tail string
	 * is shown. After layout, the popup is lifted again by the new content height.
	 */
	public void updatePopWindowPosition(boolean showAnchorTop, String target) {
		if (showAnchorTop) {
			mTextView.setText(target.trim().equals("") ? mContext
					.getString(R.string.voice2text_message_trans_empty_content)
					: (target.trim() + mContext
							.getString(R.string.voice2text_message_tail)));
			mTextView.post(new Runnable() {

				@Override
				public void run() {
					mContentViewHight = mContentView.getHeight();
					mPopupWindow.update(lastPopXOffset, lastPopYOffset
							- mContentViewHight
							- DipPixUtil.dip2px(mContext, 6),
							ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
				}
			});
		}
	}

	/**
	 * Success with null target keeps the progress bar; success with text shows it the same way as
	 * updatePopWindowPosition(); failure shows the failure string.
	 */
	public void showResult(boolean isSuccess, String target) {
		if (isSuccess) {
			if (target != null) {
				mProgressBar.setVisibility(View.GONE);
				mTextView.setVisibility(View.VISIBLE);
				mTextView
						.setText(target.trim().equals("") ? mContext
								.getString(R.string.voice2text_message_trans_empty_content)
								: (target.trim() + mContext
										.getString(R.string.voice2text_message_tail)));
			} else {
				mProgressBar.setVisibility(View.VISIBLE);
				mTextView.setVisibility(View.GONE);
			}
		} else {
			mProgressBar.setVisibility(View.GONE);
			mTextView.setVisibility(View.VISIBLE);
			mTextView.setText(mContext
					.getString(R.string.voice2text_message_trans_failed));
		}
	}
}
