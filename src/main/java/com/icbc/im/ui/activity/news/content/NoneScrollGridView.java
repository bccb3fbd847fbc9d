/*
 * Passes its constructors straight to NoScrollGridView and adds no behaviour, so it acts exactly
 * like that view.
 */
package com.icbc.im.ui.activity.news.content;

import android.content.Context;
import android.util.AttributeSet;

import com.icbc.im.ui.support.NoScrollGridView;

/**
 * 不滚动的GridView，与NoScrollGridView相同
 */
public class NoneScrollGridView extends NoScrollGridView {

	public NoneScrollGridView(Context context) {
		super(context);
	}

	public NoneScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
