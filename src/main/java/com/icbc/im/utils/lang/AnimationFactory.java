/*
 * Maps a page-turn type code to an animation loaded from resources, and gives null for any code it
 * does not know.
 */
package com.icbc.im.utils.lang;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.icbc.im.R;

/**
 * 翻页动画
 */
public class AnimationFactory {

	/** 从右边进入 */
	private static final int IN_FROM_RIGHT = 5;
	/** 从左边退出 */
	private static final int OUT_TO_LEFT = 2;
	/** 从左边进入 */
	private static final int IN_FROM_LEFT = 3;
	/** 从右边退出 */
	private static final int OUT_TO_RIGHT = 4;

	/**
	 * The type must equal one of the private constants, so callers outside this class pass the raw
	 * numbers 2 to 5. Each call loads a new Animation.
	 */
	public Animation getAnimation(Context context, int type) {
		switch (type) {
		case IN_FROM_RIGHT:
			return AnimationUtils.loadAnimation(context, R.anim.slide_in_left);
		case OUT_TO_LEFT:
			return AnimationUtils.loadAnimation(context, R.anim.slide_out_left);
		case IN_FROM_LEFT:
			return AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
		case OUT_TO_RIGHT:
			return AnimationUtils.loadAnimation(context, R.anim.slide_out_right);
		default:
			// Any other type, such as 0 or 1, returns null, so callers must check before starting
			// it.
			return null;
		}
	}
}
