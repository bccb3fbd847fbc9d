/*
 * A grid that lets a listener claim a finger release on empty space. If no item is under the
 * release, or the listener returns false, the event goes on to the parent class as usual.
 */
package com.icbc.im.ui.chatinfoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.icbc.im.ui.support.NoScrollGridView;

/**
 * 成员头像网格：不滚动（按全部内容测量高度），点击空白处时通知OnTouchBlankPositionListener
 */
public class TagsGridView extends NoScrollGridView {

	public interface OnTouchBlankPositionListener {
		/** @return true表示已处理这次点击 */
		boolean onTouchBlankPosition();
	}

	private OnTouchBlankPositionListener mTouchBlankPosListener;

	public TagsGridView(Context context) {
		super(context);
	}

	public TagsGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
		mTouchBlankPosListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// pointToPosition returns INVALID_POSITION for a point between items or past the last one;
		// because of short-circuiting, the listener is asked only when all the earlier checks
		// pass.
		if (mTouchBlankPosListener != null && event.getAction() == MotionEvent.ACTION_UP
				&& pointToPosition((int) event.getX(), (int) event.getY()) == INVALID_POSITION
				&& mTouchBlankPosListener.onTouchBlankPosition()) {
			return true;
		}
		return super.onTouchEvent(event);
	}
}
