/*
 * Draws a three-by-three gesture grid inside the largest centered square that fits the view, and
 * turns a finger stroke into a digit string. onTouchEvent maps each touch position to a grid point
 * through pointAt and adds it with select. On release it hands the joined indices to the listener.
 * onDraw reads the same mSelected list to draw the connecting lines and highlight the chosen
 * points, and the selection stays on screen until the next press or clearPassword.
 */
package com.icbc.im.ui.activity.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.icbc.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码九宫格：点按顺序编号0-8（从左到右、从上到下），
 * 手指抬起时把连过的点的编号依次拼成密码交给OnCompleteListener；
 * 连线跨过一个未连的点时，该点也按顺序连上。
 */
public class LocusPassWordView extends View {

	public interface OnCompleteListener {
		void onComplete(String password) throws Exception;
	}

	private OnCompleteListener mCompleteListener;
	/**
	 * Indices of connected points in stroke order, each at most once; they are joined to form the
	 * password, so the path 0, 4, 8 gives "048".
	 */
	private List<Integer> mSelected = new ArrayList<Integer>();
	private boolean mTouching = false;
	private float mMoveX, mMoveY;
	private Paint mLinePaint = new Paint();
	private Drawable mRoundOriginal;
	private Drawable mRoundClick;

	public LocusPassWordView(Context context) {
		super(context);
		init();
	}

	public LocusPassWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mRoundOriginal = getResources().getDrawable(R.drawable.locus_round_original);
		mRoundClick = getResources().getDrawable(R.drawable.locus_round_click);
		mLinePaint.setAntiAlias(true);
		mLinePaint.setColor(0xFF2DA7E0);
		mLinePaint.setStrokeWidth(8);
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		mCompleteListener = listener;
	}

	/** 清除已画的手势 */
	public void clearPassword() {
		mSelected.clear();
		mTouching = false;
		invalidate();
	}

	/**
	 * For a 900 by 1200 view the cell is 300 and the grid is shifted 150 down, so point 4 sits at
	 * (450, 600).
	 */
	private float cellSize() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int point) {
		return (getWidth() - cellSize() * 3) / 2 + cellSize() * (point % 3 + 0.5f);
	}

	private float centerY(int point) {
		return (getHeight() - cellSize() * 3) / 2 + cellSize() * (point / 3 + 0.5f);
	}

	/** @return 手指下的点，没有时为-1 */
	private int pointAt(float x, float y) {
		// A hit counts within a third of a cell from a center, 100 pixels for a 300 cell, so the
		// gaps between points select nothing.
		float radius = cellSize() / 3;
		for (int i = 0; i < 9; i++) {
			float dx = x - centerX(i);
			float dy = y - centerY(i);
			if (dx * dx + dy * dy <= radius * radius) {
				return i;
			}
		}
		return -1;
	}

	private void select(int point) {
		if (point < 0 || mSelected.contains(point)) {
			return;
		}
		if (!mSelected.isEmpty()) {
			int last = mSelected.get(mSelected.size() - 1);
			// 两点正中间还有一个点时先连上它
			if ((last / 3 + point / 3) % 2 == 0 && (last % 3 + point % 3) % 2 == 0) {
				// A middle point exists only when both the row sum and the column sum are even:
				// from 0 to 8 this gives (0+2)/2*3+(0+2)/2 = 4, from 0 to 2 it gives 1, and from 0
				// to 5 the row sum is odd, so nothing is added.
				int middle = (last / 3 + point / 3) / 2 * 3 + (last % 3 + point % 3) / 2;
				if (!mSelected.contains(middle)) {
					mSelected.add(middle);
				}
			}
		}
		mSelected.add(point);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mMoveX = event.getX();
		mMoveY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each new press starts a fresh gesture and discards the previous one.
			mSelected.clear();
			mTouching = true;
			select(pointAt(mMoveX, mMoveY));
			break;
		case MotionEvent.ACTION_MOVE:
			select(pointAt(mMoveX, mMoveY));
			break;
		case MotionEvent.ACTION_UP:
			mTouching = false;
			// A stroke that touched no point produces no password. Exceptions thrown by the
			// listener are caught and printed, so touch handling carries on.
			if (!mSelected.isEmpty() && mCompleteListener != null) {
				StringBuilder password = new StringBuilder();
				for (int point : mSelected) {
					password.append(point);
				}
				try {
					mCompleteListener.onComplete(password.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
		invalidate();
		// Returning true for ACTION_DOWN is what makes the view receive the following move and up
		// events.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The circles' half-size equals the hit radius in pointAt, so each drawn circle matches
		// its touch area.
		int half = (int) (cellSize() / 3);
		for (int i = 1; i < mSelected.size(); i++) {
			int a = mSelected.get(i - 1);
			int b = mSelected.get(i);
			canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), mLinePaint);
		}
		if (mTouching && !mSelected.isEmpty()) {
			int last = mSelected.get(mSelected.size() - 1);
			// While the finger is down, a loose line follows it from the last connected point.
			canvas.drawLine(centerX(last), centerY(last), mMoveX, mMoveY, mLinePaint);
		}
		// Circles are drawn after the lines so they cover the line ends at each center.
		for (int i = 0; i < 9; i++) {
			Drawable round = mSelected.contains(i) ? mRoundClick : mRoundOriginal;
			int x = (int) centerX(i);
			int y = (int) centerY(i);
			round.setBounds(x - half, y - half, x + half, y + half);
			round.draw(canvas);
		}
	}
}
