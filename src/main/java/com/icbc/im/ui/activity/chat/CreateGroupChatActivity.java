/*
 * Lets the user pick contacts, then opens a one-to-one chat, creates a group session, or hands the
 * chosen ids back to the calling screen. onCreate reads the "from" and "forward_flag" extras, and
 * init loads either every contact or a filtered subset. init then builds the views and starts an
 * AsyncTask that builds CreateGroupContactList off the main thread; afterData wires the adapters,
 * search and pre-selection once that finishes. Selection lives in mSelectedSet, mSelectedMembers,
 * mGroupSize and the expandable adapter's choice state, and incGroupSize/decGroupSize keep the
 * first three in step. The confirm button, a search or list tap, or a returned group result
 * decides what happens next, and each of these ends the screen with finish().
 */
package com.icbc.im.ui.activity.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.ContactFriend;
import com.icbc.im.datastruct.SessionGroup;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.manager.ContactManager;
import com.icbc.im.manager.SessionManager;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.chat.listerner.SessionGroupEvent;
import com.icbc.im.ui.activity.chat.support.CreateGroupChatListAdapter;
import com.icbc.im.ui.activity.chat.support.CreateGroupContactBean;
import com.icbc.im.ui.activity.chat.support.CreateGroupContactList;
import com.icbc.im.ui.chatview.HorizontalListView;
import com.icbc.im.ui.support.LetterNavigateSupport;
import com.icbc.im.ui.support.LetterNavigateView;
import com.icbc.im.ui.viewfactory.DialogFactory;
import com.icbc.im.utils.android.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

public class CreateGroupChatActivity extends BaseActivity implements android.view.View.OnClickListener {
    /**
     * Request code for SelectGroupActivity; onActivityResult matches on it to pass the chosen
     * group back up.
     */
    public static final int REQUEST_CODE_SELECT_EXIST_GROUP = 1;

    /**
     * 列表控件
     */
    public ExpandableListView mContactExpandListView;
    /**
     * Flat result list that is shown instead of the expandable list while the search text is
     * non-empty.
     */
    private ListView mSearchListView;

    /**
     * Contacts this screen works from: the full cloned list, or only white-listed customers,
     * depending on how the screen was opened.
     */
    private List<ContactFriend> mBuddyList;

    private LetterNavigateView mLetterNavigateView;
    private List<String> mLetterList;
    private PopupWindow mDialogPopupWindow;
    private View mDialogLayoutView;
    private TextView mDialogTextView;

    /**
     * 数据
     */
    private ContactManager mContactManager;
    private SessionManager mSessionManager;
    private ArrayList<ContactFriend> mSearchList = new ArrayList<ContactFriend>();
    /**
     * Selected user ids, kept sorted and free of duplicates. The confirm button walks it in
     * ascending id order, and toSingleChat takes its first element.
     */
    private TreeSet<Long> mSelectedSet = new TreeSet<Long>();

    private ImageView mSearchImageView;
    private TextView mSearchTextView;
    private EditText mSearchText;
    private TextView tv_cancel_search;

    private InputMethodManager mInputMethodManager;
    private UserCard mSelfContact;

    /**
     * Count shown on the confirm button. incGroupSize and decGroupSize change it only when
     * mSelectedSet really changes, so the count stays in step with those user picks.
     */
    private int mGroupSize = 0;
    /**
     * Filled in init; a failure to read it ends the screen before any view is built.
     */
    private int mMaxGroupSize;
    private Button mBtnSure;

    private String mTopic = "";
    /**
     * Passed unchanged, together with mHeadPath, to createSessionGroup.
     */
    private int mIndex = 1;
    private String mHeadPath = "";

    private CreateGroupContactList mContactList;

    /**
     * True while search mode is active, so the back key closes the search before it closes the
     * screen.
     */
    private boolean mSearchViewFlag = false;

    private Dialog mProgressBar = null;
    /**
     * Main-thread handler; showProgressBar and hideAllProgressBar post dialog calls through it,
     * and onDestroy drops whatever is still queued.
     */
    private Handler mHandler = new Handler();
    private SessionGroup mSessionGroup;

    /**
     * Value of the "from" extra. It selects the mode, e.g. "createSingleChat" (one tap opens a
     * chat), "createGroupChat", or "settingAdd" (existing members are pre-selected and fixed).
     */
    private String injectFrom;
    private boolean isFromForward = false;
    private GroupChatListViewAdapter mAdapter;
    private CreateGroupChatListAdapter mExpandListViewAdapter;
    /**
     * Set only in fromChatSetting, from the "mSessionType" extra; a value of "single" sends the
     * confirm button down the group-creation path.
     */
    String sessionType;
    private HorizontalListView hListView;

    /**
     * The same ids as mSelectedSet, but in the order they were picked; the horizontal strip reads
     * this list by position.
     */
    private ArrayList<Long> mSelectedMembers = new ArrayList<Long>();
    /**
     * Members that were already in the session when the screen opened; a tap on the strip cannot
     * remove them.
     */
    private ArrayList<Long> mFixedMembers = new ArrayList<Long>();

    /**
     * Ids of the existing session members: one id from "userid" for a single session, otherwise
     * the "mUserIDList" array.
     */
    private long[] mUserid;

    private HorizontalListViewAdapter hListViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before BaseActivity's onCreate runs, and init is called after it,
        // since init uses aQuery and findViewById.
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        setContentView(R.layout.groupchat_activity_layout);
        super.onCreate(savedInstanceState);

        injectFrom = this.getIntent().getStringExtra("from");
        isFromForward = this.getIntent().getBooleanExtra("forward_flag", false);
        init();

		// Replaces the text of the top-left return control with a fixed string; the null check
		// covers layouts that lack this view.
		TextView titleText = (TextView) findViewById(R.id.tv_common_return);
		if (null != titleText) {
			titleText.setText("\u53d6\u6d88");
		}

    }

    /**
     * 只加载白名单客户
     */
    private List<ContactFriend> loadWhiteCustomerList() {
        // Local list that hides the field of the same name; init assigns the returned list to the
        // field.
        List<ContactFriend> mBuddyList = new CopyOnWriteArrayList<ContactFriend>();
        List<ContactFriend> mAllBuddyList = IMApp.getInstance()
                .getContactManager().getClonedContactFriendList();

        // A contact stays only if its user card exists and both user_type and is_white_list are
        // "1"; contacts with no card are dropped.
        for (ContactFriend contactFriend : mAllBuddyList) {
            UserCard userCard = IMApp.getInstance().getContactManager()
                    .findUserCardById(contactFriend.getUser_id());
            if (null != userCard) {
                if ("1".equals(userCard.getUser_type())
                        && "1".equals(userCard.getIs_white_list())) {
                    mBuddyList.add(contactFriend);
                }
            }

        }

        return mBuddyList;
    }

    /**
     * Order matters here: the contact source must be chosen before initView, and
     * CreateGroupContactList is built in the background before afterData uses it.
     */
    private void init() {

        try {
            // If the maximum group size cannot be read, a toast is shown and the screen finishes
            // at once, before any view or data is set up.
            mMaxGroupSize = (int) IMApp.getInstance().getCinClientManager()
                    .GetGroupMaxSize();
        } catch (Exception e) {
            ToastUtils.toast("\u83b7\u53d6\u7fa4\u6700\u5927\u4eba\u6570\u5f02\u5e38");
            finish();
            return;
        }

        // Forwarding and single-chat picking list every contact; every other mode lists only
        // white-listed customers.
        if (isFromForward || "createSingleChat".equals(injectFrom)) {
            // 不需要过滤
            mBuddyList = IMApp.getInstance().getContactManager()
                    .getClonedContactFriendList();
        } else {
            mBuddyList = loadWhiteCustomerList();
        }

        // 是否是从发起群添加而来
        if ("createGroupChat".equals(injectFrom)
                || "settingAdd".equals(injectFrom)) {
            aQuery.id(R.id.title).text("\u521b\u5efa\u7fa4");
        }

        mContactManager = IMApp.getInstance().getContactManager();
        mSelfContact = mContactManager.getSelfCard();
        mSessionManager = IMApp.getInstance().getSessionManager();
        initView();
        // The dialog stays up until onPostExecute hides it, after the contact list has been built.
        showProgressBar("\u6570\u636e\u52a0\u8f7d\u4e2d");

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                doInBack();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                hideAllProgressBar();
                afterData();
            }
        }.execute();
    }

    private void initView() {
        mBtnSure = (Button) findViewById(R.id.btn_sure);
        mBtnSure.setOnClickListener(this);
        // The button text carries the current count, e.g. the label followed by "(0)" at start;
        // incGroupSize and decGroupSize rewrite it.
        mBtnSure.setText("\u786e\u5b9a" + "(" + mGroupSize + ")");
        // 当人数为0的时候，按钮不可点
        mBtnSure.setEnabled(false);

        // In single-chat mode one tap on a contact opens the chat, so no confirm button is shown.
        if ("createSingleChat".equals(injectFrom)) {
            mBtnSure.setVisibility(View.GONE);
        }

        mContactExpandListView = (ExpandableListView) findViewById(R.id.elv_groupchat);
        mSearchListView = (ListView) findViewById(R.id.lv_groupchat);
        mSearchImageView = (ImageView) findViewById(R.id.creategroupchat_search_imageview);
        mSearchTextView = (TextView) findViewById(R.id.creategroupchat_search_textview);
        mSearchText = (EditText) findViewById(R.id.create_groupchat_searchText);

        mLetterNavigateView = (LetterNavigateView) findViewById(R.id.contactlist_letter_navi);
        mLetterList = LetterNavigateSupport.getLetters(getResources());
        mLetterNavigateView.setIndexer(mLetterList);
        mLetterNavigateView
                .setOnTouchingLetterChangedListener(mLetterChangedListener);

        mDialogLayoutView = LayoutInflater.from(this).inflate(
                R.layout.letter_bar_dialog, null);
        mDialogTextView = (TextView) mDialogLayoutView
                .findViewById(R.id.letter_bar_dialog_content);

        // 横向list view
        hListView = (HorizontalListView) findViewById(R.id.horizon_listview);
        hListViewAdapter = new HorizontalListViewAdapter(this);
        hListView.setAdapter(hListViewAdapter);
        hListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // Positions in the strip match indices in mSelectedMembers, because the
                        // strip adapter reads that list directly.
                        Long mDelUserid = mSelectedMembers.get(position);
                        if (!isFixed(mDelUserid)) { // 只有不属于固定成员才可以去除。
                            mExpandListViewAdapter.setChoice(mDelUserid, false,
                                    false); // 设置选择状态并刷新聊天列表
                            mExpandListViewAdapter.notifyDataSetChanged();
                            decGroupSize(mDelUserid, "");
                        }

                    }

                });

        mContactExpandListView
                .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent,
                            View v, int groupPosition, int childPosition,
                            long id) {
                        // In single-chat mode the tapped contact becomes the only selection and
                        // the chat opens straight away; in every other mode the adapter toggles
                        // its choice.
                        CreateGroupContactBean mContactBean = mContactList
                                .getChild(groupPosition, childPosition);
                        if ("createSingleChat".equals(injectFrom)) {
                            mSelectedSet.clear();
                            mSelectedSet.add(mContactBean.getUserId());
                            toSingleChat();
                        } else {
                            mExpandListViewAdapter.checkEvent(mContactBean
                                    .getUserId());
                            mExpandListViewAdapter.notifyDataSetInvalidated();
                        }
                        return true;
                    }
                });
    }

    /**
     * Runs on the AsyncTask worker thread. The builder receives mSelectedSet, injectFrom and
     * mBuddyList as they stand, and mContactList is read only after onPostExecute.
     */
    private void doInBack() {
        // 联系人名单
        mContactList = new CreateGroupContactList(mSelectedSet, injectFrom,
                mBuddyList);
    }

    /**
     * Runs on the main thread once the contact list exists. fromChatSetting comes last because it
     * calls into mExpandListViewAdapter, which fillExpandListView creates.
     */
    private void afterData() {

        fillExpandListView();
        fillSearchView();
        initSearchButton();
        fromForward();
        fromChatSetting();
    }

    /**
     * Shows the touched letter in a small centred popup and jumps the expandable list to the first
     * group for that letter.
     */
    protected LetterNavigateView.OnTouchingLetterChangedListener mLetterChangedListener = new LetterNavigateView.OnTouchingLetterChangedListener() {

        @Override
        public void onTouchingLetterChanged(String s) {
            int position;
            // The 200x200 popup is built and shown on the first touch of a gesture;
            // onTouchingLetterUp dismisses it and nulls the field, so the next gesture builds a
            // new one.
            if (mDialogPopupWindow == null) {
                mDialogPopupWindow = new PopupWindow(mDialogLayoutView, 200,
                        200, false);
                mDialogPopupWindow.showAtLocation(getWindow().getDecorView(),
                        Gravity.CENTER, 0, 0);
            }

            mDialogTextView.setText(s);
            // The adapter is null until data has loaded, and getKeyIndex returns -1 for a letter
            // with no group; in either case the list does not move.
            if (mExpandListViewAdapter != null
                    && (position = mExpandListViewAdapter.getKeyIndex(s)) != -1) {
                mContactExpandListView.setSelectedGroup(position);
            }
        }

        @Override
        public void onTouchingLetterUp() {
            if (mDialogPopupWindow != null) {
                mDialogPopupWindow.dismiss();
                mDialogPopupWindow = null;
            }
        }
    };

    private void fillExpandListView() {

        // 填充数据

        mExpandListViewAdapter = new CreateGroupChatListAdapter(this,
                mContactList, "createSingleChat".equals(injectFrom));

        // The header is added before setAdapter, as older ListView versions require header views
        // to be added before the adapter is set.
        if (isFromForward) {
            View iewExpandListHeaderView = LayoutInflater.from(this).inflate(
                    R.layout.create_groupchat_item_header, null);
            mContactExpandListView.addHeaderView(iewExpandListHeaderView);
            aQuery.id(R.id.create_groupchat_header_newfriend).clicked(this);
        }

        mContactExpandListView.setAdapter(mExpandListViewAdapter);
        mContactExpandListView.setChildDivider(getResources().getDrawable(
                R.drawable.expandablelist_line));
        mContactExpandListView.setHeaderDividersEnabled(false);
        mContactExpandListView.setFooterDividersEnabled(false);

        /*
         * 设置group的默认状态为展开
         */
        int length = mExpandListViewAdapter.getGroupCount();
        // Every group is expanded so that all contacts are visible without a tap.
        for (int i = 0; i < length; i++) {
            mContactExpandListView.expandGroup(i);
        }
    }

    private void fillSearchView() {
        mSearchListView = (ListView) findViewById(R.id.lv_groupchat);
        // The adapter starts on mBuddyList; the list stays hidden until text is typed, and then
        // the adapter is pointed at mSearchList.
        mAdapter = new GroupChatListViewAdapter(this, mBuddyList);
        mSearchListView.setAdapter(mAdapter);
        mSearchListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // Indexes mSearchList, the list the adapter is showing after
                        // setDisplayList. The contact is read before quitSearchView clears the
                        // search text.
                        ContactFriend item = mSearchList.get(position);
                        String name = item.getDisplayName();
                        long userID = item.getUser_id();
                        quitSearchView();

                        if ("createSingleChat".equals(injectFrom)) {
                            mSelectedSet.clear();
                            mSelectedSet.add(item.getUser_id());
                            toSingleChat();
                        } else {
                            // In multi-select mode the contact is marked chosen in the expandable
                            // list and then added to the count; incGroupSize ignores an id that is
                            // already selected.
                            mExpandListViewAdapter.setChoice(userID, false,
                                    true);
                            mExpandListViewAdapter.notifyDataSetChanged();
                            incGroupSize(userID, name);
                        }

                    }
                });

        tv_cancel_search = (TextView) findViewById(R.id.tv_cancel_search);
        tv_cancel_search.setOnClickListener(this);
    }

    private TextWatcher mSearchTextWarcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSeq, int start, int before,
                int count) {
            // Empty text, including the clear done by quitSearchView, switches back to the contact
            // list.
            if (!TextUtils.isEmpty(charSeq)) {
                mSearchViewFlag = true;
                mSearchListView.setVisibility(View.VISIBLE);
                mContactExpandListView.setVisibility(View.GONE);

                // The search is case-insensitive: for example "zh" becomes "ZH" and matches a
                // pinyin of "ZHANGSAN" by prefix, or any display name that contains "ZH".
                String searchKey = String.valueOf(charSeq).toUpperCase();
                // mSearchList is the same object the adapter shows, so it is refilled in place and
                // then passed back through setDisplayList.
                mSearchList.clear();
                for (ContactFriend mContactFriend : mBuddyList) {
                    String name = mContactFriend.getDisplayName(); // 昵称
                    name = name == null ? null : name.toUpperCase();
                    String pinyin = mContactFriend.getName_pinyin(); // 昵称拼音
                    if (pinyin != null) {
                        pinyin = pinyin.toUpperCase();
                    } else {
                        // A contact with no pinyin is never matched, even when its display name
                        // contains the key.
                        continue;
                    }
                    // A contact with a null display name is skipped; otherwise it matches on its
                    // name anywhere or on the start of its pinyin.
                    if (name != null
                            && (name.contains(searchKey) || pinyin
                                    .startsWith(searchKey))) {
                        mSearchList.add(mContactFriend);
                    }
                }

                mAdapter.setDisplayList(mSearchList);
                mAdapter.notifyDataSetChanged();

            } else {
                // Empty text, including the clear done by quitSearchView, brings back the grouped
                // contact list.
                mSearchListView.setVisibility(View.GONE);
                mContactExpandListView.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void initSearchButton() {
        LinearLayout creategroupchat_search_ll = (LinearLayout) this
                .findViewById(R.id.creategroupchat_search_ll);
        creategroupchat_search_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toSearchView();
            }
        });

        // The text watcher is attached only after the search adapter exists, because onTextChanged
        // uses mAdapter.
        mSearchText.addTextChangedListener(mSearchTextWarcher);

    }

    /**
     * Only switches the bar into edit mode and hides the letter bar; the result list appears once
     * the first character is typed.
     */
    private void toSearchView() {
        mSearchViewFlag = true;
        mSearchImageView.setVisibility(View.GONE);
        mSearchTextView.setVisibility(View.GONE);
        mSearchText.setVisibility(View.VISIBLE);
        tv_cancel_search.setVisibility(View.VISIBLE);
        mSearchText.requestFocus();
        mInputMethodManager.showSoftInput(mSearchText,
                InputMethodManager.SHOW_IMPLICIT);
        mLetterNavigateView.setVisibility(LinearLayout.GONE);
    }

    private void fromChatSetting() {
        Intent preIntent = this.getIntent();

        // Only the "settingAdd" mode pre-selects members. Each existing id that is also in
        // mBuddyList is added to the set, the strip and the fixed list, and is marked chosen; ids
        // not in the contact list are ignored.
        if ("settingAdd".equals(injectFrom)) {
            this.sessionType = preIntent.getStringExtra("mSessionType");
            if ("single".equals(sessionType)) {
                mUserid = new long[1];
                mUserid[0] = preIntent.getLongExtra("userid", -1);
            } else {
                mUserid = preIntent.getLongArrayExtra("mUserIDList");
            }
            long[] userID = mUserid;
            // A nested scan, members times contacts, with no early exit. A contact listed twice in
            // mBuddyList would add the same id twice to mSelectedMembers and mFixedMembers.
            for (long tmpUserID : userID) {

                for (int buddyIndex = 0; buddyIndex < mBuddyList.size(); ++buddyIndex) {
                    ContactFriend tmpdisplayItem = mBuddyList.get(buddyIndex);

                    if (tmpdisplayItem.getUser_id() == tmpUserID) {
                        mSelectedSet.add(tmpUserID);
                        mSelectedMembers.add(tmpUserID); // 同步去处理mSelectedMembers

                        // These ids go into the set and the strip directly, not through
                        // incGroupSize, so mGroupSize and the button count leave them out.
                        mFixedMembers.add(tmpUserID); // 由于是刚开始，所以该成员必定是固定的。

                        mExpandListViewAdapter.setChoice(tmpUserID, true, true);
                    }
                }
            }
            // The strip is refreshed once after the loop, not once per member.
            hListViewAdapter.notifyDataSetChanged();

        }
    }

    private void fromForward() {
        if (isFromForward) {
            aQuery.id(R.id.title).text("\u9009\u62e9\u597d\u53cb");
        }
    }

    /**
     * Adds one pick. In single-chat mode all state is reset first, so at most one id stays
     * selected. A duplicate id makes mSelectedSet.add return false and nothing else changes.
     */
    public void incGroupSize(long userID, String sUserName) {

        if ("createSingleChat".equals(injectFrom)) {
            mGroupSize = 0; // 置为0
            mSelectedSet.clear();
            mSelectedMembers.clear();
        }

        if (mSelectedSet.add(userID)) {
            mSelectedMembers.add(userID); // 同步添加更新mSelectedMembers

            // 更新数据源
            hListViewAdapter.notifyDataSetChanged();
            // 移动到末尾
            hListView.post(new Runnable() {
                public void run() {
                    hListView.scrollTo(hListView.getMeasuredWidth());
                }
            });
            // The confirm button becomes usable on the change from 0 to 1.
            if (mGroupSize == 0) {
                mBtnSure.setEnabled(true);
            }
            mGroupSize++;
            mBtnSure.setText("\u786e\u5b9a" + "(" + mGroupSize + ")");

        }
    }

    /**
     * Reverses incGroupSize. An id that is not selected makes remove return false, which leaves
     * the count and the button alone.
     */
    public void decGroupSize(long userID, String sUserName) {
        if (mSelectedSet.remove(userID)) {
            int delIndex = mSelectedMembers.indexOf(userID); // 确认好删除的index
            // 删除成员
            mSelectedMembers.remove(Long.valueOf(userID)); // 同步删除更新mSelectedMembers
            // 更新数据源
            hListViewAdapter.notifyDataSetChanged();

            // 移动到末尾
            hListView.post(new Runnable() {
                public void run() {
                    hListView.scrollTo(hListView.getMeasuredWidth());
                }
            });

            // The button is disabled on the change from 1 to 0, so it can only be pressed with at
            // least one pick.
            if (mGroupSize == 1) {
                mBtnSure.setEnabled(false);
            }
            mGroupSize--;
            mBtnSure.setText("\u786e\u5b9a" + "(" + mGroupSize + ")");
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
        case R.id.tv_cancel_search:
            quitSearchView();
            break;
        case R.id.btn_sure: {
                // A single pick opens a one-to-one chat unless members are being added to an
                // existing session. In that case even one id is handled as a member list.
                if (mSelectedSet.size() == 1
                        && !"settingAdd".equals(injectFrom)) {
                    toSingleChat();
                } else {
                    Iterator<Long> iterator = mSelectedSet.iterator();
                    ArrayList<Long> groupMembers = new ArrayList<Long>();
                    // Builds a name string that starts with the user's own nickname, followed by
                    // each selected contact's nickname joined by a fixed separator; contacts with
                    // no card are left out.
                    String allName = mSelfContact.getNick_name();
                    while (iterator.hasNext()) {
                        long userId = iterator.next();
                        groupMembers.add(userId);
                        UserCard userCard = IMApp.getInstance()
                                .getContactManager().findUserCardById(userId);
                        if (userCard != null) {
                            allName += "\u3001" + userCard.getNick_name();
                        }
                    }
                    String[] allNameByte = allName.split("\u3001");
                    if (allNameByte.length > 4) {

                    }

                    mTopic = "";
                    // New groups, and members added to a single session, create a group through
                    // SessionManager; the callback opens the chat once invitations succeed. Other
                    // callers receive the ids in ascending order under "groupMembers", with SGflag
                    // 2.
                    if ("createGroupChat".equals(injectFrom)
                            || "single".equals(sessionType)) {
                        mSessionGroup = IMApp
                                .getInstance()
                                .getSessionManager()
                                .createSessionGroup(mTopic, mIndex, mHeadPath,
                                        groupMembers,
                                        new CreateSessionGroupCallBack());
                        finish();
                    } else {
                        Intent intent = new Intent();
                        long[] mUserIDs = new long[groupMembers.size()];
                        for (int i = 0; i < groupMembers.size(); i++) {
                            mUserIDs[i] = groupMembers.get(i);
                        }
                        intent.putExtra("groupMembers", mUserIDs);
                        intent.putExtra("SGflag", 2);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                }
            }

            break;
        // Only reachable in forward mode, where this header is added; the chosen group comes back
        // through onActivityResult.
        case R.id.create_groupchat_header_newfriend: {
            Intent intent = null;
            intent = new Intent(thisActivity, SelectGroupActivity.class);
            intent.putExtra("from", "ForwardSelectActivity");
            startActivityForResult(intent, REQUEST_CODE_SELECT_EXIST_GROUP);
            break;
        }
        default:
            break;
        }
    }

    @Override
    protected void leftTopReturn() {
        returnBack();
    }

    @Override
    public void backKeyPress() {
        returnBack();
    }

    // 内部Adapter
    class GroupChatListViewAdapter extends BaseAdapter {
        private Context mContext;
        private List<ContactFriend> mListEntity;

        public GroupChatListViewAdapter(Context c,
                List<ContactFriend> listEntity) {
            mContext = c;
            mListEntity = listEntity;
        }

        /**
         * Swaps the list reference without copying it; callers must call notifyDataSetChanged
         * afterwards.
         */
        public void setDisplayList(List<ContactFriend> list) {
            this.mListEntity = list;
        }

        @Override
        public int getCount() {
            return mListEntity.size();
        }

        @Override
        public Object getItem(int pos) {
            return mListEntity.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder item;
            if (convertView == null) {
                item = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.groupchat_activity_item, parent, false);
                item.head_pic = (ImageView) convertView
                        .findViewById(R.id.head_pic);
                item.user_name = (TextView) convertView
                        .findViewById(R.id.user_name);
                item.select_imageview = (ImageView) convertView
                        .findViewById(R.id.select_imageview);
                item.authentication_badge = (ImageView) convertView
                        .findViewById(R.id.authentication_badge);

                convertView.setTag(item);
            } else {
                item = (ViewHolder) convertView.getTag();
            }

            String name = mListEntity.get(position).getDisplayName();
            item.user_name.setText(name);

            Bitmap displayBitmap = mListEntity.get(position)
                    .getPortraitThumbBitmap();
            item.head_pic.setImageBitmap(displayBitmap);

            // Search rows never show a selection mark; a row's selection is applied through
            // setChoice when it is tapped.
            item.select_imageview.setVisibility(View.GONE);

            UserCard mUserCard = IMApp.getInstance().getContactManager()
                    .findUserCardById(mListEntity.get(position).getUser_id());
            if (null != mUserCard) {
                // A user_type of "2" gets one badge; otherwise a customer_type of "1" gets
                // another. Every other case hides the badge, which also clears it on recycled
                // rows.
                if ("2".equals(mUserCard.getUser_type())) {
                    item.authentication_badge.setVisibility(View.VISIBLE);
                    item.authentication_badge
                            .setBackgroundResource(R.drawable.badge_icbcmanager);
                } else if ("1".equals(mUserCard.getCustomer_type())) {
                    item.authentication_badge.setVisibility(View.VISIBLE);
                    item.authentication_badge
                            .setBackgroundResource(R.drawable.icbc_authentication);
                } else {
                    item.authentication_badge.setVisibility(View.GONE);
                }

            } else {
                item.authentication_badge.setVisibility(View.GONE);
            }

            return convertView;
        }

        class ViewHolder {
            ImageView head_pic; // 头像
            TextView user_name; // 用户名
            ImageView select_imageview;
            ImageView authentication_badge;

        }
    }

    /**
     * Shared by the top-left return control and the back key: the first press leaves search mode,
     * and the next one closes the screen.
     */
    private void returnBack() {
        if (mSearchViewFlag) {
            quitSearchView();
        } else {
            // 返回上层
            toMainActivity();
        }
    }

    private void quitSearchView() {
        // Clearing the text fires onTextChanged with empty text, and the visibility calls below
        // then restore the rest of the normal layout.
        mSearchText.setText("");
        mInputMethodManager.hideSoftInputFromWindow(mSearchText.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        mSearchViewFlag = false;
        mSearchText.setVisibility(View.GONE);
        mSearchListView.setVisibility(View.GONE);
        tv_cancel_search.setVisibility(View.GONE);
        mSearchImageView.setVisibility(View.VISIBLE);
        mSearchTextView.setVisibility(View.VISIBLE);
        mContactExpandListView.setVisibility(View.VISIBLE);
        mLetterNavigateView.setVisibility(View.VISIBLE);
    }

    private void toMainActivity() {
        finish();
    }

    /**
     * Takes the smallest id in mSelectedSet, so callers must make sure it is not empty. When
     * forwarding, the id is returned under "mUserID" with SGflag 1; otherwise SingleChatActivity
     * opens for that contact.
     */
    private void toSingleChat() {
        Long userId = mSelectedSet.first();
        if (isFromForward) {
            Intent intent = new Intent();
            long mUserID = userId;
            intent.putExtra("mUserID", mUserID);
            intent.putExtra("SGflag", 1);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("chat_contact_id", userId);
            intent.setClass(this, SingleChatActivity.class);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Session events for the group created in onClick; only an accepted invitation leads anywhere.
     */
    private class CreateSessionGroupCallBack extends SessionGroupEvent {

        @Override
        public void groupCreateOk() {

        }

        @Override
        public void groupInviteOK() {
            // 取消等待
            hideAllProgressBar();
            // 直接到聊天界面
            gotoGroupChat(mSessionGroup);
        }

    }

    /**
     * Does nothing when forwarding. Otherwise it opens the group chat by group id and closes this
     * screen.
     */
    private void gotoGroupChat(SessionGroup session) {
        if (!isFromForward) {
            Intent intent = new Intent(this, GroupChatActivity.class);
            intent.putExtra("chat_session_id", session.getGroupId());
            startActivity(intent);
            finish();

        }
    }

    /**
     * Returns a session index to the caller and closes the screen.
     */
    private void forward(int sessionIndex) {
        Intent intent = new Intent();
        intent.putExtra("forward_session_index", sessionIndex);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The dialog is created once and reused, and can be cancelled. show is posted through
     * mHandler, so it runs on the main thread after the current work finishes.
     */
    private void showProgressBar(String tip) {
        if (mProgressBar == null) {
            mProgressBar = DialogFactory.createIndeterminateProgressDialog(
                    this, null, tip, true, true);
            mProgressBar.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    hideAllProgressBar();
                }
            });
        }

        mHandler.post(new Runnable() {

            @Override
            public void run() {
                mProgressBar.show();
            }
        });

    }

    /**
     * dismiss is posted like show, so a show that is already queued runs first and the dismiss
     * follows it.
     */
    private void hideAllProgressBar() {
        if (mProgressBar != null) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    mProgressBar.dismiss();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放dialog
        mHandler.removeCallbacksAndMessages(null);
        if (mProgressBar != null) {
            mProgressBar.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, and the user stays on this screen.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
            case REQUEST_CODE_SELECT_EXIST_GROUP:
                // The chosen group id is passed up with SGflag 3; a missing extra gives -1.
                long id = data.getLongExtra("mGroupID", -1);
                Intent intent = new Intent();
                long mGroupID = id;
                intent.putExtra("mGroupID", mGroupID);
                intent.putExtra("SGflag", 3);
                setResult(RESULT_OK, intent);
                finish();
                break;

            default:
                break;
            }
        }
    }

    /**
     * Backs the horizontal strip of selected members. It reads mSelectedMembers live, so each
     * change to that list needs a notifyDataSetChanged.
     */
    private class HorizontalListViewAdapter extends BaseAdapter {
        private Context mContext;

        public HorizontalListViewAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mSelectedMembers.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than a member id; the click handler reads the id from
            // mSelectedMembers itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.gallery_pic_item, parent, false);
                holder.mImage = (ImageView) convertView
                        .findViewById(R.id.imageview_pic);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Long tmpLong = mSelectedMembers.get(position);
            holder.mUserID = tmpLong;

            UserCard userCard = IMApp.getInstance().getContactManager()
                    .findUserCardById(holder.mUserID);

            // Contacts with no user card show an empty image, not the picture from a recycled
            // view.
            holder.mImage.setImageBitmap(userCard != null ? userCard.getThumbPortraitBitmap() : null);

            return convertView;

        }

        private class ViewHolder {
            private long mUserID;
            private ImageView mImage;
        }

    }

    public String getInjectFrom() {
        return injectFrom;
    }

    /**
     * Linear scan of mFixedMembers; the strip's click handler uses it to keep pre-existing members
     * selected.
     */
    public boolean isFixed(long inUserID) {
        boolean fixedflag = false;
        for (long fixID : mFixedMembers) {
            if (fixID == inUserID) {
                fixedflag = true;
                break;
            }
        }
        return fixedflag;
    }

}
