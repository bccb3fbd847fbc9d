/*
 * Drives the message tab: a list of chat sessions, a drop-down panel of shortcuts (new chat, add
 * friend, contacts, new group chat, QR scan), a message search mode, a network title hint and
 * new-friend badges. mSessionList is shared by the list rows, the adapter's swipe callbacks and
 * the context menu. loadSessionList refills it after each delete, pin or broadcast update, and the
 * adapter is then told to redraw. Search text goes to the session manager, and SearchResultAdapter
 * stores the result in the outer fields talkRecords and userIds, which the row views and the row
 * click handler both read. DataMonitor and new-friend callbacks may arrive off the UI thread, so
 * their view changes are posted with runOnUiThread.
 */
package com.icbc.im.ui.activity.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.icbc.QR.NewCaptureActivity;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.center.DataListener;
import com.icbc.im.center.DataMonitor;
import com.icbc.im.center.NewFriendListener;
import com.icbc.im.dao.SessionAndMessageDAO;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.SessionGroup;
import com.icbc.im.datastruct.SessionPublicAccount;
import com.icbc.im.datastruct.SessionSingle;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.manager.ContactManager;
import com.icbc.im.manager.PersonalCollectionManager;
import com.icbc.im.manager.SessionDisplayManager;
import com.icbc.im.manager.SessionManager;
import com.icbc.im.setting.UserSetting;
import com.icbc.im.ui.activity.chat.CreateGroupChatActivity;
import com.icbc.im.ui.activity.chat.GroupChatActivity;
import com.icbc.im.ui.activity.chat.PublicChatActivity;
import com.icbc.im.ui.activity.chat.SingleChatActivity;
import com.icbc.im.ui.activity.contact.AddContactActivity;
import com.icbc.im.ui.activity.contact.ContactActivity;
import com.icbc.im.ui.activity.message.helper.MessageListAdapter;
import com.icbc.im.ui.activity.message.helper.MessageListAdapter.SessionAdapterInterface;
import com.icbc.im.utils.ICBCAnimationUtils;
import com.icbc.im.utils.android.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class MessageFrameFragment extends Fragment implements DataListener, NewFriendListener {
	/**
	 * Used by loadSessionList, deleteSession and initView; it is filled in initView from the same
	 * getter as mySeManager.
	 */
	private SessionManager mSessionManager;
	/**
	 * Session manager used only by the search text watcher; set in onCreateView.
	 */
	private SessionManager mySeManager;
	private SessionDisplayManager mSessionDisplayManager;
	private ContactManager mContactManager;
	/**
	 * Supplies thumbnails and display names for search rows in SearchResultAdapter.getView.
	 */
	private PersonalCollectionManager myCoManager;
	private InputMethodManager mInputMethodManager;
	private UserSetting mUserSetting;
	private LinearLayout mSessionOpView;
	private Button mUnreadButton;
	private Button mTopButton;
	private Button mCancelButton;
	private Button mCollectBtn;
	private ListView mListView;
	/**
	 * Built in initListView over mSessionList, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	private MessageListAdapter mAdapter;
	private View mView;
	/**
	 * Holds non-null sessions in the manager's order; a row position or a menu item's order is
	 * used directly as an index into it.
	 */
	private List<SessionBase> mSessionList;
	private LinearLayout mMoreLinearLayout;
	private ImageButton mMoreButton;
	private LinearLayout mMoreView;
	private LinearLayout mAddFriendView;
	private LinearLayout mNewChatView;
	private RelativeLayout mContactView;
	private LinearLayout mNewGroupChatView;
	private LinearLayout mQRCodeView;
	private LinearLayout mTakePlaceView;
	private LinearLayout mSearchView;
	private EditText et_search;
	private LinearLayout mNetWorkHint;
	private ImageView plus_has_new_badge;
	private ImageView has_new_badge;
	private SearchResultAdapter mySearchResultAdapter ;
	private TextView tv_cancel;
	private TextView tv_search;
	private ListView lv_search_content;
	/**
	 * Last search result, keyed by the id used to open the chat, each value being the matching
	 * messages; it is assigned only through SearchResultAdapter.setDisplayList.
	 */
	public HashMap<Long, ArrayList<MessageBase>> talkRecords;
	/**
	 * Menu item ids matched in onContextItemSelected; the item's order carries the row position.
	 */
	public final  static int UNREAD = 0;
	public final  static int TOP = 1;
	public final  static int DELETE = 2;
	
	public static boolean searchFlag = false;
	private ImageView iv_search;
	private LinearLayout ll_chat_list_search;
	private LinearLayout ll_search_content;
	/**
	 * Keys of talkRecords in map iteration order; index N is search row N.
	 */
	public ArrayList<Long> userIds;
 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searchFlag = false ;
		// The listener is registered inside a try, so if the setting chain cannot be reached the
		// stack trace is printed and the fragment runs without new-friend callbacks.
		try {
			IMApp.getInstance().getSettingManager().mDataFlowSetting
					.setNewFriendListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume runs after onCreateView, so mSessionList and mSessionManager already exist
		// here; this reload picks up changes made while another activity was in front.
		loadSessionList();
		if (mAdapter != null && mListView != null) {
			mAdapter.notifyDataSetChanged();
		}
		// onResume already runs on the UI thread, where runOnUiThread executes the action
		// immediately.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				initBuddyInvitePlusBadge();
			}
		});
	}
	

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registration happens before the view is inflated, so onUpdateData may fire while views
		// are still being looked up.
		DataMonitor.getInstance().registerDataListener(this);
		mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		mySeManager = IMApp.getInstance().getSessionManager();
		myCoManager = IMApp.getInstance().getCollectionManager();
		mView = inflater.inflate(R.layout.message_fragment, container, false);
		initView();
		return mView;
	}		

	private void initView() {
		// The managers must be set before initListView, whose loadSessionList reads
		// mSessionManager.
		mSessionManager = IMApp.getInstance().getSessionManager();
		mSessionDisplayManager = IMApp.getInstance().getSessionDisplayManager();
		mContactManager = IMApp.getInstance().getContactManager();
		mUserSetting = IMApp.getInstance().getSettingManager().mUserSetting;
		initMoreButton();
		initNewChatView();
		initAddFriendButton();
		initNewGroupChatButton();
		initContactButton();
		initQRCodeButton();
		// initNetworkState must look up mNetWorkHint before setTitleHint touches it.
		initNetworkState();
		initSearchView();
		initListView();		
	}
	
	private void initBuddyInvitePlusBadge() {	
		// A missing setting manager or data-flow setting counts as no pending requests and hides
		// both badges; a count of 1 or more shows both.
		if(IMApp.getInstance().getSettingManager() != null &&
				IMApp.getInstance().getSettingManager().mDataFlowSetting != null &&
				IMApp.getInstance().getSettingManager().mDataFlowSetting.mReceiveApplyCount > 0){
			plus_has_new_badge.setVisibility(View.VISIBLE);
			has_new_badge.setVisibility(View.VISIBLE);
			
		}else{
			plus_has_new_badge.setVisibility(View.GONE);
			has_new_badge.setVisibility(View.GONE);

		}
	}

	private void initMoreButton() {
		mMoreLinearLayout = (LinearLayout) mView.findViewById(R.id.messagefragment_more_ll);
		mMoreButton = (ImageButton) mView.findViewById(R.id.messagefragment_more_btn);
		mMoreView = (LinearLayout) mView.findViewById(R.id.messagefragment_more_view);
		mMoreView.setVisibility(View.GONE);
		plus_has_new_badge = (ImageView) mView.findViewById(R.id.plus_has_new_badge);
		has_new_badge = (ImageView) mView.findViewById(R.id.has_new_badge);

		
		// The button and its surrounding layout both toggle the same panel, so a tap on either
		// behaves the same.
		mMoreButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				moreViewEvent();
			}
		});
		
		mMoreLinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				moreViewEvent();
			}
		});
		
	}
	
	
	private void moreViewEvent(){
		// Toggles on current visibility: GONE opens the panel with a grey background and red plus
		// icon; anything else closes it and restores white background and black icon.
		if (mMoreView.getVisibility() == View.GONE) {
			mMoreLinearLayout.setBackgroundResource(R.color.light_grey);
			mMoreButton.setBackgroundResource(R.drawable.plus_button_red);
			mMoreView.setVisibility(View.VISIBLE);
			
		} else {
			mMoreLinearLayout.setBackgroundResource(R.color.white);
			mMoreView.setVisibility(View.GONE);
			mMoreButton.setBackgroundResource(R.drawable.plus_button_black);
		}
	}
	
	private void initNewChatView(){
		mNewChatView = (LinearLayout) mView.findViewById(R.id.messagefragment_newchat_ll);
		
		mNewChatView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The single-chat shortcut opens the same activity as the group-chat shortcut;
				// only the "from" extra differs ("createSingleChat" here).
				Intent intent = new Intent();
                intent.setClass(getActivity(), CreateGroupChatActivity.class);
                intent.putExtra("from", "createSingleChat");
                startActivity(intent);		
			}
		});		
	}
	
	private void initAddFriendButton() {
		mAddFriendView = (LinearLayout) mView.findViewById(R.id.messagefragment_addfriend_ll);
		
		mAddFriendView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(getActivity(), AddContactActivity.class);
				startActivity(i);
			}
		});
	}
	
	private void initContactButton() {
		mContactView = (RelativeLayout) mView.findViewById(R.id.messagefragment_contact_ll);
		mContactView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(getActivity(), ContactActivity.class);
				startActivity(i);
			}
		});
	}
	
	private void initNewGroupChatButton() {
		mNewGroupChatView = (LinearLayout) mView.findViewById(R.id.messagefragment_newgroup_chat_ll);
		mTakePlaceView = (LinearLayout) mView.findViewById(R.id.messagefragment_takeplace_ll);
		mNewGroupChatView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
                intent.putExtra("from", "createGroupChat");
                intent.setClass(getActivity(), CreateGroupChatActivity.class);
                startActivity(intent);
			}
		});
		// Only the value "1" counts as whitelisted; any other value shows the placeholder instead.
		// A null self card leaves both views as the layout inflated them.
		UserCard selfCard  = IMApp.getInstance().getContactManager().getSelfCard() ;  
		if(null!=selfCard){	
			boolean isWhite = "1".equals(selfCard.getIs_white_list());		
			if(isWhite) {
				mNewGroupChatView.setVisibility(View.VISIBLE);
				mTakePlaceView.setVisibility(View.GONE);
				}
			else {
				mNewGroupChatView.setVisibility(View.GONE);
				mTakePlaceView.setVisibility(View.VISIBLE);
				}
		}
		
	}
	
	private void initQRCodeButton() {
		mQRCodeView = (LinearLayout) mView.findViewById(R.id.messagefragment_qrcode_ll);
		
		mQRCodeView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(getActivity(), NewCaptureActivity.class);
				startActivity(i);
			}
		});
	}
	
	private void initNetworkState() {
		mNetWorkHint = (LinearLayout)mView.findViewById(R.id.ll_networkHintPanel);
		setTitleHint();
	}
	
	private void setTitleHint() {		
		
		TextView mTitle = (TextView) mView.findViewById(R.id.title);
		// States -1 and 0 share this title and show the hint panel; 1 and 2 set their own titles
		// and hide it. Any other value keeps this title and leaves the panel as it was.
		mTitle.setText(R.string.messageAndUnContect);
		switch (IMApp.mNetWorkState.getNetworkState()) {
		case -1:
		case 0:
			mTitle.setText(R.string.messageAndUnContect);
			mNetWorkHint.setVisibility(View.VISIBLE);			
			break;
		case 1:
			mTitle.setText(R.string.messageAndContecting);
			mNetWorkHint.setVisibility(View.GONE);
			
			break;
		case 2:
			mTitle.setText(R.string.message);
			mNetWorkHint.setVisibility(View.GONE);
			break;
		}
	}
	
		
	private void initSearchView (){
		iv_search = (ImageView) mView.findViewById(R.id.iv_search_logo);
		tv_search = (TextView) mView.findViewById(R.id.tv_search_des);
		et_search = (EditText) mView.findViewById(R.id.et_real_search_view);
		tv_cancel = (TextView) mView.findViewById(R.id.tv_cancel_search_des);
		lv_search_content = (ListView) mView.findViewById(R.id.lv_search_content);
		ll_search_content = (LinearLayout) mView.findViewById(R.id.ll_search_content);
		ll_chat_list_search = (LinearLayout) mView.findViewById(R.id.ll_chat_list_search);
		  
		
		ll_chat_list_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toSearch();
			}
		});
		
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				quitSearchView();
			}
		});
		
		// The watcher runs a full search on every text change, including the setText("") in
		// quitSearchView.
		et_search.addTextChangedListener(mySearchContentWatcher);
		// The adapter starts with no data; getCount returns 0 until setDisplayList is first
		// called.
		mySearchResultAdapter = new SearchResultAdapter(getActivity());
		lv_search_content.setAdapter(mySearchResultAdapter);
		lv_search_content.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes userIds, which was built from the same map as talkRecords. The
				// list passed to setDisplayList must be the one on screen, or the wrong chat
				// opens.
				Long userId = userIds.get(position);
				ArrayList<MessageBase> msgLists = talkRecords.get(userId);
				// smscontents and indexLists are filled in step, so entry i of each describes the
				// same message.
				ArrayList<String> smscontents = new ArrayList<String>();
				ArrayList<Long> indexLists = new ArrayList<Long>();
				
				for (MessageBase item : msgLists) {
					String smscontent = item.getMessageContent();					
					long msgIndex = item.getMessageIndex();					
					smscontents.add(smscontent);
					indexLists.add(msgIndex);					
				}
				
				// The session type of the first match decides which activity opens; all matches
				// for one key are taken to share it.
				int sessonType = msgLists.get(0).getOwnerSession().getSessionType();
				
				//如果只有一条匹配记录，直接定位跳转到聊天界面
				if (msgLists.size() == 1) {
					if (sessonType == 1) {
						Intent intent = new Intent (getActivity(), SingleChatActivity.class);
						intent.putExtra("chat_contact_id", userId);		
						// The long index is converted to int through its decimal text, e.g. 42L
						// becomes "42" and then 42; a value outside int range makes parseInt throw
						// NumberFormatException.
						intent.putExtra("message_index", Integer.parseInt(String.valueOf(indexLists.get(0))));
						startActivity(intent);
					} else if (sessonType == 2) {
						Intent intent = new Intent (getActivity(), GroupChatActivity.class);
						intent.putExtra("chat_session_id", userId);
						intent.putExtra("message_index", Integer.parseInt(String.valueOf(indexLists.get(0))));
						startActivity(intent);
					} else if (sessonType == 3) {
						Intent intent = new Intent (getActivity(), PublicChatActivity.class);
						intent.putExtra("chat_session_id", userId);		
						startActivity(intent);
					}
				}
				
				else {
				// With two or more matches the parallel content and index lists are handed to a
				// separate list screen instead of opening the chat.
				Intent intent = new Intent(getActivity(), SearchMsgListActivity.class);
				intent.putExtra("userId", userId);
				intent.putExtra("smscontents", smscontents);
				intent.putExtra("indexLists", indexLists);
				intent.putExtra("sessonType", sessonType);
				startActivity(intent);
				}
			}
			
		});
		}
	
	private void quitSearchView(){
		// Clearing the text first fires the watcher, which searches with an empty key and replaces
		// the displayed result before the views are hidden.
		et_search.setText("");
		mInputMethodManager.hideSoftInputFromWindow(
				et_search.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		et_search.setVisibility(View.GONE);
		ll_search_content.setVisibility(View.GONE);		
		tv_cancel.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		iv_search.setVisibility(View.VISIBLE);
		tv_search.setVisibility(View.VISIBLE);			
	}
	
	
	private void toSearch() {
		//点击搜索将数据源切换到搜索数据链表中		
		iv_search.setVisibility(View.GONE);
		tv_search.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		et_search.setVisibility(View.VISIBLE);
		tv_cancel.setVisibility(View.VISIBLE);
		ll_search_content.setVisibility(View.VISIBLE);
		
		// The field must hold focus before showSoftInput, since the input method attaches to the
		// focused view.
		et_search.requestFocus();
		mInputMethodManager.showSoftInput(et_search, InputMethodManager.SHOW_IMPLICIT);
		
		}
	
	
	private TextWatcher mySearchContentWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			//根据et_search给的关键字，对搜索结果字列进行搜索操作
			String searchKey = String.valueOf(s);
			// The search runs synchronously on the UI thread for each keystroke, and its map
			// replaces the previous one whole.
			HashMap<Long, ArrayList<MessageBase>> records = mySeManager.searcheAllMsgList(searchKey);
			mySearchResultAdapter.setDisplayList(records);
			mySearchResultAdapter.notifyDataSetChanged();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	private void initListView() {
		mSessionOpView = (LinearLayout) mView.findViewById(R.id.messagefragmentpanel);
		mUnreadButton = (Button) mView.findViewById(R.id.messagefragment_unreadbtn);
		mTopButton = (Button) mView.findViewById(R.id.messagefragment_topbtn);
		mCancelButton = (Button) mView.findViewById(R.id.messagefragment_cancelbtn);
		mListView = (ListView) mView.findViewById(R.id.listview);
		// A fresh list is created here and then refilled in place by loadSessionList; the adapter
		// receives this same object.
		mSessionList = new LinkedList<SessionBase>();
		loadSessionList();
		// The value 200 is passed to the adapter as is.
		mAdapter = new MessageListAdapter(getActivity(),
				200, mSessionList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				clickItem(position);
			}
		});
		mAdapter.setAdapterInterface(new SessionAdapterInterface() {

			@Override
			public void delete(int position) {
				deleteSession(mSessionList.get(position));
			}

			@Override
			public void more(int position) {
				// The session is captured per call, and the three button listeners below are
				// rebound each time, so the panel always acts on the most recent row that opened
				// it.
				final SessionBase session = mSessionList.get(position);
				// Label follows the current pin state: a pinned session (1) offers to unpin, any
				// other value offers to pin.
				if (session.getIs_top() == 1) {
					mTopButton.setText("取消置顶");
				}else{
					mTopButton.setText("置顶聊天");
				}

				mSessionOpView.setVisibility(View.VISIBLE);
				
				mUnreadButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mSessionOpView.setVisibility(View.GONE);
						mAdapter.notifyDataSetChanged();
					}
				});
				mTopButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						setTopSession(session);
					}
				});
				mCancelButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mSessionOpView.setVisibility(View.GONE);
						mAdapter.notifyDataSetChanged();
					}
				});

			}

			@Override
			public void itemClick(int position) {
				clickItem(position);
			}

		});

	}

	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		super.onContextItemSelected(menuItem);
		int itemId = menuItem.getItemId();
		// The row position travels in the menu item's order field, so the item must have been
		// added with order equal to its position in mSessionList.
		int position = menuItem.getOrder();
		if (itemId == UNREAD) {
			setUnreadSession(mSessionList.get(position));
		} else if (itemId == TOP) {
			setTopSession(mSessionList.get(position));
		} else if (itemId == DELETE) {
			deleteSession(mSessionList.get(position));
		}
		return true;
	}

	private void loadSessionList() {
		// Refills the existing list object rather than assigning a new one; null entries from the
		// manager are skipped, so positions here can differ from the manager's own list.
		mSessionList.clear();
		List<SessionBase> sessionList = mSessionManager.getSessionList();
		for (int i = 0; i < sessionList.size(); i++) {
			SessionBase session = sessionList.get(i);
			if (session != null) {
				mSessionList.add(session);
			}
		}
	}

	public void clickItem(int position) {
		SessionBase session = mSessionList.get(position);
		int sessionType = session.getSessionType();
		// Type 1 is cast to SessionSingle, 2 to SessionGroup and 3 to SessionPublicAccount; any
		// other type ignores the click.
		if (sessionType == 1) {
			gotoSingleChat((SessionSingle) session);
		} else if (sessionType == 2) {
			gotoGroupChat((SessionGroup) session);
		} else if (sessionType == 3) {
			gotoPublicChat((SessionPublicAccount) session);
		}
	}

	private void gotoGroupChat(SessionGroup session) {
		Intent intent = new Intent(getActivity(),GroupChatActivity.class);
		intent.putExtra("chat_session_id", session.getGroupId());
		startActivity(intent);
		// After starting the chat the host activity is finished, and the transition animation is
		// applied to it afterwards.
		getActivity().finish();
		ICBCAnimationUtils.startActivityAnim(getActivity());
	}	

	private void gotoSingleChat(SessionSingle session) {

		long userId = session.getUserId();
		try {
		// Without a cached card the chat is not opened and a toast is shown instead; an exception
		// from the lookup is ignored and the chat opens anyway.
		UserCard userCard = mContactManager.findUserCardById(userId);
		if (userCard == null) {
			ToastUtils.toast("正在下载联系人");
			return;
		}
		} catch (Exception e){
		}
		Intent intent = new Intent(getActivity(), SingleChatActivity.class);
		intent.putExtra("chat_contact_id", userId);
		startActivity(intent);
		getActivity().finish();
		ICBCAnimationUtils.startActivityAnim(getActivity());
	}
	
	private void gotoPublicChat(SessionPublicAccount session) {
		long userId = session.getUserId();
		Intent intent = new Intent();
		intent = new Intent(getActivity(), PublicChatActivity.class);
		intent.putExtra("chat_session_id", userId);
		startActivity(intent);
		getActivity().finish();
		ICBCAnimationUtils.startActivityAnim(getActivity());
	}
	

	/**
	 * Deletes through the manager, redraws from a fresh copy of its list, and then broadcasts a
	 * session-list update with data 0 so other registered listeners can refresh.
	 */
	private void deleteSession(SessionBase session) {
		mSessionManager.deleteSession(session);
		loadSessionList();
		mAdapter.notifyDataSetChanged();
		
		DataMonitor.getInstance().notifyDataListener(
				DataMonitor.DATA_TYPE_SESSIONLIST,
				DataMonitor.ACT_TYPE_OPERATION_UPDATE, 0);
	}

	private void setTopSession(SessionBase session) {
		// Toggles the pin: unpinning sets is_top 0 and sort_time 0, pinning sets is_top 1 and
		// sort_time to the current millisecond clock; the session is saved through the DAO before
		// the list reloads.
		if (session.getIs_top() == 1) {
			session.setIs_top(0);
			session.setSort_time(0);
		}else{
			session.setIs_top(1);
			session.setSort_time(System.currentTimeMillis());
		}
		
		SessionAndMessageDAO.getInstance().updateSession(session);
		mSessionOpView.setVisibility(View.GONE);
		loadSessionList();
		mAdapter.notifyDataSetChanged();
	}

	private void setUnreadSession(SessionBase session) {
		int unreadCount = session.getNot_read_count();
		// Toggles the unread count: 3 becomes 0 and 0 becomes 1. The count read before the change
		// is sent as the broadcast data, e.g. 3 or 0.
		if (unreadCount > 0) {
			session.notReadMsgCountZero();
		} else {
			session.notReadMsgCountIncrease(1);
		}
		
		DataMonitor.getInstance().notifyDataListener(
				DataMonitor.DATA_TYPE_SESSIONLIST,
				DataMonitor.ACT_TYPE_OPERATION_UPDATE,
				unreadCount);
	}

	@Override
	public void onUpdateData(int type, int action, Object data) {
		// The title hint is refreshed on every broadcast, whatever its type.
		setTitleHint();
		switch(type){
		case DataMonitor.DATA_TYPE_SESSIONLIST:
			// Only session-list updates and deletes reload the list, and only while the fragment
			// is attached; the reload runs on the calling thread and only the redraw is posted to
			// the UI thread.
			if((action == DataMonitor.ACT_TYPE_OPERATION_UPDATE 
					|| action == DataMonitor.ACT_TYPE_OPERATION_DELETE) && getActivity() != null){
				loadSessionList();
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(mAdapter!=null){
							mAdapter.notifyDataSetChanged();
						}
					}
				});
			}
			break;
		}
	}


	@Override
	public void onReleaseListener() {
	}

	@Override
	public void onNewFriendCome() {
		// The callback can arrive after the fragment is detached, when getActivity returns null
		// and nothing is updated.
		if (getActivity() == null) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				initBuddyInvitePlusBadge();
			}
		});
	}

	@Override
	public void onNewFriendClear() {
		if (getActivity() == null) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				initBuddyInvitePlusBadge();
			}
		});
	}
	
	
	/**
	 * Inner class so it can write the outer talkRecords and userIds fields and read myCoManager.
	 */
	class SearchResultAdapter  extends BaseAdapter {
		
		public Context mcontext;
		
		public SearchResultAdapter(Context c) {
			mcontext = c;			
		}
		
		/**
		 * This replaces both talkRecords and userIds. Row position N maps to userIds.get(N), which is then
		 * used as the key into talkRecords, so the two must always be replaced together. The key
		 * order comes from HashMap iteration, not from time or relevance. A null map leaves userIds
		 * empty, and getCount then returns 0.
		 */
		public void setDisplayList(HashMap<Long, ArrayList<MessageBase>> hm) {
			talkRecords  = hm;
			userIds = new ArrayList<Long>();
		//从talkRecords里取出所有的key，用arraylist来保存
			if (hm != null) {
				Set<Long> myset = talkRecords.keySet();
	        	Iterator<Long> it = myset.iterator();
	    		while (it.hasNext()) {
	    			Long key = it.next();	    			
	    			userIds.add(key);	    				    			
	    		}	  
			}
		}

		@Override
		public int getCount() {
			
			// Counts rows from the map's size; setDisplayList gives userIds the same size, so
			// getView never indexes past it.
			return talkRecords == null ?  0 :
				talkRecords.size() == 0 ? 0 : talkRecords.size();

		}

		@Override
		public Object getItem(int position) {			
			// Rows carry no item object or id; the click handler looks up data through userIds and
			// talkRecords instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0 ;
		}

		class ViewHolder{
			
			ImageView iv_portrait;
			TextView tv_username;
			TextView tv_des;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			// Data is resolved before view reuse, so the portrait and name lookups happen on every
			// bind, including for recycled rows.
			Long userId = userIds.get(position);
			ArrayList<MessageBase> messageList = talkRecords.get(userId);
			Bitmap searchPortrait = myCoManager.getThumbPortrait(userId);
			String searchNickname = myCoManager.getDisplayName(userId);
			// A recycled row keeps its ViewHolder in the view tag; only a fresh inflate builds a
			// new one.
			if (convertView != null) {
				view = convertView;
				holder = (ViewHolder) view.getTag();				
			} else {
				view = View.inflate(mcontext, R.layout.activity_search_summary_item, null);
				holder = new ViewHolder();
				holder.iv_portrait = (ImageView) view.findViewById(R.id.iv_portrait_in_search);
				holder.tv_username = (TextView) view.findViewById(R.id.tv_username_in_search);
				holder.tv_des = (TextView) view.findViewById(R.id.tv_des_in_search);				
				view.setTag(holder);
			}
			holder.iv_portrait.setImageBitmap(searchPortrait);
			holder.tv_username.setText(searchNickname);
			
			// More than one match shows a count, e.g. 3 gives "3条相关的聊天记录"; exactly one shows that
			// message's text; an empty list leaves tv_des with whatever text the recycled row last
			// held.
			if(messageList.size() > 1) {
				holder.tv_des.setText(messageList.size() +"条相关的聊天记录");
			} else if (messageList.size() == 1 ) {
				holder.tv_des.setText(messageList.get(0).getMessageContent());
			}
			
			
			return view;
		}
	}
		
	}
