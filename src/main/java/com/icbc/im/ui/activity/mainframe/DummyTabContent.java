/*
 * Gives every tab an empty placeholder View, because the real tab content is supplied as fragments
 * by the hosting activity.
 */
package com.icbc.im.ui.activity.mainframe;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * 标签页的空内容：真正的内容是宿主放进去的Fragment
 */
public class DummyTabContent implements TabHost.TabContentFactory {
	private Context mContext;

	public DummyTabContent(Context context) {
		mContext = context;
	}

	@Override
	public View createTabContent(String tag) {
		return new View(mContext);
	}
}
