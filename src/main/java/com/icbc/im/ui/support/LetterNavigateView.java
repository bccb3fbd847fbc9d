package com.icbc.im.ui.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.icbc.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 字母索引条：手指在条上滑动时报告所在的字母，抬起时报告结束
 */
public class LetterNavigateView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String letter);

		void onTouchingLetterUp();
	}

	private List<String> mLetters = new ArrayList<String>();
	private OnTouchingLetterChangedListener mListener;
	private int mChoose = -1;
	private Paint mPaint = new Paint();

	public LetterNavigateView(Context context) {
		super(context);
	}

	public LetterNavigateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIndexer(List<String> letters) {
		mLetters = letters;
		invalidate();
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mLetters.isEmpty()) {
			return;
		}
		int width = getWidth();
		float itemHeight = (float) getHeight() / mLetters.size();
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(itemHeight * 0.7f);
		for (int i = 0; i < mLetters.size(); i++) {
			mPaint.setColor(getResources().getColor(
					i == mChoose ? R.color.letter_navi_select_text : R.color.letter_navi_common_text));
			String letter = mLetters.get(i);
			float x = (width - mPaint.measureText(letter)) / 2;
			canvas.drawText(letter, x, itemHeight * (i + 1) - itemHeight * 0.2f, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mLetters.isEmpty() || getHeight() == 0) {
			return true;
		}
		int index = (int) (event.getY() / getHeight() * mLetters.size());
		index = Math.max(0, Math.min(mLetters.size() - 1, index));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			setBackgroundColor(getResources().getColor(R.color.letter_navi_bg));
			if (index != mChoose) {
				mChoose = index;
				if (mListener != null) {
					mListener.onTouchingLetterChanged(mLetters.get(index));
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			mChoose = -1;
			if (mListener != null) {
				mListener.onTouchingLetterUp();
			}
			invalidate();
			break;
		}
		return true;
	}
}
