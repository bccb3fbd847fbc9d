/*
 * Shows every non-null session from the session manager as a checkable list and sends the chosen
 * session IDs to the upload screen. The adapter reports each check or uncheck through
 * incSelectChatsSize and decSelectChatsSize. These keep a TreeSet against duplicates and an
 * ArrayList for selection order, then refresh the confirm button, the count text and the
 * select-all label. The session list is refilled in place on every resume, so the adapter, which
 * holds the same list object, sees the new contents after notifyDataSetChanged. The progress
 * dialog is shown and hidden only through messages and runnables on the main-thread handler.
 */
package com.icbc.im.ui.activity.chatrecord;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.manager.SessionManager;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.viewfactory.DialogFactory;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

/**
 * 聊天记录列表
 */
public class ChatRecordListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which the selected IDs travel as a long array to
     * ChatRecordUploadActivity.
     */
    public static final String SELECT_CHAT_RECORD_IDS = "selectChatRecordIDs";

    public static final int MSG_WHAT_SHOWDIALOG = 1;// 显示递增长条
    public static final int MSG_WHAT_HIDEDIALOG = 2;// 隐藏递增长条

    private TextView title_right, tv_no_chat_tick;

    private ListView mListView;
    private Button mBtnSure;

    private ChatRecordListAdapter adapter;// 聊天记录列表适配器

    private List<SessionBase> mSessionList;// 所有的session
    private SessionManager mSessionManager;


    /**
     * Guards against duplicate IDs: add and remove report whether the set changed, and only then
     * is mSelectedMembers touched, so both collections hold the same IDs.
     */
    private TreeSet<Long> mSelectedSet = new TreeSet<Long>();
    /**
     * Keeps IDs in the order they were selected, which becomes the order of the array sent on
     * confirm.
     */
    private ArrayList<Long> mSelectedMembers = new ArrayList<Long>();// 选中的聊天记录
    private Dialog mProgressBar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chatrecord_list);
        super.onCreate(savedInstanceState);

        // 初始化组件控件
        this.title_right = (TextView) findViewById(R.id.title_right);
        this.title_right.setOnClickListener(this);
        this.tv_no_chat_tick = (TextView) findViewById(R.id.tv_no_chat_tick);
        this.mListView = (ListView) findViewById(R.id.listview);
        this.mBtnSure = (Button) findViewById(R.id.btn_sure);
        this.mBtnSure.setOnClickListener(this);
        // Stays disabled until at least one session is selected; incSelectChatsSize and
        // decSelectChatsSize toggle it.
        this.mBtnSure.setEnabled(false);

        // 初始化数据数据
        mSessionManager = IMApp.getInstance().getSessionManager();
        // The adapter keeps this exact list object, so loadSessionList must clear and refill it
        // rather than replace it.
        mSessionList = new LinkedList<SessionBase>();
        adapter = new ChatRecordListAdapter(this, mSessionList, mListView);
        mListView.setAdapter(adapter);
    }

    /**
     * 恢复
     */
    @Override
    public void onResume() {
        // 检查会话列表
        super.onResume();
        loadSessionList();
        if (adapter != null && mListView != null) {
            adapter.notifyDataSetChanged();
        }
        // Both messages queue behind this callback. The show message runs first and creates the
        // dialog, then the hide message finds it non-null and posts a dismiss behind the posted
        // show.
        mHandler.sendEmptyMessage(MSG_WHAT_HIDEDIALOG);
    }

    /**
     * 点击监听
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // 全选
            case R.id.title_right:
                adapter.checkEventAll();
                adapter.notifyDataSetChanged();

                // The label reads select-none only when every listed session is selected, e.g. 4
                // of 4. With 0 sessions the first test keeps it at select-all.
                if (getSelectedMemberSize() > 0 && getSelectedMemberSize() == mSessionList.size()) {
                    title_right.setText(R.string.select_none);
                } else {
                    title_right.setText(R.string.select_all);
                }

                break;

            // 确定,把当前选中的聊天记录ids传入到上传界面进行上传
            case R.id.btn_sure:
                Intent intent = new Intent(ChatRecordListActivity.this, ChatRecordUploadActivity.class);
                // Copies the boxed IDs into a primitive array, keeping the order they were
                // selected.
                long[] mChatRecordUserIDs = new long[mSelectedMembers.size()];
                for (int i = 0; i < mSelectedMembers.size(); i++) {
                    mChatRecordUserIDs[i] = mSelectedMembers.get(i);
                }
                intent.putExtra(SELECT_CHAT_RECORD_IDS, mChatRecordUserIDs);
                intent.putExtra("iscontinue", false);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so backing out of the upload
                // screen does not return to this list.
                finish();
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_SHOWDIALOG:
                    showProgressBar(getString(R.string.record_loadingandwait));
                    break;
                case MSG_WHAT_HIDEDIALOG:
                    hideAllProgressBar();
                    break;
            }
        }
    };

    /**
     * 加载会话列表
     */
    private void loadSessionList() {
        // Sent to the handler rather than shown directly, so the dialog is handled only once the
        // main thread returns to its message queue.
        mHandler.sendEmptyMessage(MSG_WHAT_SHOWDIALOG);// 显示递增长条
        mSessionList.clear();
        SessionBase sessionObj = null;
        // Null entries are skipped. The selection sets are not cleared here, so IDs picked before
        // a resume stay counted.
        List<SessionBase> sessionListTemp = mSessionManager.getSessionList();// 获取SessionList
        for (int i = 0; i < sessionListTemp.size(); i++) {
            sessionObj = sessionListTemp.get(i);
            if (sessionObj != null) {
                mSessionList.add(sessionObj);
            }
        }
    }

    /**
     * 增加选中的聊天记录
     */
    public void incSelectChatsSize(long contactID) {

        // Returns false for an ID already selected, so a repeated call changes nothing, for
        // example when select-all passes over rows that are already checked.
        if (mSelectedSet.add(contactID)) {
            mSelectedMembers.add(contactID);
            if (mSelectedMembers.size() == 0) {
                mBtnSure.setEnabled(false);
                tv_no_chat_tick.setText(R.string.select_chat_record_tick);
            } else {
                mBtnSure.setEnabled(true);
                tv_no_chat_tick.setText(getString(R.string.select_chat_record_num, mSelectedMembers.size()));
            }

            if (getSelectedMemberSize() > 0 && getSelectedMemberSize() == mSessionList.size()) {
                title_right.setText(R.string.select_none);
            } else {
                title_right.setText(R.string.select_all);
            }
        }
    }


    /**
     * 减少选中的聊天记录
     */
    public void decSelectChatsSize(long contactID) {

        if (mSelectedSet.remove(contactID)) {
            // contactID is a long, which cannot narrow to int, so this calls remove(Object) and
            // removes the boxed ID by value, not by index.
            mSelectedMembers.remove(contactID);
            if (mSelectedMembers.size() == 0) {
                mBtnSure.setEnabled(false);
                tv_no_chat_tick.setText(R.string.select_chat_record_tick);
            } else {
                mBtnSure.setEnabled(true);
                tv_no_chat_tick.setText(getString(R.string.select_chat_record_num, mSelectedMembers.size()));
            }
            if (getSelectedMemberSize() > 0 && getSelectedMemberSize() == mSessionList.size()) {
                title_right.setText(R.string.select_none);
            } else {
                title_right.setText(R.string.select_all);
            }
        }
    }

    /**
     * 获取选中聊天记录个数
     */
    public int getSelectedMemberSize() {
        return mSelectedMembers.size();
    }

    /**
     * 显示递增进度条
     */
    private void showProgressBar(String tip) {
        // The dialog is built once and reused on later calls; cancelling it also routes through
        // hideAllProgressBar.
        if (mProgressBar == null) {
            mProgressBar = DialogFactory.createIndeterminateProgressDialog(this, null, tip, true, true);
            mProgressBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    hideAllProgressBar();
                }
            });
        }
        // Posted, so the show runs after the current handler message finishes.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressBar.show();
            }
        });
    }

    /**
     * 隐藏递增进度条
     */
    private void hideAllProgressBar() {
        if (mProgressBar != null) {
            // Dismissal is posted, so it runs after any show runnable already in the queue.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.dismiss();
                }
            });
        }
    }
}
