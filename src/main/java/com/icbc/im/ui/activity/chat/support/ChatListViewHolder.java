/*
 * Holds the views of one chat list row and binds a message to them. Subclasses inflate the layout
 * in findViews and may override fillViews, createContextMenu and clearContextMenu. Callers set
 * shared state from outside: the inflater at construction, then the owning chat activity, the
 * adapter, the bound message and its list position. mMessage must be set before the status,
 * portrait or batch-delete methods run, because they read it without a null check once their view
 * exists. Batch-delete mode, taken from the adapter, decides whether a row shows its checkbox or
 * its long-press menu.
 */
package com.icbc.im.ui.activity.chat.support;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.icbc.chat.activity.WebViewActivity;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.SessionGroup;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.ui.activity.chat.BaseChatActivity;
import com.icbc.im.ui.activity.logon.LogonWapActivity;
import com.icbc.im.ui.activity.message.helper.UserCardAdapter;
import com.icbc.im.ui.support.BadgeView;

public abstract class ChatListViewHolder {

    public LayoutInflater mInflater;
    public BaseChatActivity mContext;

    public View mGuideView;
    public TextView mGuideProduct;
    public TextView mGuideManager;
    public TextView mGuideGold;
    public LinearLayout mGuideMsgView;
    public Button mGuiderControlBtn;

    public TextView mMessageTime; //发送时间
    public TextView mMessageStatus; //消息状态 发送中。。
    public ProgressBar mProgressBar; //发送消息 等待条
    public ImageView mPortrait; //按钮 头像
    public TextView mGroupChatNickName; //群聊 成员昵称
    public TextView mTextMessageContent; //文本消息的 内容
    public TextView mVoiceMessageTime;//语音消息 的 时长
    public TextView mVoiceMessagePadding;//语音消息 的 填充
    public ImageView mImageMessageContent;//图片消息的 内容
    public TextView mRichTextTitle;//消息  图文混排标题;
    public TextView mRichTextContent;//消息  图文混排内容;
    public TextView mRichTextViewContent;//消息  查看原文（多行显示）
    public TextView mRichTextDate;//消息  图文混排日期;
    public ListView mRichTextListView;//消息  图文混排子项
    public ImageView mRichTextImage;//消息  图文混排图片
    public BadgeView mBadgeView; // 标徽专用

    public View mBadgeViewHolder;
    public ImageButton mImageSelector;
    /**
     * Message currently bound to this row. It is read by setMessageStatus, setPortrait,
     * batchDeleteEvent and batchDeleteView, and by subclass findViews and fillViews.
     */
    public MessageBase mMessage;
    /**
     * Row index in the list. It is the key for the activity's batch-delete set, and subclasses use
     * it as the order value of their context menu items.
     */
    public int mPosition;
    public ChatListAdapter mAdapter;

    public View mContextmenuView; // 右键菜单点击view
    public View mBatchselectView; // 选择view

    public ChatListViewHolder(LayoutInflater inflater) {
        mInflater = inflater;
    }

    public void setContext(BaseChatActivity context) {
        mContext = context;
    }

    public void setAdapter(ChatListAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * 查找 布局文件中的view;
     */
    public abstract View findViews();

    /**
     * No-op by default. Subclasses override it to copy message content into the views that
     * findViews located.
     */
    public void fillViews() {
    }

    /**
     * No-op by default. batchDeleteView calls it when delete mode is off, so a subclass overrides
     * it to attach its long-press menu.
     */
    public void createContextMenu() {
    }

    /**
     * No-op by default. batchDeleteView calls it in delete mode, so a subclass overrides it to
     * detach its long-press menu.
     */
    public void clearContextMenu() {
    }

    /**
     * Only rows whose message direction is 1 get status UI. Status 1 shows the spinner, status 3
     * shows a clickable failure icon, and any other status hides both. Rows with another
     * direction, or with no status view, are left as they were.
     */
    public void setMessageStatus() {
        // 发送消息需要显示一些状态栏,比如发送中,感叹号等;
        if (mMessageStatus != null && mMessage.getMessageDirection() == 1) {
            if (mMessage.getMessageStatus() == 1) {
                mMessageStatus.setVisibility(View.GONE);
                if (null != mProgressBar) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            } else if (mMessage.getMessageStatus() == 3) {
                if (null != mProgressBar) {
                    mProgressBar.setVisibility(View.GONE);
                }
                mMessageStatus.setVisibility(View.VISIBLE);
                // The shared listener holds no message of its own, so it reads the message to
                // resend from this tag when the icon is tapped.
                mMessageStatus.setTag(mMessage);
                // Clearing the text leaves only the failure drawable visible.
                mMessageStatus.setText("");
                mMessageStatus.setBackgroundResource(R.drawable.chat_navi_send_fail_state);
                // 为失败的消息添加重发监听;
                mMessageStatus.setOnClickListener(messasgeStatusOnClickListener);
            } else {
                mMessageStatus.setVisibility(View.GONE);
                if (null != mProgressBar) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows the badge only when the sender's user card exists and has user_type "2". It then sets
     * the avatar bitmap and click handler and, for group sessions (type 2), resolves the sender's
     * display name. The name comes from the local contact name first, then the in-group nickname,
     * then the member's user name.
     */
    public void setPortrait(Bitmap bitmap, final View.OnClickListener clickListener) {
        // 认证用户显示标徽;
        if (null != mBadgeView) {
            long fromId = mMessage.getMessageFrom();
            UserCard userCard = IMApp.getInstance().getContactManager().findUserCardById(fromId);
            if (userCard != null && "2".equals(userCard.getUser_type())) {
                mBadgeView.show();
            } else {
                mBadgeView.hide();
            }
        }
        if (null != mPortrait) {
            mPortrait.setImageBitmap(bitmap);
            mPortrait.setOnClickListener(clickListener);
        }

        if (null != mGroupChatNickName) {
            SessionBase session = mMessage.getOwnerSession();
            long fromId = mMessage.getMessageFrom();
            // If the message has no owning session, the nickname view keeps whatever visibility it
            // had before.
            if (null != session) {
                try {
                    if (session.getSessionType() == 2) {
                        SessionGroup sessionGroup = (SessionGroup) session;
                        // 先获取本地好友名称
                        String displayName = UserCardAdapter.getDisplayName(fromId);
                        if (TextUtils.isEmpty(displayName)) {
                            // 再获取群内昵称;
                            displayName = sessionGroup.getNickNameInGroup(fromId);
                            if (TextUtils.isEmpty(displayName)) {
                                // 最后获取群成员名称;
                                displayName = UserCardAdapter.getUserName(fromId);
                            }
                        }
                        // Names longer than 10 characters are cut to their first 10 plus "...", so
                        // a 12-character name shows as 10 characters and three dots. A null name
                        // passes through unchanged.
                        if (null != displayName && displayName.length() > 10) {
                            displayName = displayName.substring(0, 10) + "...";
                        }
                        // The nickname is shown only when the group's flag is exactly 1. Any other
                        // value hides it.
                        long visibleFlag = sessionGroup.getIsVisibleNickNameInGroup();
                        if (visibleFlag == 1) {
                            mGroupChatNickName.setVisibility(View.VISIBLE);
                            mGroupChatNickName.setText(displayName);
                        } else {
                            mGroupChatNickName.setVisibility(View.GONE);
                        }
                    } else {
                        mGroupChatNickName.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // A failed cast or lookup hides the nickname instead of leaving stale text on
                    // the row.
                    e.printStackTrace();
                    mGroupChatNickName.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * 重发消息的 对话框; 重发消息的监听类;
     */
    private View.OnClickListener messasgeStatusOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The dialog is built on mContext, so setContext must have been called before any
            // failure icon can be tapped.
            AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
            dialog.setTitle("是否重发？");
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Reads the message from the tapped view's tag when the user confirms.
                    // setMessageStatus puts it there.
                    MessageBase message = (MessageBase) v.getTag();
                    if (message != null) {
                        // The resend goes through the message's own session.
                        message.getOwnerSession().resendMessage(message);
                    }
                }
            });
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialog.show();
        }
    };

    /**
     * 设置消息 发送的时间;
     *
     * @param messageTime
     * @param flag        true 显示时间; 反之, 隐藏;
     */
    public void setMessageTime(String messageTime, boolean flag) {
        // The text is updated even when flag hides the view, so showing it later needs no new
        // text.
        if (null != mMessageTime) {
            mMessageTime.setText(messageTime);
            if (flag) {
                mMessageTime.setVisibility(View.VISIBLE);
            } else {
                mMessageTime.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Flips three things together so they stay consistent: the message's select flag, the
     * activity's batch-delete set keyed by mPosition, and the checkbox drawable. Tapping twice
     * returns the row to unselected and removes its position from the set.
     */
    public void batchDeleteEvent() {
        if (mImageSelector != null) {
            if (mMessage.isSelected()) {
                mContext.removeBatchDeleteSet(mPosition);
                mMessage.setSelectFlag(false);
                mImageSelector.setBackgroundResource(R.drawable.checkbox_unselected_h);
            } else {
                mContext.addBatchDeleteSet(mPosition);
                mMessage.setSelectFlag(true);
                mImageSelector.setBackgroundResource(R.drawable.checkbox_selected_h);
            }
        }
    }

    /**
     * Opens WebViewActivity with the URL under the extra key "url". Subclasses use it for link
     * taps.
     */
    protected void gotoWebView(String url) {
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }

    /**
     * Opens LogonWapActivity with the menuId and funcNo extras.
     */
    protected void gotoWap(String menuId, String funcNo) {
        Intent intent = new Intent(mContext, LogonWapActivity.class);
        intent.putExtra("menuId", menuId);
        intent.putExtra("funcNo", funcNo);
        mContext.startActivity(intent);
    }


    /**
     * In delete mode, shows the checkbox with a drawable that matches the message's stored
     * selection, so the state survives rebinding, and disables the long-press menu. Otherwise it
     * hides the checkbox and restores the menu.
     */
    public void batchDeleteView() {
        if (mImageSelector != null) {
            if (mAdapter.isDeleteView()) {
                mImageSelector.setVisibility(View.VISIBLE);
                boolean selected = mMessage.isSelected();
                if (selected) {
                    mImageSelector.setBackgroundResource(R.drawable.checkbox_selected_h);
                } else {
                    mImageSelector.setBackgroundResource(R.drawable.checkbox_unselected_h);
                }

                mImageSelector.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        batchDeleteEvent();
                    }
                });
                clearContextMenu();

            } else {
                mImageSelector.setVisibility(View.GONE);
                createContextMenu();
            }
        }
    }

    /**
     * Builds a badge attached to container, with resId as its background, position 4 and zero
     * margin. The badge is only returned here, so the caller decides when to show it.
     */
    protected BadgeView getAuthenBadge(View container, int resId) {
        BadgeView authenBadge = new BadgeView(mContext, container);
        authenBadge.setBackgroundResource(resId);
        authenBadge.setBadgePosition(4);
        authenBadge.setBadgeMargin(0);
        return authenBadge;
    }
}
