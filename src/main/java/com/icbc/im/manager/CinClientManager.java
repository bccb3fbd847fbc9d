/*
 * Manages one chat-server session: it builds a CinClient from stored credentials, connects on a
 * private handler thread, and reacts to the client's connection and logon callbacks with delayed
 * retries or a five-minute alarm. It also receives server notifications, such as a group join, a
 * friend being added, accepted or deleted, a contact opening the service, "##"-delimited pushes
 * and switch results, and writes them into app managers, DAOs and system parameters. The
 * isLogingOn, isLogonOK and _logout flags, the retry and disconnect counters, and two maps that
 * hold group notify messages until a group is marked initialized are shared by the connect, logon
 * and notification paths. A successful logon sets off a fixed chain: push tokens, the keep-alive
 * alarm, the self card, synchronization, then the block list and the friend list.
 */
package com.icbc.im.manager;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.allstar.cinclient.CinClient;
import com.allstar.cinclient.CinClientEvent;
import com.allstar.cinclient.CinEmptyTracer;
import com.allstar.cinclient.ICinWakeLock;
import com.allstar.cinclient.dialog.ICBCNotify;
import com.allstar.cinclient.service.CinPortrait;
import com.allstar.cinclient.service.CinUser;
import com.allstar.cinclient.service.contact.ContactIMSerciceTypeInfo;
import com.allstar.cinclient.service.contact.FriendBodyInfo;
import com.allstar.cinclient.service.discoveryplatform.CinRobotInfo;
import com.allstar.cinclient.service.entity.TokenInfo;
import com.allstar.cinclient.service.entity.UserSetting;
import com.allstar.cinclient.service.event.Event4KeepAlive;
import com.allstar.cinclient.socket.ICinSocketCallback;
import com.allstar.cinclient.util.LogonFailedType;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.center.DataMonitor;
import com.icbc.im.center.IMReport;
import com.icbc.im.dao.ContactFriendDAO;
import com.icbc.im.dao.ContactICBCRelationShipDAO;
import com.icbc.im.dao.MobileContactDAO;
import com.icbc.im.dao.SessionAndMessageDAO;
import com.icbc.im.dao.SystemParamDAO;
import com.icbc.im.dao.UserCardDAO;
import com.icbc.im.datastruct.ContactFriend;
import com.icbc.im.datastruct.ContactRecommend;
import com.icbc.im.datastruct.MobileContact;
import com.icbc.im.datastruct.Portrait;
import com.icbc.im.datastruct.PublicAccount;
import com.icbc.im.datastruct.SessionGroup;
import com.icbc.im.datastruct.SessionSingle;
import com.icbc.im.datastruct.StringUtil;
import com.icbc.im.datastruct.SystemParam;
import com.icbc.im.datastruct.User;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.datastruct.message.UserCardObject;
import com.icbc.im.engine.AutoFetchEnginer;
import com.icbc.im.engine.UserCardEnginer;
import com.icbc.im.receiver.IMAlarmReceiver;
import com.icbc.im.receiver.ScreenObserver;
import com.icbc.im.receiver.ScreenStateListener;
import com.icbc.im.service.AsyncFailedCallBack;
import com.icbc.im.service.AsyncSuccessCallBack;
import com.icbc.im.service.BackThreadHttpServices;
import com.icbc.im.service.MainService;
import com.icbc.im.service.WatchService;
import com.icbc.im.setting.SystemSetting;
import com.icbc.im.ui.activity.logon.LogonActivity;
import com.icbc.im.utils.ICBCUtil;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.lang.FileUtils;
import com.icbc.im.utils.lang.LocalStringUtils;
import com.icbc.pojo.HttpReqEntity;
import com.icbc.pojo.HttpRespEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

public class CinClientManager extends CinClientEvent implements ICinWakeLock, UserCardEnginer.UserCardEnginerListener {
	public static final String TAG = CinClientManager.class.getSimpleName();
	/**
	 * Set only by Initialize(long, byte[]); the no-argument Initialize reads credentials from
	 * system settings instead and leaves these two fields as they were.
	 */
	private long mUserid;
	private byte []mPassword;

	private CinClient client = null;
	private CinUser user = null;
	private CinClientManagerListener Listener = null;
	private CinClientRoatClientSettingsListener mRoatClientListener;
	private OnLogonCallback onLogonListener = null;
	private OnForceLogoutListener onForceLogoutListener;
	private AutoFetchEnginer enginer = new AutoFetchEnginer();
	/**
	 * True only from onLogonOK until a connect failure, disconnect or logout clears it.
	 */
	private boolean isLogonOK = false;
	/**
	 * Blocks overlapping attempts in _connect. It is set just before client.connect and cleared on
	 * failure, on disconnect, on logon success and again by each retry thread before it calls
	 * connect().
	 */
	private boolean isLogingOn;
	private long SMSQuota = 0;
	/**
	 * Set by logout() and cleared at the start of every _connect; the disconnected callback checks
	 * it to tell a requested logout from a dropped link.
	 */
	private boolean _logout;
	/**
	 * Counts consecutive connect failures. It resets when the socket connects, or after the third
	 * failure hands over to the alarm.
	 */
	public int retryCount = 0;
	/**
	 * Counts disconnects that happen within a minute of _lastConnectedDateTime; three in a row
	 * stop the quick reconnects.
	 */
	public int disconnectCount = 0;
	/**
	 * Refreshed before each connect, by each disconnect retry and on logon success; it is the
	 * starting point for the one-minute disconnect window.
	 */
	private long _lastConnectedDateTime = 0 ;
	/**
	 * In milliseconds: the socket connect timeout, the sleep before retrying after a failed
	 * connect, and divided by three (2000 ms) the sleep before reconnecting after a drop.
	 */
	private final int ConnectTimeout = 6000;
	/**
	 * Set by onLogonOK and cleared by logout; _startKeepAlive does nothing until a logon has
	 * succeeded.
	 */
	private boolean _hasLogined = false;
	private IMAlarmReceiver imAlarmReceiver = new IMAlarmReceiver();
	private ScreenObserver mScreenObserver = null;
	private byte[] registerBitmap;  //注册上传头像
	private AddFriendListener addFriendListener;
	private DeteleFriendListener deteleFriendListener;
	private byte[] mitokenBytes;
	private byte[] huaweitokenBytes;
	private SetNewsNoticeSwitchListener setNewsNoticeSwitchListener;
	private String useGestureFlag = "";
	/**
	 * Time of the last keep-alive start, used to allow at most one start per minute.
	 */
	private long lastKeepliveTime = 0;
	/**
	 * Block-list version string read from system parameters at logon and replaced with the
	 * server's version when the two differ.
	 */
	String mContactBlockListVer = "";
	/**
	 * Group notify messages queued per group id while that group is not in groupInitOkMap.
	 */
	HashMap<Long,ArrayList<MessageBase>> messageMap=new HashMap<Long,ArrayList<MessageBase>>();
	/**
	 * Only key presence is checked here; onLogonOK clears the map, so after every logon group
	 * notices are queued again until something outside this class adds the group.
	 */
	HashMap<Long,Boolean>groupInitOkMap=new HashMap<Long,Boolean>();
	public String getUseGestureFlag() {
		return useGestureFlag;
	}

	public void setUseGestureFlag(String gestureFlag) {
		this.useGestureFlag= gestureFlag;
	}

	public static TreeSet<Long> treeSet = new TreeSet<Long>();
	public HandlerThread handlerThread = null;
	public Handler workHandler = null;


	/**
	 * Starts a dedicated HandlerThread whose looper backs workHandler, so work posted by connect()
	 * runs off the caller's thread.
	 */
	public CinClientManager() {
		super();

		handlerThread = new HandlerThread("CinClientManagerThread");
		handlerThread.start();
		workHandler = new Handler(handlerThread.getLooper());
	}

	public long getUserid() {
		return mUserid;
	}

	public byte []getPassword() {
		return mPassword;
	}

	public byte[] getRegisterBitmap() {
		return registerBitmap;
	}

	/**
	 * Kept as a single instance so that removeCallbacks in connect() can find and cancel a pending
	 * connect.
	 */
	private Runnable connectRunnable = new Runnable() {
		@Override
		public void run() {
			_connect();
		}
	};

	/**
	 * Debounces connect requests: any pending run is removed and a new one posted 1000 ms later,
	 * so several calls within a second lead to one _connect on the worker thread.
	 */
	public synchronized void connect() {
		workHandler.removeCallbacks(connectRunnable);
		workHandler.postDelayed(connectRunnable, 1000L);
	}

	/**
	 * Starts one connect only if no attempt is running, the network is not bad and a navigation
	 * host is configured; otherwise it returns quietly. If no client exists yet it builds one and
	 * schedules itself again through connect().
	 */
	public synchronized void _connect() {

		IMLog.i(TAG, TAG + " start Connect execute");

		// While this flag stays true every later call returns here, which is why every callback
		// path and retry thread clears it.
		if (isLogingOn)
			return;
		// Clearing this means a drop on the new connection is treated as unexpected and triggers a
		// reconnect.
		_logout = false;

		if (IMApp.mNetWorkState.isNetworkBad()) {
			IMLog.i(TAG, TAG + " start Connect, but NetworkBad");
			return;
		}

		SystemSetting systemSetting = IMApp.getInstance().getSystemSetting();
		if (TextUtils.isEmpty(systemSetting.mNavHost))
			return;

		if (this.client != null) {
			// A client that is already connecting or connected is left alone, and isLogingOn stays
			// false.
			if (!client.isConnecting() && !client.isConnected()) {

				isLogingOn = true;

				IMLog.i(TAG, TAG + " start Connect Connect." + client.isConnecting() + " | " + client.isConnected());

				// The network state is set to 1 here, to 0 after a failure or drop, and to 2 in
				// onLogonOK.
				IMApp.mNetWorkState.setNetWorkState((byte) 1);
				_lastConnectedDateTime = System.currentTimeMillis();
				IMLog.i("CinClientManager======client.connect=======mNavHost=" + systemSetting.mNavHost + "mNavPort" + systemSetting.mNavPort);
				client.connect(systemSetting.mNavHost, systemSetting.mNavPort, ConnectTimeout,
						new ICinSocketCallback() {

					@Override
					public void connectFailed() {
						// Runs on a library callback thread; the counter decides between retrying
						// and giving up.
						retryCount++;
						isLogonOK = false;
						isLogingOn = false;

						IMLog.e(TAG, TAG + " start Connect connectFailed. retry Count: "+ retryCount);

						// The first two failures retry after sleeping 6000 ms plus the 1000 ms
						// delay in connect(), roughly 7 s later. The third resets the count,
						// reports code 1 to the logon listener and schedules the alarm 300000 ms
						// (five minutes) ahead.
						if (retryCount < 3) {
							Runnable r = new Runnable() {
								public void run() {
									try {
										Thread.sleep(ConnectTimeout);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									// Cleared again because the earlier clear may have been
									// overwritten by another attempt during the sleep, and
									// _connect would then return at once.
									isLogingOn = false;
									connect();
								}
							};
							Thread t = new Thread(r, "Connect Thread");
							t.start();
						} else {
							retryCount = 0;
							if (onLogonListener != null)
								onLogonListener.onLogonFailed(1);
							IMApp.mNetWorkState.setNetWorkState((byte) 0);
							imAlarmReceiver.setNextIMAlarm(300000L);
						}
					}

					@Override
					public void disconnected() {
						IMLog.e(TAG, TAG + " Received onDisconnected." + disconnectCount);

						// A logout closed the link: only the flags are reset, with no reconnect
						// and no listener call.
						if (_logout) {
							IMLog.e(TAG, TAG + " But the manager wanna logout.");
							isLogonOK = false;
							isLogingOn = false;
							return;
						}
						// Resets the flags and asks the same client to disconnect before a
						// reconnect is decided.
						disconnect();

						IMApp.mNetWorkState.setNetWorkState((byte) 0);

						// The expression equals now minus _lastConnectedDateTime. For example, a
						// drop 30 s after connecting gives 30000 < 60000 and increments the
						// counter, while a drop after 90 s resets it to 0.
						if (0 - (_lastConnectedDateTime - System.currentTimeMillis()) < (1000 * 60) ) {
							disconnectCount++;
						} else {
							disconnectCount = 0;						
						}		

						// Fewer than three quick drops reconnect after 2000 ms; the retry thread
						// refreshes the timestamp, so the next minute is measured from that
						// reconnect. Three quick drops in a row leave reconnection to the
						// five-minute alarm.
						if (disconnectCount < 3) {
							Runnable r = new Runnable() {
								public void run() {
									try {
										Thread.sleep(ConnectTimeout / 3);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									_lastConnectedDateTime = System.currentTimeMillis();
									isLogingOn = false;
									connect();
								}
							};
							Thread t = new Thread(r, "Connect Thread(in Disconnected)");
							t.start();
						} else {
							IMApp.mNetWorkState.setNetWorkState((byte) 0);
							imAlarmReceiver.setNextIMAlarm(300000L);
						}

						// The logon listener is told of a failure on every unexpected drop,
						// whether or not a reconnect was scheduled.
						if (onLogonListener != null)
							onLogonListener.onLogonFailed(LogonFailedType.ResponseNotOk.value());
					}

					@Override
					public void onRecvBack(int dataSize) {

					}

					@Override
					public void onSendBack(int dataSize) {

					}

					@Override
					public void onconnected() {
						// The socket is up, so the failure count resets and logon starts; the
						// result comes back through onLogonOK or onLogonFailed.
						retryCount = 0;
						IMLog.e(TAG, TAG + " start Connect onConnected ");
						if (client != null) {
							IMLog.e(TAG, TAG + " start Connect logon ");
							client.logon();
						}
					}
				});
			}
		} else {
			IMLog.i(TAG, TAG + " Connect Error, client is null.");
			Initialize();
			isLogingOn = false;
			connect();
		}
	}
	/**
	 * Resets both state flags even when there is no client.
	 */
	public void disconnect() {
		isLogonOK = false;
		isLogingOn = false;
		if (client != null)
			client.disconnect(false);
	}

	/**
	 * Builds a client only when none exists, using the user id, password and device id from system
	 * settings; the device id hex string is turned into bytes. This overload passes a null tracer.
	 */
	public void Initialize() {

		IMLog.d(TAG, TAG + "Initialize Client = " + client);

		if(client == null) {

			User userInfo = IMApp.getInstance().getSystemSetting().createCinUserInfo();

			user = new CinUser(userInfo.getUserId(), userInfo.getPassword(), LocalStringUtils.hexToBytes(ICBCUtil.getIMDeviceId()),
					new UserSetting());
			client = CinClient.newInstance(user, this,this);
			CinClient.setTracer(null);
			client.setOemTag(0);
			client.setClientAbility(0);
			client.setClientVersion("android_1.0.0000");
			client.setDialogManger(IMApp.getInstance().getSessionManager().GetDialogManager());
			client.setGroupDialogManager(IMApp.getInstance().getSessionManager().GetGroupManager());
		}
	}

	/**
	 * Stores the credentials and always builds a fresh client, because the field is set to null
	 * just before the check; this overload uses CinEmptyTracer as the tracer.
	 */
	public void Initialize(long userId, byte []password) {

		IMLog.d(TAG, TAG + "Initialize Client = " + client);

		mUserid = userId;
		mPassword = password;
		client =null;
		if(client == null) {
			IMLog.d(TAG, TAG + " Client Initialize");
			user = new CinUser(userId, password, LocalStringUtils.hexToBytes(ICBCUtil.getIMDeviceId()),
					new UserSetting());
			client = CinClient.newInstance(user, this, this);
			CinClient.setTracer(new CinEmptyTracer());
			client.setOemTag(0);
			client.setClientAbility(0);
			client.setClientVersion("android_1.0.0000");			
			client.setDialogManger(IMApp.getInstance().getSessionManager().GetDialogManager());
			client.setGroupDialogManager(IMApp.getInstance().getSessionManager().GetGroupManager());
		}
	}

	public SetNewsNoticeSwitchListener getSetNewsNoticeSwitchListener() {
		return setNewsNoticeSwitchListener;
	}

	public void setSetNewsNoticeSwitchListener(
			SetNewsNoticeSwitchListener setNewsNoticeSwitchListener) {
		this.setNewsNoticeSwitchListener = setNewsNoticeSwitchListener;
	}
	public void setAddFriendListener(AddFriendListener onAddFriendListener){
		this.addFriendListener = onAddFriendListener;
	}
	public void getAddFriendListener(){
		this.addFriendListener = null;
	}
	public void RegisteLogonListener(OnLogonCallback listener) {
		this.onLogonListener = listener;
	}
	public void UnRegisteLogonListener() {
		this.onLogonListener = null;
	}
	public void RegisteListener(CinClientManagerListener aListener) {
		Listener = aListener;
	}

	public void UnRegisteListener() {
		Listener = null;
	}

	public void registerForceLogoutListener(OnForceLogoutListener listener) {
		onForceLogoutListener = listener;
	}

	public void unRegisterForceLogoutListener() {
		onForceLogoutListener = null;
	}

	public void registerRoamClientListener(CinClientRoatClientSettingsListener listener) {
		this.mRoatClientListener = listener;
	}

	public void unRegisterRoamClientListener() {
		this.mRoatClientListener = null;
	}

	public boolean isLogonOK() {
		return isLogonOK;
	}
	public boolean isLogingOn() {
		return isLogingOn;
	}
	/**
	 * Needs user to be set, so one of the Initialize methods must run first.
	 */
	public void GetOfflineMessage(){
		user.getOfflineMessage();	
	}

	/**
	 * Returns null until Initialize has created the user.
	 */
	public byte[] getCredential() {
		byte[] ret = null;

		if (user != null) {
			ret = user.getCredential();
		}

		return ret;
	}

	/**
	 * Like the other user getters below, this needs Initialize to have run first.
	 */
	public long GetGroupMaxSize(){
		return user.getGroupMaxSize();
	}

	public  long getSMSQuota(){
		return SMSQuota;
	}

	public long getDoNotDisturbStart() {
		return user.getUserSetting().getDNDStart();
	}
	public long getDoNotDisturbInterval() {
		return user.getUserSetting().getDNDInterval();
	}

	public void keepAlive(Event4KeepAlive event) {
		if (user != null)
			user.keepAlive(event);
	}

	/**
	 * The server-supplied expiry; onLogonOK passes it to the alarm receiver as the next alarm
	 * interval.
	 */
	public long getExpire() {
		return user.getExpire();
	}

	public CinUser getUser() {
		return user;
	}

	public String getmContactBlockListVer() {
		return mContactBlockListVer;
	}

	@Override
	public void logonPwdError() {

	}

	/**
	 * Treats the session as ended: it disconnects, logs the app out and opens the logon screen as
	 * a new task, clearing the activities above it. It passes "kicked" and the error code as a
	 * string; updateOneItemFailed also calls it with 9999.
	 */
	@Override
	public void needToRegister(long errcode) {
		IMLog.d(TAG, TAG + " start Connect needToRegister ");
		isLogonOK = false;
		disconnect();
		IMApp.getInstance().logout();

		Intent intent = new Intent(IMApp.getInstance().getApplicationContext(), LogonActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("from","kicked");
		intent.putExtra("errcode",String.valueOf(errcode));
		IMApp.getInstance().getApplicationContext().startActivity(intent);
	}

	/**
	 * Recreates the receiver if the setter was given null.
	 */
	public IMAlarmReceiver getImAlarmReceiver() {
		if (this.imAlarmReceiver == null) {
			this.imAlarmReceiver = new IMAlarmReceiver();
		}

		return this.imAlarmReceiver;
	}

	public void setImAlarmReceiver(IMAlarmReceiver imAlarmReceiver) {
		this.imAlarmReceiver = imAlarmReceiver;
	}

	@Override
	public void systemNotify(long type, String title, byte[] contents) {

	}

	/**
	 * Finds the group session or creates it, and makes sure it is on the display list, before
	 * updating its id, name, portrait id and size. The invite notice is written at once only when
	 * the inviter's nickname is known and the group is already initialized; otherwise it is queued
	 * in messageMap. The last argument to getMessageNotify is 0, 1 or 2 for those three cases.
	 */
	@Override
	public void onGroupJoinned(long peerId, String groupTopic, long groupPortrait, long groupMaxMember,
			long sourceId, long time) {
		SessionGroup session = IMApp.getInstance().getSessionManager().findSessionGroupByGroupIdFromAll(peerId);
		if(session == null) {
			session = IMApp.getInstance().getSessionManager().createSessionGroup(Long.valueOf(peerId), true);
		} else if(!IMApp.getInstance().getSessionManager().isHaveDisplayList(session)) {
			session.setIs_display(1);
			IMApp.getInstance().getSessionManager().addToDisplaySession(session, true);
		}
		session.getGroupInfo().setGroup_id(peerId);
		session.getGroupInfo().setGroup_name(groupTopic);
		session.getGroupInfo().setPortraitId(groupPortrait);
		session.getGroupInfo().setMax_size(groupMaxMember);

		StringBuffer notifyStr = new StringBuffer();
		UserCard sourceUserCard = IMApp.getInstance().getContactManager().findUserCardById(sourceId);
		if(sourceUserCard != null && !TextUtils.isEmpty(sourceUserCard.getNick_name())) {
			String sourceName = sourceUserCard.getNick_name();
			notifyStr.append(String.format(IMApp.getInstance().getString(R.string.invite_into_group), sourceName,
					IMApp.getInstance().getString(R.string.main_indicator_myself)));
			// Initialized group: the notice is stored, the session is added and data listeners are
			// notified at once.
			if(getGroupInitOkMap().containsKey(peerId)) {
				SessionAndMessageDAO.getInstance().insertMessage(session.getMessageNotify(sourceId, notifyStr.toString(), time, 0));
				IMApp.getInstance().getSessionManager().addSession(session);
				DataMonitor.getInstance().notifyDataListener(50, 1048577, 0);
			} else {
				addMessageToMap(peerId, session.getMessageNotify(sourceId, notifyStr.toString(), time, 1));
			}
		} else {
			//邀请人名片未知，先缓存消息再获取名片
			UserCardObject userCardObj = new UserCardObject();
			userCardObj.setObjType(2);
			userCardObj.setObj(peerId);
			addMessageToMap(peerId, session.getMessageNotify(sourceId, notifyStr.toString(), time, 2));
			IMApp.getInstance().getContactManager().takeUserCardWithMessage(sourceId, userCardObj);
		}

		// The same map as getGroupInitOkMap(), reached through the app singleton;
		// session.initialize() runs only for groups not yet marked.
		if(!IMApp.getInstance().getCinClientManager().getGroupInitOkMap().containsKey(peerId)) {
			session.initialize();
		}
		// The group portrait is fetched only when the portrait id is above 255.
		if(groupPortrait > 255L) {
			session.getCinGroup().takeGroupPortrait();
		}
	}

	/**
	 * Passes the failure type's numeric value to the registered logon callback.
	 */
	@Override
	public void onLogonFailed(LogonFailedType logonFailedType) {
		IMLog.i("onLogonFailed=====" + logonFailedType);
		if (onLogonListener != null)
			onLogonListener.onLogonFailed(logonFailedType.value());
	}

	/**
	 * Runs once per successful logon. It resets group init state, uploads any portrait set at
	 * registration, starts the two services, sends push tokens, updates connection state and then
	 * starts the contact and settings downloads in a fixed order. It does not notify the logon
	 * callback; onLogonListenerOK does that separately.
	 */
	@Override
	public void onLogonOK() {
		// Cleared so that every group is initialized again in this session and its invite notices
		// are queued until that is done.
		if(getGroupInitOkMap().size()>0)
			getGroupInitOkMap().clear();
		IMApp.getInstance().getKeepAliveSetting().savePackageName(IMApp.getInstance().getPackageName());
		uploadPortrait();
		IMApp.getInstance().getApplicationContext().startService(new Intent(IMApp.getInstance().getApplicationContext(), MainService.class));
		IMApp.getInstance().getApplicationContext().startService(new Intent(IMApp.getInstance().getApplicationContext(), WatchService.class));

		// On two specific device brands, a token saved in the "about_push_token" preferences is
		// encoded as UTF-8 and sent to the server under a short provider name. UTF-8 is always
		// supported, so the catch block does not run in practice.
		String brand = Build.BRAND;
		SharedPreferences sp = IMApp.getInstance().getApplicationContext().getSharedPreferences("about_push_token", 0);
		if("Xiaomi".equals(brand)) {
			String mi_token =sp.getString("mi_token", "");
			CinUser user= IMApp.getInstance().getCinClientManager().getUser();
			TokenInfo tokenInfo =new TokenInfo();
			tokenInfo.setName("xm");
			try {
				mitokenBytes = mi_token.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			tokenInfo.setToken(mitokenBytes);
			user.updatePushToken(tokenInfo);
		}
		if("Huawei".equals(brand)){
			String huawei_token =sp.getString("huawei_token", "");
			CinUser user= IMApp.getInstance().getCinClientManager().getUser();
			TokenInfo tokenInfo =new TokenInfo();
			tokenInfo.setName("hw");
			try {
				huaweitokenBytes = huawei_token.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			tokenInfo.setToken(huaweitokenBytes);
			user.updatePushToken(tokenInfo);
		}

		IMLog.d(TAG, TAG + " start Connect onLogonOK");

		// Quick-drop counting starts over from this logon, and the timestamp marks the start of
		// the new one-minute window.
		disconnectCount = 0;

		isLogonOK = true;
		isLogingOn = false;
		_hasLogined = true;
		_lastConnectedDateTime = System.currentTimeMillis();
		IMApp.mNetWorkState.setNetWorkState((byte) 2);
		
		Log.i("login", "end login time:"+System.currentTimeMillis());
		// Resets the receiver's keep-alive state and schedules the next alarm after the
		// server-supplied expiry.
		imAlarmReceiver.resetSendKeeplive();
		imAlarmReceiver.setNextIMAlarm(this.getExpire());
		
		IMReport.getInstance().sendData();
		//发送缓存的crash信息
		IMReport.getInstance().sendCrash();
		//获取自己的名片
		IMApp.getInstance().getContactManager().getSelfCard().takeVisitingCard();

		IMApp.getInstance().getSynchronizeManager().asynStartSynchronize();

		mContactBlockListVer = IMApp.getInstance().getContactManager().getContactBlockListVersionFromSysParam();

		long mContactBlockListVersion = this.user.getBlackContactVersion();

		// With no stored version the block list is always fetched. If the stored version differs
		// from the server's it is fetched and this field takes the server value. If they match,
		// the block list is skipped and the friend list is fetched at once. Example: stored "12"
		// and server 12 go straight to afterBlackListDownloadOK, while server 13 refetches and the
		// field becomes "13".
		if(mContactBlockListVer == null || "".equals(mContactBlockListVer)) {
			IMApp.getInstance().getContactManager().getBlockUserListICBC();
		} else {

			// Unboxes and compares the numbers; a stored value that is not a number throws
			// NumberFormatException out of onLogonOK.
			if (mContactBlockListVersion != Long.valueOf(mContactBlockListVer)) {

				IMApp.getInstance().getContactManager().getBlockUserListICBC();

				mContactBlockListVer = String.valueOf(mContactBlockListVersion);
			} else {
				afterBlackListDownloadOK();
			}
		}

		//get_swtich
		this.user.getSettingSwitch();

		IMApp.getInstance().getSessionManager().doVoiceRegSession();
		// Copies the server's do-not-disturb, ring and vibrate settings into local settings.
		saveUserSetting(this.user.getUserSetting());

		//屏幕监控
		getScreenObserver();

		IMApp.getInstance().getKeepAliveSetting().saveLogonState(true);
	}

	/**
	 * Fetches the friend list from the stored contact version, or from -1 when none is stored; a
	 * stored value that is not a number throws NumberFormatException.
	 */
	public void afterBlackListDownloadOK() {
		String mContactVer = IMApp.getInstance().getContactManager().getContactVersionFromSysParam();

		long mContactVersion = -1;
		if(mContactVer != null && !"".equals(mContactVer)) {
			mContactVersion = Long.valueOf(mContactVer);
		}
		IMApp.getInstance().getContactManager().getFriendListICBC(mContactVersion);
	}

	/**
	 * Reports logon success to the registered callback, which onLogonOK itself does not do.
	 */
	public void onLogonListenerOK()
	{
		if (onLogonListener != null)
			onLogonListener.onLogonOK();
	}

	/**
	 * Continues the post-logon chain once contacts are in: it loads the group list and then
	 * requests offline messages.
	 */
	public void afterGetContactList() {
		IMApp.getInstance().getCinClientManager().initGroupList();
		GetOfflineMessage();
	}

	@Override
	public void dpNotifyIdRemoveForUnSub(long _uid,long start,long end,
			String array) {

	}


	@Override
	public void dpNotifyRobotInfoForSub(long uid, List<CinRobotInfo> robots,
			String time) {

	}

	@Override
	public void dpNotifyRobotInfoForUnSub(long uid,
			List<CinRobotInfo> robots, String time) {

	}

	@Override
	public void dpNotifyRobotInfos(List<CinRobotInfo> robots) {

	}

	@Override
	public void dpNotifyRobotListVersion(long nVer) {

	}

	@Override
	public void dpNotifyUnSubscribe(List<Long> ids) {

	}

	private void showDisplayItem() {
	}

	/**
	 * Each call builds a new GroupListManager and starts a fetch.
	 */
	public void initGroupList(){
		GroupListManager groupListGetter = new GroupListManager();
		groupListGetter.get();
	}

	//将服务端的用户设置保存到本地
	private void saveUserSetting(UserSetting userSetting) {
		com.icbc.im.setting.UserSetting localUserSetting = IMApp.getInstance().getSettingManager().mUserSetting;
		localUserSetting.saveIsNotDisturbEnable(userSetting.getDoNotDisturb());
		localUserSetting.saveNotDisturbDuration(userSetting.getDNDStart(), userSetting.getDNDInterval());
		localUserSetting.saveVoiceRemind(userSetting.getRingAlert());
		localUserSetting.savemVibrateRemind(userSetting.getVibratingAlert());
	}

	/**
	 * Callback set used through RegisteListener/UnRegisteListener; it is stored in the Listener
	 * field.
	 */
	public interface CinClientManagerListener {
		public void setFetionLogonFailed();

		public void setFetionLogonOK();

		public void setFetionLogonVisibleOK();

		public void setFetionLogonVisibleFailed();

		public void setDoNotDisturbOK();

		public void setDoNotDisturbFailed();

		public void setReceiveFetionMessageOK();

		public void setReceiveFetionMessageFailed();


	}


	@Override
	public void blocked(String bloackedUntil) {

	}

	@Override
	public void notifyLikePortrait(long ruserId, long classid, String msgid,
			long msgtime) {

	}

	@Override
	public void notifyKissPortrait(long ruserId, long classid, String msgid,
			long msgtime) {

	}

	@Override
	public void notifyRemarkPortrait(long ruserId, long classid, String msgid,
			long msgtime) {

	}

	@Override
	public void notifyShakeSayHi(long destUserId, long sayHiTime, String sourName,
			String sayHiMsg) {

	}

	@Override
	public void notifyLocationSayHi(long destUserId, long sayHiTime ,String sourceName,
			String country, String sayHiMsg) {

	}

	@Override
	public void notifyNoteSayHi(long destUserId, long msgTime, String smgId, String addr, String desc,
			long rNoteClassID, String name) {

	}

	@Override
	public void notifyNewNoteSayHi(long destUserId, long msgTime, String noteId,
			String msgAddr) {

	}

	@Override
	public void notifyNewShakeSayHi(long destUserId, long msgTime, String srcAddr,
			String srcCountry) {

	}
	@Override
	public void notifyAddedContactByOthers(long uid, long ruid, String time) {

	}

	/**
	 * Refreshes the requester's card through a new UserCardEnginer and records an apply entry
	 * holding the requester's local name and verify message. The local mUserid shadows the field,
	 * so the stored login id is not changed.
	 */
	@Override
	public void notifyAddFriend(FriendBodyInfo mFriendBodyInfo, long time) {
		//收到添加请求，刷新UserCard
		IMLog.i("notifyAddFriend 收到添加好友请求回调==="+mFriendBodyInfo.getUserId());
		long mUserid = mFriendBodyInfo.getUserId();
		UserCardEnginer mUserCardEnginer = new UserCardEnginer(0);
		mUserCardEnginer.appendUserId(mUserid, 2);
		IMApp.getInstance().getBuddyRecommendManager().addApplyMsg(4,mUserid,
				mFriendBodyInfo.getLocalname(),mFriendBodyInfo.getVerifyMsg(),1);

	}
	/**
	 * Builds form parameters with the own user id and the friend's id, status and operation type,
	 * then posts them on a background HTTP task. Both callbacks are empty, so the response is
	 * ignored.
	 */
	public static void setFriendCycleAuth(FriendBodyInfo mFriendBodyInfo,String status,String flag){
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("Channel", "IM");
		params.put("fCode", "F0012");
		params.put("userId", String.valueOf(IMApp.getInstance().getContactManager().getSelfCard().getUser_id()));
		params.put("buddyId", String.valueOf(mFriendBodyInfo.getUserId()));

		params.put("status", status);
		params.put("operaType", flag);
		params.put("RETUAN_PACKAGE_TYPE", "1");
		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(params);
		req.setUrl("https://im-server.example/IMServiceServer/servlet/ThirdPartyServlet");
		BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(req,null,new AsyncSuccessCallBack(){

			public void onCallBack(HttpRespEntity result) {

			}
		},new AsyncFailedCallBack(){
			public void onCallBack(HttpRespEntity result) {

			}
		});
		asyncHttpTask.doExcute();
	}
	/**
	 * Runs when another user accepts a request or a subscription is confirmed. Ordinary users
	 * become contact friends with a session and a reminder; robot ids are handled as public
	 * accounts. Both paths then store the friend-list version from the notification and call the
	 * add-friend listener.
	 */
	@Override
	public void notifyAgreeAddFriend(FriendBodyInfo mFriendBodyInfo, long time) {

		IMLog.i("notifyAgreeAddFriend 收到别人接受的请求回调==="+mFriendBodyInfo.getUserId());
		long userId = mFriendBodyInfo.getUserId();
		
		if(!ContactManager.isRobotId(userId)){
			ContactFriend mContactFriend = IMApp.getInstance().getContactManager().getContactFriendByUserId(userId);
			UserCard mUserCard = IMApp.getInstance().getContactManager().findUserCardById(userId);

			if(mContactFriend == null) {
				mContactFriend = new ContactFriend(mFriendBodyInfo);
				if(mUserCard != null) {
					String remarkName = mContactFriend.getRemark_name();
					String nickName = mUserCard.getNick_name();
					
					// Sort and search keys come from the card only when the friend has no remark
					// name; users of type 4 use their real name, others their nickname.
					if(remarkName == null || "".equals(remarkName)) {
						if(UserCard.getUsetTypeByUserId(userId) == 4) {
							String real_name = mUserCard.getIcbc_real_name();
							if(!TextUtils.isEmpty(real_name)) {
								mContactFriend.setName_first_char(StringUtil.getFristLetterByName(real_name));
								mContactFriend.setName_pinyin(StringUtil.getFullLetterByFullName(real_name));
								mContactFriend.setName_pinyin_first_char(StringUtil.getFirstLetterByFullName(real_name));
							}
						} else {
							mContactFriend.setName_first_char(StringUtil.getFristLetterByName(nickName));
							mContactFriend.setName_pinyin(StringUtil.getFullLetterByFullName(nickName));
							mContactFriend.setName_pinyin_first_char(StringUtil.getFirstLetterByFullName(nickName));
						}
					} 
					
					mContactFriend.setNick_name(nickName);
				}else {
					// Card unknown: a card fetch is started and the friend is saved without a
					// nickname.
					UserCardEnginer mUserCardEnginer = new UserCardEnginer(0);
					mUserCardEnginer.appendUserId(userId, 2);
				}
				
				ContactFriendDAO.getInstance().replaceContactFriend(mContactFriend);
			}

			// Sends the friend's switch bit 2 to the server with operation type "1"; the friend
			// can be the newly created one or an existing one.
			setFriendCycleAuth(mFriendBodyInfo,String.valueOf(mContactFriend.getContectFriendSwitch(2L)),"1");
			//更新申请列表状态
		
			List<ContactRecommend> list = IMApp.getInstance().getBuddyRecommendManager().findContactRecommend(mFriendBodyInfo.getUserId());
			for(ContactRecommend mBuddyRecommendItem:list){
				IMApp.getInstance().getBuddyRecommendManager().updateData(mBuddyRecommendItem);
			}

			IMApp.getInstance().getContactManager().updateWholeFriendList(mContactFriend);
			SessionSingle mSession = IMApp.getInstance().getSessionManager().findSessionSingleByUserIdFromAll(userId);
			
			if(mSession == null){
				mSession = IMApp.getInstance().getSessionManager().createSessionSingle(userId,-1,true);
			}else {
				if (IMApp.getInstance().getSessionManager().isHaveDisplayList(mSession) == false){
					mSession.setIs_display(1);
					IMApp.getInstance().getSessionManager().addToDisplaySession(mSession,true);
				}
			}

			// When no card is known the reminder text stays empty but is still added.
			String content = "";
			if(mUserCard != null) {
				content = String.format(IMApp.getInstance().getString(R.string.agree_friend_str), mUserCard.getNick_name());

			}
			mSession.addRemindMsg(content,mSession,userId, time);
		
		}else{  //公众账号
			// Public account path: the friend row is inserted or updated with the friend type
			// info, and the nickname comes from the account record when one exists.
			PublicAccount mPublicAccount = IMApp.getInstance().getPublicThirdAcountManager().findPublicAccountById(userId);
			ContactFriend mContactFriend = IMApp.getInstance().getContactManager().getContactPublicAccountByUserId(userId);
			//判断公众账号是否已存在
			if(mContactFriend == null) {
				mContactFriend = new ContactFriend(mFriendBodyInfo.getUserId());
				mContactFriend.setFriend_setting(mFriendBodyInfo.getFriendTypeInfo());
				if(mPublicAccount != null)
					mContactFriend.setNick_name(mPublicAccount.getPublic_account_user_name());
				ContactFriendDAO.getInstance().insertContactFriend(mContactFriend);
			} else {   //如果存在，则更新关注状态
				if(mPublicAccount != null)
					mContactFriend.setNick_name(mPublicAccount.getPublic_account_user_name());
				mContactFriend.setFriend_setting(mFriendBodyInfo.getFriendTypeInfo());
				ContactFriendDAO.getInstance().updateContactFriend(mContactFriend);
			}
			IMApp.getInstance().getContactManager().addContactPublicAccountToList(mContactFriend);
			
			if(mPublicAccount != null) {
				int isReceiverNoticeSwitch = IMApp.getInstance().getPublicThirdAcountManager().getPublicAccountSwitch(userId, 4L);
				int isNewsNoticeSwtich = IMApp.getInstance().getPublicThirdAcountManager().getPublicAccountSwitch(userId, 16L);
				
				// Mirrors the account's switches onto the friend: account switch 4 set to 1 turns
				// on friend switch 8, and account switch 16 set to 1 copies account switch 8 into
				// friend switch 4.
				if(isReceiverNoticeSwitch == 1) {
					IMApp.getInstance().getContactManager().remarkSwitchkFriendICBC(userId,1,8L);
				}
				if(isNewsNoticeSwtich == 1) {
					int switchValue = IMApp.getInstance().getPublicThirdAcountManager().getPublicAccountSwitch(userId, 8L);
					IMApp.getInstance().getContactManager().remarkSwitchkFriendICBC(userId,switchValue,4L);
				}
			}
		}
		SystemParamManager.insertOrUpdateSystemParam("contact_friend",
				"contact_friend_version", String.valueOf(mFriendBodyInfo.getVersion()));

		if(addFriendListener != null){
			addFriendListener.onAddFriendResult();
		}
	}

	/**
	 * Removes the user's recommendations and friend-list entry, stores the new friend-list version
	 * and notifies the delete listener if one is set.
	 */
	@Override
	public void notifyDeleteFriend(FriendBodyInfo mFriendBodyInfo, long version) {
		IMLog.i("notifyDeleteFriend 收到别人删除好友请求回调==="+mFriendBodyInfo.getUserId());
		IMApp.getInstance().getBuddyRecommendManager().deleteContactRecommend(mFriendBodyInfo.getUserId());
		IMApp.getInstance().getContactManager().removeFromWholeFriendList(mFriendBodyInfo.getUserId());
		
		SystemParamManager.insertOrUpdateSystemParam("contact_friend",
				"contact_friend_version", String.valueOf(mFriendBodyInfo.getVersion()));
		if(deteleFriendListener != null){
			deteleFriendListener.onDeteleFriendResult();
		}
	}

	/**
	 * Marks every local mobile contact with this phone number as a service user carrying the new
	 * user id, writes them back and notifies data listeners. It then adds a phone-contact
	 * recommendation for each one that has none; any exception while building one is swallowed.
	 */
	@Override
	public void notifyContactIMServiceOpen(ContactIMSerciceTypeInfo info) {
		MobileContactDAO dao = new MobileContactDAO();
		List<MobileContact> list = dao.getMobileContactByPhoneNum(info.getMobileNo());

		for (MobileContact mobileContact : list) {
			mobileContact.setUser_id(info.getUserId());
			mobileContact.setIs_im_user(true);
		}

		dao.bulkInsert(list);
		DataMonitor.getInstance().notifyDataListener(52, 1048577, null);

		for (MobileContact mobileContact : list) {
			ContactRecommend po = IMApp.getInstance().getBuddyRecommendManager().getContactRecommend(mobileContact.getUser_id());

			if (po == null) {
				try {
					ContactRecommend recommend = new ContactRecommend();
					recommend.setDeal_state(1);
					recommend.setRecommend_desc("手机联系人");
					recommend.setRecommend_source(2);
					recommend.setRecommend_time(System.currentTimeMillis());
					recommend.setUser_id(mobileContact.getUser_id());
					recommend.setUser_name(mobileContact.getName());

					IMApp.getInstance().getBuddyRecommendManager().appendItem(recommend);
				}catch(Exception ex) {}
			}
		}
	}

	@Override
	public void notifyBlockListUpdated(long version) {

	}

	@Override
	public void notifyContactsVersionUpdated(long version) {

	}

	@Override
	public void notifySayHiAgree(long friendId) {

	}

	/**
	 * Joins the UTF-8 decoding of every non-null chunk and splits the result on "##"; the first
	 * field selects the update. Any exception, such as a missing field or a type that is not a
	 * number, is caught and printed. Example: "3##1001##1" updates the white flag of user 1001 to
	 * "1".
	 */
	@Override
	public void notifyICBCMessage(ICBCNotify icbcNotify) {
		try {
			icbcNotify.getUserId();
			ArrayList<byte[]> arrayList = icbcNotify.getICBCMessage();
			StringBuilder sb = new StringBuilder();

			for (int i=0; i<arrayList.size(); i++) {
				byte [] b = arrayList.get(i);

				if (b != null)
					sb.append(LocalStringUtils.uTF8GetString(b));
			}

			String content = sb.toString();
			String [] icbcNotifyArray = content.split("##");

			updateNotifyFlag(icbcNotifyArray);
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Types 3 and 5 both update the white flag. Type 2 may carry any number of entries. Other type
	 * values do nothing, and a type that is not a number throws to the caller's catch.
	 */
	private void updateNotifyFlag(String[] icbcNotifyArray) {
		int type = Integer.valueOf(icbcNotifyArray[0]);

		switch (type) {
			case 1:
			{
				String sCreateGroupSwitch = icbcNotifyArray[1];
				updateCreateGroupFlag(sCreateGroupSwitch);
			}
			break;

			case 2:
				updateManagerVisibleFlag(icbcNotifyArray);
				break;

			case 3:
				updateWhiteFlag(icbcNotifyArray);
				break;

			case 4:
				updateManagerWorkTime(icbcNotifyArray);
				break;

			case 5:
				updateWhiteFlag(icbcNotifyArray);
				break;

			case 6:
				updateSocialBlockSwitch(icbcNotifyArray);
				break;
		}
	}

	//创建群开关变更
	private void updateCreateGroupFlag(String s) {
		SystemParam param = new SystemParam();
		param.setParam_big_type("Customer_Manager_Param");
		param.setParam_small_type("Customer_Manager_Param_Create_Group_Switch");
		param.setParam_value(s);
		SystemParamDAO.getInstance().replaceSystemParam(param);
	}

	//客户经理可见性推送
	private void updateManagerVisibleFlag(String[] icbcNotifyArray) {
		for (int i=1; i<icbcNotifyArray.length; i++) {
			String []item = icbcNotifyArray[i].split(";");
			String imUserId = item[0];
			String sCustMangerType = item[1];
			String sCustMangerVisible = item[2];

			ContactICBCRelationShipDAO cdao = ContactICBCRelationShipDAO.getInstance();
			cdao.updateVisible(imUserId, sCustMangerType, sCustMangerVisible);
		}
	}

	//白名单变更推送
	private void updateWhiteFlag(String[] icbcNotifyArray) {
		String userID = icbcNotifyArray[1];
		String whiteFlag = icbcNotifyArray[2];

		UserCardDAO userCardDao = UserCardDAO.getInstance();

		userCardDao.updateWhiteFlag(userID, whiteFlag);
	}

	//更新工作日期
	private void updateManagerWorkTime(String[] icbcNotifyArray) {
		String id = icbcNotifyArray[1];
		String flag = icbcNotifyArray[2];
		String content = icbcNotifyArray[3];
	
		
		ContactICBCRelationShipDAO dao = ContactICBCRelationShipDAO.getInstance();
		dao.updateWorkTime(id, flag, content);
	}

	//for 社交黑名单开关变更
	private void updateSocialBlockSwitch(String[] icbcNotifyArray) {
		SystemParam param = new SystemParam();
		param.setParam_big_type("big_type_SELF_PARAM");
		param.setParam_small_type("small_type_self_param_social_block_switch");
		String switchFlag = icbcNotifyArray[1];
		param.setParam_value(switchFlag);
		SystemParamDAO.getInstance().replaceSystemParam(param);
	}

	/**
	 * Stores the server's switch value so the setting survives restarts.
	 */
	@Override
	public void onGetSwitchOK(long setting) {
		SystemParamManager.insertOrUpdateSystemParam("News_Notice",
				"News_Notice_Switch", String.valueOf(setting));
	}

	@Override
	public void onGetSwitchFailed() {

	}

	/**
	 * Stores the new value first, then reports success to the listener.
	 */
	@Override
	public void onSetSwitchOK(long setting) {
		
		SystemParamManager.insertOrUpdateSystemParam("News_Notice",
				"News_Notice_Switch", String.valueOf(setting));

		if (setNewsNoticeSwitchListener != null) {
			setNewsNoticeSwitchListener.setNewsNoticeSwitchResult(true);
		}
	}

	@Override
	public void onSetSwitchFailed() {
		if (setNewsNoticeSwitchListener != null) {
			setNewsNoticeSwitchListener.setNewsNoticeSwitchResult(false);
		}
	}

	/** 更新接口实现类 */
	@Override
	public void updateComplete() {
		IMLog.i("updateComplete ok!");
	}

	@Override
	public void updateOneItem(long userId) {
		IMLog.i("updateOneItem ok!");
	}

	/**
	 * Any failed single card update forces a re-logon through needToRegister with code 9999.
	 */
	@Override
	public void updateOneItemFailed(long userId) {
		needToRegister(9999);
	}

	@Override
	public void onUpdatePushTokenFailed() {

	}

	@Override
	public void onUpdatePushTokenOK(TokenInfo mTokenInfo) {

	}

	public CinClient getClient() {
		return client;
	}

	/**
	 * Starts keep-alive only after a logon, only when the receiver says a keep-alive has been
	 * sent, and at most once a minute. Math.abs keeps the gap positive if the clock moves back.
	 * Example: a last start at 0 s and now 45 s skips, while 61 s starts and records the time.
	 */
	private void _startKeepAlive() {
		if (!_hasLogined)
			return;

		if (imAlarmReceiver.hasSendKeeplive() == false)
			return;

		long keepliveInterval = Math.abs(System.currentTimeMillis() - this.lastKeepliveTime);
		if (keepliveInterval > 60 * 1000) {
			this.lastKeepliveTime = System.currentTimeMillis();
			getImAlarmReceiver().startKeepAlive();
		}
	}

	/**
	 * Moves the keep-alive check onto an AsyncTask background thread, so screen callbacks do not
	 * run it on the main thread.
	 */
	private class StartKeepLiveTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] params) {
			_startKeepAlive();
			return null;
		}
	}

	public void startKeepAlive() {
		StartKeepLiveTask task = new StartKeepLiveTask();
		task.execute();
	}

	/**
	 * Created once; both screen on and screen off ask for a keep-alive, which _startKeepAlive then
	 * throttles.
	 */
	public ScreenObserver getScreenObserver() {
		if (mScreenObserver == null) {
			mScreenObserver = new ScreenObserver(IMApp.getInstance().getApplication().getBaseContext());
			mScreenObserver.requestScreenStateUpdate(new ScreenStateListener() {

				@Override
				public void onScreenOn() {
					startKeepAlive();
				}

				@Override
				public void onScreenOff() {
					startKeepAlive();
				}
			});
		}
		return mScreenObserver;
	}

	public interface CinClientRoatClientSettingsListener
	{
		public void setRingAlertOK();
		public void setRingAlertFailed();
		public void setVibratingAlertOK();
		public void setVibrationAlertFailed();
		public void setFriendRemmendOK();
		public void setFriendRemmendFailed();
	}

	public interface OnLogonCallback
	{
		public void onLogonOK();
		public void onLogonFailed(int result_code);
	}

	public interface OnForceLogoutListener {
		public void onForceLogout();
	}

	public interface OnRegisterCallback
	{
		public void onRegisterOK();
		public void onRegisterFailed();

		public void onGetCheckCodeOK();
		public void onGetCheckCodeFailed();

		public void onVerifyCheckCodeOK();
		public void onVerifyCheckCodeFailed();
	}

	public interface SetNewsNoticeSwitchListener {
		public void setNewsNoticeSwitchResult(boolean flag);
	}

	public interface AddFriendListener{
		public void onAddFriendResult();
	}
	public interface DeteleFriendListener{
		public void onDeteleFriendResult();
	}

	/**
	 * The wake-lock interface is met with empty methods, and isHeld always reports false.
	 */
	@Override
	public void acquire(long arg0) {
	}

	@Override
	public void acquire() {
	}

	@Override
	public boolean isHeld() {
		return false;
	}

	@Override
	public void release() {
	}

	/**
	 * Sets _logout before disconnecting so the disconnected callback does not reconnect. It then
	 * logs off, drops the client so the next _connect builds a new one, and clears the
	 * force-logout listener.
	 */
	public void logout() {
		_logout = true;
		isLogonOK = false;
		_hasLogined = false;
		if (client != null) {
			client.logoff();
			client.disconnect(false);
		}
		client = null;
		onForceLogoutListener = null;
	}

	public void setRegisterBitmap(byte[] registerBitmap) {
		this.registerBitmap = registerBitmap;
	}

	public void removRegisterBitmap() {
		registerBitmap = null;
	}

	//上传注册时设置的头像，成功后清除
	private void uploadPortrait() {
		if (registerBitmap != null) {
			UserCard mUserCard = IMApp.getInstance().getContactManager().getSelfCard();
			String path = mUserCard.getPortraitPath(mUserCard.getUser_id(), true);
			FileUtils.saveImageFile(registerBitmap, path);
			Portrait mPortrait = new Portrait(getUserid());
			mPortrait.setUpLoadListener(new Portrait.UpLoadPortraitListener() {
				@Override
				public void upLoading() {
				}

				@Override
				public void upLoadComplete(boolean isOk, CinPortrait cinPortrait) {
					if (isOk) {
						registerBitmap = null;
					}
				}
			});
			mPortrait.uploadThumbPortrait(registerBitmap);
		}
	}

	public HashMap<Long, ArrayList<MessageBase>> getMessageMap() {
		return messageMap;
	}

	public HashMap<Long, Boolean> getGroupInitOkMap() {
		return groupInitOkMap;
	}

	/**
	 * Appends in arrival order to the group's list, creating the list on first use.
	 */
	public void addMessageToMap(long user,MessageBase message){
		HashMap<Long,ArrayList<MessageBase>> tempMap = getMessageMap();
		ArrayList<MessageBase> msgList=tempMap.get(user);
		if(msgList==null){
			msgList=new ArrayList<MessageBase>();
			msgList.add(message);
			messageMap.put(user, msgList);
		}
		else
			msgList.add(message);
	}

	@Override
	public void setDoNotDisturbFailed() {
		/**不处理*/
	}

	@Override
	public void setDoNotDisturbOK() {
		/**不处理*/
	}

	@Override
	public void notifySearchSayHi(long userid, long time, String sourceFiled,
			String sayHiMsg) {
		/**不处理*/
	}

	@Override
	public void onTypingReceived(long userid) {
		
	}

	/**
	 * Passes a delivery status to the matching single chat; it is dropped when no such session
	 * exists.
	 */
	@Override
	public void onReplyReceived(long userid, byte[] clientmsgid, long msgstatus) {
		SessionSingle mSessionSingle = IMApp.getInstance().getSessionManager().findSessionSingleByUserIdFromAll(userid);
		if(mSessionSingle!=null){
			mSessionSingle.onReplyReceived(clientmsgid,msgstatus);
		}
	}

	/**
	 * Passes a read receipt to the matching single chat; it is dropped when no such session
	 * exists.
	 */
	@Override
	public void onReadReplyReceived(long userid, byte[] clientmsgid) {
		SessionSingle mSessionSingle = IMApp.getInstance().getSessionManager().findSessionSingleByUserIdFromAll(userid);
		if(mSessionSingle!=null){
			mSessionSingle.onReadReplyReceived(clientmsgid);
		}
	}

	@Override
	public void onSMSQuotaChanged(long smsQuota) {
		
	}
}
