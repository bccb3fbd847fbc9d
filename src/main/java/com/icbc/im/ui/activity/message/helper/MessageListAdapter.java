package com.icbc.im.ui.activity.message.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.dao.ChatDraftDAO;
import com.icbc.im.datastruct.ChatDraft;
import com.icbc.im.datastruct.GroupInfo;
import com.icbc.im.datastruct.PublicAccount;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.SessionGroup;
import com.icbc.im.datastruct.SessionPublicAccount;
import com.icbc.im.datastruct.SessionSingle;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.datastruct.message.MessageICBCImageText;
import com.icbc.im.datastruct.message.MessageICBCLinkMessage;
import com.icbc.im.datastruct.message.MessageICBCSMSGuide;
import com.icbc.im.manager.ContactManager;
import com.icbc.im.manager.PublicThirdAcountManager;
import com.icbc.im.ui.support.BadgeView;
import com.icbc.im.ui.support.MsgDateGetter;
import com.icbc.im.ui.support.SwipeListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @function 消息界面适配器
 */
public class MessageListAdapter extends BaseAdapter{
    private Context mContext = null;
    private int mRightWidth = 0;
    private List<SessionBase> mSessionList;//会话列表
    private Resources mResources;
    private ContactManager mContactManager;

    /**
     * Per-row scratch state: setChat sets these before calling the render methods, which read
     * them. They hold the row currently being bound and are valid only during one getView call.
     */
    private SessionBase mSessionBase;
    private long mSessionID;

    public interface SessionAdapterInterface {
        public void delete(int position);
        public void more(int position);
        public void itemClick(int position);
    }
    private SessionAdapterInterface mAdapterInterface;
    public void setAdapterInterface(SessionAdapterInterface face) {
        mAdapterInterface = face;
    }

    public MessageListAdapter(Context pContext, int rightWidth,
                              List<SessionBase> sessionList) {
        mContext = pContext;
        mResources = mContext.getResources();
        mRightWidth = rightWidth;
        mSessionList = sessionList;
        mContactManager = IMApp.getInstance().getContactManager();
    }

    /**
     * The listView argument is not stored, so this behaves like the three-argument constructor.
     */
    public MessageListAdapter(Context pContext, int rightWidth,
                              List<SessionBase> sessionList, SwipeListView listView) {
        mContext = pContext;
        mResources = mContext.getResources();
        mRightWidth = rightWidth;
        mSessionList = sessionList;
        mContactManager = IMApp.getInstance().getContactManager();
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
        // The row position doubles as the item id.
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder item = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.chat_item_list, parent, false);
            item = getViewHolder(convertView);
            convertView.setTag(item);
        } else {
            item = (ViewHolder) convertView.getTag();
        }
        setChat(item, position);
        setClick(item, position);
        return convertView;
    }

    private ViewHolder getViewHolder(View convertView) {
        ViewHolder item = new ViewHolder();
        item.item_left = convertView
                .findViewById(R.id.item_left);
        item.head_pic = (ImageView) convertView
                .findViewById(R.id.head_pic);
        item.user_name = (TextView) convertView
                .findViewById(R.id.user_name);
        item.talk_date = (TextView) convertView
                .findViewById(R.id.talk_date);
        item.talk_desc = (TextView) convertView
                .findViewById(R.id.talk_desc);
        item.talk_dot = (TextView) convertView
                .findViewById(R.id.talk_dot);
        item.numBadge = (View)convertView.findViewById(R.id.notreadmessage_badge);
        item.authenBadge = (View)convertView.findViewById(R.id.authentication_badge);
        // Both badges are anchored to authenBadge; the badge position (2 or 4) is what tells them
        // apart.
        item.numBadgeView = getNumBadge(item.authenBadge, 0);
        item.authenBadgeView = getAuthenBadge(item.authenBadge, R.drawable.icbc_authentication);
        item.item_right = convertView.findViewById(R.id.item_right);
        item.item_right_more = (TextView) convertView
                .findViewById(R.id.item_right_more);
        item.item_right_delete = (TextView) convertView
                .findViewById(R.id.item_right_delete);

        return item;
    }

    // 会话类型 1: 单聊, 2: 群聊, 3: 公众账号
    private void setChat(ViewHolder item, int position) {
        // The cast in each branch requires the session type to match its subclass (2 for
        // SessionGroup, and 1 for SessionSingle in singleChat); a mismatch throws
        // ClassCastException.
        mSessionBase = mSessionList.get(position);
        int sessionType = mSessionBase.getSessionType();
        if(sessionType == 1) {
            mSessionID = mSessionBase.getUserId();
            singleChat(item);
        } else if(sessionType == 2) {
            SessionGroup sessionGroup = (SessionGroup)mSessionBase;
            mSessionID = sessionGroup.getGroupId();
            groupChat(item);
        } else if(sessionType == 3) {
            mSessionID = mSessionBase.getUserId();
            publicChat(item);
        }

        int messageNotReadCount = mSessionBase.getNot_read_count();
        if(messageNotReadCount > 0) {
            String countText = String.valueOf(messageNotReadCount);
            // The text is capped so the badge stays small: 42 shows "42" and 150 shows "99+".
            if(messageNotReadCount > 99) {
                countText = "99+";
            }
            item.numBadgeView.setText(countText);
            item.numBadgeView.show();
        } else {
            item.numBadgeView.hide();
        }

        if(sessionType == 3) {
            item.authenBadgeView.setBackgroundResource(R.drawable.badge_publicaccount);
            item.authenBadgeView.show();
        } else if(sessionType == 1){
            SessionSingle single = (SessionSingle)mSessionBase;
            long userId = single.getUserId();
            UserCard singleCard = mContactManager.findUserCardById(userId);
            if(singleCard != null && "2".equals(singleCard.getUser_type())) {
                item.authenBadgeView.setBackgroundResource(R.drawable.badge_icbcmanager);
                item.authenBadgeView.show();
            } else if(singleCard != null && "1".equals(singleCard.getCustomer_type())) {
                item.authenBadgeView.setBackgroundResource(R.drawable.badge_realcustom);
                item.authenBadgeView.show();
            } else {
                item.authenBadgeView.hide();
            }
        } else if(sessionType == 2) {
            SessionGroup group = (SessionGroup)mSessionBase;
            GroupInfo groupInfo = group.getGroupInfo();
            if(groupInfo !=  null) {
                long createrId = groupInfo.getGroup_creater();
                UserCard createrCard = mContactManager.findUserCardById(createrId);
                if(createrCard != null && "2".equals(createrCard.getUser_type())) {
                    item.authenBadgeView.setBackgroundResource(R.drawable.badge_group_chat);
                    item.authenBadgeView.show();
                } else {
                    item.authenBadgeView.hide();
                }
            } else {
                item.authenBadgeView.hide();
            }

        } else {
            item.authenBadgeView.hide();
        }

        item.authenBadgeView.hide();

        // Only the value 1 counts as pinned; any other value gets the normal background.
        if(mSessionBase.getIs_top() == 1) {
            item.item_left.setBackgroundResource(R.drawable.sessionitem_top_drawable);
        } else {
            item.item_left.setBackgroundResource(R.drawable.sessionitem_drawable);
        }
    }

    private void singleChat(ViewHolder item) {
        SessionSingle sessionSingle = (SessionSingle)mSessionBase;
        long userId = sessionSingle.getUserId();

        String userName = UserCardAdapter.getUserName(userId);
        Bitmap headPortrait = UserCardAdapter.getUserPortrait(userId);
        // Long names are cut to 10 characters plus "...", so a 12-character name shows its first
        // 10 characters and then "...".
        if(userName != null && userName.length() > 10) {
            userName = userName.substring(0, 10) + "...";
        }
        item.head_pic.setImageBitmap(headPortrait);
        item.user_name.setText(userName);

        setChatDetail(item);
    }

    private void groupChat(ViewHolder item) {
        // Any exception here is only printed; setChatDetail is then skipped, and the row keeps
        // whatever text it already had.
        try {
            SessionGroup sessionGroup = (SessionGroup)mSessionBase;
            Bitmap headPortrait = sessionGroup.getGroupPortrait(66);
            item.head_pic.setImageBitmap(headPortrait);

            String topic = UserCardAdapter.getGroupName(sessionGroup);

            if(topic != null && topic.length() > 10) {
                topic = topic.substring(0, 10) + "...";
            }
            item.user_name.setText(topic);

            setChatDetail(item);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void publicChat(ViewHolder item) {
        SessionPublicAccount sessionPublic = (SessionPublicAccount)mSessionBase;
        long userId = sessionPublic.getUserId();

        PublicThirdAcountManager thirdAcountMgr = IMApp.getInstance().getPublicThirdAcountManager();
        PublicAccount account = thirdAcountMgr.findPublicAccountById(userId);

        String publicName = "";
        Bitmap portrait = null;
        if(account != null) {
            publicName = account.getPublic_account_user_name();
            portrait = account.getThumbPortraitBitmap();
        }
        // A null or empty name, including an unknown account, falls back to the numeric id.
        if(publicName != null && publicName.length() > 0) {
            item.user_name.setText(publicName);
        } else {
            item.user_name.setText(String.valueOf(userId));
        }

        if(portrait != null) {
            item.head_pic.setImageBitmap(portrait);
        } else {
            item.head_pic.setImageResource(R.drawable.qr_logo);
        }

        setChatDetail(item);
    }

    private void setChatDetail(ViewHolder item) {
        String draftTip = "[草稿]";
        String failTip = "! ";

        int redLength = 0;
        boolean redFlag = false;

        MessageBase msg = mSessionBase.getLastMessage();

        // Looked up by the mSessionID that setChat assigned for this row. The result is also
        // cached on the session object, even when it is null.
        ChatDraft draft = ChatDraftDAO.getInstance().queryChatDraft(mSessionID);
        mSessionBase.setChatDraft(draft);

        String content = "";
        if(draft != null) {
            content = draft.getDraftContent();
        }
        // A non-empty draft replaces the last-message preview. redLength becomes 4, the length of
        // "[草稿]", so only that tag turns red.
        if(content.length() > 0) {
            content = draftTip + content;
            redFlag = true;
            redLength += draftTip.length();
        } else {
            if(msg != null) {
                content = content + getTip(msg);
            }
        }

        if(msg != null) {
            // 3: 发送失败
            if(msg.getMessageStatus() == 3) {
                // "! " goes in front of any draft tag. A failed message with the draft "hi" reads
                // "! [草稿]hi" with 6 red characters, 2 plus 4.
                content = failTip + content;
                redFlag = true;
                redLength += 2;
            }
            item.talk_date.setText(MsgDateGetter.getNaviItemDate(new Date(msg
                    .getMessageTime()), mResources));
        } else {
            item.talk_date.setText("");
        }

        CharSequence charS = formatText(content, item, redLength, redFlag);
        item.talk_desc.setText(charS);
    }

    private String getTip(MessageBase msg) {
        String contentTip = "";
        // Text types 1, 20 and 21 have link markup removed. Type 5 uses its own content, and type
        // 6 uses the title of its first item. Any other type previews as an empty string.
        if(msg.getMessageContentType() == 1
                || msg.getMessageContentType() == 20
                || msg.getMessageContentType() == 21) {
            contentTip = msg.getMessageContent();
            contentTip = filterLink(contentTip);
        } else if(msg.getMessageContentType() == 2) {
            contentTip = "[图片]";
        } else if(msg.getMessageContentType() == 3) {
            contentTip = "[语音]";
        }  else if(msg.getMessageContentType() == 7) {
            contentTip = "[链接]";
        } else if(msg.getMessageContentType() == 5) {
            MessageICBCSMSGuide smsGuide = (MessageICBCSMSGuide)msg;
            contentTip = smsGuide.getMessageContent();
        }else if(msg.getMessageContentType() == 6) {
            MessageICBCImageText imageText = (MessageICBCImageText)msg;
            ArrayList<MessageICBCLinkMessage> lst = imageText.getImageTextList();
            String messageTitle = "";
            if(lst != null && lst.size() > 0) {
                MessageICBCLinkMessage link = lst.get(0);
                if(link != null) {
                    messageTitle = link.getTitle();
                }
            }
            contentTip = messageTitle;
        }
        return contentTip;
    }

    // 去掉 <a href=...>...</a> 标签，只保留链接文字
    private String filterLink(String content) {
        try {
            String target = "<a href=";
            int linkBegin = content.indexOf(target);
            if(linkBegin != -1) {
                int linkEnd = content.indexOf("</a>");
                int contentEnd = linkEnd;
                // This walks back from "</a>" to the nearest '>', which is taken as the end of the
                // opening tag, so link text containing '>' is cut short.
                while(content.charAt(contentEnd) != '>') {
                    contentEnd--;
                }
                String linkContent = content.substring(contentEnd + 1, linkEnd);
                content = content.substring(0, linkBegin) + linkContent + content.substring(linkEnd + 4, content.length());
            }

        } catch(Exception e) {

        }
        return content;
    }

    private CharSequence formatText(String content, ViewHolder item, int contentLength, boolean lineColor) {
        // The limit is the red prefix length plus 1000 characters; with a draft tag that gives
        // 1004. Longer text is cut and talk_dot shows "...".
        int length = contentLength + 1000;
        int textSize = (int) item.talk_desc.getTextSize();

        // Tabs and line breaks become spaces so the preview stays on a single line.
        String strReplace = content.replaceAll("[\\t\\n\\r]", " ");
        CharSequence chars = strReplace.subSequence(0, strReplace.length());

        if(chars.length() > length) {
            chars = chars.subSequence(0, length);
            item.talk_dot.setText("...");
            item.talk_dot.setVisibility(View.VISIBLE);
        } else {
            item.talk_dot.setVisibility(View.GONE);
        }

        Spannable span = new SpannableString(chars);
        if(lineColor) {
            // The red span covers only the leading tags counted in contentLength. Those tags are
            // always inside content, so the end never passes its length.
            span.setSpan(new ForegroundColorSpan(0xFFFF0000), 0, contentLength, 0);
        }
        return span;
    }

    private void setClick(ViewHolder item, final int position) {
        item.item_left.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {

                // The session is read when the menu opens, using the position captured at bind
                // time. Item id 1 toggles pinning and id 2 deletes. The position is passed as the
                // item order, so the menu handler can recover which row was pressed.
                SessionBase sessionBase = mSessionList.get(position);
                if(sessionBase.getIs_top() == 1) {
                    menu.add(0, 1, position, "取消置顶");
                } else {
                    menu.add(0, 1, position, "置顶聊天");
                }
                // Sessions that are not public accounts can always be deleted. Public-account
                // sessions get the delete entry only when getPublicFlag(userId, 1L) is true.
                if(sessionBase.getSessionType() != 3) {
                    menu.add(0, 2, position, "删除该聊天");
                } else {
                    long userId = sessionBase.getUserId();
                    boolean userType = UserCardAdapter.getPublicFlag(userId, 1L);
                    if(userType) {
                        menu.add(0, 2, position, "删除该聊天");
                    }
                }
            }
        });
        item.item_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no interface set, row clicks are ignored.
                if (mAdapterInterface != null) {
                    mAdapterInterface.itemClick(position);
                }
            }
        });
    }

    @SuppressLint("ResourceAsColor")
    private BadgeView getNumBadge(View target, int num) {
        BadgeView badge = new BadgeView(mContext, target);
        badge.setText(String.valueOf(num));
        badge.setBackgroundResource(R.drawable.messagesign);
        badge.setBadgePosition(2);
        badge.setBadgeMargin(0);
        return badge;
    }

    private BadgeView getAuthenBadge(View target, int resource) {
        BadgeView badge = new BadgeView(mContext, target);
        badge.setBackgroundResource(resource);
        badge.setBadgePosition(4);
        badge.setBadgeMargin(0);
        return badge;
    }

    static class ViewHolder {
        View item_left;
        View item_right;
        TextView item_right_more;
        TextView item_right_delete;

        ImageView head_pic;
        TextView user_name;
        TextView talk_date;
        TextView talk_desc;
        TextView talk_dot;

        View	 numBadge;
        View	 authenBadge;

        BadgeView numBadgeView;
        BadgeView authenBadgeView;
    }

}
