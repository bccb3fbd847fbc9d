/*
 * Holds every session in memory in two lists built from the same objects. mAllSessionList includes
 * hidden sessions and is used for routing. mSessionList is the displayed subset, newest first.
 * initSessionList loads both from the database. The SDK asks mDialogManager and
 * mGroupDialogManager for the target of each peer or group, and they create a displayed session
 * when none exists. Methods that touch the lists synchronize on the manager, so SDK callbacks and
 * UI calls do not interleave, and each display-flag change is written back through
 * SessionAndMessageDAO.
 */
package com.icbc.im.manager;

import com.allstar.cinclient.dialog.CinGroup;
import com.allstar.cinclient.dialog.DialogManager;
import com.allstar.cinclient.dialog.Event4Dialog;
import com.allstar.cinclient.dialog.GroupDialogManager;
import com.icbc.im.application.IMApp;
import com.icbc.im.dao.GroupListAndMemberDAO;
import com.icbc.im.dao.SessionAndMessageDAO;
import com.icbc.im.datastruct.GroupInfo;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.SessionGroup;
import com.icbc.im.datastruct.SessionPublicAccount;
import com.icbc.im.datastruct.SessionSingle;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.datastruct.message.MessageBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 会话管理器，维护会话列表（表chat_list）。<br>
 * 全部会话含隐藏的（is_display为0）会话，用于收消息时找到会话；显示列表为消息页的会话，最近的在前。<br>
 * 向SDK提供单聊和群聊的会话路由：收到消息时按对方id或群id找到（没有时新建）会话。
 */
public class SessionManager {

	/** 全部会话 */
	private List<SessionBase> mAllSessionList = new ArrayList<SessionBase>();
	/** 显示的会话，最近的在前 */
	private List<SessionBase> mSessionList = new ArrayList<SessionBase>();

	/**
	 * Routes one-to-one traffic: a peer with no session, even a hidden one, gets a new displayed
	 * session, and -1 keeps the default type. Ids that ContactManager marks as robots get a
	 * public-account session. Since a SessionPublicAccount is assigned to a SessionSingle, the
	 * lookup also finds existing public-account sessions.
	 */
	private DialogManager mDialogManager = new DialogManager() {

		@Override
		public Event4Dialog getDialog(long peerId) {
			SessionSingle session = findSessionSingleByUserIdFromAll(peerId);
			if (session == null) {
				if (ContactManager.isRobotId(peerId)) {
					session = createSessionPublicAccount(peerId, -1, true);
				} else {
					session = createSessionSingle(peerId, -1, true);
				}
			}
			return session;
		}
	};

	/**
	 * The same routing for groups; a newly created session already has its CinGroup from
	 * initSessionGroup.
	 */
	private GroupDialogManager mGroupDialogManager = new GroupDialogManager() {

		@Override
		public CinGroup getGroup(long groupId) {
			SessionGroup session = findSessionGroupByGroupIdFromAll(groupId);
			if (session == null) {
				session = createSessionGroup(groupId, true);
			}
			return session.getCinGroup();
		}
	};

	public DialogManager GetDialogManager() {
		return mDialogManager;
	}

	public GroupDialogManager GetGroupManager() {
		return mGroupDialogManager;
	}

	/**
	 * 从数据库建立会话列表，最后一条消息最新的在前
	 */
	public synchronized void initSessionList() {
		mAllSessionList.clear();
		mSessionList.clear();
		// Last-message times are read once into a map so the comparator does not recompute them.
		// Sessions with no message count as 0 and sort last.
		final HashMap<SessionBase, Long> lastTimes = new HashMap<SessionBase, Long>();
		for (SessionBase session : SessionAndMessageDAO.getInstance().querySessionList()) {
			if (session instanceof SessionGroup) {
				initSessionGroup((SessionGroup) session, session.getUserId());
			}
			MessageBase lastMessage = session.getLastMessage();
			lastTimes.put(session, lastMessage != null ? lastMessage.getMessageTime() : 0L);
			mAllSessionList.add(session);
		}
		// Comparing rhs to lhs gives newest first: times 100, 300 and 0 sort to 300, 100, 0.
		// Collections.sort is stable, so equal times keep the database order.
		Collections.sort(mAllSessionList, new Comparator<SessionBase>() {
			public int compare(SessionBase lhs, SessionBase rhs) {
				return lastTimes.get(rhs).compareTo(lastTimes.get(lhs));
			}
		});
		// Filtering the sorted list keeps the displayed list in the same recency order.
		for (SessionBase session : mAllSessionList) {
			if (session.getIs_display() == 1) {
				mSessionList.add(session);
			}
		}
	}

	/**
	 * 消息页的会话：置顶的在前，其余按最近顺序
	 */
	public synchronized List<SessionBase> getSessionList() {
		// Builds a new list on each call, so callers cannot change the internal order. Pinned
		// sessions go first and both groups keep their recency order: A, B (pinned), C gives B, A,
		// C.
		List<SessionBase> list = new ArrayList<SessionBase>();
		List<SessionBase> others = new ArrayList<SessionBase>();
		for (SessionBase session : mSessionList) {
			if (session.getIs_top() == 1) {
				list.add(session);
			} else {
				others.add(session);
			}
		}
		list.addAll(others);
		return list;
	}

	public synchronized int getTotalNotReadMessageCount() {
		int count = 0;
		// Only displayed sessions count; unread messages in hidden sessions are left out of the
		// total.
		for (SessionBase session : mSessionList) {
			count += session.getNot_read_count();
		}
		return count;
	}

	/**
	 * 在显示的会话中查找含关键字的消息，按会话id（用户id或群id）归组
	 */
	public synchronized HashMap<Long, ArrayList<MessageBase>> searcheAllMsgList(String key) {
		HashMap<Long, ArrayList<MessageBase>> result = new HashMap<Long, ArrayList<MessageBase>>();
		// A null or empty key returns an empty map rather than matching every message.
		if (key == null || key.length() == 0)
			return result;
		for (SessionBase session : mSessionList) {
			List<MessageBase> messages = session.searcheMessages(key);
			if (messages != null && messages.size() > 0) {
				// The matches are copied into a new ArrayList, so the map does not share the
				// session's list.
				result.put(session.getUserIdOrGroupId(session), new ArrayList<MessageBase>(messages));
			}
		}
		return result;
	}

	private static SessionSingle findSingle(List<SessionBase> list, long userId) {
		// Linear scan that returns the first match, or null when none matches.
		for (SessionBase session : list) {
			if (session instanceof SessionSingle && session.getUserId() == userId)
				return (SessionSingle) session;
		}
		return null;
	}

	private static SessionGroup findGroup(List<SessionBase> list, long groupId) {
		for (SessionBase session : list) {
			if (session instanceof SessionGroup && ((SessionGroup) session).getGroupId() == groupId)
				return (SessionGroup) session;
		}
		return null;
	}

	public synchronized SessionSingle findSessionSingleByUserId(long userId) {
		return findSingle(mSessionList, userId);
	}

	/**
	 * 也查找隐藏的会话
	 */
	public synchronized SessionSingle findSessionSingleByUserIdFromAll(long userId) {
		return findSingle(mAllSessionList, userId);
	}

	public synchronized SessionGroup findSessionGroupByGroupId(long groupId) {
		return findGroup(mSessionList, groupId);
	}

	/**
	 * 也查找隐藏的会话
	 */
	public synchronized SessionGroup findSessionGroupByGroupIdFromAll(long groupId) {
		return findGroup(mAllSessionList, groupId);
	}

	/**
	 * 新建单聊会话；sessionType为-1时用单聊类型
	 */
	public synchronized SessionSingle createSessionSingle(long userId, int sessionType, boolean isDisplay) {
		SessionSingle session = new SessionSingle();
		session.setUserId(userId);
		// Only a positive type is applied, so -1 (or 0) keeps the type the constructor set.
		if (sessionType > 0)
			session.setSessionType(sessionType);
		addNewSession(session, isDisplay);
		return session;
	}

	/**
	 * 新建公众号会话；sessionType为-1时用公众号类型
	 */
	public synchronized SessionPublicAccount createSessionPublicAccount(long userId, int sessionType, boolean isDisplay) {
		SessionPublicAccount session = new SessionPublicAccount();
		session.setUserId(userId);
		if (sessionType > 0)
			session.setSessionType(sessionType);
		addNewSession(session, isDisplay);
		return session;
	}

	/**
	 * 为已有的群新建会话
	 */
	public synchronized SessionGroup createSessionGroup(long groupId, boolean isDisplay) {
		SessionGroup session = new SessionGroup();
		// No duplicate check is made; the dialog manager and the group list look the group up
		// before calling this.
		initSessionGroup(session, groupId);
		addNewSession(session, isDisplay);
		return session;
	}

	/**
	 * 在服务端新建群：成功后会话通过addSession加入列表，并邀请memberIds，结果回调listener
	 */
	public SessionGroup createSessionGroup(String topic, int portraitIndex, String headPath, ArrayList<Long> memberIds,
			SessionGroup.SessionGroupListener listener) {
		// Not synchronized and not added to either list: the session joins them only when
		// addSession is called. Its CinGroup starts with id 0 until then.
		SessionGroup session = new SessionGroup();
		GroupInfo groupInfo = session.getGroupInfo();
		UserCard self = IMApp.getInstance().getContactManager().getSelfCard();
		// If the self card is not loaded yet, the creator stays unset.
		if (self != null)
			groupInfo.setGroup_creater(self.getUser_id());
		groupInfo.setGroup_name(topic);
		groupInfo.setPortraitId(portraitIndex);
		session.setHeadTempPath(headPath);
		session.addTempMembers(memberIds);
		session.registeListener(listener);
		session.setCinGroup(new CinGroup(0, session));
		session.createGroup();
		return session;
	}

	/**
	 * 群会话的id、本地群信息和SDK的群对象
	 */
	private void initSessionGroup(SessionGroup session, long groupId) {
		session.setGroupId(groupId);
		// userId mirrors groupId, so lookups and deleteSession(long) by user id also hit group
		// sessions. Without local info, only group_id is filled in.
		session.setUserId(groupId);
		GroupInfo groupInfo = GroupListAndMemberDAO.getInstance().queryGroupInfo(groupId);
		if (groupInfo != null) {
			session.setGroupInfo(groupInfo);
		} else {
			session.getGroupInfo().setGroup_id(groupId);
		}
		session.setCinGroup(new CinGroup(groupId, session));
	}

	private void addNewSession(SessionBase session, boolean isDisplay) {
		// Not synchronized itself and called only from the synchronized create methods. A
		// displayed session goes to index 0 as the most recent, and the flag is set before saving
		// so the stored row matches list membership.
		mAllSessionList.add(session);
		if (isDisplay) {
			session.setIs_display(1);
			mSessionList.add(0, session);
		} else {
			session.setIs_display(0);
		}
		SessionAndMessageDAO.getInstance().updateSession(session);
	}

	public synchronized boolean isHaveDisplayList(SessionBase session) {
		return mSessionList.contains(session);
	}

	/**
	 * 加到显示列表最前；isSave为true时保存会话
	 */
	public synchronized void addToDisplaySession(SessionBase session, boolean isSave) {
		// The contains checks keep both lists free of duplicates when a session is shown again.
		// This method leaves is_display as it is; addSession sets it first.
		if (!mAllSessionList.contains(session))
			mAllSessionList.add(session);
		if (!mSessionList.contains(session))
			mSessionList.add(0, session);
		if (isSave)
			SessionAndMessageDAO.getInstance().updateSession(session);
	}

	/**
	 * 会话就绪（如新建的群已创建）后加入并显示
	 */
	public synchronized void addSession(SessionBase session) {
		// A group session whose userId is still 0 takes its groupId, matching what
		// initSessionGroup does.
		if (session instanceof SessionGroup && session.getUserId() == 0)
			session.setUserId(((SessionGroup) session).getGroupId());
		session.setIs_display(1);
		addToDisplaySession(session, true);
	}

	/**
	 * 从消息页删除会话：不再显示，消息保留
	 */
	public synchronized void deleteSession(SessionBase session) {
		// The session stays in mAllSessionList, so incoming messages still route to it instead of
		// creating a new one.
		mSessionList.remove(session);
		session.setIs_display(0);
		SessionAndMessageDAO.getInstance().updateSession(session);
	}

	/**
	 * 删除会话（群已解散或已退出）
	 */
	public synchronized void deleteSession(long sessionId) {
		// Iterates a copy so removal does not break the loop. Every session with that id goes,
		// single or group, since groups use the group id as userId. The database delete runs even
		// if no session was in memory.
		for (SessionBase session : new ArrayList<SessionBase>(mAllSessionList)) {
			if (session.getUserId() == sessionId) {
				mAllSessionList.remove(session);
				mSessionList.remove(session);
			}
		}
		SessionAndMessageDAO.getInstance().deleteSession(sessionId);
	}

	/**
	 * 把会话移到显示列表最前
	 */
	public synchronized void setSessionFirstPosition(SessionBase session) {
		// remove returns false for a session that is not displayed, so a hidden session is not
		// made visible here.
		if (mSessionList.remove(session))
			mSessionList.add(0, session);
	}

	/**
	 * 登录后调用。语音片段由SDK直接交给各语音消息设置的接收事件，这里没有要登记的会话。
	 */
	public void doVoiceRegSession() {
	}
}
