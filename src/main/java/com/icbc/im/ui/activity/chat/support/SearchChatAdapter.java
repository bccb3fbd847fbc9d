/*
 * Shows chat messages found by a search as a flat list, one row per message with the sender's name
 * and portrait, a formatted date and the message text. Every entry is cast to MessageText, so the
 * list must hold only text messages. Names and portraits are looked up through UserCardAdapter by
 * the sender id on each bind.
 */
package com.icbc.im.ui.activity.chat.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.datastruct.message.MessageText;
import com.icbc.im.ui.activity.message.helper.UserCardAdapter;
import com.icbc.im.ui.support.MsgDateGetter;

import java.util.Date;
import java.util.List;

/**
 * 聊天消息适配器
 *
 */
public class SearchChatAdapter extends BaseAdapter {

    private Context mContext = null;

    private List<MessageBase> listEntity;

    /**
     * rightWidth is accepted but not stored.
     */
    public SearchChatAdapter(Context ctx, int rightWidth, List<MessageBase> listEntity) {
        mContext = ctx;
        this.listEntity = listEntity;
    }

    /**
     * Replaces the list without notifying; call notifyDataSetChanged afterwards so the view
     * recounts.
     */
    public void setEntity(List<MessageBase> listEntity) {
        this.listEntity = listEntity;
    }


    @Override
    public int getCount() {
        return listEntity.size();
    }

    @Override
    public Object getItem(int position) {
        return listEntity.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so the ViewHolder
        // tag is set but never read back.
        View view = LayoutInflater.from(mContext).inflate(R.layout.chat_item_list, parent, false);
        ViewHolder item = new ViewHolder();
        item.item_left = (View) view.findViewById(R.id.item_left);
        item.head_pic = (ImageView) view.findViewById(R.id.head_pic);
        item.user_name = (TextView) view.findViewById(R.id.user_name);
        item.talk_date = (TextView) view.findViewById(R.id.talk_date);
        item.talk_desc = (TextView) view.findViewById(R.id.talk_desc);
        view.setTag(item);
        // Throws ClassCastException if a non-text MessageBase is at this position.
        MessageText mMessageText = (MessageText) listEntity.get(position);
        long contactID = mMessageText.getMessageFrom();
        String nickName = UserCardAdapter.getUserName(contactID);
        Bitmap portrait = UserCardAdapter.getUserPortrait(contactID);
        item.user_name.setText(nickName);
        item.head_pic.setImageBitmap(portrait);
        // The message time is wrapped in a Date and formatted by MsgDateGetter with the context's
        // resources.
        item.talk_date.setText(MsgDateGetter.getNaviItemDate(new Date(mMessageText.getMessageTime()), mContext.getResources()));
        item.talk_desc.setText(mMessageText.getMessageContent());
        return view;
    }

    static class ViewHolder {
        View item_left;
        ImageView head_pic;
        TextView user_name;
        TextView talk_date;
        TextView talk_desc;
    }

}
