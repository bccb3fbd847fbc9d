/*
 * Binds each session in the shared list to a row with a portrait, a display name and a check box,
 * and tracks which session IDs are checked. Rows are recycled through a ViewHolder tag, so getView
 * restores the check box from mSelectedIds on every bind. A tap on a row's left area or a call to
 * checkEventAll updates mSelectedIds and reports the same ID to the activity, which keeps its own
 * count. The fields mSessionBase and mSessionID are scratch state overwritten by setChat,
 * getCurrentSessionId and the click listeners. The row helpers therefore rely on setChat having
 * set mSessionBase just before them.
 */
package com.icbc.im.ui.activity.chatrecord;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.PublicAccount;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.SessionGroup;
import com.icbc.im.datastruct.SessionPublicAccount;
import com.icbc.im.datastruct.SessionSingle;
import com.icbc.im.manager.PublicThirdAcountManager;
import com.icbc.im.ui.activity.message.helper.UserCardAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 聊天记录列表适配器
 */
public class ChatRecordListAdapter extends BaseAdapter {

    private ChatRecordListActivity mContext = null;// 聊天记录列表界面引用

    private List<SessionBase> mSessionList;// 所有的session

    /**
     * Scratch fields: setChat assigns mSessionBase before singleChat, groupChat or publicChat read
     * it, and getCurrentSessionId reassigns both.
     */
    private SessionBase mSessionBase;
    private long mSessionID;

    private ListView mListView;

    // Session ids checked through this adapter, used to restore each row's check state when it is bound.
    private Set<Long> mSelectedIds = new HashSet<Long>();

    public ChatRecordListAdapter(ChatRecordListActivity mContext, List<SessionBase> mSessionList, ListView mListView) {
        this.mContext = mContext;
        this.mListView = mListView;
        this.mSessionList = mSessionList;
    }

    @Override
    public int getCount() {
        return mSessionList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSessionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row IDs are just positions; session IDs come from getCurrentSessionId.
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder item;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_record_item_list, parent, false);
            item = getViewHolder(convertView);
            convertView.setTag(item);
        } else {
            item = (ViewHolder) convertView.getTag();
        }
        setChat(item, position);
        // A recycled view keeps the previous row's check state, so it is reset here from
        // mSelectedIds on each bind.
        item.head_select.setChecked(mSelectedIds.contains(getCurrentSessionId(position)));
        // A new listener is attached on every bind so that it captures this row's current
        // position.
        setClick(item, position);
        return convertView;
    }

    /**
     * 获取ViewHolder
     */
    private ViewHolder getViewHolder(View convertView) {
        ViewHolder item = new ViewHolder();
        item.item_left = (RelativeLayout) convertView.findViewById(R.id.item_left);
        item.head_pic = (ImageView) convertView.findViewById(R.id.head_pic);
        item.head_select = (CheckBox) convertView.findViewById(R.id.select_imageview);
        // The check box takes no clicks itself; toggling happens only in the item_left listener.
        item.head_select.setClickable(false);
        item.user_name = (TextView) convertView.findViewById(R.id.user_name);
        return item;
    }

    /**
     * 设置聊天数据
     */
    private void setChat(ViewHolder item, int position) {

        mSessionBase = mSessionList.get(position);
        int type = mSessionBase.getSessionType();

        // Types other than 1, 2 and 3 set nothing, so a recycled view keeps the text and portrait
        // of the row it showed before.
        if (type == 1) {// 单聊
            mSessionID = mSessionBase.getUserId();
            singleChat(item);
        } else if (type == 2) {// 群聊
            SessionGroup sessionGroup = (SessionGroup) mSessionBase;
            mSessionID = sessionGroup.getGroupId();
            groupChat(item);
        } else if (type == 3) {// 公众号
            mSessionID = mSessionBase.getUserId();
            publicChat(item);
        }
    }

    /**
     * 单聊设置
     */
    private void singleChat(ViewHolder item) {
        SessionSingle sessionSingle = (SessionSingle) mSessionBase;
        long contactID = sessionSingle.getUserId();
        String user_name = UserCardAdapter.getUserName(contactID);// 用户名称
        Bitmap portrait = UserCardAdapter.getUserPortrait(contactID);

        if (user_name != null) {
            int length = user_name.length();
            // Names over 10 characters are cut to 10 plus an ellipsis, e.g. a 14-character name
            // shows its first 10 characters followed by three dots. A null name is passed to
            // setText unchanged.
            if (length > 10) {
                user_name = user_name.substring(0, 10);
                user_name = user_name + "...";
            }
        }
        item.head_pic.setImageBitmap(portrait);
        item.user_name.setText(user_name);
    }

    /**
     * 群聊设置
     */
    private void groupChat(ViewHolder item) {
        try {

            SessionGroup sessionGroup = (SessionGroup) mSessionBase;
            Bitmap portrait = sessionGroup.getGroupPortrait(66);
            item.head_pic.setImageBitmap(portrait);

            String topic = UserCardAdapter.getGroupName(sessionGroup);
            if (topic != null) {
                int length = topic.length();
                if (length > 10) {
                    topic = topic.substring(0, 10);
                    topic = topic + "...";
                }
            }

            item.user_name.setText(topic);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 公众号
     */
    private void publicChat(ViewHolder item) {
        SessionPublicAccount sessionPublicAccount = (SessionPublicAccount) mSessionBase;
        long userId = sessionPublicAccount.getUserId();
        PublicThirdAcountManager publicThirdAcountManager = IMApp.getInstance().getPublicThirdAcountManager();
        PublicAccount publicAccount = publicThirdAcountManager.findPublicAccountById(userId);

        // Starts empty, so an account that is not found falls back to the numeric user ID as its
        // name.
        String name = "";
        Bitmap pic = null;
        if (publicAccount != null) {
            name = publicAccount.getPublic_account_user_name();
            pic = publicAccount.getThumbPortraitBitmap();
        }

        if (name != null && name.length() > 0) {
            item.user_name.setText(name);
        } else {
            item.user_name.setText(String.valueOf(userId));
        }

        if (pic != null) {
            item.head_pic.setImageBitmap(pic);
        } else {
            // Fallback picture when the account or its thumbnail is missing.
            item.head_pic.setImageResource(R.drawable.qr_logo);
        }

    }

    /**
     * 设置聊天列表点击事件
     */
    private void setClick(final ViewHolder item, final int position) {
        item.item_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 单击勾选

                // Toggled first so that the following isChecked reads the new state.
                item.head_select.setChecked(!item.head_select.isChecked());
                mSessionID = getCurrentSessionId(position);
                if (item.head_select.isChecked()) {
                    mSelectedIds.add(mSessionID);
                    mContext.incSelectChatsSize(mSessionID);
                } else {
                    mSelectedIds.remove(mSessionID);
                    mContext.decSelectChatsSize(mSessionID);
                }
            }
        });
    }

    /**
     * 全选
     */
    public void checkEventAll() {
        boolean isCheckedAll = false;
        // Picks one direction for all rows: if every session is already counted, all are
        // unchecked, otherwise all are checked. With 5 sessions and 2 selected, all 5 are added
        // and the activity's set ignores the 2 already present. With 0 sessions the loop does
        // nothing.
        if (mContext.getSelectedMemberSize() == mSessionList.size()) {
            isCheckedAll = true;
        }
        // 每个会话选择与取消
        for (int i = 0; i < mSessionList.size(); i++) {
            // getChildAt returns null for indices with no attached child view, so only attached
            // rows are updated directly. The rest take their state from mSelectedIds when next
            // bound, after the activity calls notifyDataSetChanged.
            LinearLayout baseView = (LinearLayout) mListView.getChildAt(i);
            // 只有可见的条目才有子视图
            if (baseView != null) {
                CheckBox checkImage = (CheckBox) baseView.findViewById(R.id.select_imageview);
                checkImage.setChecked(!isCheckedAll);
            }
            mSessionID = getCurrentSessionId(i);
            if (!isCheckedAll) {
                mSelectedIds.add(mSessionID);
                mContext.incSelectChatsSize(mSessionID);
            } else {
                mSelectedIds.remove(mSessionID);
                mContext.decSelectChatsSize(mSessionID);
            }
        }
    }

    /**
     * 获取当前会话ID
     */
    public long getCurrentSessionId(int index) {
        mSessionBase = mSessionList.get(index);
        int type = mSessionBase.getSessionType();
        // Group sessions are keyed by group ID and all others by user ID, matching the IDs setChat
        // assigns.
        if (type == 2) {// 群聊
            SessionGroup sessionGroup = (SessionGroup) mSessionBase;
            mSessionID = sessionGroup.getGroupId();
        } else {
            mSessionID = mSessionBase.getUserId();
        }
        return mSessionID;
    }

    /**
     * ViewHolder
     */
    static class ViewHolder {
        RelativeLayout item_left;
        ImageView head_pic;
        CheckBox head_select;
        TextView user_name;
    }
}
