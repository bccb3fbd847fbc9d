/*
 * Lets the user pick a chat session and forwards one or more messages to it, then moves on to
 * another page. init reads the launching Intent in one of three modes and keeps the result in
 * fields. The modes are a link message built from web-view extras, a batch of stored items passed
 * as parallel lists when IS_FROM_WHERE_FLAG is "from_mystorage", or one message found by session
 * id and message id. The list shows current sessions except those of type 3. Tapping a row asks
 * for confirmation, and the top row opens CreateGroupChatActivity, whose result arrives in
 * onActivityResult. Both paths send through resendMessage or resendStorageMessage, then open a
 * chat page or MyStorageActivity; session types 1, 2 and 3 are cast to single, group and
 * public-account sessions throughout.
 */
package com.icbc.chat.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.ContactFriend;
import com.icbc.im.datastruct.PublicAccount;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.SessionGroup;
import com.icbc.im.datastruct.SessionPublicAccount;
import com.icbc.im.datastruct.SessionSingle;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.datastruct.message.MessageICBCImageText;
import com.icbc.im.datastruct.message.MessageICBCLinkMessage;
import com.icbc.im.datastruct.message.MessageImage;
import com.icbc.im.manager.ContactManager;
import com.icbc.im.manager.ContactPublicMessageOperateManager;
import com.icbc.im.manager.PublicThirdAcountManager;
import com.icbc.im.manager.SessionManager;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.chat.CreateGroupChatActivity;
import com.icbc.im.ui.activity.chat.GroupChatActivity;
import com.icbc.im.ui.activity.chat.PublicChatActivity;
import com.icbc.im.ui.activity.chat.SingleChatActivity;
import com.icbc.im.ui.activity.mainframe.MainFrameActivity;
import com.icbc.im.ui.activity.message.helper.UserCardAdapter;
import com.icbc.im.ui.activity.myinfo.MyStorageActivity;
import com.icbc.im.ui.viewfactory.DialogFactory;
import com.icbc.im.utils.lang.BitmapUtils;
import com.icbc.im.utils.lang.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class ForwardSelectActivity extends BaseActivity {
	/**
	 * Which kind of target onActivityResult picked: it is read from the "SGflag" result extra,
	 * with 1 meaning one contact and 3 one group, and any other value a list of members. gotoChat
	 * reads it too, so a single-contact session opens its own chat only while this is 1.
	 */
	private int mindex = 1;

	public static final int FORWARD_INDEX = 0;
	private List<SessionBase> mSessionList;
	private ListView mForwardListView;

	/**
	 * User ids returned under "groupMembers" when several contacts were picked; each one gets its
	 * own single session and its own copy of the forwarded content.
	 */
	private long[] mUserIdList;
	private long mContactUserId;

	public static final String FORWARD_TYPE = "forward_type";
	public static final String FORWARD_TYPE_WEBVIEW = "forward_type_webview";
	
	public static final String FORWARD_LINK_URL = "forward_link_url";
	public static final String FORWARD_LINK_TITLE = "forward_link_title";
	public static final String FORWARD_LINK_CONTENT = "forward_link_content";
	public static final String FORWARD_LINK_IMAGEURL = "forward_link_imageUrl";
	public static final String FORWARD_LINK_TYPE_FLAG = "forward_link_type_flag";

	public static final String FORWARD_FLAG = "forward_flag";
	public static final String IS_FROM_WHERE_FLAG ="is_from_where_flag";
	//for origin message
	private MessageBase mMessage;
	public static final String FORWARD_SESSIONID_FLAG = "forward_sessionid_flag";
	public static final String FORWARD_MESSAGEID_FLAG = "forward_messageid_flag";
	public static final String FORWARD_SESSIONTYPE_FLAG = "forward_sessiontype_flag";
	//for child item type
	public static final String FORWARD_LINK_INDEX_FLAG = "forward_link_index_flag";
	/**
	 * Position inside an image-text message's item list of the item to forward, read from
	 * FORWARD_LINK_INDEX_FLAG with -1 when absent; resendMessage only uses it for content type 6.
	 */
	private int linkIndex;
	//for mystorage message
	public static final String FORWARD_FROM_FORWARD_FLAG="forward_from_forward_flag";
	private ArrayList<Integer> sessTypes;
	/**
	 * The stored-item lists below are parallel. Entry i of each list describes the same item, and
	 * every send loop walks indices 0 to contents.size() - 1, so each list must hold at least that
	 * many entries.
	 */
	private ArrayList<String> contents;
	private ArrayList<String> imagePaths;
	private ArrayList<String> thumbPaths;
	private ArrayList<Integer> contentTypes;
	//for link message
	private ArrayList<String> titles;
	private ArrayList<String> descs;
	private ArrayList<String> linkUrls;
	private ArrayList<String> imageUrls;
	private ArrayList<String> types;
	//for bussiness message
	private ArrayList<String> bussinessTypes;
	private ArrayList<String> bussinessDatas;
	//operate object
	private SessionBase mSession;
	private ContactFriend mSessionContact;
	private ContactManager mContactManager;
	private SessionManager mSessionManager;
	//name from
	private String from_where_flag;
	//messageId list for mystorage messages
	private ArrayList<byte[]> messIds;
	private ArrayList<Long> sessIds;
	/**
	 * Holds the last image-download progress dialog so onDestroy can dismiss it if it is still
	 * showing when the page goes away.
	 */
	private ProgressDialog mForwardProgress;
	public static final String FORWARD_SESSION_INDEX_FLAG="forward_session_index";
	
	public static final String FORWARD_CONTENT_FLAG = "forward_content_flag";
	public static final String FORWARD_BUSSINESS_TYPE_FLAG = "forward_bussiness_type_flag";
	public static final String FORWARD_BUSSINESS_DATA_FLAG = "forward_bussiness_data_flag";
	public static final String FORWARD_IMAGEURL_FLAG = "forward_imageurl_flag";
	public static final String FORWARD_IMAGEPATH_FLAG = "forward_imagepath_flag";
	public static final String FORWARD_THUMBPATH_FLAG = "forward_thumbpath_flag";
	public static final String FORWARD_CONTENTTYPE_FLAG = "forward_contenttype_flag";
	public static final String FORWARD_DESC_FLAG = "forward_desc_flag";
	public static final String FORWARD_LINKURL_FLAG = "forward_linkurl_flag";
	public static final String FORWARD_TITLE_FLAG = "forward_title_flag";
	/**
	 * Rows are bound by ForwardListViewAdapter over the same list object as mSessionList, so the
	 * clicked position indexes straight into that list. The dialog shows the row's displayed name,
	 * and nothing is sent until the user confirms.
	 */
	private ListView.OnItemClickListener mListViewClickListener = new ListView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			ViewHolder holder = (ViewHolder) view.getTag();
			String name = (String) holder.user_name.getText();
			AlertDialog.Builder chatTips = new AlertDialog.Builder(
					ForwardSelectActivity.this);
			chatTips.setTitle(R.string.forward_title);
			chatTips.setMessage(name);

			chatTips.setPositiveButton(R.string.common_dialog_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface,
								int which) {
							// Looked up only when OK is pressed, from the position captured at
							// click time.
							SessionBase mSession = mSessionList.get(position);
							//if from mystorage, resend messages current in select session list
							if("from_mystorage".equals(from_where_flag)){
								// In stored-item mode every item is sent to the chosen session in
								// list order, and the page then hands over to MyStorageActivity
								// with FORWARD_FROM_FORWARD_FLAG set.
								for (int i = 0; i < contents.size(); i++) {
									resendStorageMessage(mSession, contentTypes.get(i),contents.get(i),imagePaths.get(i),thumbPaths.get(i),
											titles.get(i),descs.get(i),linkUrls.get(i),imageUrls.get(i),types.get(i),bussinessTypes.get(i),bussinessDatas.get(i));
								}
								Intent intent = new Intent(ForwardSelectActivity.this,MyStorageActivity.class);
								intent.putExtra(ForwardSelectActivity.FORWARD_FROM_FORWARD_FLAG,"is_from_forward");
								startActivity(intent);
								finish();
							}else{
								// Otherwise the single message is sent and gotoChat opens the
								// target chat and closes this page.
								resendMessage(mSession);
								gotoChat(mSession);
							}
						}
					});
			chatTips.setNegativeButton(R.string.common_dialog_cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							return;
						}
					});
			chatTips.show();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		init();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Fills the forwarding fields from the Intent and then builds the view. The web-view mode is
	 * chosen only when FORWARD_TYPE equals FORWARD_TYPE_WEBVIEW. In every other case
	 * IS_FROM_WHERE_FLAG decides between stored items and a message taken from an existing chat.
	 */
	private void init() {
		mSessionManager = IMApp.getInstance().getSessionManager();
		mContactManager = IMApp.getInstance().getContactManager();
		Intent intent = this.getIntent();
		String forwardType = intent.getStringExtra(FORWARD_TYPE);
		if(forwardType != null && forwardType.equals(FORWARD_TYPE_WEBVIEW)){
			from_where_flag = intent.getStringExtra(IS_FROM_WHERE_FLAG); 
			String url = intent.getStringExtra(FORWARD_LINK_URL);
			String title = intent.getStringExtra(FORWARD_LINK_TITLE);
			String content = intent.getStringExtra(FORWARD_LINK_CONTENT);
			String imageUrl = intent.getStringExtra(FORWARD_LINK_IMAGEURL);
			// The link is sent with type "1" in this mode, together with the URL, title,
			// description and image URL from the extras.
			String type = "1";
			MessageICBCLinkMessage msg = new MessageICBCLinkMessage(null);
			msg.setUrl(url);
			msg.setTitle(title);
			msg.setDescription(content);
			msg.setImageUrl(imageUrl);
			msg.setType(type);
			mMessage = msg;
		}
		else{
			// if from mystorage or single chat
			from_where_flag = intent.getStringExtra(IS_FROM_WHERE_FLAG);
			// Each list comes from getSerializableExtra and is cast to ArrayList. A key that is
			// absent gives null, and the send loops index these lists.
			if ("from_mystorage".equals(from_where_flag)) {
				sessTypes = (ArrayList<Integer>) intent.getSerializableExtra(FORWARD_SESSIONTYPE_FLAG);
				contents = (ArrayList<String>) intent.getSerializableExtra(FORWARD_CONTENT_FLAG);
				imagePaths = (ArrayList<String>) intent.getSerializableExtra(FORWARD_IMAGEPATH_FLAG);
				thumbPaths = (ArrayList<String>) intent.getSerializableExtra(FORWARD_THUMBPATH_FLAG);
				contentTypes = (ArrayList<Integer>) intent.getSerializableExtra(FORWARD_CONTENTTYPE_FLAG);
				titles = (ArrayList<String>) intent.getSerializableExtra(FORWARD_TITLE_FLAG);
				descs = (ArrayList<String>) intent.getSerializableExtra(FORWARD_DESC_FLAG);
				linkUrls = (ArrayList<String>) intent.getSerializableExtra(FORWARD_LINKURL_FLAG);
				imageUrls = (ArrayList<String>) intent.getSerializableExtra(FORWARD_IMAGEURL_FLAG);
				bussinessTypes = (ArrayList<String>) intent.getSerializableExtra(FORWARD_BUSSINESS_TYPE_FLAG);
				bussinessDatas = (ArrayList<String>) intent.getSerializableExtra(FORWARD_BUSSINESS_DATA_FLAG);
				types =  (ArrayList<String>) intent.getSerializableExtra(FORWARD_LINK_TYPE_FLAG);
			}
			// from chat
			else {
				// get sessionId
				long sessionID = intent.getLongExtra(FORWARD_SESSIONID_FLAG, -1);
				// get session messageId
				byte[] messageID = intent.getByteArrayExtra(FORWARD_MESSAGEID_FLAG);
				// get sessionType
				int sessionType = intent.getIntExtra(FORWARD_SESSIONTYPE_FLAG, -1);
				// Fallbacks are -1 for the session id, session type and link index; an unknown
				// type leaves session null.
				linkIndex = intent.getIntExtra(FORWARD_LINK_INDEX_FLAG, -1);
				// find messageBase and set to current messageBase for sending
				SessionBase session = null;
				// Types 1 and 3 are both looked up as single sessions by user id, and type 2 as a
				// group by group id.
				if (sessionType == 1) {
					session = mSessionManager.findSessionSingleByUserId(sessionID);
				} else if (sessionType == 2) {
					session = mSessionManager.findSessionGroupByGroupId(sessionID);
				}else if (sessionType ==3) {
				    session = mSessionManager.findSessionSingleByUserId(sessionID);
				}
				// With no session found, init returns before initView, so no layout is set and no
				// list is built.
				if (session == null) {
					return;
				}
				// The forwarded message is found in that session's history by its byte-array id.
				mMessage = session.findMessageByMessageId(messageID);
			}
		}

		initView();
	}

	/**
	 * Sets the layout, wires row clicks to mListViewClickListener and the create-session row to
	 * createNewSession, then fills the list through initData.
	 */
	private void initView() {
		setContentView(R.layout.forward_select_activity);
		mForwardListView = (ListView) findViewById(R.id.forwardlistview);
		mForwardListView.setOnItemClickListener(mListViewClickListener);

		mCreateSessionLL = (LinearLayout)findViewById(R.id.forward_select_ll);
		mCreateSessionLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				createNewSession();			
			}
		});
		
		initData();
	}

	private LinearLayout mCreateSessionLL;
	
	/**
	 * 开启发起群聊页面
	 */
	private void createNewSession() {
		// Starts the group-chat creation page with FORWARD_FLAG set to true. Its OK result comes
		// back to onActivityResult under REQUEST_CODE_CREATE_SESSION.
		Intent i = new Intent(ForwardSelectActivity.this,
				CreateGroupChatActivity.class);
		i.putExtra(FORWARD_FLAG, true);
		startActivityForResult(i, REQUEST_CODE_CREATE_SESSION);
	}

	/**
	 * The only request code onActivityResult handles; results for any other code, or without
	 * RESULT_OK, are ignored.
	 */
	public static final int REQUEST_CODE_CREATE_SESSION = 0;
	
	/**
	 * Sends the forwarded content to whatever the creation page returned. The reply is one contact
	 * ("SGflag" 1, id in "mUserID"), one group ("SGflag" 3, id in "mGroupID"), or several contacts
	 * ("groupMembers"). Missing id extras fall back to 111111. A cancelled result sends nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选择的结果返回
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUEST_CODE_CREATE_SESSION:
				mindex = data.getIntExtra("SGflag", 1);
				if (mindex == 1) {
					mContactUserId = data.getLongExtra("mUserID", 111111);
					// This branch searches all sessions, not just displayed ones. If none is
					// found, a new single session is created for the contact's user id. A session
					// that exists but is hidden is marked for display and re-added to the display
					// list.
					mSession = mSessionManager
							.findSessionSingleByUserIdFromAll(mContactUserId);
					mSessionContact = mContactManager
							.getContactFriendByUserId(mContactUserId);
					if (mSession == null) {
						mSession = mSessionManager.createSessionSingle(
								mSessionContact.getUser_id(), -1,true);
					} else {
						// 现有session，判断是否被删除count
						if (!IMApp.getInstance().getSessionManager()
								.isHaveDisplayList(mSession)) {
							mSession.setIs_display(1);
							IMApp.getInstance().getSessionManager()
									.addToDisplaySession(mSession, true);
						}
					}

					// Stored items are all sent first. The page then finishes and
					// MyStorageActivity opens with FORWARD_FROM_FORWARD_FLAG. Otherwise the single
					// message is sent and the chat opens.
					if ("from_mystorage".equals(from_where_flag)) {
						// resend current message to person select list view
						for (int i = 0; i < contents.size(); i++) {
							resendStorageMessage(mSession,
									contentTypes.get(i), contents.get(i),
									imagePaths.get(i), thumbPaths.get(i),
									titles.get(i), descs.get(i),
									linkUrls.get(i), imageUrls.get(i),
									types.get(i), bussinessTypes.get(i),
									bussinessDatas.get(i));

						}
						finish();
						Intent intent = new Intent(ForwardSelectActivity.this,
								MyStorageActivity.class);
						intent.putExtra(
								ForwardSelectActivity.FORWARD_FROM_FORWARD_FLAG,
								"is_from_forward");
						startActivity(intent);
					} else {
						// resend
						resendMessage(mSession);
						gotoChat(mSession);
					}
				} else if (mindex == 3) {
					// Group results are found by group id, and a new group session is created from
					// that id when none exists. A hidden existing session is re-displayed the same
					// way as in the single-contact branch.
					mContactUserId = data.getLongExtra("mGroupID", 111111);
					mSession = mSessionManager
							.findSessionGroupByGroupId(mContactUserId);
					if (mSession == null) {
						mSession = IMApp
								.getInstance()
								.getSessionManager()
								.createSessionGroup(
										Long.valueOf(mContactUserId),true);
					} else {
						// 现有session，判断是否被删除count
						if (!IMApp.getInstance().getSessionManager()
								.isHaveDisplayList(mSession)) {
							mSession.setIs_display(1);
							IMApp.getInstance().getSessionManager()
									.addToDisplaySession(mSession, true);
						}
					}
					if ("from_mystorage".equals(from_where_flag)) {
						// resend
						for (int i = 0; i < contents.size(); i++) {
							resendStorageMessage(mSession,
									contentTypes.get(i), contents.get(i),
									imagePaths.get(i), thumbPaths.get(i),
									titles.get(i), descs.get(i),
									linkUrls.get(i), imageUrls.get(i),
									types.get(i), bussinessTypes.get(i),
									bussinessDatas.get(i));

						}
						finish();
						Intent intent = new Intent(ForwardSelectActivity.this,
								MyStorageActivity.class);
						intent.putExtra(
								ForwardSelectActivity.FORWARD_FROM_FORWARD_FLAG,
								"is_from_forward");
						startActivity(intent);
					} else {
						// resend
						resendMessage(mSession);
						gotoChat(mSession);
					}
				} else {
					// Several contacts: each id in turn becomes mContactUserId and gets a single
					// session. An existing session is reused as found, without the display-list
					// check used in the other branches. Each session then receives every stored
					// item or the one message.
					mUserIdList = data.getLongArrayExtra("groupMembers");
					for (int i = 0; i < mUserIdList.length; i++) {
						mContactUserId = mUserIdList[i];
						mSession = mSessionManager
								.findSessionSingleByUserId(mContactUserId);
						mSessionContact = mContactManager
								.getContactFriendByUserId(mContactUserId);
						if (mSession == null) {
							mSession = mSessionManager.createSessionSingle(
									mSessionContact.getUser_id(),
									-1,true);
						}
						if("from_mystorage".equals(from_where_flag)){
							for(int j=0;j<contents.size();j++){
								resendStorageMessage(mSession, contentTypes.get(j),contents.get(j),imagePaths.get(j),thumbPaths.get(j),
										titles.get(j),descs.get(j),linkUrls.get(j),imageUrls.get(j),types.get(j),bussinessTypes.get(j),bussinessDatas.get(j));
							}
						}
						else{
							resendMessage(mSession);
						}
					}
					// After the loop, gotoChat gets the last member's session. Because mindex is
					// not 1 here, a single session leads to MainFrameActivity rather than one
					// chat. For example, members {5, 9} both receive the message and the main page
					// opens.
					if("from_mystorage".equals(from_where_flag)){
						finish();
						Intent intent = new Intent(ForwardSelectActivity.this,MyStorageActivity.class);
						intent.putExtra(ForwardSelectActivity.FORWARD_FROM_FORWARD_FLAG,"is_from_forward");
						startActivity(intent);
					}
					else{
						gotoChat(mSession);
					}
				}
				break;
			}
		}
	}

	/**
	 * The adapter is given the same list object that mListViewClickListener indexes, so row
	 * positions and click positions stay in step.
	 */
	private void initData() {
		loadSessionList();

		ForwardListViewAdapter listAdapter = new ForwardListViewAdapter(this,
				mSessionList);
		mForwardListView.setAdapter(listAdapter);
	}

	/**
	 * Reuses the list when it exists, clearing it so a reload does not append duplicates. It then
	 * copies every non-null session from the session manager except those of type 3.
	 */
	private void loadSessionList() {
		if (mSessionList == null) {
			mSessionList = new ArrayList<SessionBase>();
		}
		// 先清空
		else {
			mSessionList.clear();
		}
		// 此处获取当前界面的所有session，剔除PublicSession
		List<SessionBase> sessionList = mSessionManager.getSessionList();
		for (int i = 0; i < sessionList.size(); i++) {
			SessionBase session = sessionList.get(i);
			if (session != null && session.getSessionType() != 3) {
				mSessionList.add(session);
			}
		}

	}

	/**
	 * if current message is HTML5,send messages by icbc linkMessage way else
	 * send as normal text,image,or card message
	 * 
	 * @param session
	 */
	private void resendMessage(final SessionBase session) {
		// Chooses the send call by the content type of mMessage and the target session type. Types
		// 1 and 5 are resent as text. Type 2 goes through forwardImageMsg, waiting for a download
		// first when needed. Type 7 is sent as a link with its fields. Type 6 sends only the item
		// at linkIndex from its image-text list. Any other type sends nothing.
		final int messageType = mMessage.getMessageContentType();
		if (messageType == 1) {
			{
				String content = mMessage.getMessageContent();
				if (session.getSessionType() == 1) {
					SessionSingle sessionSingle = (SessionSingle) session;
					sessionSingle.sendTextMessage(content);
				} else if (session.getSessionType() == 2) {
					SessionGroup sessionGroup = (SessionGroup) session;
					sessionGroup.sendTextMessage(content);
				}else if (session.getSessionType() == 3) {
				    SessionPublicAccount sessionPublic = (SessionPublicAccount) session;
				    sessionPublic.sendTextMessage(content);
                }
			}
		} else if (messageType == 2) {
			// The download step is skipped when the message direction is 1 or its status is 9, or
			// when its status is 8. In every other case the image is fetched before forwarding.
			final MessageImage imageMsg = (MessageImage) mMessage;
			// if message not download or not downloading
			boolean isDownload = true;
			if (imageMsg.getMessageDirection() == 1
					|| imageMsg.getMessageStatus() == 9) {
				isDownload = false;
			}

			if (isDownload
					&& imageMsg.getMessageStatus() != 8) {
				// show progress
				final ProgressDialog progressBar = DialogFactory
						.createIndeterminateProgressDialog(
								ForwardSelectActivity.this, null, "正在转发",
								true, true);
				// The dialog is kept in mForwardProgress so onDestroy can close it if the page
				// ends before the download does.
				mForwardProgress = progressBar;
				// set listener
				imageMsg.setDownloadImageListener(new MessageImage.DownloadImageListener() {
					@Override
					public void downloadComplete() {
						progressBar.dismiss();
						forwardImageMsg(session, imageMsg);
					}
				});
				// down picture
				imageMsg.downPackageImage();
				// The dialog is dismissed in downloadComplete or when this page is destroyed,
				// whichever comes first.
				progressBar.show();

			} else {
				// No download is needed, so the image files are copied and sent at once.
				forwardImageMsg(session, imageMsg);
			}
		} else if (messageType == 6) {
            
            MessageICBCImageText richTextImage = (MessageICBCImageText)mMessage;
            ArrayList<MessageICBCLinkMessage> messageList = richTextImage.getImageTextList();
            // linkIndex must be a valid index into the image-text list; its fallback of -1 is not
            // valid.
            MessageICBCLinkMessage linkMsg = messageList.get(linkIndex);
            String title = linkMsg.getTitle();
            String desc = linkMsg.getDescription();
            String url = linkMsg.getUrl();
            String imageUrl = linkMsg.getImageUrl();
            String type = linkMsg.getType();
            String bussinessType = linkMsg.getBusinessType();
            String bussinessData = linkMsg.getBusinessData();
            // The picked item gets the sender and message id of the whole image-text message
            // before being sent, so statistic can read them from the item.
            linkMsg.setMessageFrom(richTextImage.getMessageFrom());
            linkMsg.setMessageId(richTextImage.getMessageId());
            if (session.getSessionType() == 1) {
                SessionSingle sessionSingle = (SessionSingle) session;
                sessionSingle.sendICBCLinkMessage(title, desc, imageUrl, url,type,bussinessType,bussinessData);                
                // Single and group forwards report to statistic with target 1 or 2; a group
                // forward also passes its group id. Public-account forwards are not reported.
                statistic(linkMsg,1,0);
            } else if (session.getSessionType() == 2) {
                SessionGroup sessionGroup = (SessionGroup) session;
                sessionGroup.sendICBCLinkMessage(title, desc, imageUrl, url,type,bussinessType,bussinessData);
                statistic(linkMsg,2,sessionGroup.getGroupId());
            }else if (session.getSessionType() == 3) {
                SessionPublicAccount sessionPublic = (SessionPublicAccount) session;
                sessionPublic.sendICBCLinkMessage(title, desc, imageUrl, url,type,bussinessType,bussinessData);
            }            
        }else if (messageType == 7) {

			// The link fields are copied out of mMessage and passed unchanged to the session's
			// link send call.
			MessageICBCLinkMessage msgLink = (MessageICBCLinkMessage) mMessage;
			String title = msgLink.getTitle();
			String desc = msgLink.getDescription();
			String url = msgLink.getUrl();
			String imageUrl = msgLink.getImageUrl();
			String type = msgLink.getType();
			String bussinessType = msgLink.getBusinessType();
			String bussinessData = msgLink.getBusinessData();

			if (session.getSessionType() == 1) {
				SessionSingle sessionSingle = (SessionSingle) session;
				sessionSingle.sendICBCLinkMessage(title, desc, imageUrl, url,type,bussinessType,bussinessData);
			} else if (session.getSessionType() == 2) {
				SessionGroup sessionGroup = (SessionGroup) session;
				sessionGroup.sendICBCLinkMessage(title, desc, imageUrl, url,type,bussinessType,bussinessData);
			}else if (session.getSessionType() == 3) {
                SessionPublicAccount sessionPublic = (SessionPublicAccount) session;
                sessionPublic.sendICBCLinkMessage(title, desc, imageUrl, url,type,bussinessType,bussinessData);
            }
		}
        else if (messageType == 5) {
			String content = mMessage.getMessageContent();
			if (session.getSessionType() == 1) {
				SessionSingle sessionSingle = (SessionSingle) session;
				sessionSingle.sendTextMessage(content);
			} else if (session.getSessionType() == 2) {
				SessionGroup sessionGroup = (SessionGroup) session;
				sessionGroup.sendTextMessage(content);
			}else if (session.getSessionType() == 3) {
                SessionPublicAccount sessionPublic = (SessionPublicAccount) session;
                sessionPublic.sendTextMessage(content);
            }
		}
	}

	/**
	 * Sends copies of the image and thumbnail files. The image bytes are read from the original
	 * URI before copying. If any copy step throws, the original paths are kept and still sent.
	 */
	private void forwardImageMsg(SessionBase sessionBase,
			final MessageImage imageMsg) {
		String imagePath = imageMsg.getImagePath();
		String thumbPath = imageMsg.getThumbPath();
		// resend load picture
		Uri imageUri = Uri.parse(imagePath);
		byte[] imageData = BitmapUtils.getImageDataByUri(imageUri, this);
		try {
			// New file names come from the current time in milliseconds, kept in the same folders.
			// For example, with time 1234, "/a/b/x.jpg" becomes "/a/b/1234.jpg" and "/a/b/t.jpg"
			// becomes "/a/b/1234thumb.jpg".
			String name = String.valueOf(System.currentTimeMillis());
			String newImagePath = imagePath.substring(0,
					imagePath.lastIndexOf("/"))
					+ "/" + name + ".jpg";
			String newThumbPath = thumbPath.substring(0,
					thumbPath.lastIndexOf("/"))
					+ "/" + name + "thumb" + ".jpg";
			// The paths are switched to the copies only after both copies succeed.
			FileUtils.copyFile(thumbPath, newThumbPath);
			FileUtils.copyFile(imagePath, newImagePath);
			imagePath = newImagePath;
			thumbPath = newThumbPath;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// All three session types make the same send call with an empty last argument; other types
		// send nothing.
		if (sessionBase.getSessionType() == 1) {
			sessionBase.sendImageMessage(imagePath, thumbPath, imageData, "");
		} else if (sessionBase.getSessionType() == 2)
			sessionBase.sendImageMessage(imagePath, thumbPath, imageData, "");
		else if (sessionBase.getSessionType() == 3)
            sessionBase.sendImageMessage(imagePath, thumbPath, imageData, "");
	}
	
	/**
	 * Sends one stored item with data passed in from the parallel lists. Type 1 is text, type 2 an
	 * image read from imagePath, and type 7 a link built from the passed fields. Other content
	 * types send nothing.
	 */
	private void resendStorageMessage(SessionBase sessionBase,int contentType,String content,String imagePath,String thumbPath,
			String title,String desc,String linkUrl,String imageUrl,String type,String bussinessType,String bussinessData) {
		if(contentType == 1){
			if (sessionBase.getSessionType() == 1) {
				SessionSingle sessionSingle = (SessionSingle) sessionBase;
				sessionSingle.sendTextMessage(content);
			} else if (sessionBase.getSessionType() == 2) {
				SessionGroup sessionGroup = (SessionGroup) sessionBase;
				sessionGroup.sendTextMessage(content);
			}else if (sessionBase.getSessionType() == 3) {
                SessionPublicAccount sessionPublic = (SessionPublicAccount) sessionBase;
                sessionPublic.sendTextMessage(content);
            }

		}else if(contentType == 2){
			// Unlike forwardImageMsg, stored images are sent from their existing paths without
			// copying the files.
			Uri imageUri = Uri.parse(imagePath);
			byte[] imageData = BitmapUtils.getImageDataByUri(imageUri, this);
			if (sessionBase.getSessionType() == 1) {
				sessionBase.sendImageMessage(imagePath, thumbPath, imageData, "");
			} else if (sessionBase.getSessionType() == 2)
				sessionBase.sendImageMessage(imagePath, thumbPath, imageData, "");
			else if (sessionBase.getSessionType() == 3)
	            sessionBase.sendImageMessage(imagePath, thumbPath, imageData, "");
		}else if(contentType == 7){

			MessageICBCLinkMessage mMessage = (MessageICBCLinkMessage) this.mMessage;
			if (sessionBase.getSessionType() == 1) {
				SessionSingle sessionSingle = (SessionSingle) sessionBase;
				sessionSingle.sendICBCLinkMessage(title, desc, imageUrl, linkUrl,type,bussinessType,bussinessData);
			} else if (sessionBase.getSessionType() == 2) {
				SessionGroup sessionGroup = (SessionGroup) sessionBase;
				sessionGroup.sendICBCLinkMessage(title, desc, imageUrl, linkUrl,type,bussinessType,bussinessData);
			}else if (sessionBase.getSessionType() == 3) {
                SessionPublicAccount sessionPublic = (SessionPublicAccount) sessionBase;
                sessionPublic.sendICBCLinkMessage(title, desc, imageUrl, linkUrl,type,bussinessType,bussinessData);
            }
		}
	}

	/**
	 * open the chat page of the given session and close this page
	 */
	private void gotoChat(SessionBase session) {
		// Picks the page from the session type. Single sessions open SingleChatActivity by user id
		// only when mindex is 1, and MainFrameActivity otherwise. Groups open GroupChatActivity by
		// group id. Every other type is cast to a public-account session and opens
		// PublicChatActivity by its user id.
		Intent intent;
		if (session.getSessionType() == 1) {
			if (mindex == 1) {
				intent = new Intent(ForwardSelectActivity.this,
						SingleChatActivity.class);
				intent.putExtra("chat_contact_id", session.getUserId());
			} else {
				// forwarded to several contacts, back to the main page
				intent = new Intent(ForwardSelectActivity.this,
						MainFrameActivity.class);
			}
		} else if (session.getSessionType() == 2) {
			intent = new Intent(ForwardSelectActivity.this,
					GroupChatActivity.class);
			intent.putExtra("chat_session_id",
					((SessionGroup) session).getGroupId());
		} else {
			intent = new Intent(ForwardSelectActivity.this,
					PublicChatActivity.class);
			intent.putExtra("chat_session_id",
					((SessionPublicAccount) session).getUserId());
		}
		// CLEAR_TOP removes activities that sit above an existing instance of the target in the
		// task. Then this page finishes.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}


	/**
	 * Caches a row's portrait and name views in the row's tag; the click listener reads the name
	 * back from it.
	 */
	class ViewHolder {

		ImageView head_pic;

		TextView user_name;

	}

	/**
	 * Binds session rows with a different portrait and name source for each session type. Types
	 * other than 1, 2 and 3 leave a recycled row showing whatever it last held.
	 */
	private class ForwardListViewAdapter extends BaseAdapter {
		private Context mContext;

		/**
		 * Same list object as the activity's mSessionList, so clearing or reloading that list
		 * changes what this adapter reports.
		 */
		private List<SessionBase> mSessionList;

		public ForwardListViewAdapter(Context c, List<SessionBase> sessionList) {
			mContext = c;
			mSessionList = sessionList;
		}

		public int getCount() {
			return mSessionList.size();
		}

		public Object getItem(int pos) {
			return mSessionList.get(pos);
		}

		public long getItemId(int pos) {
			return pos;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder item = null;
			// A new row is inflated and its holder stored as the tag. A recycled row reuses the
			// stored holder.
			if (null == convertView) {
				item = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(mContext);
				convertView = inflater.inflate(R.layout.forward_item, parent,
						false);
				item.head_pic = (ImageView) convertView
						.findViewById(R.id.head_pic);
				item.user_name = (TextView) convertView
						.findViewById(R.id.user_name);
				convertView.setTag(item);
			} else {
				item = (ViewHolder) convertView.getTag();
			}
			SessionBase session = mSessionList.get(position);
			if (session.getSessionType() == 1) {
				SessionSingle sessionSingle = (SessionSingle) session;
				// Talk with single contact, we should
				// find the single contact to get nick , thumb picture, etc

				long contactID = sessionSingle.getUserId();
				// The name and portrait come from the contact's user card. With no card the name
				// is empty and the default portrait is used.
				UserCard userCard = mContactManager
						.findUserCardById(contactID);
				String name = "";
				Bitmap portrait = null;
				if (null != userCard) {
					name = userCard.getNick_name();
					portrait = userCard.getThumbPortraitBitmap();
				}

				// The portrait is set when one exists; otherwise the default portrait is shown so a
				// recycled row does not keep the previous picture.
				if (portrait != null) {
					item.head_pic.setImageBitmap(portrait);
				} else {
					item.head_pic.setImageResource(R.drawable.default_portrait);
				}
				item.user_name.setText(name);

			} else if (session.getSessionType() == 2) {
				SessionGroup sessionGroup = (SessionGroup) session;
				// Any exception while loading the group's picture or name is printed. The row then
				// keeps whatever it showed before.
				try {
					Bitmap bitmap = sessionGroup.getHeadBitmap();

					String name = UserCardAdapter.getGroupName(sessionGroup);
					// Names longer than 10 characters are cut to 10 plus "..."; for example, a
					// 12-character name shows as 13 characters.
					if (name != null && name.length() > 10) {
						name = name.substring(0, 10) + "...";
					}

					item.head_pic.setImageBitmap(bitmap);
					item.user_name.setText(name);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (session.getSessionType() == 3) {
			    // The public account is looked up by the session's user id. When it is not found,
			    // the name is empty and the portrait is null.
			    SessionPublicAccount sessionPublic = (SessionPublicAccount) session;
			    // find the public account to get name, thumb picture, etc
	            
                long contactID = sessionPublic.getUserId();
                PublicThirdAcountManager thirdAccountManager = IMApp
                        .getInstance().getPublicThirdAcountManager();
                PublicAccount publicAccount = thirdAccountManager
                        .findPublicAccountById(contactID);

               
                String name = "";
                Bitmap portrait = null;
                if (null != publicAccount) {
                    name = publicAccount.getPublic_account_user_name();
                    portrait = publicAccount.getThumbPortraitBitmap();
                }
			    
			    item.head_pic.setImageBitmap(portrait);
				item.user_name.setText(name);
			}
			return convertView;
		}

	}

	/**
	 * The top-left return closes the page without forwarding anything.
	 */
	@Override
	public void leftTopReturn() {
		finish();
	}

	/**
	 * Closes a still-showing download dialog before the activity is torn down, so the dialog
	 * window does not outlive the page.
	 */
	@Override
	protected void onDestroy() {
		if (mForwardProgress != null && mForwardProgress.isShowing()) {
			mForwardProgress.dismiss();
		}
		super.onDestroy();
	}
    
    // 统计上报
    private void statistic(MessageICBCLinkMessage msg, long operTarget, long groupId) {
        // Builds a report from the link item's sender, recipient and attach id and number.
        // operTarget and groupId come from the caller, and the remaining fields are fixed. Any
        // exception is printed and swallowed, so a failed report never stops the forward.
        try {                        
            ContactPublicMessageOperateManager manager = new ContactPublicMessageOperateManager();
            long userId = msg.getMessageFrom();
            long targetNo = msg.getMessageTo();
            msg.getMessageId();
            String publicAccountId = msg.getImageTextAttachId();
            String itemId = msg.getImageTextAttachNo();
            long operType = 3;
            long operTime = 1;
            long source = 1;
            manager.initContactPublicMessageOperate(userId, publicAccountId, itemId, source, operType, operTarget, operTime, groupId, targetNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
