/*
 * Runs the add-contact screen, which offers a phone-number search, links to other contact sources
 * and a list of visible managers. At creation it shows or hides a menu depending on the self
 * card's white-list flag, and copies the managers whose manager_visible is "1" into
 * mContactCustomerManagerDisplayList. The list adapter and the item-click handler both index into
 * that list. A search can start from the keyboard action or from the search button. It checks for
 * an 11-character mobile number and a network connection, shows a progress dialog backed by a
 * 65-second watchdog timer, then asks the contact manager to search with
 * mSearchUrapportBuddyListener registered. The fields progressBar, isShowing, showingTime and
 * mForceCloseTimer coordinate showing and hiding that dialog across the UI thread, the timer
 * thread and a helper thread.
 */
package com.icbc.im.ui.activity.contact;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allstar.cinclient.service.contact.UrapportBuddy;
import com.androidquery.AQuery;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.ContactFriend;
import com.icbc.im.datastruct.ContactICBCRelationShip;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.engine.UserCardEnginer;
import com.icbc.im.manager.ContactManager;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.chat.MyManagerActivity;
import com.icbc.im.ui.support.ICBCDialog;
import com.icbc.im.ui.viewfactory.DialogFactory;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.android.ToastUtils;
import com.icbc.im.utils.business.PhoneNumberUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user-card engine callbacks are implemented here, but the phone search reports its result
 * through mSearchUrapportBuddyListener instead.
 */
public class AddContactActivity extends BaseActivity implements View.OnClickListener,
        UserCardEnginer.UserCardEnginerListener {

    private EditText et_common_search;
    private EditText et_third_searchText;

    private RelativeLayout rl_sys_address;
    private RelativeLayout rl_my_customers;

    /**
     * Created lazily by showProgressBar and set back to null after dismissal, so the next search
     * builds a fresh dialog.
     */
    private Dialog progressBar = null;
    /**
     * True from the moment a show is requested until the UI thread has actually shown the dialog;
     * the hide thread polls it so it does not dismiss before the show runs.
     */
    private boolean isShowing = false;
    /**
     * The watchdog for the current progress dialog; at most one is armed, because showProgressBar
     * cancels the previous one before scheduling a new one.
     */
    private Timer mForceCloseTimer;
    /**
     * Time the dialog was last shown, used to enforce a minimum display time; it stays -1 until
     * the first show.
     */
    private long showingTime = -1;

    private boolean isWhite = false;

    private MyManagerListAdapter mAdapter;
    private ListView mListView;

    private UrapportBuddy mResultUrapportBuddy;

    /**
     * Filled once in init. The adapter and the item click both read it by position, so list rows
     * and clicks refer to the same entries.
     */
    List<ContactICBCRelationShip> mContactCustomerManagerDisplayList = new CopyOnWriteArrayList<ContactICBCRelationShip>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.add_contact_layout);
        super.onCreate(savedInstanceState);
        // init attaches an editor listener that reads et_common_search, which initView assigns
        // next; the listener only fires on a later user action, so the field is set by then.
        init();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the pending watchdog stops its timer task from posting an error dialog after
        // the activity is destroyed.
        if (mForceCloseTimer != null) {
            mForceCloseTimer.cancel();
            mForceCloseTimer = null;
        }
        super.onDestroy();
    }

    private void init() {

        // Comparing with "1".equals also treats a null flag as not white-listed, without throwing.
        isWhite = "1".equals(IMApp.getInstance().getContactManager().getSelfCard().getIs_white_list());
        if (isWhite) {
            aQuery.id(R.id.ll_white_add_menu).visible();
        } else {
            aQuery.id(R.id.ll_white_add_menu).gone();
        }

        // The adapter reads mContactCustomerManagerDisplayList directly, so filling the list after
        // setAdapter still shows the rows when the ListView lays out.
        InitListView();

        List<ContactICBCRelationShip> tmpList = IMApp.getInstance().getContactManager()
                .getContactCustomerManagerList();
        // Only relationships with manager_visible equal to "1" are kept; for example, entries
        // flagged "1", "0" and null produce a single row.
        for (ContactICBCRelationShip mContactICBCRelationShip : tmpList) {
            if ("1".equals(mContactICBCRelationShip.getManager_visible())) {
                mContactCustomerManagerDisplayList.add(mContactICBCRelationShip);
            }
        }

        boolean showAddManagerFlag = false;
        if (mContactCustomerManagerDisplayList.size() > 0)
            showAddManagerFlag = true;

        // The manager list and its search entry are shown together, and only when at least one
        // visible manager exists.
        if (showAddManagerFlag) {
            aQuery.id(R.id.rl_my_manager_list).visible();
            aQuery.id(R.id.rl_icbcer_search).visible();
        } else {
            aQuery.id(R.id.rl_my_manager_list).gone();
            aQuery.id(R.id.rl_icbcer_search).gone();
        }

        // 公共查找按钮
        aQuery.id(R.id.common_searchText).getEditText()
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionID, KeyEvent event) {

                        // Same validation as the search button in onClick. Empty input, input that
                        // is not 11 characters, or input rejected by isMobileNum shows a toast; no
                        // network shows the network error.
                        if (TextUtils.isEmpty(et_common_search.getText())) {
                            ToastUtils.showShortToast(thisActivity, "请输入合法手机号！");
                        } else {
                            String keyWords = et_common_search.getText().toString();
                            if (keyWords.length() == 11 && PhoneNumberUtil.isMobileNum(keyWords)) {

                                if (!checkNetWorkState()) {
                                    ToastUtils.showShortToast(thisActivity,
                                            getString(R.string.check_network_error));
                                } else {
                                    showProgressBar(
                                            getString(R.string.prompt_searchContact_please_wait));
                                    ContactManager mContactManager = IMApp.getInstance()
                                            .getContactManager();
                                    // The listener is registered before the search starts so the
                                    // result comes back to this activity.
                                    mContactManager
                                            .setSearchUrapportBuddyListener(
                                                    mSearchUrapportBuddyListener);
                                    mContactManager.searchFriendICBC(Long.parseLong(keyWords));
                                }

                            } else {
                                ToastUtils.showShortToast(thisActivity, "请输入合法手机号！");
                            }

                        }

                        // Returning true consumes every editor action, including when the input
                        // was rejected.
                        return true;
                    }

                });
    }

    /**
     * Only network states 1 and 2 count as usable; any other value, such as 0, returns false and
     * blocks the search.
     */
    public static boolean checkNetWorkState() {
        // 首先判断当前网络状况
        boolean flag = false;
        switch (IMApp.mNetWorkState.getNetworkState()) {
            case 1:
                flag = true;
                break;
            case 2:
                flag = true;
                break;
            default:
                break;
        }
        return flag;
    }

    private void InitListView() {
        mListView = (ListView) findViewById(R.id.my_manager_listview);

        mAdapter = new MyManagerListAdapter(this);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter renders. user_id is a string
                // parsed to a long, and this screen finishes after opening the profile.
                ContactICBCRelationShip item = mContactCustomerManagerDisplayList
                        .get(position);
                long userId = Long.valueOf(item.getUser_id());
                Intent intent = new Intent(thisActivity, UserInfoActivity.class);
                intent.putExtra("hostFlag", "NO");
                intent.putExtra("chat_contact_id", userId);
                startActivity(intent);
                finish();
            }
        });

    }

    private void initView() {
        rl_sys_address = (RelativeLayout) findViewById(R.id.rl_sys_address);
        et_common_search = (EditText) findViewById(R.id.common_searchText);

        // All four click targets route to onClick below; rl_sys_address is also kept in a field.
        aQuery.id(R.id.rl_sys_address).clicked(this);
        aQuery.id(R.id.rl_third_public_search).clicked(this);
        aQuery.id(R.id.rl_icbcer_search).clicked(this);

        aQuery.id(R.id.common_searchText_search).clicked(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 搜索公共号码
            case R.id.common_searchText_search:
                if (TextUtils.isEmpty(et_common_search.getText())) {
                    ToastUtils.showShortToast(thisActivity, "请输入合法手机号！");
                } else {
                    String keyWords = et_common_search.getText().toString();
                    if (keyWords.length() == 11 && PhoneNumberUtil.isMobileNum(keyWords)) {

                        if (!checkNetWorkState()) {
                            ToastUtils.showShortToast(thisActivity,
                                    getString(R.string.check_network_error));
                        } else {
                            showProgressBar(getString(R.string.prompt_searchContact_please_wait));
                            ContactManager mContactManager = IMApp.getInstance()
                                    .getContactManager();
                            mContactManager
                                    .setSearchUrapportBuddyListener(mSearchUrapportBuddyListener);
                            mContactManager.searchFriendICBC(Long.parseLong(keyWords));
                        }

                    } else {
                        ToastUtils.showShortToast(thisActivity, "请输入合法手机号！");
                    }

                }
                break;

            // Opens the phone contact list; the current screen stays on the back stack.
            case R.id.rl_sys_address:
                Intent i = new Intent(thisActivity, ContactPhoneActivity.class);
                startActivity(i);
                break;


            case R.id.rl_icbcer_search:
                Intent iThird = new Intent(thisActivity, MyManagerActivity.class);
                startActivity(iThird);
                break;
            case R.id.rl_third_public_search:
                Intent intent = new Intent(thisActivity, ThirdPartyListActivity.class);
                startActivity(intent);

                break;

            default:
                break;
        }
    }

    @Override
    protected void leftTopReturn() {
        finish();
    }

    /**
     * Arms a 65,000 ms watchdog. If hideAllProgressBar has not cancelled it by then, the watchdog
     * hides the dialog and shows a modal error whose OK button finishes the activity.
     */
    protected void showProgressBar(final String content) {
        isShowing = true;
        if (mForceCloseTimer != null) {
            mForceCloseTimer.cancel();
        }
        mForceCloseTimer = new Timer();
        mForceCloseTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The Timer runs on its own thread, so the dialog work is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideAllProgressBar();
                        AlertDialog MessageDialog2 = ICBCDialog
                                .getMessageDialog(thisActivity, "通讯异常。");
                        MessageDialog2.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                        MessageDialog2.setCancelable(false);
                        MessageDialog2.show();
                    }
                });
            }
        }, 65000);

        // The dialog is shown through runOnUiThread, so this method can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An existing dialog is reused; a new one is created only after hideAllProgressBar
                // has nulled the field.
                if (progressBar == null) {

                    progressBar = DialogFactory.createIndeterminateProgressDialog(
                            AddContactActivity.this, null, content, true, true);
                }
                progressBar.setCancelable(false);
                progressBar.show();
                // isShowing is cleared only after show() returns on the UI thread, which releases
                // the waiting hide thread.
                isShowing = false;
                showingTime = System.currentTimeMillis();
            }
        });
    }

    protected void hideAllProgressBar() {
        // The watchdog is cancelled at once on the calling thread, so a successful search cannot
        // be followed by the timeout dialog.
        if (mForceCloseTimer != null) {
            mForceCloseTimer.cancel();
            mForceCloseTimer = null;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Polls up to 20 times at 500 ms, so it waits at most about 10 seconds for a
                // pending show to finish.
                int i = 20;
                while (isShowing && i > 0) {
                    i--;
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        finish();
                    }
                }
                // 显示不足1500ms时先等待，再关闭对话框
                if (System.currentTimeMillis() - showingTime < 1500) {
                    try {
                        // This sleeps the full 1500 ms, not the remaining time. For example, a
                        // dialog shown 400 ms earlier stays visible for about 1900 ms in total.
                        Thread.sleep(1500);
                    } catch (InterruptedException e) {
                        finish();
                    }
                }
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Two overlapping hide calls each start a thread; the null check makes
                            // the second dismissal do nothing.
                            if (progressBar != null) {
                                progressBar.dismiss();
                                progressBar = null;
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        }, "hide dialog").start();
    }

    @Override
    public void updateOneItem(long userId) {
        IMLog.i("updateOneItem ok!");

    }

    @Override
    public void updateOneItemFailed(long userId) {
        // Closes the progress dialog and reports the failure with a toast.
        hideAllProgressBar();
        ToastUtils.showShortToast(thisActivity, "获取信息失败！");
    }

    @Override
    public void updateComplete() {
        IMLog.i("AddContactActivity updateComplete ok!==mUserid====" + mUserid);
        hideAllProgressBar();

        Intent intent = new Intent(this, UserInfoActivity.class);
        intent.putExtra("chat_contact_id", mUserid);
        startActivity(intent);
    }

    private long mUserid;

    /**
     * Handles the contact manager's search result. On failure it closes the progress dialog and
     * shows a modal not-found dialog that only dismisses. On success it records the user id,
     * closes the dialog and opens the profile.
     */
    ContactManager.SearchUrapportBuddyListener mSearchUrapportBuddyListener = new ContactManager.SearchUrapportBuddyListener() {
        @Override
        public void onSearchResult(boolean isOk, UrapportBuddy buddy, long mobileNum,
                String errorInfo) {
            if (!isOk) {
                hideAllProgressBar();

                // The dialog is built inside runOnUiThread so it works whichever thread delivers
                // the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog MessageDialog2 = ICBCDialog.getMessageDialog(thisActivity,
                                "该用户不存在！");
                        MessageDialog2.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        MessageDialog2.setCancelable(false);
                        MessageDialog2.show();

                    }
                });

            } else {
                mUserid = buddy.getUserId();
                hideAllProgressBar();
                Intent intent = new Intent(AddContactActivity.this, UserInfoActivity.class);
                intent.putExtra("chat_contact_id", buddy.getUserId());
                // Unlike the list item click, this path sends no hostFlag extra and leaves this
                // activity open.
                AddContactActivity.this.startActivity(intent);
            }
        }
    };

    /**
     * Renders the visible-manager list straight from the outer activity's list. Row ids are
     * positions, and the count changes only if that list changes.
     */
    class MyManagerListAdapter extends BaseAdapter {
        private Context mContext;

        public MyManagerListAdapter(Context c) {
            mContext = c;
        }

        @Override
        public int getCount() {
            return mContactCustomerManagerDisplayList.size();
        }

        @Override
        public Object getItem(int pos) {
            return mContactCustomerManagerDisplayList.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        /**
         * The relationship to open is read from the button's tag, which getViewHolder and getView
         * set.
         */
        private View.OnClickListener mAddManagerListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ContactICBCRelationShip mContactICBCRelationShip = (ContactICBCRelationShip) v
                        .getTag();
                Intent intent = new Intent(AddContactActivity.this.thisActivity,
                        UserInfoActivity.class);
                intent.putExtra("hostFlag", "NO");
                intent.putExtra("from", "myManager");

                // Also sends a from extra that the item-click path does not send, and does not
                // finish this activity.
                intent.putExtra("chat_contact_id",
                        Long.valueOf(mContactICBCRelationShip.getUser_id()));
                startActivity(intent);
            }
        };

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder = null;

            // The row's relationship is found by position. The user card is looked up by the
            // parsed user_id and may be null if it is not cached.
            ContactICBCRelationShip contactICBCRelationShip = mContactCustomerManagerDisplayList
                    .get(position);

            // 拿到user的相关信息
            UserCard userCard = IMApp.getInstance().getContactManager()
                    .findUserCardById(Long.valueOf(contactICBCRelationShip.getUser_id()));

            // New rows inflate the layout and cache their views in a holder; recycled rows take
            // the holder back from the view tag.
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.my_manager_item_list,
                        parent, false);
                mViewHolder = getViewHolder(convertView, contactICBCRelationShip);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            // The button tag is reset on every call because a recycled row would otherwise keep
            // the relationship of the position it last showed.
            mViewHolder.button_second.setTag(contactICBCRelationShip);

            // Row contents are set from the user card; without one the row is cleared.
            if (userCard != null) {

                Bitmap bitmap = userCard.getThumbPortraitBitmap();
                // A card without a thumbnail falls back to the shared default portrait.
                if (bitmap == null) {
                    bitmap = UserCard.DEFAULT_PORTRAIT;
                }
                mViewHolder.head_pic.setImageBitmap(bitmap);
                mViewHolder.user_name.setText(userCard.getNick_name());
                mViewHolder.user_desc.setText(userCard.getIcbc_customer_manager_orgName());

                // 判断是否为好友
                ContactFriend contactFriend = IMApp.getInstance().getContactManager()
                        .getContactFriendByUserId(userCard.getUser_id());
                // 不是好友，判断是否为黑名单
                if (contactFriend == null) {
                    // A blocked user also counts as already added, so the row then shows the
                    // status text instead of the add button.
                    contactFriend = IMApp.getInstance().getContactManager()
                            .getContactBlockFriendByUserId(userCard.getUser_id());
                    aQuery.id(R.id.tv_friend_setting).gone();
                }

                // 是不是好友
                if (contactFriend == null) // 不是好友
                {
                    // Only non-friend rows show the add button with mAddManagerListener. On friend
                    // rows the listener may remain attached from recycling, but the button is
                    // hidden.
                    mViewHolder.user_status.setVisibility(View.GONE);
                    mViewHolder.button_second.setVisibility(View.VISIBLE);
                    mViewHolder.button_second.setText("添加");
                    mViewHolder.button_second.setOnClickListener(mAddManagerListener);
                } else {
                    mViewHolder.button_second.setVisibility(View.GONE);
                    mViewHolder.user_status.setText("已添加");
                    mViewHolder.user_status.setVisibility(View.VISIBLE);
                }

            } else {
                // Without a card the row is cleared and both the status and the button are hidden,
                // so it offers no add action.
                mViewHolder.head_pic.setImageBitmap(UserCard.DEFAULT_PORTRAIT);
                mViewHolder.user_name.setText("");
                mViewHolder.user_desc.setText("");
                mViewHolder.user_status.setVisibility(View.GONE);
                mViewHolder.button_second.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Caches the row's child views so recycled rows skip findViewById.
         */
        class ViewHolder {
            View item_left;
            ImageView head_pic;
            TextView user_name;
            TextView user_desc;
            TextView user_status;
            public Button button_second;

        }

        /**
         * Looks up every child view once per inflated row. It also tags the button with the first
         * relationship the row shows.
         */
        private ViewHolder getViewHolder(View convertView,
                ContactICBCRelationShip mContactICBCRelationShip) {
            ViewHolder item = new ViewHolder();
            item.item_left = convertView.findViewById(R.id.item_left);
            item.head_pic = (ImageView) convertView.findViewById(R.id.head_pic);
            item.user_name = (TextView) convertView.findViewById(R.id.user_name);
            item.user_status = (TextView) convertView.findViewById(R.id.user_status);
            item.user_desc = (TextView) convertView.findViewById(R.id.user_desc);
            item.button_second = (Button) convertView.findViewById(R.id.button_second);

            // The relationship is attached here and again by getView for each position.
            // mAddManagerListener depends on this tag.
            item.button_second.setTag(mContactICBCRelationShip);

            return item;
        }
    }

}
