package com.icbc.im.manager;

import android.content.Intent;
import android.os.Handler;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.application.MainApp;
import com.icbc.im.center.DataMonitor;
import com.icbc.im.datastruct.ContactFriend;
import com.icbc.im.datastruct.GroupInfo;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.SessionGroup;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.utils.ICBCUtil;
import com.icbc.im.utils.android.NotificationUtil;

/**
 * 方法            作用  摘要
 * updataNotification    更新通知(传message参数，通知用户有新消息)
 * updataNotification    更新通知(不传message参数)
 * notificationBox   开启消息盒子(通知栏显示消息盒子信息)
 * sendSystemMsgChangedAction    通知刷新系统消息
 * clearAllNotification  清楚所有通知消息
 * clearNotificationBox  清楚消息盒子通知
 */
public class NotificationManager {
	private Handler handler = new Handler();
	private static NotificationManager instance = null;
	private static MessageBase currentMessage = null;
	public static final String GROUP = "群聊";
	public static final String START = "[";
	public static final String END = "]";
	public static final String SIGN = ":";

	/**
	 * Resolved from IMApp on the first call only; later calls return the cached object.
	 */
	public static NotificationManager getInstance() {
		if (instance == null) {
			instance = IMApp.getNotificationManager();
		}
		return instance;
	}

	/**
	 * 
	 * @param msg
	 */
	public void updataNotification(MessageBase msg) {
		// The field is static, so the delayed runnable reads whichever message was passed last.
		currentMessage = msg;

		// With no message, 525L is recorded, the same value the runnable falls back to.
		long tempUserId = 525L;
		if (currentMessage != null) {
			SessionBase sessionBase = currentMessage.getOwnerSession();
			tempUserId = sessionBase.getUserIdOrGroupId(sessionBase);
		}
		// && binds tighter than ||, so a backgrounded app records the id even if a chat screen is
		// on top.
		if (!ICBCUtil.isActivityForeHead(IMApp.getInstance().getApplicationContext(), "com.icbc.im.ui.activity.chat.SingleChatActivity")
				&& !ICBCUtil.isActivityForeHead(IMApp.getInstance().getApplicationContext(), "com.icbc.im.ui.activity.chat.GroupChatActivity")
				&& !ICBCUtil.isActivityForeHead(IMApp.getInstance().getApplicationContext(), "com.icbc.im.ui.activity.chat.PublicChatActivity")
				|| ICBCUtil.isApplicationBroughtToBackground(IMApp.getInstance().getApplicationContext())) {
			MainApp.userIds.add(tempUserId);
		}

		// Removing and then reposting means several calls within 600 ms produce one run, which
		// sees only the last message.
		handler.removeCallbacks(notifyMessageCountChangedRunnable);
		handler.postDelayed(notifyMessageCountChangedRunnable, 600);
	}

	public void updataNotification() {
	}

	public void notificationBox() {

	}

	/**
	 * 通知刷新系统消息
	 */
	public void sendSystemMsgChangedAction() {
		Intent it = new Intent("com.icbc.im.action.SYSTEM_MSG_CHANGED");
		IMApp.getInstance().sendBroadcast(it);
	}

	public void notifySoundAndVibrate(MessageBase msg) {
	}

	private void palySoundAndVibrate(MessageBase msg) {
		// The same remove-then-post pattern, with a 500 ms delay.
		handler.removeCallbacks(notifyVoiceRunnable);
		handler.postDelayed(notifyVoiceRunnable, 500);

	}

	/**
	 * Returns false only for a group whose notice flag is 1, or a contact whose switch 4 is 1; any
	 * exception, including a null msg, ends in true.
	 */
	private boolean isNotify(MessageBase msg) {
		try {
			SessionBase sessionBase = msg.getOwnerSession();
			// Session type 2 is handled as a group, so the cast to SessionGroup depends on that
			// type.
			if (sessionBase.getSessionType() == 2) {
				SessionGroup group = (SessionGroup) sessionBase;
				GroupInfo groupInfo = group.getGroupInfo();
				if (groupInfo != null) {
					if (groupInfo.getIsNotice() == 1) {
						return false;
					}
				}
			} else {
				long userId = msg.getMessageFrom();
				ContactFriend contactFriend;
				if (ContactManager.isRobotId(userId)) {
					contactFriend = IMApp.getInstance().getContactManager().getContactPublicAccountByUserId(userId);
				} else {
					contactFriend = IMApp.getInstance().getContactManager().getContactFriendByUserId(userId);
				}
				// With no contact found, the flag stays 0 and the sender is notified.
				int flag = 0;
				if (contactFriend != null) {
					flag = contactFriend.getContectFriendSwitch(4L);
				}

				if (flag == 1) {
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	public void clearAllNotification() {
		NotificationUtil.clearNotification();
		NotificationUtil.clearNotificationBox();
	}

	public void clearNotificationBox() {
		NotificationUtil.clearNotificationBox();
	}

	/**
	 * Replaces the first anchor with its inner text, but only when the last path segment of the
	 * href is an integer; any failure returns the text unchanged. Example: x<a
	 * href="/chat/12">hi</a>y gives xhiy.
	 */
	private String getNoJsString(String text) {
		try {
			String link = "<a href=";
			int start = text.indexOf(link);

			if (start != -1) {
				int end = text.indexOf("</a>");

				int pos1 = end;
				while (text.charAt(pos1) != '>')
					pos1--;

				String content = text.substring(pos1 + 1, end);
				// pos1 now skips the character just before '>', such as the closing quote, so
				// noStr is "12" rather than "12\"".
				int pos2 = --pos1;
				while (text.charAt(pos2) != '/')
					pos2--;

				String noStr = text.substring(pos2 + 1, pos1);

				// Used only as a check; a NumberFormatException jumps to the catch and keeps the
				// original text.
				Integer.parseInt(noStr);

				// Adds the length of "</a>" so the closing tag is dropped.
				end += 4;
				text = text.substring(0, start) + content + text.substring(end, text.length());
			}

		} catch (Exception e) {

		}
		return text;

	}

	/**
	 * Its parity decides whether a trailing space is added to the notification text.
	 */
	public int count = 0;

	/** 消息变化 包括新消息的通知 */
	private Runnable notifyMessageCountChangedRunnable = new Runnable() {
		private int mNoticeSwitch;
		private int sessionType;
		private long messageFrom;
		private int messageType;
		private long userId;

		@Override
		public void run() {
			// 如果需要提示新闻 在查
			UserCard userCard = IMApp.getInstance().getContactManager().getSelfCard();
			if (userCard != null) {
				// A missing self card is treated as notices switched on.
				mNoticeSwitch = userCard.getNewsNoticeSwitchFromSQLite(256L);
			} else {
				mNoticeSwitch = 1;
			}

			int unreadCount = IMApp.getInstance().getSessionManager().getTotalNotReadMessageCount();
			// With no unread messages, the notification is cleared and listeners are not told of
			// the count.
			if (unreadCount == 0) {
				NotificationUtil.clearNotification();
			} else {

				count++;
				String content = null;
				if (currentMessage != null) {
					// On odd counts a space is appended, so two updates with the same message
					// still differ in text.
					if (count % 2 == 0) {
						content = getContentByMessage(currentMessage);
					} else {
						content = getContentByMessage(currentMessage) + " ";
					}
				}
				if (currentMessage != null) {
					SessionBase sessionBase = currentMessage.getOwnerSession();
					sessionType = sessionBase.getSessionType();
					userId = sessionBase.getUserIdOrGroupId(sessionBase);
				} else {
					// Placeholder values used when no message is set; content stays null in this
					// case.
					sessionType = 520;
					userId = 525L;
				}
				if ((!ICBCUtil.isActivityForeHead(IMApp.getInstance().getApplicationContext(), "com.icbc.im.ui.activity.chat.SingleChatActivity") && !ICBCUtil.isActivityForeHead(IMApp.getInstance().getApplicationContext(), "com.icbc.im.ui.activity.chat.GroupChatActivity") && !ICBCUtil.isActivityForeHead(IMApp.getInstance().getApplicationContext(),
						"com.icbc.im.ui.activity.chat.PublicChatActivity")) || ICBCUtil.isApplicationBroughtToBackground(IMApp.getInstance().getApplicationContext())) {
					// The same foreground and background test as in updataNotification, done again
					// when the run fires.
					if (isNotify(currentMessage) && mNoticeSwitch == 1) {
						NotificationUtil.updateNotification(unreadCount, content, sessionType, userId, currentMessage);
					}
				}

				// 通知未读消息总数变化
				DataMonitor.getInstance().notifyDataListener(50, 1048577, unreadCount);
			}
		}
	};

	private Runnable notifyVoiceRunnable = new Runnable() {
		@Override
		public void run() {

		}
	};

	/**
	 * With the detail switch at 1, the text names the group or sender; any other value gives a
	 * fixed generic line.
	 */
	private String getContentByMessage(MessageBase msg) {
		int sessionType = msg.getOwnerSession().getSessionType();
		String result;
		int newsNoticeDetailSwitch = IMApp.getInstance().getContactManager().getSelfCard().getNewsNoticeSwitchFromSQLite(1L);
		// Group text carries only a type label, never the message body; types 5, 6 and 7 share the
		// text label.
		if (newsNoticeDetailSwitch == 1) {
			if (sessionType == 2) {
				int type = msg.getMessageContentType();
				StringBuilder content = new StringBuilder();
				SessionBase sessionBase = msg.getOwnerSession();
				SessionGroup sessionGroup = (SessionGroup) sessionBase;
				GroupInfo groupInfo = sessionGroup.getGroupInfo();
				String groupName = "";
				if (groupInfo != null) {
					groupName = groupInfo.getGroup_name();
				}
				// An empty group name gives the bare GROUP prefix without brackets.
				if ("".equals(groupName)) {
					content.append(GROUP);
				} else {
					content.append(GROUP).append(START).append(groupName).append(END);
				}
				switch (type) {
				case 1: // 文本
					content.append(IMApp.getInstance().getString(R.string.chat_group_text));
					break;
				case 2: // 图片
					content.append(IMApp.getInstance().getString(R.string.chat_group_image));
					break;
				case 3: // 语音
					content.append(IMApp.getInstance().getString(R.string.chat_group_voice));
					break;
				case 5: // 链接
					content.append(IMApp.getInstance().getString(R.string.chat_group_text));
					break;
				case 6: // 链接
					content.append(IMApp.getInstance().getString(R.string.chat_group_text));
					break;
				case 7:
					content.append(IMApp.getInstance().getString(R.string.chat_group_text));
					break;
				default:
					break;
				}
				result = content.toString();
			} else {
				int type = msg.getMessageContentType();
				long userId = msg.getMessageFrom();
				StringBuilder content = new StringBuilder();
				long id = msg.getMessageFrom();
				PersonalCollectionManager pManager = IMApp.getInstance().getCollectionManager();
				String name;
				try {
					// If the name lookup throws, the text starts directly with the ':' separator.
					name = pManager.getDisplayName(id);
				} catch (Exception e) {
					e.printStackTrace();
					name = "";
				}
				content.append(name);
				switch (type) {
				case 1: // 文本
					// Only text messages include their body, with the first anchor reduced to its
					// inner text.
					content.append(SIGN).append(getNoJsString(msg.getMessageContent()));
					break;
				case 2: // 图片
					content.append(SIGN).append(IMApp.getInstance().getString(R.string.chat_navi_list_item_notice_image));
					break;
				case 3: // 语音
					content.append(SIGN).append(IMApp.getInstance().getString(R.string.chat_navi_list_item_notice_voice));
					break;
				case 5: // 链接
					content.append(SIGN).append(IMApp.getInstance().getString(R.string.chat_navi_list_item_notice_link));
					break;
				case 6: // 链接
					content.append(SIGN).append(IMApp.getInstance().getString(R.string.chat_navi_list_item_notice_link));
					break;
				case 7:
					content.append(SIGN).append(IMApp.getInstance().getString(R.string.chat_navi_list_item_notice_link));
					break;
				default:
					break;
				}
				result = content.toString();
			}
		} else {
			result = "您收到了一条消息";
		}

		return result;
	}
}
