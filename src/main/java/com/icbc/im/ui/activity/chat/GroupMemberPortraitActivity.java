/*
 * Shows a group's members as a four-column grid of tiles. Add and kick button tiles follow the
 * members when the current user's member switches allow them. fillViews builds the parallel tile
 * lists that the adapter draws, and each tap branches on the flag stored at the tapped position.
 * Adding goes through a selection screen whose result becomes an invite, while kicking sends a
 * request directly. Both finish in SessionGroupCallback, which edits the lists on the handler's
 * thread and refreshes the grid. kickedPosition and mCinGroupMemberList carry the pending request
 * from the tap or result to its callback.
 */
package com.icbc.im.ui.activity.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.allstar.cinclient.dialog.CinGroupMember;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.GroupInfo;
import com.icbc.im.datastruct.GroupMemberInfo;
import com.icbc.im.datastruct.SessionGroup;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.chat.listerner.SessionGroupEvent;
import com.icbc.im.ui.activity.chat.support.ChatSettingMemberAdapter;
import com.icbc.im.ui.activity.contact.UserInfoActivity;
import com.icbc.im.ui.activity.message.helper.UserCardAdapter;
import com.icbc.im.ui.chatinfoview.TagsGridView;
import com.icbc.im.ui.viewfactory.DialogFactory;
import com.icbc.im.utils.android.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberPortraitActivity extends BaseActivity implements View.OnClickListener, TagsGridView.OnTouchBlankPositionListener {

    /**
     * Tile kinds stored per position in mFlagList; showHeadOrAdd compares the tapped tile's flag
     * against these to pick add, kick mode, kick or profile.
     */
    public static final int DISPLAY_CONTACT_TYPE_SELF = 1;
    public static final int DISPLAY_CONTACT_TYPE_MEMBER = 2; // 显示群成员图标
    public static final int DISPLAY_CONTACT_TYPE_ADD = 3; // 显示添加群成员的图标
    public static final int DISPLAY_CONTACT_TYPE_KICK = 4; // 显示删除群成员的图标
    public static final int DISPLAY_CONTACT_TYPE_DOT = 5; // 显示列表末尾点的图标

    private String mSessionType;

    private long mSessionGroupID;
    /**
     * mNameList and mFlagList hold one entry per grid tile, members first and button tiles last,
     * while mUserIDList holds members only, so a member's grid position indexes all three lists
     * alike.
     */
    private List<String> mNameList;
    private List<Long> mUserIDList;
    private List<Integer> mFlagList;
    private TagsGridView mMemberGridView;
    private ChatSettingMemberAdapter mMemberAdater;

    /**
     * Stays 0 when the session has no group info; creator and self tiles cannot be kicked.
     */
    private long mCreaterID;
    private UserCard mSelfContact;
    private long mSelfID;

    private GroupMemberInfo mGroupMemberInfo;
    private SessionGroup mSession;

    private SessionGroupCallback mSessionCallBack;
    public static final int REQUEST_CODE_ADD_BUDDY = 1;
    private boolean showBadge = false;// 是否在群聊设置页面显示删除群成员按钮
    private int kickedPosition = -1;// 被删除的成员在列表中的位置

    protected Dialog progressBar = null;
    private Handler mHandler = new Handler();
    // 临时群成员对象列表
    private ArrayList<CinGroupMember> mCinGroupMemberList = new ArrayList<CinGroupMember>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.groupmember_portrait_layout);
        super.onCreate(savedInstanceState);
        findViews();
        fillViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Session callbacks reach this screen from onResume until onDestroy, so a result arriving
        // while paused still updates these lists.
        mSessionCallBack = new SessionGroupCallback();
        mSession.registeListener(mSessionCallBack);
    }

    @Override
    protected void onDestroy() {
        mSession.unRegisteListener();
        super.onDestroy();
    }

    private void findViews() {
        mMemberGridView = (TagsGridView) findViewById(R.id.gridview_members);
        // Four columns; the blank-touch listener lets a tap outside any tile leave kick mode.
        mMemberGridView.setNumColumns(4);
        mMemberGridView.setOnItemClickListener(mGridViewClickListener);
        mMemberGridView.setOnTouchBlankPositionListener(this);
    }

    private void fillViews() {
        Intent preIntent = getIntent();
        // Falls back to -1 when the extra is absent, and that id is still used for the session
        // lookup below.
        mSessionGroupID = preIntent.getLongExtra("sessionGroupID", -1L);
        mSessionType = preIntent.getStringExtra("mSessionType");

        mNameList = new ArrayList<String>();
        mUserIDList = new ArrayList<Long>();
        mFlagList = new ArrayList<Integer>();

        mSelfContact = IMApp.getInstance().getContactManager().getSelfCard();
        mSelfID = mSelfContact.getUser_id();

        mSession = IMApp.getInstance().getSessionManager()
                .findSessionGroupByGroupId(mSessionGroupID);
        int groupSize = mSession.getMemberCount();
        for (int i = 0; i < groupSize; i++) {
            ArrayList<Long> groupMembers = mSession.getGroupMembers();
            long contactId = groupMembers.get(i);
            // Label fallback chain: display name first, then the member's nickname in this group,
            // then the user name, so the first non-empty value wins.
            String name = UserCardAdapter.getDisplayName(contactId);
            if (TextUtils.isEmpty(name)) {
                name = mSession.getNickNameInGroup(contactId);
            }
            if (TextUtils.isEmpty(name)) {
                name = UserCardAdapter.getUserName(contactId);
            }
            mNameList.add(name);
            mUserIDList.add(contactId);
            mFlagList.add(DISPLAY_CONTACT_TYPE_MEMBER);
        }

        // The current user's own membership record; when it is null, neither button tile is
        // appended.
        mGroupMemberInfo = mSession.getGroupMemberByUserId(mSelfContact.getUser_id());
        GroupInfo groupInfo = mSession.getGroupInfo();
        if (groupInfo != null) {
            mCreaterID = groupInfo.getGroup_creater();
        }

        // 256: 添加群成员权限位, 512: 删除群成员权限位
        if (mGroupMemberInfo != null && mGroupMemberInfo.getGroupMemberSwitch(256L) == 1) {
            // Button tiles add a name and flag but no user ID, which keeps mUserIDList aligned
            // with the member tiles only.
            mNameList.add("");
            mFlagList.add(DISPLAY_CONTACT_TYPE_ADD);
        }
        if (mGroupMemberInfo != null && mGroupMemberInfo.getGroupMemberSwitch(512L) == 1) {
            mNameList.add("");
            mFlagList.add(DISPLAY_CONTACT_TYPE_KICK);
        }

        mMemberAdater = new ChatSettingMemberAdapter(mNameList, mFlagList, mUserIDList, mCreaterID, this);
        mMemberGridView.setAdapter(mMemberAdater);
    }

    private AdapterView.OnItemClickListener mGridViewClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            showHeadOrAdd(position);
        }
    };

    /**
     * Branches on the tapped tile's flag: the add tile opens member selection, the kick tile turns
     * on kick mode, and a member tile is either kicked (in kick mode) or opened as a profile.
     */
    private void showHeadOrAdd(int position) {
        List<Integer> flagList = mFlagList;
        if (DISPLAY_CONTACT_TYPE_ADD == flagList.get(position)) {// 点击了添加按钮
            Intent intent = new Intent();
            intent.putExtra("from", "settingAdd");
            intent.putExtra("mSessionType", mSessionType);
            // Only current members are copied, because mUserIDList has no button entries; for
            // example, three members give a three-element array.
            long[] mUserIDs = new long[mUserIDList.size()];
            for (int i = 0; i < mUserIDList.size(); i++) {
                mUserIDs[i] = mUserIDList.get(i);
            }
            intent.putExtra("mUserIDList", mUserIDs);
            intent.setClass(GroupMemberPortraitActivity.this, CreateGroupChatActivity.class);
            startActivityForResult(intent, REQUEST_CODE_ADD_BUDDY);
        } else if (DISPLAY_CONTACT_TYPE_KICK == flagList.get(position)) {// 点击了删除按钮
            // Only turns kick mode on; onTouchBlankPosition is what turns it back off.
            showBadge = true; // 标记显示删除群成员按钮
            mMemberAdater.setBadge(showBadge);
        } else {
            if (showBadge) {
                long id = mUserIDList.get(position);
                // The creator and the current user cannot be kicked, so tapping their tiles in
                // kick mode does nothing.
                if (mCreaterID == id || mSelfID == id) {
                    return;
                }
                // 删除成员
                ArrayList<Long> tobeKicked = new ArrayList<Long>();
                // Saved for groupKickOutOk, which removes this same index from all three lists;
                // members come first, so the grid position is also the mUserIDList index.
                kickedPosition = position;
                tobeKicked.add(mUserIDList.get(position)); // 获取被踢人的id
                // The dialog stays up until a kick callback hides it.
                showProgressBar(getString(R.string.prompt_please_wait));
                mSession.kickOut(tobeKicked);
            } else { // 跳转用户的信息页面
                Intent intent = new Intent(GroupMemberPortraitActivity.this, UserInfoActivity.class);
                long userId = mUserIDList.get(position);
                // hostFlag tells the profile screen whether the card is the current user's own.
                if (userId == mSelfContact.getUser_id())
                    intent.putExtra("hostFlag", "YES");
                else
                    intent.putExtra("hostFlag", "NO");
                intent.putExtra("chat_contact_id", userId);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onTouchBlankPosition() {
        if (showBadge) {//如果显示群成员删除按钮，则设置为“隐藏”
            showBadge = false;
            mMemberAdater.setBadge(showBadge);
        }
        return true;
    }

    /**
     * The dialog is built once and reused, so a later call's content is not applied; marking it
     * non-cancelable after show keeps it up until hideAllProgressBar.
     */
    protected void showProgressBar(final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressBar == null) {
                    progressBar = DialogFactory.createIndeterminateProgressDialog(
                            GroupMemberPortraitActivity.this, null, content, true, true);
                }
                progressBar.show();
                progressBar.setCancelable(false);
            }
        });
    }

    /**
     * Does nothing when no dialog was ever shown.
     */
    private void hideAllProgressBar() {
        if (progressBar != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.dismiss();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        long[] groupMembers;
        // Only a successful add-member result is handled; a cancelled selection leaves the lists
        // untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_BUDDY:
                    groupMembers = data.getLongArrayExtra("groupMembers");
                    // A fresh list per invite; groupInviteOK later iterates this same field, so it
                    // must still hold the invited members when that callback arrives.
                    mCinGroupMemberList.clear();
                    mCinGroupMemberList = new ArrayList<CinGroupMember>();
                    for (long mgroupMember : groupMembers) {
                        // 设置群成员位掩码开关值
                        mSession.setGroupMemberMaskSwitch(mgroupMember, mCinGroupMemberList);
                    }
                    // No invite request is sent when the loop collected no members.
                    if (mCinGroupMemberList.size() > 0) {
                        mSession.inviteGroupmemberSetInfo(mCinGroupMemberList);
                    }
                    break;
            }
        }
    }

    /**
     * 如果是多人群聊，监听群成员变化
     */
    private class SessionGroupCallback extends SessionGroupEvent {
        @Override
        public void groupInviteOK() {
            // 修改UI
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Each invited member with a known user card gets a new tile; members without
                    // a card are skipped.
                    for (CinGroupMember cinGroupMember : mCinGroupMemberList) {
                        long userid = cinGroupMember.getUserId();
                        UserCard tmpUserCard = IMApp.getInstance().getContactManager().findUserCardById(userid);
                        if (tmpUserCard != null) {
                            String name = tmpUserCard.getNick_name();
                            tmpUserCard.getThumbPortraitBitmap();
                            int offset;
                            // Members are inserted ahead of the trailing button tiles: one from
                            // the end when the last tile is add, otherwise two. Example: members
                            // A, B plus add and kick give size 4, so the new member goes to index
                            // 2.
                            if (DISPLAY_CONTACT_TYPE_ADD == mFlagList.get(mNameList.size() - 1)) {
                                offset = 1;
                            } else {
                                offset = 2;
                            }
                            mNameList.add(mFlagList.size() - offset, name);
                            // Appended rather than inserted, since mUserIDList has no button
                            // entries and its end is just after the last member.
                            mUserIDList.add(tmpUserCard.getUser_id());
                            mFlagList.add(mFlagList.size() - offset, DISPLAY_CONTACT_TYPE_MEMBER);
                        }
                    }
                    // The lists are edited and the grid refreshed through mHandler, which is bound to the
                    // thread that created the activity.
                    hideAllProgressBar();
                    mMemberAdater.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void groupInviteFaild() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    hideAllProgressBar();
                    ToastUtils.showShortToast(GroupMemberPortraitActivity.this, "添加新成员失败！");
                }
            });
        }

        @Override
        public void groupKickOutOk() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Removes the tile recorded when the kick was requested, keeping the three
                    // lists aligned.
                    mNameList.remove(kickedPosition);
                    mUserIDList.remove(kickedPosition);
                    mFlagList.remove(kickedPosition);
                    hideAllProgressBar();
                    mMemberAdater.notifyDataSetChanged();
                }
            });

        }

        @Override
        public void groupKickOutFaild() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    hideAllProgressBar();
                    ToastUtils.showShortToast(GroupMemberPortraitActivity.this, "剔除群成员失败！");
                }
            });
        }
    }
}
