package com.icbc.im.ui.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 会话列表（MessageListAdapter的构造参数类型）
 */
public class SwipeListView extends ListView {

	public SwipeListView(Context context) {
		super(context);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
