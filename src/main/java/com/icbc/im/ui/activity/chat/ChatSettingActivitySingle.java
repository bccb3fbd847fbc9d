/*
 * Shows and edits the settings for a one-to-one chat with the contact whose id arrives in the
 * "contactId" extra. Each onResume rebuilds the tile lists in initData and then binds the views in
 * findViews. The tile grid reads three lists that the adapter receives by reference. mSession is
 * shared by the pin switch, the chat-background result and clearing history: the pin switch
 * persists the session through SessionAndMessageDAO, and the background result is written through
 * ChatBackgroundDAO before the screen closes.
 */
package com.icbc.im.ui.activity.chat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.dao.ChatBackgroundDAO;
import com.icbc.im.dao.SessionAndMessageDAO;
import com.icbc.im.datastruct.ChatBackground;
import com.icbc.im.datastruct.SessionSingle;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.chat.support.ChatSettingMemberAdapter;
import com.icbc.im.ui.activity.contact.UserInfoActivity;
import com.icbc.im.ui.activity.message.helper.UserCardAdapter;
import com.icbc.im.ui.chatinfoview.MySlipSwitch;
import com.icbc.im.ui.chatinfoview.TagsGridView;
import com.icbc.im.ui.viewfactory.DialogFactory;
import com.icbc.im.utils.android.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 单聊设置界面
 */

public class ChatSettingActivitySingle extends BaseActivity implements TagsGridView.OnTouchBlankPositionListener {

	//单聊ID
	private long mContactId;

	//成员Gridview
	private TagsGridView mMemberGridView;
	//成员姓名
	private List<String> mNameList;
	//成员ID列表
	private List<Long> mUserIDList;
	//显示类型（DISPLAY_CONTACT_TYPE_*）
	private List<Integer> mFlagList;
	//成员适配器
	private ChatSettingMemberAdapter mMemberAdater;
	//群聊布局
	private LinearLayout mGroupChatLayout;
	//退出当前群聊
	private Button mQuitGroupBtn;
	//设置置顶开关
	private MySlipSwitch mSetTopSwitch;
	//新消息提醒开关
	private MySlipSwitch mNewMessageSwitch;
	//聊天背景设置
	private RelativeLayout mSetBackgroundRL;
	//聊天记录按钮布局
	private RelativeLayout mSearchRL;
	//聊天记录搜索名称
	private String mUserName;
	
	//会话对象信息
	private SessionSingle mSession;
	/**
	 * Null when the contact manager has no card for mContactId; initData then adds no contact
	 * tile.
	 */
	private UserCard mUserCard;
	
	//请求码：用于更改聊天背景
	public static final int REQUEST_CODE_BACKGROUND = 0;
	//请求码:用于选择联系人添加群成员
	public static final int REQUEST_CODE_ADD_BUDDY = 1;
	
	//群聊成员显示类型
	public static final int DISPLAY_CONTACT_TYPE_SELF = 1; 	// 自己，name+头像
	public static final int DISPLAY_CONTACT_TYPE_MEMBER = 2;// 会员，name+头像
	public static final int DISPLAY_CONTACT_TYPE_ADD = 3;	// 添加成员
	public static final int DISPLAY_CONTACT_TYPE_KICK = 4;	//删除成员
	
	/**
	 * Created on first use and reused, so it keeps the text it was first built with.
	 */
	protected Dialog progressBar = null;
	@Override
	public void onCreate(Bundle savedInstance) {
		// The layout is set before super.onCreate, so the content view already exists when the
		// superclass onCreate runs.
		setContentView(R.layout.chat_setting_layout);
		super.onCreate(savedInstance);
	}
	
	
	//页面resume时初始化并加载数据
	@Override
	protected void onResume() {
		super.onResume();
		// searchChatRecord hides this container before leaving, so it is shown again on every
		// return.
		aQuery.id(R.id.ly_whole_setting).visible();
		// Must run before findViews, because findViews hands these freshly built lists to the
		// adapter.
		initData();
		findViews();
	}
	
	//初始化
	private void initData(){
		// mNameList and mFlagList stay the same length and index-aligned with the grid positions;
		// mUserIDList only holds the contact, which is always at position 0.
		mNameList = new ArrayList<String>();
		mUserIDList = new ArrayList<Long>();
		mFlagList = new ArrayList<Integer>();
		//当前会话ID
		mContactId = getIntent().getLongExtra("contactId", -1);
		//会话
		mSession = IMApp.getInstance().getSessionManager().findSessionSingleByUserId(mContactId);
		mUserCard = IMApp.getInstance().getContactManager().findUserCardById(mContactId);
		//对方
		if(mUserCard != null){
			// Falls back to -1 as the id when the extra is absent.
			mUserIDList.add(mContactId);
			mUserName = UserCardAdapter.getUserName(mContactId);
			mNameList.add(mUserName);
			mFlagList.add(ChatSettingActivitySingle.DISPLAY_CONTACT_TYPE_MEMBER);
		}
		//加号(判断有没有)
		try {
			// The add tile appears only when both the own card and the contact's card have
			// whitelist value "1". If mUserCard is null, this call throws, the catch below
			// swallows it, and no add tile is added.
			if("1".equals(IMApp.getInstance().getContactManager().getSelfCard().getIs_white_list())
					&&"1".equals(mUserCard.getIs_white_list())){
				mNameList.add("");
				mFlagList.add(ChatSettingActivitySingle.DISPLAY_CONTACT_TYPE_ADD);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//查找并设置界面的各种控件
	private void findViews() {
		//聊天设置
		aQuery.id(R.id.common_title_tv).text(getString(R.string.chat_setting_title));
		
		//头像部分
		mMemberGridView = (TagsGridView)findViewById(R.id.gridview_members);
		// With at most a contact tile and an add tile, everything fits in one row of four.
		mMemberGridView.setNumColumns(4);
		mMemberGridView.setOnItemClickListener(mGridViewClickListener);
		mMemberGridView.setOnTouchBlankPositionListener(this);
		mMemberAdater = new ChatSettingMemberAdapter(mNameList, mFlagList, mUserIDList, this);
		mMemberGridView.setAdapter(mMemberAdater);
		
		//群信息布局、退出群聊按钮
		mGroupChatLayout = (LinearLayout)findViewById(R.id.group_info_layout);
		mQuitGroupBtn = (Button)findViewById(R.id.btn_del_and_quit);
		//群聊界面布局不可见
		mGroupChatLayout.setVisibility(View.GONE);
		mQuitGroupBtn.setVisibility(View.GONE);
		
		//获取当前聊天是否置顶
		mSetTopSwitch = (MySlipSwitch)findViewById(R.id.set_top_Switch);
		// Only the exact value 1 counts as pinned; any other value shows the switch off.
		if(mSession.getIs_top() == 1){
			//设置置顶状态为打开
			mSetTopSwitch.setSwitchState(true);
		}else{
			mSetTopSwitch.setSwitchState(false);
		}
		mSetTopSwitch.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
			
			@Override
			public void onSwitched(boolean isSwitchOn) {
				// Turning the switch on marks the session as top and also moves it to the first
				// position; turning it off only clears the flag. In both cases updateSession
				// stores the change before the dialog is hidden.
				showProgressBar(getString(R.string.prompt_please_wait));
				if(isSwitchOn){
					mSession.setIs_top(1L) ;
					IMApp.getInstance().getSessionManager().setSessionFirstPosition(mSession);
				}else{
					mSession.setIs_top(0L) ;
				}
				SessionAndMessageDAO.getInstance().updateSession(mSession);
				hideAllProgressBar();
			}
		});
		
		//获取当前聊天是否开启免打扰
		mNewMessageSwitch = (MySlipSwitch)findViewById(R.id.get_newMsg_Switch);
		// Sets the switch from the contact's current no-notify setting.
		boolean newMsgFlag = UserCardAdapter.isNoNotify(mContactId);
		mNewMessageSwitch.setSwitchState(newMsgFlag);
		mNewMessageSwitch.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				// 更改免打扰属性
				int openFlag = 0;

				if (isSwitchOn) {
					// Maps the switch to 1 when on and 0 when off, and passes it with the constant
					// 4L to the contact manager.
					openFlag = 1;
				}
				IMApp.getInstance()
						.getContactManager()
						.remarkSwitchkFriendICBC(mContactId, openFlag, 4L);
			}
		});
		
		//设置聊天背景
		mSetBackgroundRL = (RelativeLayout)findViewById(R.id.chat_setting_background);
		mSetBackgroundRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChatSettingActivitySingle.this, ChatBackgroundActivity.class);
				startActivityForResult(intent, REQUEST_CODE_BACKGROUND);
			}
		});

		//@聊天记录
		 mSearchRL = (RelativeLayout)findViewById(R.id.chat_setting_search);
		 mSearchRL.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					searchChatRecord();
				}
			});

	}

	//空白点击监听
	@Override
	public boolean onTouchBlankPosition() {
		// Returns false for every blank touch and does nothing else.
		return false;
	}
	
	//点击头像后跳转用户信息界面
	private AdapterView.OnItemClickListener mGridViewClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			showHeadOrAdd(position);
		}
	};
	
	private void showHeadOrAdd(int position){
		// The flag decides the action. Position 1 with the add flag opens group creation, seeded
		// with this contact's id and the single-session type. Any other position reads mUserIDList
		// at the same index, which is only valid for position 0.
		if(mFlagList.get(position) == DISPLAY_CONTACT_TYPE_ADD){
			Intent intent = new Intent();
			intent.putExtra("from", "settingAdd");
			
			//添加成员到群的情况
			intent.putExtra("mSessionType", "single");
			intent.putExtra("userid", mContactId);	
			
			intent.setClass(this, CreateGroupChatActivity.class);
			startActivity(intent);
			
		}else{
			Intent intent = new Intent(this, UserInfoActivity.class);
			long userId = mUserIDList.get(position);
			intent.putExtra("hostFlag", "NO");
			intent.putExtra("chat_contact_id", userId);
			startActivity(intent);
		}
	}

	//@聊天记录
	public void searchChatRecord() {
		Intent intent = new Intent();
		intent.setClass(this, SearchChatRecordActivity.class);
		intent.putExtra("userName", mUserName);
		intent.putExtra("searchContactID", mContactId);
		intent.putExtra("isGroup", false);//是否为群组
		startActivity(intent);
		// The settings container is hidden after the search screen starts; onResume makes it
		// visible again.
		aQuery.id(R.id.ly_whole_setting).gone();
	}
	
	
	//显示进度条
	protected void showProgressBar(final String content){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The content argument only matters on the first call, because later calls reuse
				// the existing dialog.
				if (progressBar == null) {
					progressBar = DialogFactory.createIndeterminateProgressDialog(ChatSettingActivitySingle.this, null, content, true, true);
				}
				progressBar.show();
				progressBar.setCancelable(false);
			}
		});
	}
	
	//隐藏进度条
	private void hideAllProgressBar() {
		// Does nothing if no dialog was ever created; otherwise the dismiss is posted to the UI
		// thread.
		if(progressBar != null){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressBar.dismiss();
				}
			});
		}
	}
	
	//用户选择图片返回处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results other than RESULT_OK, and any request other than the background request, are
		// ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_BACKGROUND:
				//更改背景
				int bgType = data.getIntExtra("background_typeflag", 0);
				// The new background record is keyed by the session's user id.
				long sessionID = mSession.getUserId();
				ChatBackground background = new ChatBackground();
				
				background.setUserId(sessionID);
				// Type 1 stores a preset index, for example type 1 with index 3 gives type 1 and
				// id 3. Type 2 stores an image path. Any other type leaves the record with only
				// the user id set.
				if (bgType == 1) {
					int index = data.getIntExtra("background_image_index", -1);
					background.setBackGroundType(1);
					background.setBackGroundID(index);
				} else if (bgType == 2) {
					String imagePath = data.getStringExtra("background_image_path");
					background.setBackGroundType(2);
					background.setBackgroundPath(imagePath);
				}
				//先删除再插
				ChatBackground oldBackground = ChatBackgroundDAO.getInstance().queryChatBackground(sessionID);
				// An existing record is deleted only when its type is non-zero; the new one is
				// then inserted, so normally one record per user id remains.
				if(oldBackground != null && oldBackground.getBackGroundType() != 0){
					ChatBackgroundDAO.getInstance().deteleChatBackground(oldBackground);
				}
				ChatBackgroundDAO.getInstance().insertChatBackground(background);
				// Leaves the settings screen right after saving the background.
				finish();
				break;
			default:
				break;
			}
		}
	}
	
	//清空聊天记录按钮
	public void clearChat(View v){
		// Public with a View parameter so it can be used as a click handler. The confirmation
		// dialog is built from a custom layout whose own buttons close it.
		View view = LayoutInflater.from(this).inflate(R.layout.alertdialog_layout, null);
		AlertDialog.Builder builder= new AlertDialog.Builder(this);
		builder.setView(view);
		
		//初始化对话框样式
		TextView textView = (TextView)view.findViewById(R.id.alertdialog_textview);
		Button okButton = (Button)view.findViewById(R.id.alertdialog_sure);
		Button cancleButton = (Button)view.findViewById(R.id.alertdialog_cancel);
		
		final AlertDialog dialog=builder.create();
		textView.setText("确认要删除聊天记录吗");
		dialog.show();
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//如果点击确认，清空聊天记录
				dialog.cancel();
				// Clears the session's messages and confirms with a toast; cancel only closes the
				// dialog.
				mSession.clearMessage();
				ToastUtils.toast("聊天记录已清空");
			}
		});
		cancleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//如果点击取消，则返回设置界面
				dialog.cancel();
			}
		});		
	}
	
}
