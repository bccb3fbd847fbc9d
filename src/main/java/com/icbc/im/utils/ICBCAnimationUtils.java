/*
 * Applies paired slide transitions to an activity: left-slide resources when opening, right-slide
 * resources when finishing.
 */
package com.icbc.im.utils;

import android.app.Activity;

import com.icbc.im.R;

public class ICBCAnimationUtils {
	public static void startActivityAnim(Activity context){
		context.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}
	public static void finishActivityAnim(Activity context){
		context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}
}
