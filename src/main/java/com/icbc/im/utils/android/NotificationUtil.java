/*
 * Builds and posts the app's status-bar notifications for chat messages, the message box and
 * logout/exit, sharing static state among them. Each public show, update or exit method first
 * calls prepareNotification. That method lazily gets the NotificationManager, creates a fresh
 * message Notification, fills the static notificationFrom and combineContent from the message,
 * unread count and MainApp.userIds, and builds the exit Notification once. The caller then copies
 * or extends that state and posts it under one of three fixed ids, so a later post with the same
 * id replaces the earlier one; the clear methods cancel by those same ids.
 */
package com.icbc.im.utils.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Vibrator;
import android.text.TextUtils;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.application.MainApp;
import com.icbc.im.datastruct.GroupInfo;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.SessionGroup;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.manager.PersonalCollectionManager;
import com.icbc.im.ui.activity.chat.GroupChatActivity;
import com.icbc.im.ui.activity.chat.PublicChatActivity;
import com.icbc.im.ui.activity.chat.SingleChatActivity;
import com.icbc.im.ui.activity.logon.LogonActivity;
import com.icbc.im.ui.activity.mainframe.MainFrameActivity;
import com.icbc.im.utils.lang.LocalStringUtils;

public class NotificationUtil
{
	/**
	 * Ids passed to notify and cancel; each kind has its own id so the three notifications never
	 * replace one another.
	 */
	private static final int	notificationTypeMsg				= 0;
	private static final int	notificationTypeBox				= 1;
	private static final int	notificationType_exit			= 2;
	private static Notification	notification;
	private static Notification	notificationBox;
	private static Notification	notificationExit;
	private static NotificationManager	notificationManager;
	/**
	 * Title and body written by prepareNotification and read by the show methods right after.
	 * Being static, they persist between calls: the path with no entries in MainApp.userIds leaves
	 * the previous values in place.
	 */
	private static String notificationFrom;
	private static String combineContent;

	private static PersonalCollectionManager	mcollectionManager;

	/**
	 * chatType picks the screen to open: 1 SingleChatActivity, 2 GroupChatActivity, 3
	 * PublicChatActivity, 520 MainFrameActivity. getter is the contact or session id put into the
	 * intent, and userMessage is the unread count that selects the text form.
	 */
	private static void prepareNotification(Context context,int chatType,long getter,MessageBase message,int userMessage){

		// Created once under the class lock, then reused by every later call.
		if (notificationManager == null)
		{
			synchronized (NotificationUtil.class)
			{
				if (notificationManager == null)
				{
					notificationManager = (NotificationManager) IMApp.getInstance().getSystemService(
							Context.NOTIFICATION_SERVICE);
				}
			}
		}
		// A new Notification each call, so defaults and flags set for an earlier message do not
		// carry over.
		notification= new Notification();
		// message must be non-null, because it is read here outside the try block.
		int messageType = message.getMessageContentType();
		long messageFrom = message.getMessageFrom();
		mcollectionManager = IMApp.getInstance().getCollectionManager();
		Intent intent  = null;

		// With exactly one entry in MainApp.userIds the text names the sender and the intent opens
		// the chat. With more than one, it summarizes counts and opens the main frame. With none,
		// only the intent is set.
		if (MainApp.userIds.size() == 1)
		{
			try
			{
				(message.getOwnerSession()).getSessionType();
				// Group chats are titled with the group label plus the bracketed group name when
				// it is known. Other chat types use getter's display name, or the app name if that
				// is empty.
				if(chatType == 2){
					SessionBase sessionbase = (message.getOwnerSession());
					// If the owner session of a chatType 2 message is not a SessionGroup, the
					// ClassCastException lands in the catch.
					SessionGroup sessiongroup = (SessionGroup)sessionbase;
					GroupInfo groupInfo = sessiongroup.getGroupInfo();
					if(groupInfo != null){
						String group_name = groupInfo.getGroup_name();
						if(!TextUtils.isEmpty(group_name)){
							notificationFrom ="群聊["+group_name+"]";
						}
						else
							notificationFrom ="群聊";
					}
					else
						notificationFrom = "群聊";
				}
				else{
					String uplevel = mcollectionManager.getDisplayName(getter);
					if (!TextUtils.isEmpty(uplevel))
						notificationFrom = uplevel;
					else
						notificationFrom = context.getString(R.string.app_name);
				}
				// Sender display name; when it equals the title, the single-message body omits the
				// name prefix.
				String bellowlevel = mcollectionManager.getDisplayName(messageFrom);
				// Type 1 shows the text itself; types 2, 3, 7, 6 and 5 show a bracketed
				// placeholder; any other type gets the generic new-message text.
				if (messageType == 1)
				{
					String msgContent = message.getMessageContent();
					// One unread from sender "A" saying "hi" gives "A：hi" with a full-width colon,
					// or just "hi" when "A" is also the title.
					if (userMessage == 1)// 未读消息为一条
					{
						if (!TextUtils.isEmpty(bellowlevel) && !TextUtils.isEmpty(msgContent))
						{
							if(bellowlevel.equals(notificationFrom))
								combineContent = msgContent;
							else
								combineContent = (new StringBuilder()).append(bellowlevel).append("：").append(msgContent)
										.toString();
						}
						else
						{
							combineContent = "您收到新的消息";
						}
					}
					else if (userMessage > 1)
					{// 未读消息多于一条

						// Several unread use an ASCII colon and a count prefix: 3 unread from "A"
						// saying "hi" give "[3条]A:hi". Empty name or content falls back to the
						// generic text.
						if (!TextUtils.isEmpty(bellowlevel) && !TextUtils.isEmpty(msgContent))
							combineContent = "["+userMessage+"条]"+bellowlevel+":" + msgContent;
						else
							combineContent = "您收到新的消息";
					}
					else
					{// 未读消息为0条
						combineContent = "您收到新的消息";
					}
				}
				else if (messageType == 2)
				{
					// Same three-way split as text messages, but content need not be non-empty
					// since only the placeholder is shown.
					if (userMessage == 1)// 未读消息为一条
					{
						if (!TextUtils.isEmpty(bellowlevel))
						{
							if(bellowlevel.equals(notificationFrom))
								combineContent = "[图片]";
							else
								combineContent = (new StringBuilder()).append(bellowlevel).append("：[图片]").toString();
						}
						else
						{
							combineContent = "您收到新的消息";
						}
					}
					else if (userMessage > 1)
					{// 未读消息多于一条
						if (!TextUtils.isEmpty(bellowlevel))
							combineContent = "["+userMessage+"条]"+bellowlevel+":" + "[图片]";
						else
							combineContent = "您收到新的消息";
					}
					else
					{// 未读消息为0条
						combineContent = "您收到新的消息";
					}
				}
				else if (messageType == 3)
				{
					if (userMessage == 1)// 未读消息为一条
					{
						if (!TextUtils.isEmpty(bellowlevel))
						{
							if(bellowlevel.equals(notificationFrom))
								combineContent = "["+"语音"+"]";
							else
								combineContent = (new StringBuilder()).append(bellowlevel).append("：[语音]").toString();
						}
						else
						{
							combineContent = "您收到新的消息";
						}
					}
					else if (userMessage > 1)
					{// 未读消息多于一条
						if (!TextUtils.isEmpty(bellowlevel))
							combineContent = "["+userMessage+"条]"+bellowlevel+":" + "[语音]";
						else
							combineContent = "您收到新的消息";
					}
					else
					{// 未读消息为0条
						combineContent = "您收到新的消息";
					}
				}
				else if (messageType == 7)
				{
					if (userMessage == 1)// 未读消息为一条
					{
						if (!TextUtils.isEmpty(bellowlevel))
						{
							if(bellowlevel.equals(notificationFrom))
								combineContent = "["+"链接"+"]";
							else
								combineContent = (new StringBuilder()).append(bellowlevel).append("：[链接]").toString();
						}
						else
						{
							combineContent = "您收到新的消息";
						}
					}
					else if (userMessage > 1)
					{// 未读消息多于一条
						if (!TextUtils.isEmpty(bellowlevel))
							combineContent = "["+userMessage+"条]"+bellowlevel+":" + "[链接]";
						else
							combineContent = "您收到新的消息";
					}
					else
					{// 未读消息为0条
						combineContent = "您收到新的消息";
					}
				}
				else if (messageType == 6)
				{
					if (userMessage == 1)// 未读消息为一条
					{
						if (!TextUtils.isEmpty(bellowlevel))
						{
							if(bellowlevel.equals(notificationFrom))
								combineContent = "["+"图文"+"]";
							else
								combineContent = (new StringBuilder()).append(bellowlevel).append("：[图文]").toString();
						}
						else
						{
							combineContent = "您收到新的消息";
						}
					}
					else if (userMessage > 1)
					{// 未读消息多于一条
						if (!TextUtils.isEmpty(bellowlevel))
							combineContent = "["+userMessage+"条]"+bellowlevel+":" + "[图文]";
						else
							combineContent = "您收到新的消息";
					}
					else
					{// 未读消息为0条
						combineContent = "您收到新的消息";
					}
				}
				else if (messageType == 5)
				{
					if (userMessage == 1)// 未读消息为一条
					{
						if (!TextUtils.isEmpty(bellowlevel))
						{
							if(bellowlevel.equals(notificationFrom))
								combineContent = "["+"引导消息"+"]";
							else
								combineContent = (new StringBuilder()).append(bellowlevel).append("：[引导消息]").toString();
						}
						else
						{
							combineContent = "您收到新的消息";
						}
					}
					else if (userMessage > 1)
					{// 未读消息多于一条
						if (!TextUtils.isEmpty(bellowlevel))
							combineContent = "["+userMessage+"条]"+bellowlevel+":" + "[引导消息]";
						else
							combineContent = "您收到新的消息";
					}
					else
					{// 未读消息为0条
						combineContent = "您收到新的消息";
					}
				}
				else
				{
					combineContent = "您收到新的消息";
				}

			}
			catch(Exception e){
				notificationFrom = context.getString(R.string.app_name);
				combineContent = "您收到新消息";
			}

			// For one sender, chatType values other than these four leave intent null.
			if(chatType == 1){
				intent = new Intent(context,  SingleChatActivity.class);
				intent.putExtra("chat_contact_id", getter);
			}
			else if(chatType == 2){
				intent = new Intent(context,  GroupChatActivity.class);
				intent.putExtra("chat_session_id", getter);
			}
			else if(chatType == 3){
				intent = new Intent(context,  PublicChatActivity.class);
				intent.putExtra("chat_session_id", getter);
			}
			else if (chatType == 520){
				intent = new Intent(context,  MainFrameActivity.class);
			}
		}
		else if (MainApp.userIds.size() > 1)
		{
			notificationFrom = context.getString(R.string.app_name);
			// Example: two contacts with 5 unread gives "2个联系人发来5条消息".
			combineContent = MainApp.userIds.size()+"个联系人发来"+userMessage+"条消息";
			intent = new Intent(context,  MainFrameActivity.class);
		}
		else
		{
			intent = new Intent(context,  MainFrameActivity.class);
		}
		// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context.
		// CLEAR_TOP reuses an existing instance of the target and clears activities above it. The
		// "notification" extra marks the launch as coming from here.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("notification", true);
		// A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
		// extras, so tapping opens the latest chat.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 61441, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;
		notification.icon = R.drawable.notification_icon;

		// Built only on the first call, so its LogonActivity intent and icon never change. It
		// auto-cancels when tapped.
		if (notificationExit == null)
		{
			synchronized (NotificationUtil.class)
			{
				if (notificationExit == null)
				{
					notificationExit = new Notification();
					intent = new Intent(context, LogonActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					notificationExit.contentIntent = contentIntent;
					notificationExit.flags = Notification.FLAG_AUTO_CANCEL;
					notificationExit.icon = R.drawable.icon_notification_image_icbc;
				}
			}
		}
	}
	/**
	 * 消息盒子状态栏提醒
	 * @param tickerText
	 */
	public static void showNotificationBox(Context context,CharSequence tickerText,int chatType,long getter,MessageBase message,int userMessage)
	{
		// Prepares with the application context, not the passed one. The box notification borrows
		// the prepared intent and icon, but shows a fixed resource text instead of combineContent.
		prepareNotification(IMApp.getInstance().getApplication(),chatType, getter, message,userMessage);
		CharSequence contentText = context.getString(R.string.notificationutils_hassysmessagewaitfordeal);
		notificationBox = new Notification();
		notificationBox.contentIntent = notification.contentIntent;
		notificationBox.icon = notification.icon;
		// 对状态栏Notification的内容进行设置
		notificationBox.tickerText = tickerText;
		notificationBox.when = System.currentTimeMillis();
		notification.flags = Notification.FLAG_SHOW_LIGHTS;
		// 设置参数，负责显示Notification到状态栏
		notificationBox.setLatestEventInfo(IMApp.getInstance().getApplication(), notificationFrom, contentText, notificationBox.contentIntent);
		// 状态提醒，显示Notification到状态栏,id相同后面的会覆盖前面的
		notificationManager.notify(notificationTypeBox, notificationBox);
	}
	/**
	 * 更新消息栏状态提醒
	 * @param unreadCount 未读消息数
	 * @param tiker 状态栏滚动提示文字
	 */

	public static void updateNotification(int unreadCount,String tiker,int chatType,long getter,MessageBase message)
	{
		// unreadCount doubles as the count that selects the body's single or multiple form.
		prepareNotification(IMApp.getInstance().getApplication(),chatType, getter, message,unreadCount);
		// 对状态栏Notification的内容进行设置
		if (LocalStringUtils.isEmpty(tiker))
		{
			notification.tickerText = null;
		}
		else
		{
			notification.tickerText = tiker;
		}
		// Must follow prepareNotification, since it writes defaults on the newly created
		// notification.
		playSoundAndVibrate();
		notification.flags = Notification.FLAG_SHOW_LIGHTS;
		notification.when = System.currentTimeMillis();
		notification.setLatestEventInfo(IMApp.getInstance().getApplication(), notificationFrom, combineContent, notification.contentIntent);
		// 状态提醒，显示Notification到状态栏,id相同后面的会覆盖前面的
		notificationManager.notify(notificationTypeMsg, notification);
	}
	/**
	 * 通知退出信息
	 * @param exitHint
	 */
	public static void notificationExit(String exitHint,int chatType,long getter,MessageBase message,int userMessage)
	{
		// The exit intent was fixed when first built, so chatType and getter only affect the title
		// via notificationFrom. A null exitHint is replaced by a resource string.
		prepareNotification(IMApp.getInstance().getApplication(),chatType, getter, message,userMessage);
		if (exitHint == null)
			exitHint = IMApp.getInstance().getResources().getString(R.string.notification_exit_hint);
		// 对状态栏Notification的内容进行设置
		notificationExit.tickerText = null;
		notificationExit.when = System.currentTimeMillis();
		notificationExit.setLatestEventInfo(IMApp.getInstance().getApplication(), notificationFrom, exitHint, notificationExit.contentIntent);
		// 状态提醒，显示Notification到状态栏,id相同后面的会覆盖前面的
		notificationManager.notify(notificationType_exit, notificationExit);
	}
	/**
	 * 清除状态栏上提醒信息
	 */
	public static void clearNotification()
	{
		try
		{
			// Looks up the manager directly, so this works even before prepareNotification has
			// ever run; failures are only logged.
			NotificationManager nm = (NotificationManager) IMApp.getInstance().getSystemService(
					Context.NOTIFICATION_SERVICE);
			nm.cancel(notificationTypeMsg);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 清除状态栏上系统消息提醒信息
	 */
	public static void clearNotificationBox()
	{
		try
		{
			NotificationManager nm = (NotificationManager) IMApp.getInstance().getSystemService(
					Context.NOTIFICATION_SERVICE);
			nm.cancel(notificationTypeBox);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 清除状态栏上提醒信息
	 */
	public static void clearNotificationExit()
	{
		try
		{
			NotificationManager nm = (NotificationManager) IMApp.getInstance().getSystemService(
					Context.NOTIFICATION_SERVICE);
			nm.cancel(notificationType_exit);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void playSoundAndVibrate()
	{
		UserCard userCard = IMApp.getInstance().getContactManager().getSelfCard();
		// Each switch is compared with 1 for on and 0 for off. Notifications switched off, both
		// switches off, or any other value leave defaults unset.
		long newsNotice = userCard.getNewsNoticeSwitchFromSQLite(256L);
		long newsShake = userCard.getNewsNoticeSwitchFromSQLite(4L);
		long newsVoice = userCard.getNewsNoticeSwitchFromSQLite(2L);

		Vibrator vibrator = (Vibrator) IMApp.getInstance().getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		AudioManager mAudioManager = (AudioManager) IMApp.getInstance().getApplicationContext()
				.getSystemService(Context.AUDIO_SERVICE);
		boolean isSlientMode = false;
		if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT)
		{
			isSlientMode = true;
		}
		if (newsNotice == 1L)
		{// 表示掌融通的推送通知提醒打开
			if (newsShake == 1L && newsVoice == 1L)
			{
				// 表示掌融通的新消息声音和震动 提醒同时打开
				if (isSlientMode)
				{
					// Vibrator pattern: wait 100 ms, vibrate 300, pause 200, vibrate 300; -1 means
					// no repeat. In silent mode the phone vibrates directly instead of setting
					// defaults.
					vibrator.vibrate(new long[] { 100, 300, 200, 300 }, -1);
				}
				else
				{
					notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
				}
			}
			else if (newsShake == 1L && newsVoice == 0L)
			{
				// 表示掌融通的新消息震动提醒打开，声音关闭，则只需要震动提示
				notification.defaults = Notification.DEFAULT_VIBRATE;
			}
			else if (newsShake == 0L && newsVoice == 1L)
			{
				// 表示掌融通的新消息声音提醒打开，震动关闭，则只需要声音提示
				notification.defaults = Notification.DEFAULT_SOUND;
			}
		}
	}
}
