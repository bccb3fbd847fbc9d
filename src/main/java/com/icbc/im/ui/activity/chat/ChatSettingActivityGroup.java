/*
 * Group chat settings screen: it builds the member grid and binds the switches, names and actions
 * for one group session, found by the "sessionGroupID" extra. initData reads the session's members
 * into three parallel lists: display names, user ids, and cell flags. Extra add and kick cells
 * come from the current user's member switches, and the lists are cut to twelve cells once they
 * grow past that. initView binds those lists and the session's stored settings to the views. User
 * actions send requests through the SessionGroup, and the SessionGroupCallback it reports to edits
 * the lists or reruns initData and initView. Results from the screens this one opens come back
 * through onActivityResult.
 */
package com.icbc.im.ui.activity.chat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allstar.cinclient.dialog.CinGroupMember;
import com.androidquery.AQuery;
import com.icbc.im.R;
import com.icbc.im.application.AppManager;
import com.icbc.im.application.IMApp;
import com.icbc.im.dao.ChatBackgroundDAO;
import com.icbc.im.dao.GroupListAndMemberDAO;
import com.icbc.im.dao.SessionAndMessageDAO;
import com.icbc.im.datastruct.ChatBackground;
import com.icbc.im.datastruct.GroupInfo;
import com.icbc.im.datastruct.GroupMemberInfo;
import com.icbc.im.datastruct.SessionGroup;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.chat.listerner.SessionGroupEvent;
import com.icbc.im.ui.activity.chat.support.ChatSettingMemberAdapter;
import com.icbc.im.ui.activity.contact.UserInfoActivity;
import com.icbc.im.ui.activity.mainframe.MainFrameActivity;
import com.icbc.im.ui.activity.message.helper.UserCardAdapter;
import com.icbc.im.ui.activity.myinfo.MyInfoModifyView;
import com.icbc.im.ui.chatinfoview.MySlipSwitch;
import com.icbc.im.ui.chatinfoview.TagsGridView;
import com.icbc.im.ui.viewfactory.DialogFactory;
import com.icbc.im.utils.ICBCAnimationUtils;
import com.icbc.im.utils.android.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the grid's blank-area touch listener so that a tap outside any cell can leave kick
 * mode.
 */
public class ChatSettingActivityGroup extends BaseActivity implements View.OnClickListener,
        TagsGridView.OnTouchBlankPositionListener {

    private LinearLayout mGroupChatLayout;
    private Button mQuitGroupBtn;
    /**
     * Taken from the group info; shown member cells with this id cannot be kicked.
     */
    private long mCreaterID;
    /**
     * Created on first use by showProgressBar and then reused; hideAllProgressBar dismisses it but
     * keeps the reference.
     */
    protected Dialog progressBar = null;
    private TagsGridView mMemberGridView;
    /**
     * Built by initView from the full lists or from the short lists.
     */
    private ChatSettingMemberAdapter mMemberAdater;
    private MySlipSwitch mShowNickNameSwitch, mSetTopSwitch, mNewMessageSwitch, mKeepToContacter;
    private String mSessionType;
    private SessionGroup mSession;
    private long mSessionGroupID;
    private String mGroupNickName;
    private TextView mGroupNickNameTV;
    private TextView mGroupSizeView, mGroupNameTV;
    /**
     * Shown as the group size text; stays 0 while the session has no group info.
     */
    private long mGroupMaxSize;
    private static final int TOPIC_MAX_LENGTH = 32;
    public static final int REQUEST_CODE_ADD_BUDDY = 1;
    public static final int REQUEST_CODE_MODIFYNICKNAME = 2;
    public static final int REQUEST_CODE_MODIFYGROUPNAME = 3;
    public static final int REQUEST_CODE_BACKGROUND = 0;
    /**
     * The current user's own member record; its switch bits decide the add and kick cells,
     * renaming, the quit button and the creator flag.
     */
    private GroupMemberInfo mGroupMemberInfo;
    /**
     * Names for each grid cell: members first, then any add or kick cell with an empty name.
     */
    private List<String> mNameList;
    /**
     * Ids for member cells only, so it can be shorter than mNameList and mFlagList; a grid
     * position below its size indexes a member.
     */
    private List<Long> mUserIDList;
    /**
     * One DISPLAY_CONTACT_TYPE_* value per cell, the same length as mNameList.
     */
    private List<Integer> mFlagList;
    /**
     * Truncated copies used when the full lists exceed twelve cells: eleven entries plus one dot
     * cell, with ids only for the eleven copied entries.
     */
    private List<String> mNameListShort;
    private List<Long> mUserIDListShort;
    private List<Integer> mFlagListShort;
    private RelativeLayout mSetBackgroundRL;
    private RelativeLayout mSearchRL;
    /**
     * Last group name sent by modifyGroupname's result, so groupTopicUploadOk can show it.
     */
    private String mTopicValue = null;
    /**
     * Full-list index of the member whose kick request is pending, read back by groupKickOutOk.
     */
    private int kickedPosition = -1;
    /**
     * True when the grid shows the short lists; showHeadOrAdd and groupKickOutOk choose lists by
     * it.
     */
    private boolean mShortFlag = false;
    /**
     * Kick mode: while true, tapping a member cell asks to remove that member instead of opening
     * their profile.
     */
    private boolean showBadge = false;
    public static final int DISPLAY_CONTACT_TYPE_SELF = 1;
    public static final int DISPLAY_CONTACT_TYPE_MEMBER = 2;
    public static final int DISPLAY_CONTACT_TYPE_ADD = 3;
    public static final int DISPLAY_CONTACT_TYPE_KICK = 4;
    public static final int DISPLAY_CONTACT_TYPE_DOT = 5;
    /**
     * Created on the activity's construction thread, the main thread, so posted callbacks can
     * touch views.
     */
    private Handler handler = new Handler();
    private DialogFactory.InputDialogListener listener = null;
    private boolean mGroupCreaterFlag = false;
    private UserCard mSelfContact;
    private long mSelfID;
    /**
     * Members gathered for the last invite; groupInviteOK reads it to add their cells.
     */
    private ArrayList<CinGroupMember> mCinGroupMemberList = new ArrayList<CinGroupMember>();

    /**
     * Rebuilds all lists and rebinds every view each time the screen returns, so member changes
     * made elsewhere appear; the whole settings layout is made visible again after
     * searchChatRecord hid it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        aQuery.id(R.id.ly_whole_setting).visible();
        try {
            // initData only ever sets this to true, so it is reset here before the rebuild decides
            // on truncation again.
            mShortFlag = false;
            // 刷新数据
            initData();
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The content view is set before the base onCreate runs; any exception from setup is printed
     * rather than crashing the screen.
     */
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.chat_setting_layout);
        super.onCreate(savedInstanceState);
        try {
            initData();
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * init data
     */
    private void initData() {

        // Each call allocates fresh lists, so a rebuild drops any earlier additions and removals.
        Intent preIntent = getIntent();
        mSessionType = preIntent.getStringExtra("sessionType");

        mNameList = new ArrayList<String>();
        mUserIDList = new ArrayList<Long>();
        mFlagList = new ArrayList<Integer>();

        mNameListShort = new ArrayList<String>();
        mUserIDListShort = new ArrayList<Long>();
        mFlagListShort = new ArrayList<Integer>();

        mSelfContact = IMApp.getInstance().getContactManager().getSelfCard();
        mSelfID = mSelfContact.getUser_id();

        // Falls back to -1 when the extra is missing; the session lookup and the calls after it
        // rely on a session being found.
        mSessionGroupID = preIntent.getLongExtra("sessionGroupID", -1);
        mSession = IMApp.getInstance().getSessionManager().findSessionGroupByGroupId(mSessionGroupID);
        // A new callback is registered on every call, including each rebuild from onResume or the
        // member callbacks.
        mSession.registeListener(new SessionGroupCallback());

        String name = "";
        long userId = -1;
        int groupSize = mSession.getMemberCount();

        // Name fallback per member: contact display name, then the nickname inside this group,
        // then the account user name; the name may stay empty.
        for (int i = 0; i < groupSize; i++) {
            userId = mSession.getGroupMembers().get(i);
            name = UserCardAdapter.getDisplayName(userId);
            if (TextUtils.isEmpty(name)) {
                name = mSession.getNickNameInGroup(userId);
            }
            if (TextUtils.isEmpty(name)) {
                name = UserCardAdapter.getUserName(userId);
            }
            mNameList.add(name);
            mUserIDList.add(userId);
            mFlagList.add(DISPLAY_CONTACT_TYPE_MEMBER);
        }

        // If the current user has no member record, no add or kick cell is appended and the later
        // permission checks all fail.
        mGroupMemberInfo = mSession.getGroupMemberByUserId(mSelfContact.getUser_id());
        if (mGroupMemberInfo != null && mGroupMemberInfo.getGroupMemberSwitch(256L) == 1) {
            // 最后加个＋号
            mNameList.add("");
            mFlagList.add(DISPLAY_CONTACT_TYPE_ADD);
        }
        // The kick cell is appended after the add cell, so with both present the last two flags
        // are ADD then KICK.
        if (mGroupMemberInfo != null && mGroupMemberInfo.getGroupMemberSwitch(512L) == 1) {
            // 最后加个X号
            mNameList.add("");
            mFlagList.add(DISPLAY_CONTACT_TYPE_KICK);
        }

        GroupInfo groupInfo = mSession.getGroupInfo();
        if (groupInfo != null) {
            // Without group info, the max size and creator id keep their earlier values, 0 on the
            // first build.
            mGroupMaxSize = groupInfo.getMax_size();
            mCreaterID = groupInfo.getGroup_creater();
        }

        // 超过12项时只显示前11项加一个省略项
        if (mNameList.size() > 12) {

            // Example: 15 members plus add and kick cells give 17 entries, so 3 is compared
            // against flast2 and 4 against flast1, which are the ADD and KICK flags.
            int n = mNameList.size();
            int flast2 = mFlagList.get(n - 2);
            int flast1 = mFlagList.get(n - 1);
            if (flast2 == 3 && flast1 == 4) {
                // Each of the four branches copies entries 0 to 10 and appends one dot cell (flag
                // 5, DISPLAY_CONTACT_TYPE_DOT) with an empty name and no id, giving twelve cells,
                // three rows of four.
                for (int i = 0; i < 11; i++) {
                    mNameListShort.add(mNameList.get(i));
                    mUserIDListShort.add(mUserIDList.get(i));
                    mFlagListShort.add(mFlagList.get(i));
                }

                mNameListShort.add("");
                mFlagListShort.add(5);

            } else if (flast1 == 3) {

                for (int i = 0; i < 11; i++) {
                    mNameListShort.add(mNameList.get(i));
                    mUserIDListShort.add(mUserIDList.get(i));
                    mFlagListShort.add(mFlagList.get(i));
                }

                mNameListShort.add("");
                mFlagListShort.add(5);

            } else if (flast1 == 4) {


                for (int i = 0; i < 11; i++) {
                    mNameListShort.add(mNameList.get(i));
                    mUserIDListShort.add(mUserIDList.get(i));
                    mFlagListShort.add(mFlagList.get(i));
                }

                mNameListShort.add("");
                mFlagListShort.add(5);
            } else {

                for (int i = 0; i < 11; i++) {
                    mNameListShort.add(mNameList.get(i));
                    mUserIDListShort.add(mUserIDList.get(i));
                    mFlagListShort.add(mFlagList.get(i));
                }

                mNameListShort.add("");
                mFlagListShort.add(5);

            }

            // From here on, grid positions are read against the short flag list; positions 0 to 10
            // are the same entries in both list sets.
            mShortFlag = true;

        }

    }

    /**
     * init view
     */
    private void initView() {

        // Binds every view to the session's current values and attaches the listeners; it runs
        // again on each rebuild, replacing earlier listeners and the adapter.
        aQuery.id(R.id.common_title_tv)
                .text(getString(R.string.chat_setting_title));

        mGroupChatLayout = (LinearLayout) findViewById(R.id.group_info_layout);
        mQuitGroupBtn = (Button) findViewById(R.id.btn_del_and_quit);
        mGroupNickNameTV = (TextView) findViewById(R.id.my_group_nickname);
        mGroupNameTV = (TextView) findViewById(R.id.my_group_name);
        mMemberGridView = (TagsGridView) findViewById(R.id.gridview_members);
        mMemberGridView.setNumColumns(4);
        mMemberGridView.setOnItemClickListener(mGridViewClickListener);

        mMemberGridView.setOnTouchBlankPositionListener(this);
        mShowNickNameSwitch = (MySlipSwitch) findViewById(R.id.disp_nick_Switch);
        mSetTopSwitch = (MySlipSwitch) findViewById(R.id.set_top_Switch);
        mGroupSizeView = (TextView) findViewById(R.id.my_group_size);
        // Shows the group's max size, not the current member count.
        mGroupSizeView.setText(String.valueOf(mGroupMaxSize));
        if (mSession.getIsVisibleNickNameInGroup() == 1) {
            mShowNickNameSwitch.setSwitchState(true);
        } else {
            mShowNickNameSwitch.setSwitchState(false);
        }
        // Flipping the switch stores 1 or 0 on the session and persists the whole session row
        // through SessionAndMessageDAO.
        mShowNickNameSwitch.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
            @Override
            public void onSwitched(boolean isSwitchOn) {
                if (isSwitchOn) {
                    mSession.setIsVisibleNickNameInGroup(1);
                } else {
                    mSession.setIsVisibleNickNameInGroup(0);
                }
                // 同步到数据库
                SessionAndMessageDAO.getInstance().updateSession(mSession);
            }
        });
        if (mSession.getIs_top() == 1) {
            mSetTopSwitch.setSwitchState(true);
        } else {
            mSetTopSwitch.setSwitchState(false);
        }
        // Turning pinning on also asks the session manager to move the session to the first
        // position; both directions persist the session and show the progress dialog only for the
        // length of this call.
        mSetTopSwitch.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
            @Override
            public void onSwitched(boolean isSwitchOn) {
                showProgressBar(getString(R.string.prompt_please_wait));
                if (isSwitchOn) {
                    mSession.setIs_top(1);
                    IMApp.getInstance().getSessionManager().setSessionFirstPosition(mSession);

                } else {
                    mSession.setIs_top(0);
                }
                // 同步到数据库
                SessionAndMessageDAO.getInstance().updateSession(mSession);
                hideAllProgressBar();
            }
        });
        mNewMessageSwitch = (MySlipSwitch) findViewById(R.id.get_newMsg_Switch);
        GroupInfo groupInfo = mSession.getGroupInfo();
        // The switch starts on only when group info exists and its notice flag is 1; toggling
        // sends the session's switch 2 update and writes nothing locally here.
        if (groupInfo != null && groupInfo.getIsNotice() == 1) {
            mNewMessageSwitch.setSwitchState(true);
        } else {
            mNewMessageSwitch.setSwitchState(false);
        }
        mNewMessageSwitch.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
            @Override
            public void onSwitched(boolean isSwitchOn) {
                if (isSwitchOn) {
                    mSession.updateGroupSwitch(true, 2L);
                } else {
                    mSession.updateGroupSwitch(false, 2L);
                }

            }
        });

        long userId = IMApp.getInstance().getContactManager().getSelfCard().getUser_id();
        mGroupNickName = mSession.getNickNameInGroup(userId);
        mGroupNickNameTV.setText(mGroupNickName);
        // 组群名称
        String groupName = groupInfo != null ? groupInfo.getGroup_name() : null;
        // A missing or empty group name is shown as the placeholder text instead.
        if (groupName == null || groupName.length() == 0) {
            groupName = "未命名";
        }
        mGroupNameTV.setText(groupName);

        // Same threshold as initData, so the short lists are used exactly when they were filled.
        if (mNameList.size() > 12) {

            mMemberAdater = new ChatSettingMemberAdapter(mNameListShort,
                    mFlagListShort, mUserIDListShort, mCreaterID, this);

        } else {

            mMemberAdater = new ChatSettingMemberAdapter(mNameList,
                    mFlagList, mUserIDList, mCreaterID, this);
        }
        mMemberGridView.setAdapter(mMemberAdater);

        mSetBackgroundRL = (RelativeLayout) findViewById(R.id.chat_setting_background);
        mSetBackgroundRL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatSettingActivityGroup.this, ChatBackgroundActivity.class);
                // The chosen background comes back in onActivityResult under
                // REQUEST_CODE_BACKGROUND.
                startActivityForResult(intent, REQUEST_CODE_BACKGROUND);
            }
        });

        mSearchRL = (RelativeLayout) findViewById(R.id.chat_setting_search);
        mSearchRL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchChatRecord();
            }
        });

        // 保存到联系人开关
        boolean keep2contact = groupInfo == null || groupInfo.getIsContact() == 0 ? false : true;
        // Starts on only when group info exists and its contact flag is nonzero; toggling sends
        // switch 1, updates the cached group info and saves it through GroupListAndMemberDAO.
        mKeepToContacter = (MySlipSwitch) findViewById(R.id.keep_to_Contacters);
        mKeepToContacter.setSwitchState(keep2contact);
        mKeepToContacter.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
            @Override
            public void onSwitched(boolean isSwitchOn) {
                if (isSwitchOn) {
                    addFriend(mSession);
                    mSession.getGroupInfo().setIsContact(1);
                } else {
                    removeFriend(mSession);
                    mSession.getGroupInfo().setIsContact(0);
                }

                GroupListAndMemberDAO.getInstance().updateGroupInfo(mSession.getGroupInfo());
            }
        });

        // Switch 2048 marks this user as creator: the quit button then reads as dissolve, and the
        // confirm dialog dissolves instead of quitting.
        if (mGroupMemberInfo != null && mGroupMemberInfo.getGroupMemberSwitch(2048L) == 1) {
            mGroupCreaterFlag = true;
        }
        // Switch 4096 hides the quit button, but only for a user without the creator flag.
        if (mGroupMemberInfo != null && mGroupMemberInfo.getGroupMemberSwitch(4096L) == 1 && !mGroupCreaterFlag) {
            mQuitGroupBtn.setVisibility(View.GONE);
        }
        if (mGroupCreaterFlag) {
            mQuitGroupBtn.setText("解散群");
        }
    }

    /**
     * Turns the session's group switch 1 on, the same switch the keep-to-contacts toggle starts
     * from.
     */
    private void addFriend(SessionGroup session) {
        session.updateGroupSwitch(true, 1L);
    }

    /**
     * Turns group switch 1 off, the counterpart of addFriend.
     */
    private void removeFriend(SessionGroup session) {
        session.updateGroupSwitch(false, 1L);
    }

    /**
     * search chat message by content
     */
    public void searchChatRecord() {
        // Opens the record search for this group, then hides the whole settings layout until
        // onResume shows it again.
        Intent intent = new Intent();
        intent.setClass(this, SearchChatRecordActivity.class);
        intent.putExtra("searchContactID", mSessionGroupID);
        intent.putExtra("isGroup", true);
        startActivity(intent);
        aQuery.id(R.id.ly_whole_setting).gone();
    }

    /**
     * clear chat message
     */
    public void clearChat(View v) {
        // Its View parameter fits an android:onClick handler. A custom confirm dialog is shown,
        // and messages are cleared only after the sure button is pressed.
        View view = LayoutInflater.from(this).inflate(R.layout.alertdialog_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(ChatSettingActivityGroup.this);
        builder.setView(view);
        TextView textView = (TextView) view.findViewById(R.id.alertdialog_textview);
        Button okButton = (Button) view.findViewById(R.id.alertdialog_sure);
        Button cancleButton = (Button) view.findViewById(R.id.alertdialog_cancel);
        final AlertDialog dialog = builder.create();
        textView.setText("确认要删除聊天记录吗");
        dialog.show();
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();

                mSession.clearMessage();
                Toast.makeText(ChatSettingActivityGroup.this, "聊天记录已清空", Toast.LENGTH_LONG).show();
            }
        });
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * click name to show detail info or show add icon
     *
     * @param position
     */
    private void showHeadOrAdd(int position) {
        // Chooses what a grid tap does from the flag at that position in whichever flag list is on
        // screen; ids always come from the full id list.
        int size;
        List<Integer> tmpFlagList = mFlagList;

        if (mShortFlag) {
            tmpFlagList = mFlagListShort;
        }
        // The add cell sends every current member id as a long array to the group creation screen;
        // the picked users return under REQUEST_CODE_ADD_BUDDY.
        if (DISPLAY_CONTACT_TYPE_ADD == (int) tmpFlagList.get(position)) {
            Intent intent = new Intent();
            intent.putExtra("from", "settingAdd");
            intent.putExtra("mSessionType", mSessionType);
            long[] mUserIDs = new long[mUserIDList.size()];
            for (int i = 0; i < mUserIDList.size(); i++) {
                mUserIDs[i] = mUserIDList.get(i);
            }
            intent.putExtra("mUserIDList", mUserIDs);
            intent.setClass(this, CreateGroupChatActivity.class);
            startActivityForResult(intent, REQUEST_CODE_ADD_BUDDY);
        } else if (DISPLAY_CONTACT_TYPE_KICK == (int) tmpFlagList.get(position)) {
            showBadge = true;
            mMemberAdater.setBadge(showBadge);
        } else if (DISPLAY_CONTACT_TYPE_DOT == (int) tmpFlagList.get(position)) {
            Intent i = new Intent();
            i.putExtra("sessionGroupID", mSessionGroupID);
            i.putExtra("mSessionType", mSessionType);
            i.setClass(this, GroupMemberPortraitActivity.class);
            startActivity(i);
        } else {
            // In kick mode with just two members, the leave dialog is shown instead, quitting or
            // dissolving by the creator flag.
            if (showBadge) {
                size = mUserIDList.size();
                if (size == 2) {

                    finishActivity(0, "将退出当前群聊，并同时删除该群聊和聊天记录");
                } else {
                    // Positions past the member ids are ignored, and the creator's and the user's
                    // own cells do nothing in kick mode.
                    if (position < mUserIDList.size()) {
                        long id = mUserIDList.get(position);

                        if (mCreaterID == id) {

                        } else if (mSelfID == id) {

                        } else {
                            // The position is saved before the request so groupKickOutOk can
                            // remove the same cell from every list when the server confirms.
                            ArrayList<Long> tobeKicked = new ArrayList<Long>();
                            kickedPosition = position;
                            tobeKicked.add(mUserIDList.get(position));
                            showProgressBar(getString(R.string.prompt_please_wait));
                            mSession.kickOut(tobeKicked);
                        }
                    }
                }

            } else {
                // Outside kick mode a member tap opens their profile; hostFlag is "YES" only for
                // the current user's own cell.
                Intent intent = new Intent(this, UserInfoActivity.class);
                long userId = mUserIDList.get(position);
                if (userId == mSelfContact.getUser_id()) {
                    intent.putExtra("hostFlag", "YES");
                } else {
                    intent.putExtra("hostFlag", "NO");
                }
                intent.putExtra("chat_contact_id", userId);
                startActivity(intent);
            }
        }

    }

    /**
     * Wraps showHeadOrAdd so an exception from a tap is printed instead of crashing the screen.
     */
    private AdapterView.OnItemClickListener mGridViewClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                showHeadOrAdd(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * modify nickname
     */
    public void modifyNickname(View v) {
        // Opens the shared edit screen with the current in-group nickname and a 50-character
        // limit; the edited text returns as "returnparam" under REQUEST_CODE_MODIFYNICKNAME.
        Intent i = new Intent(this, MyInfoModifyView.class);
        i.putExtra("title", "我在本群昵称");
        i.putExtra("word_count", 50);
        i.putExtra("preserve_value", mGroupNickName);
        i.putExtra("inject_flag", 2);
        startActivityForResult(i, REQUEST_CODE_MODIFYNICKNAME);
    }

    /**
     * modify group name
     */
    public void modifyGroupname(View v) {
        // Renaming opens only when the current user's switch 1024 is 1; otherwise the tap does
        // nothing.
        if (mGroupMemberInfo != null && mGroupMemberInfo.getGroupMemberSwitch(1024L) == 1) {
            Intent i = new Intent(this, MyInfoModifyView.class);
            i.putExtra("title", "群聊名称");
            i.putExtra("word_count", 50);
            i.putExtra("preserve_value", mGroupNameTV.getText().toString());
            i.putExtra("inject_flag", 3);
            startActivityForResult(i, REQUEST_CODE_MODIFYGROUPNAME);
        }

    }

    /**
     * show qr code
     */
    public void displayGroupQRcode(View v) {
        // Passes the group id as a string under the QR screen's own key.
        String mGroupId = String.valueOf(mSession.getGroupId());
        Intent intent = new Intent();
        intent.setClass(this, GroupQRCodeActivity.class);
        intent.putExtra(GroupQRCodeActivity.QRCODEKEY, mGroupId);
        startActivity(intent);
    }

    /**
     * del group and quit chat
     */
    public void delAndQuit(View view) {
        // Both branches show the same message; finishActivity's sure button decides by
        // mGroupCreaterFlag whether to dissolve or quit.
        if (mGroupCreaterFlag) {
            finishActivity(0, "将退出当前群聊，并同时删除该群聊和聊天记录");
        } else {
            finishActivity(0, "将退出当前群聊，并同时删除该群聊和聊天记录");
        }
    }


    /**
     * confirm dialog for quitting or dissolving the group
     *
     * @param type
     * @param content
     */
    private void finishActivity(int type, String content) {
        // Confirm dialog for leaving the group. Only the content text is used; the sure button
        // dissolves the group for a creator and quits otherwise, and the result arrives through
        // the session callbacks.
        View view = LayoutInflater.from(this).inflate(R.layout.alertdialog_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(ChatSettingActivityGroup.this);
        builder.setView(view);
        TextView textView = (TextView) view.findViewById(R.id.alertdialog_textview);
        Button okButton = (Button) view.findViewById(R.id.alertdialog_sure);
        Button cancleButton = (Button) view.findViewById(R.id.alertdialog_cancel);
        final AlertDialog dialog = builder.create();

        textView.setText(content);
        dialog.show();
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (mGroupCreaterFlag) {
                    mSession.dissolutionGroup();
                } else {
                    mSession.quitGroup();
                }
            }
        });
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * The callbacks below check this before touching views, so nothing is updated once the
     * activity is finishing.
     */
    private boolean isFinished() {
        return isFinishing();
    }

    /**
     * show progress bar
     */
    protected void showProgressBar(final String content) {

        // Runs on the UI thread so callers on any thread can use it. Because the dialog is created
        // once, its text is the content of the first call and later contents are not applied.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressBar == null) {
                    progressBar = DialogFactory.createIndeterminateProgressDialog(
                            ChatSettingActivityGroup.this, null, content, true, true);
                }
                progressBar.show();
                progressBar.setCancelable(false);
            }
        });

    }

    /**
     * hide progress bar
     */
    private void hideAllProgressBar() {
        // Does nothing if no progress dialog was ever created; otherwise dismisses it on the UI
        // thread.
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
    public void onClick(View view) {
        switch (view.getId()) {
            // A click delivered for the grid view itself leaves kick mode.
            case R.id.gridview_members:

                showBadge = false;
                mMemberAdater.setBadge(showBadge);
                break;

            default:
                break;
        }
    }

    @Override
    public void leftTopReturn() {
        // Closes the screen and plays the exit animation.
        finish();
        ICBCAnimationUtils.finishActivityAnim(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child screen leaves everything unchanged, which also keeps data
        // non-null in the cases below.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            // 返回聊天背景设置界面
            case REQUEST_CODE_BACKGROUND:

                // Type 1 stores a preset image index and type 2 a file path; any other type saves
                // a background with only the group id set.
                int bgType = data.getIntExtra("background_typeflag", 0);
                ChatBackground background;
                long sessionID = mSession.getGroupId();
                background = new ChatBackground();
                background.setUserId(sessionID);
                if (bgType == 1) {
                    int index = data.getIntExtra("background_image_index", -1);
                    background.setBackGroundType(1);
                    background.setBackGroundID(index);
                } else if (bgType == 2) {
                    String imagePath = data.getStringExtra("background_image_path");
                    background.setBackGroundType(2);
                    background.setBackgroundPath(imagePath);
                }
                // The previous record for this group is deleted only if its type is nonzero, then
                // the new one is inserted and the settings screen closes.
                ChatBackground oldBackground = ChatBackgroundDAO.getInstance().queryChatBackground(sessionID);
                if (oldBackground != null && oldBackground.getBackGroundType() != 0)
                    ChatBackgroundDAO.getInstance().deteleChatBackground(oldBackground);
                ChatBackgroundDAO.getInstance().insertChatBackground(background);

                finish();
                break;

            case REQUEST_CODE_ADD_BUDDY:

                // 发邀请
                long[] groupMembers = data
                        .getLongArrayExtra("groupMembers");

                // The list is replaced with a new one; setGroupMemberMaskSwitch fills it for each
                // picked id, and an invite is sent only if it ends up nonempty.
                mCinGroupMemberList.clear();
                mCinGroupMemberList = new ArrayList<CinGroupMember>();
                for (long mgroupMember : groupMembers) {

                    mSession.setGroupMemberMaskSwitch(mgroupMember, mCinGroupMemberList);
                }
                if (mCinGroupMemberList.size() > 0) {

                    mSession.inviteGroupmemberSetInfo(mCinGroupMemberList);
                }

                break;

            case REQUEST_CODE_MODIFYNICKNAME:
                // Sends the new nickname through the session; the label is refreshed by the
                // rebuild a member update callback triggers.
                String newNickName = data.getStringExtra("returnparam");
                mSession.updateGroupMemberNickName(newNickName);
                break;

            case REQUEST_CODE_MODIFYGROUPNAME:
                String groupName = data.getStringExtra("returnparam");
                // Kept so the label can change only after groupTopicUploadOk confirms the new
                // name.
                mTopicValue = groupName;
                mSession.updateGroupTopic(groupName);
                break;

            default:
                break;
        }

    }

    @Override
    public boolean onTouchBlankPosition() {

        if (showBadge) {
            showBadge = false;
            mMemberAdater.setBadge(showBadge);
        }
        return true;
    }

    @Override
    public void backKeyPress() {
        // Dismisses any progress dialog before the base class handles the back key.
        hideAllProgressBar();
        super.backKeyPress();
    }

    /**
     * Receives the session's results and pushes them into this screen. Most handlers post to the
     * main handler or the UI thread before touching lists or views, and each bails out once the
     * activity is finishing.
     */
    private class SessionGroupCallback extends SessionGroupEvent {
        @Override
        public void groupTopicUploadOk() {

            // Shows the name stored by onActivityResult rather than reading it back from the group
            // info.
            handler.post(new Runnable() {
                @Override
                public void run() {

                    if (isFinished()) {
                        return;
                    }
                    hideAllProgressBar();
                    if (mGroupNameTV != null
                            && mTopicValue != null) {
                        mGroupNameTV.setText(mTopicValue);
                    }
                }
            });
        }

        @Override
        public void groupInfoChange() {
            // Reads the latest group info and shows its name; a null session, finishing activity,
            // missing info or null name leaves the label unchanged.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mSession == null) {
                        return;
                    }
                    if (isFinished()) {
                        return;
                    }
                    GroupInfo info = mSession.getGroupInfo();
                    if (info == null) {
                        return;
                    }
                    String groupName = info.getGroup_name();
                    if (mGroupNameTV != null && groupName != null) {
                        mGroupNameTV.setText(groupName);
                    }
                }
            });

        }

        /**
         * 群信息上传失败
         */
        @Override
        public void groupTopicUploadFaild() {
            // Runs on the caller's thread; only the progress dialog is hidden, and
            // hideAllProgressBar does its own posting.
            if (isFinished()) {
                return;
            }
            hideAllProgressBar();
        }

        /**
         * 群成员邀请成功
         */
        @Override
        public void groupInviteOK() {
            // mCinGroupMemberList is the set built for the last invite in onActivityResult. The
            // lists change and the adapter refreshes on the main thread.
            handler.post(new Runnable() {
                // Example: with [A, B, +, X] the last flag is KICK, so offset 2 inserts the new
                // name at index 2, before the add cell; with [A, B, +] offset 1 also gives index
                // 2.
                @Override
                public void run() {
                    for (CinGroupMember cinGroupMember : mCinGroupMemberList) {
                        long userid = cinGroupMember.getUserId();
                        UserCard tmpUserCard = IMApp.getInstance().getContactManager().findUserCardById(userid);
                        if (tmpUserCard != null) {
                            String name = tmpUserCard.getNick_name();
                            tmpUserCard.getThumbPortraitBitmap();
                            int offset;
                            if (DISPLAY_CONTACT_TYPE_ADD == (int) mFlagList.get(mNameList.size() - 1)) {
                                offset = 1;
                            } else {
                                offset = 2;
                            }
                            mNameList.add(mFlagList.size() - offset, name);
                            // Ids hold members only, so appending keeps each id at the same index
                            // as its new name cell.
                            mUserIDList.add(tmpUserCard.getUser_id());
                            mFlagList.add(mFlagList.size() - offset, DISPLAY_CONTACT_TYPE_MEMBER);
                        }
                    }
                    // 刷新显示
                    if (isFinished()) {
                        return;
                    }
                    hideAllProgressBar();
                    mMemberAdater.notifyDataSetChanged();
                }
            });
        }

        /**
         * 群成员邀请失败
         */
        @Override
        public void groupInviteFaild() {
            // 提示群成员邀请失败
            handler.post(new Runnable() {
                // Hides the progress dialog and shows a short failure toast on the main thread.
                @Override
                public void run() {
                    if (isFinished()) {
                        return;
                    }
                    hideAllProgressBar();
                    ToastUtils.showShortToast(ChatSettingActivityGroup.this, "添加新成员失败！");
                }
            });

        }

        /**
         * 退群成功
         */
        @Override
        public void groupQuitOk() {
            // Runs directly on the caller's thread. It sets an OK result with Action "1", asks
            // AppManager to finish the current activity and opens the main frame.
            if (isFinished()) {
                return;
            }
            hideAllProgressBar();
            // the group chat under this screen closes on Action "1"
            setResult(RESULT_OK, new Intent().putExtra("Action", "1"));
            // 到主界面
            AppManager.getAppManager().finishActivity();
            Intent mainIntent = new Intent(thisActivity, MainFrameActivity.class);
            startActivity(mainIntent);
        }

        /**
         * 退群失败
         */
        @Override
        public void groupQuitFaild() {
            // The progress dialog is hidden at once; only the toast is posted to the main thread.
            if (isFinished()) {
                return;
            }
            hideAllProgressBar();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showShortToast(ChatSettingActivityGroup.this, "退出失败");
                }
            });

        }

        /**
         * 删除群成员成功
         */
        @Override
        public void groupKickOutOk() {
            // 删除后要刷新界面显示
            handler.post(new Runnable() {
                // kickedPosition was below the member id count when saved, so it names the same
                // member cell in all three full lists.
                @Override
                public void run() {
                    mNameList.remove(kickedPosition);
                    mUserIDList.remove(kickedPosition);
                    mFlagList.remove(kickedPosition);
                    if (mShortFlag) {
                        // The short lists drop the same cell and take the next full-list entry
                        // before the dot cell.
                        mNameListShort.remove(kickedPosition);
                        // Example: 15 members plus add and kick, with a kick at position 3: the
                        // full lists then hold 14 members, full index 10 is a member, so its name,
                        // flag and id fill short slot 10 ahead of the dot cell.
                        mUserIDListShort.remove(kickedPosition);
                        mFlagListShort.remove(kickedPosition);
                        // The id is appended instead of inserted, which still lands at index 10
                        // because the short id list held ten ids after the removal.
                        int nextFlag = mFlagList.get(10);
                        mNameListShort.add(10, mNameList.get(10));
                        mFlagListShort.add(10, nextFlag);
                        if (nextFlag == DISPLAY_CONTACT_TYPE_MEMBER) {
                            mUserIDListShort.add(mUserIDList.get(10));
                        }
                    }
                    if (isFinished()) {
                        return;
                    }
                    hideAllProgressBar();
                    mMemberAdater.notifyDataSetChanged();
                }
            });

        }

        /**
         * 删除群成员失败
         */
        @Override
        public void groupKickOutFaild() {
            // 提示剔除群成员失败
            handler.post(new Runnable() {
                // Hides the progress dialog and shows a short failure toast on the main thread.
                @Override
                public void run() {
                    if (isFinished()) {
                        return;
                    }
                    hideAllProgressBar();
                    ToastUtils.showShortToast(ChatSettingActivityGroup.this, "剔除群成员失败！");
                }
            });

        }

        /**
         * Same exit path as groupQuitOk: it sets an OK result with Action "1", finishes through
         * AppManager and opens the main frame.
         */
        @Override
        public void dissolutionGroupOK() {
            if (isFinished()) {
                return;
            }
            hideAllProgressBar();
            // the group chat under this screen closes on Action "1"
            setResult(RESULT_OK, new Intent().putExtra("Action", "1"));
            // 到主界面
            AppManager.getAppManager().finishActivity();
            Intent mainIntent = new Intent(thisActivity, MainFrameActivity.class);
            startActivity(mainIntent);
        }

        /**
         * Runs on the caller's thread; it hides the progress dialog and shows a failure toast
         * through ToastUtils.
         */
        @Override
        public void dissolutionGroupFailed() {
            if (isFinished()) {
                return;
            }
            hideAllProgressBar();
            ToastUtils.toast("解散失败");
        }

        /**
         * A member info update rebuilds the lists and views from the session. Unlike onResume it
         * does not reset mShortFlag first.
         */
        @Override
        public void groupMemberInfoUpdate() {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (isFinished()) {
                        return;
                    }
                    initData();
                    initView();

                }
            });

        }

        /**
         * Member changes take the same full rebuild on the UI thread as groupMemberInfoUpdate.
         */
        @Override
        public void groupMemberChange() {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (isFinished()) {
                        return;
                    }
                    initData();
                    initView();

                }
            });
        }

    }
}
