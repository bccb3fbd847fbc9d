/*
 * A two-state switch view drawn from drawables: an on or off background stretched over the whole
 * view, and a knob drawn at the left edge when off and the right edge when on. Only a finger
 * release flips the state, through performClick, which also calls the listener. updateSwitchState
 * differs from setSwitchState only in using postInvalidate.
 */
package com.icbc.im.ui.chatinfoview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.icbc.im.R;

/**
 * 滑动开关：点击切换开关状态并通知OnSwitchListener；setSwitchState/updateSwitchState只改状态，不通知
 */
public class MySlipSwitch extends View {

	public interface OnSwitchListener {
		void onSwitched(boolean isSwitchOn);
	}

	private boolean isSwitchOn = false;
	private OnSwitchListener onSwitchListener;
	private Drawable mSwitchOn;
	private Drawable mSwitchOff;
	private Drawable mSlip;

	public MySlipSwitch(Context context) {
		super(context);
		init();
	}

	public MySlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mSwitchOn = getResources().getDrawable(R.drawable.bkg_switch);
		mSwitchOff = getResources().getDrawable(R.drawable.bkg_switch_off);
		mSlip = getResources().getDrawable(R.drawable.btn_slip);
		setClickable(true);
	}

	public void setSwitchState(boolean switchState) {
		isSwitchOn = switchState;
		invalidate();
	}

	/** 可在任何线程调用 */
	public void updateSwitchState(boolean switchState) {
		isSwitchOn = switchState;
		postInvalidate();
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		onSwitchListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The natural size is the on background's intrinsic size; resolveSize then fits it to the
		// parent's exact or at-most limits.
		setMeasuredDimension(resolveSize(mSwitchOn.getIntrinsicWidth(), widthMeasureSpec),
				resolveSize(mSwitchOn.getIntrinsicHeight(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		Drawable bg = isSwitchOn ? mSwitchOn : mSwitchOff;
		bg.setBounds(0, 0, w, h);
		bg.draw(canvas);
		// Knob width is its intrinsic width, or the view height if it has none, capped at the view
		// width; for example w=100, h=40 and a 50 px knob put the on knob at 50..100.
		int slipW = Math.min(mSlip.getIntrinsicWidth() > 0 ? mSlip.getIntrinsicWidth() : h, w);
		int left = isSwitchOn ? w - slipW : 0;
		mSlip.setBounds(left, 0, left + slipW, h);
		mSlip.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes the down event too, which makes sure the up event reaches this
		// view.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
		}
		return true;
	}

	@Override
	public boolean performClick() {
		isSwitchOn = !isSwitchOn;
		invalidate();
		if (onSwitchListener != null) {
			onSwitchListener.onSwitched(isSwitchOn);
		}
		// The parent call runs any OnClickListener and sends the accessibility click event, after
		// the switch listener.
		return super.performClick();
	}
}
