/*
 * Runs a text search for public accounts and shows the matches in a list, where tapping a row
 * opens the account's settings screen with its user id. Both the search button and the keyboard
 * action call the account manager with this activity as listener, after showing a progress dialog
 * and arming a 65-second timeout. That timeout shows an error dialog and closes the screen. The
 * result callbacks copy the results into mSearchList and hide the dialog. Rows show a cached
 * thumbnail or queue the user id to userCardEnginer, whose updateOneItem callback later finds the
 * row's image by tag and fills it in.
 */
package com.icbc.im.ui.activity.contact;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.Portrait;
import com.icbc.im.datastruct.PublicAccount;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.engine.UserCardEnginer;
import com.icbc.im.manager.PublicThirdAcountManager;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.chat.ChatSettingActivityPublic;
import com.icbc.im.ui.support.ICBCDialog;
import com.icbc.im.ui.viewfactory.DialogFactory;
import com.icbc.im.utils.ICBCAnimationUtils;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.android.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ThirdPartyListActivity extends BaseActivity implements View.OnClickListener,
        PublicThirdAcountManager.SearchPublicAccountListener, AbsListView.OnScrollListener,
        UserCardEnginer.UserCardEnginerListener {
    private static final String TAG = "ThirdPartyListActivity";
    private EditText et_search_text;
    private ThirdPartyListViewAdapter mAdapter;
    private ListView mSearchListView;
    /**
     * The adapter is built on this exact list object, so results are copied into it in place
     * rather than by replacing the field.
     */
    private ArrayList<PublicAccount> mSearchList = new ArrayList<PublicAccount>();
    /**
     * Set on the search callback's thread, then copied into mSearchList on the UI thread.
     */
    private ArrayList<PublicAccount> mSearchNextList = new ArrayList<PublicAccount>();
    private InputMethodManager mInputMethodManager;
    /**
     * Created lazily by showProgressBar and set back to null after dismissal, so the next search
     * builds a fresh dialog with its own text.
     */
    private Dialog progressBar = null;
    /**
     * At most one pending timeout; it is cancelled by hideAllProgressBar, by a newer
     * showProgressBar and by onDestroy.
     */
    private Timer mForceCloseTimer;
    /**
     * True from the showProgressBar call until the dialog is actually on screen;
     * hideAllProgressBar waits while it is true.
     */
    private boolean isShowing = false;

    /**
     * Time the dialog was last shown; it stays -1 until the first show, which makes the
     * minimum-display check in hideAllProgressBar pass with no wait.
     */
    private long showingTime = -1L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.third_party_searh_list_layout);
        super.onCreate(savedInstanceState);
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        init();
        initView();
        // Needed so thumbnails queued by the adapter's getView come back through updateOneItem.
        userCardEnginer.setUserCardEnginerListener(this);
    }

    private void fortest() {
        long l = mSearchList.size();
        for (int i = 0; i < 20; i++) {
        }

        mAdapter.setDisplayList(mSearchList);
        count = mSearchList.size();
    }

    private void init() {
        aQuery.id(R.id.btn_search).clicked(this);

        // Footer view that the load-more handler hides after loading.
        moreView = getLayoutInflater().inflate(R.layout.third_party_listview_load, null);

        // The keyboard action key runs the same search as the button. Unlike onClick, it does not
        // clear the current list first; the old rows stay until onSearchPublicAccountOK replaces
        // them.
        aQuery.id(R.id.et_search_text).getEditText()
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionID, KeyEvent event) {
                        // et_search_text is assigned later in initView, but this listener only
                        // fires on user input, after onCreate has finished.
                        if (TextUtils.isEmpty(et_search_text.getText())) {
                            // 没有输入
                            ToastUtils.showShortToast(thisActivity, "请输入查询字符");
                            et_search_text.requestFocus();
                        } else {
                            String searchStr = et_search_text.getText().toString();
                            mInputMethodManager.hideSoftInputFromWindow(et_search_text.getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);

                            showProgressBar("正在查询，请稍等..");
                            IMApp.getInstance().getPublicThirdAcountManager()
                                    .setSearchPublicAccountListener(
                                            (PublicThirdAcountManager.SearchPublicAccountListener) thisActivity);
                            IMApp.getInstance().getPublicThirdAcountManager().searchPublicAccount(searchStr);
                        }
                        // Returning false leaves the default editor action handling in place.
                        return false;
                    }
                });
    }

    private View moreView;
    /**
     * Mirrors the number of results in the list and is compared with lastItem to detect the
     * bottom.
     */
    private int count;
    /**
     * Index of the last visible row, updated by onScroll.
     */
    private int lastItem;

    // 填充查询结果列表
    private void fillSearchView() {
        mSearchListView = (ListView) this.findViewById(R.id.third_party_listview);
        mAdapter = new ThirdPartyListViewAdapter(this, mSearchList);
        mSearchListView.setAdapter(mAdapter);
        // position indexes mSearchList directly, the same list the adapter displays.
        mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 跳转到详细信息界面
                PublicAccount item = mSearchList.get(position);
                long userId = item.getUser_id();
                Intent intent = new Intent(thisActivity, ChatSettingActivityPublic.class);
                intent.putExtra("from", "searchResult");
                intent.putExtra("contactId", userId);
                ThirdPartyListActivity.this.startActivity(intent);
                ICBCAnimationUtils.startActivityAnim(thisActivity);
            }
        });
    }

    private void initView() {
        fillSearchView();

        et_search_text = aQuery.id(R.id.et_search_text).getEditText();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                if (TextUtils.isEmpty(et_search_text.getText())) {
                    // 没有输入
                    ToastUtils.showShortToast(thisActivity, "请输入查询字符");
                    et_search_text.requestFocus();
                } else {
                    String searchStr = et_search_text.getText().toString();
                    // Clearing and notifying before the request removes the old results from the
                    // screen while the new search runs.
                    if (mSearchList != null) {
                        mSearchList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    mInputMethodManager.hideSoftInputFromWindow(et_search_text.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                    showProgressBar("正在查询，请稍等..");
                    IMApp.getInstance().getPublicThirdAcountManager().setSearchPublicAccountListener(this);
                    IMApp.getInstance().getPublicThirdAcountManager().searchPublicAccount(searchStr);
                }
                break;

        }
    }

    @Override
    protected void leftTopReturn() {
        finish();
    }

    @Override
    public void onDestroy() {
        // Stops a pending timeout from opening its dialog after the activity is gone.
        if (mForceCloseTimer != null) {
            mForceCloseTimer.cancel();
            mForceCloseTimer = null;
        }
        super.onDestroy();
    }

    protected void showProgressBar(final String content) {
        // Set synchronously so that a hideAllProgressBar call arriving before the UI runnable
        // below has run will wait for the dialog to appear.
        isShowing = true;

        // 超时未返回时提示通讯异常并关闭界面
        if (mForceCloseTimer != null) {
            mForceCloseTimer.cancel();
        }
        mForceCloseTimer = new Timer();
        mForceCloseTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The timer thread can fire while the activity is finishing, so the dialog
                        // is only shown on a live activity.
                        if (thisActivity != null && !thisActivity.isFinishing()) {
                            // This also cancels the timer and dismisses the progress dialog before
                            // the non-cancelable error dialog closes the screen.
                            hideAllProgressBar();
                            AlertDialog MessageDialog2 = ICBCDialog.getMessageDialog(thisActivity, "通讯异常。");
                            MessageDialog2.setButton(Dialog.BUTTON_POSITIVE, "确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                            MessageDialog2.setCancelable(false);
                            MessageDialog2.show();
                        }
                    }
                });

            }
        }, 65000);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An existing dialog is reused, so content only takes effect when a new dialog is
                // created.
                if (progressBar == null) {
                    progressBar = DialogFactory.createIndeterminateProgressDialog(ThirdPartyListActivity.this, null,
                            content, true, true);
                }
                progressBar.setCancelable(false);
                progressBar.show();
                isShowing = false;
                showingTime = System.currentTimeMillis();
            }

        });

    }

    protected void hideAllProgressBar() {
        if (mForceCloseTimer != null) {
            mForceCloseTimer.cancel();
            mForceCloseTimer = null;
        }

        // The waits below run on a separate thread so the UI thread is not blocked; only the
        // dismissal is posted back to it.
        new Thread(new Runnable() {
            // 20 polls of 500 ms each allow up to 10 seconds for a pending show to complete.
            int count = 20;

            @Override
            public void run() {
                while (isShowing && count > 0) {
                    count--;
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        // An interrupted wait closes the activity.
                        finish();
                    }
                }

                // Keeps the dialog up for a minimum time. For example, if it appeared 300 ms ago,
                // the thread sleeps a full 1000 ms, so the dialog stays up about 1.3 s in total.
                if (System.currentTimeMillis() - showingTime < 1000L) {
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        finish();
                    }
                }

                try {
                    // 在UI线程上关闭进度框
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Clearing the field makes a second hide call a no-op and lets
                                // showProgressBar create a new dialog.
                                if (progressBar != null) {
                                    progressBar.dismiss();
                                    progressBar = null;
                                }
                            } catch (Exception e) {

                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        }, "hide dialog").start();
    }

    @Override
    public void onSearchPublicAccountFailed() {
        // 搜素失败
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // hideAllProgressBar itself starts its own background thread, so calling it here
                // does not stall the UI thread.
                hideAllProgressBar();
                ToastUtils.showShortToast(thisActivity, "查询失败!");
            }
        });
    }

    @Override
    public void onSearchPublicAccountOK(ArrayList<PublicAccount> publicAccountList) {
        // If a newer result arrives before the runnable runs, the runnable copies the newest list.
        mSearchNextList = publicAccountList;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideAllProgressBar();

                // clear plus addAll keeps the list object the adapter holds; passing the same list
                // to setDisplayList then only refreshes it.
                mSearchList.clear();
                mSearchList.addAll(mSearchNextList);
                if ((mSearchList.size() == 0)) {
                    ToastUtils.showShortToast(thisActivity, "未查询到符合条件的服务号");
                }
                count = mSearchList.size();
                mAdapter.setDisplayList(mSearchList);
                mAdapter.notifyDataSetChanged();

            }
        });

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        IMLog.i(TAG, "firstVisibleItem=" + firstVisibleItem + "\nvisibleItemCount=" + visibleItemCount
                + "\ntotalItemCount" + totalItemCount);
        // For example, with firstVisibleItem 5 and visibleItemCount 10, lastItem becomes 14.
        lastItem = firstVisibleItem + visibleItemCount - 1;
    }

    // 加载更多数据
    private void loadMoreData() {
    }

    private int dragCount = 0;
    /**
     * Created on the activity's construction thread, so messages run on that thread's looper, and
     * the one-second sleep below runs there too.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 加载数据
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    loadMoreData();
                    moreView.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                    // Above 70 results, a toast is shown and the footer is removed.
                    if (count > 70) {
                        Toast.makeText(ThirdPartyListActivity.this, "没有更多数据！", 3000).show();
                        mSearchListView.removeFooterView(moreView);
                    }
                    IMLog.i(TAG, "加载更多数据");
                    break;
            }
        };
    };

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        IMLog.i(TAG, "scrollState=" + scrollState);
        // lastItem is an index and count is a size, so they are equal only when a row past the
        // results, such as a footer, is the last visible one.
        if (lastItem == count && scrollState == SCROLL_STATE_IDLE) {
            IMLog.i(TAG, "拉到最底部");
            // 拖拽了2次才加载更多
            if (dragCount == 1) {
                // 发送消息加载数据
                mHandler.sendEmptyMessage(0);
                // 显示"正在加载"
                moreView.setVisibility(View.VISIBLE);
                // The first idle stop at the bottom only moves dragCount to 1; the second posts
                // the load message and resets it to 0.
                dragCount = 0;// 加载完进行清零
            } else if (dragCount == 0) {
                dragCount++;
            } else {
                dragCount = 0;
            }
        }
    }

    /**
     * Holds a reference to the caller's list rather than a copy, so changes to that list show
     * after notifyDataSetChanged.
     */
    class ThirdPartyListViewAdapter extends BaseAdapter {
        private Context mContext;

        private List<PublicAccount> mListEntity;

        public ThirdPartyListViewAdapter(Context c, List<PublicAccount> listEntity) {
            mContext = c;
            mListEntity = listEntity;
        }

        public void setDisplayList(List<PublicAccount> list) {
            mListEntity = list;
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
            // The row position doubles as its id.
            return pos;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder item;
            // A new row is inflated only when there is no recycled view; otherwise the holder
            // stored in the tag is reused.
            if (convertView == null) {
                item = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.third_party_account_item, parent, false);
                item.head_pic = (ImageView) convertView.findViewById(R.id.head_pic);

                item.user_name = (TextView) convertView.findViewById(R.id.user_name);

                convertView.setTag(item);
            } else {
                item = (ViewHolder) convertView.getTag();
            }

            // The image view is tagged with the user id in both branches below. Because getView
            // retags a recycled view, findViewWithTag in updateOneItem only matches the row
            // currently showing that user.
            long publicUserID = mListEntity.get(position).getUser_id();

            Portrait portait = new Portrait(publicUserID);
            Bitmap bitmap = portait.getThumbPortrait();

            if (bitmap != null) {
                item.head_pic.setImageBitmap(bitmap);
                item.head_pic.setTag(publicUserID);
            } else {
                // 先显示默认头像，按userId标记后交给UserCardEnginer查询
                item.head_pic.setImageBitmap(UserCard.DEFAULT_PORTRAIT);
                item.head_pic.setTag(publicUserID);
                // A missing thumbnail shows the default portrait and queues the id; the result
                // arrives later through updateOneItem.
                userCardEnginer.appendUserId(publicUserID, 1);

            }

            item.user_name.setText(mListEntity.get(position).getPublic_account_user_name());

            return convertView;
        }

        class ViewHolder {
            ImageView head_pic;
            TextView user_name;

        }

    }

    /**
     * Built when the activity object is constructed, before onCreate registers the listener.
     */
    UserCardEnginer userCardEnginer = new UserCardEnginer(0);

    @Override
    public void updateComplete() {
    }

    @Override
    public void updateOneItem(long userId) {
        // Engine callbacks can arrive after the screen has started closing.
        if (thisActivity == null || thisActivity.isFinishing()) {
            return;
        }
        Portrait portait = new Portrait(userId);
        final Bitmap mPortait = portait.getThumbPortrait();
        // Nothing to draw if the thumbnail is still missing or the list view has not been built.
        if (mPortait == null || mSearchListView == null) {
            return;
        }

        try {
            // The long is boxed to a Long, and the match uses equals against the Long tag set in
            // getView. A row that has scrolled away and been reused for another user is not found.
            final ImageView imageViewByTag = (ImageView) mSearchListView.findViewWithTag(userId);
            if (imageViewByTag != null && thisActivity != null && !thisActivity.isFinishing()) {
                // The bitmap is set on the UI thread because this callback may arrive on another
                // thread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        imageViewByTag.setImageBitmap(mPortait);
                    }
                });
            }

        } catch (Exception e) {

        }
    }

    @Override
    public void updateOneItemFailed(long userId) {

    }

}
