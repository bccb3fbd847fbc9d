/*
 * Adapts a list of MessageBase items to rows showing each message's content and its time,
 * formatted as "yyyy-MM-dd HH:mm". A null list shows no rows.
 */
package com.icbc.im.ui.activity.accountbalance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.datastruct.message.MessageBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 账户提醒消息列表：消息内容和时间
 */
public class AccountBalanceListAdapter extends BaseAdapter {
	private ArrayList<MessageBase> mData;
	private Context mContext;
	private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public AccountBalanceListAdapter(ArrayList<MessageBase> items, Context context) {
		mData = items;
		mContext = context;
	}

	/**
	 * Does not call notifyDataSetChanged; the caller must do that for the list to redraw.
	 */
	public void setData(ArrayList<MessageBase> items) {
		mData = items;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public MessageBase getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a row only when there is none to recycle; recycled rows are refilled below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_account_balance_item_list, parent, false);
		}
		MessageBase msg = getItem(position);
		TextView summary = (TextView) convertView.findViewById(R.id.account_balance_summary);
		TextView time = (TextView) convertView.findViewById(R.id.account_balance_time);
		summary.setText(msg.getMessageContent());
		// The message time is taken as milliseconds since the epoch and shown in the device's
		// default time zone.
		time.setText(mFormat.format(new Date(msg.getMessageTime())));
		return convertView;
	}
}
