/*
 * An EditText that shows a clear icon as its right compound drawable while it has focus and holds
 * text. Focus changes and text changes toggle the icon. A tap released over the icon empties the
 * text, which in turn hides the icon.
 */
package com.icbc.im.ui.activity.bindcard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.icbc.im.R;

/**
 * 带清除图标的输入框：有焦点且有内容时右侧显示清除图标，点击图标清空内容
 */
public class CleanableEditText extends EditText implements View.OnFocusChangeListener
{
	private Drawable	mClearDrawable;
	/**
	 * Kept because onTextChanged needs the focus state. It starts false, so a call made before
	 * init() has run skips the icon update.
	 */
	private boolean		hasFocus;

	public CleanableEditText(Context context)
	{
		super(context);
		init();
	}

	public CleanableEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	private void init()
	{
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null)
		{
			mClearDrawable = getResources().getDrawable(R.drawable.del_icon_normal);
		}
		// Bounds are needed because setCompoundDrawables draws with the drawable's own bounds.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null)
		{
			// The icon spans from width minus total right padding to width minus plain right
			// padding. For example, width 300, padding 10 and a 40-pixel icon with no drawable
			// padding give x between 250 and 290.
			boolean touchIcon = event.getX() > (getWidth() - getTotalPaddingRight())
					&& event.getX() < (getWidth() - getPaddingRight());
			if (touchIcon)
			{
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		this.hasFocus = hasFocus;
		setClearIconVisible(hasFocus && getText().length() > 0);
	}

	private void setClearIconVisible(boolean visible)
	{
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
	{
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (hasFocus)
		{
			setClearIconVisible(text.length() > 0);
		}
	}
}
