/*
 * Wraps a ListView in a focusable popup sized to its content. A row click first dismisses the
 * popup and then passes the row position to the IOnItemSelectListener, if one was set. The rows
 * come from the SpinerAdapter given to setAdatper.
 */
package com.icbc.im.ui.activity.accountbalance.support;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.icbc.im.R;

/**
 * 分类下拉窗口：点击一项后关闭窗口并通知监听器
 */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

	private ListView mListView;
	private SpinerAdapter.IOnItemSelectListener mItemSelectListener;

	public SpinerPopWindow(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.activity_account_balance_spiner_window_layout, null);
		setContentView(view);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// 有背景时点击窗口外部才会关闭窗口
		setBackgroundDrawable(new ColorDrawable(0));
		mListView = (ListView) view.findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);
	}

	public void setItemListener(SpinerAdapter.IOnItemSelectListener listener) {
		mItemSelectListener = listener;
	}

	/**
	 * Must be called before the popup is shown; without it the list has no rows.
	 */
	public void setAdatper(SpinerAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Dismissed before notifying, so the listener runs with the popup already closed.
		dismiss();
		if (mItemSelectListener != null) {
			mItemSelectListener.onItemClick(pos);
		}
	}
}
