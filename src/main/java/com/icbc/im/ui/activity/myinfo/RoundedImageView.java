/*
 * Draws the image clipped to a circle centred in the view, with a radius of half the shorter side,
 * so a non-square view shows a round image and leaves the extra length empty.
 */
package com.icbc.im.ui.activity.myinfo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形显示的头像
 */
public class RoundedImageView extends ImageView {

	private Path mClipPath = new Path();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// For a 200x100 view the radius is 50 and the centre is (100, 50).
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		// The path field is reused across draws, so it is reset before each new circle is added.
		mClipPath.reset();
		mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
		// Save and restore keep the circular clip from affecting anything drawn on this canvas
		// afterwards.
		canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
