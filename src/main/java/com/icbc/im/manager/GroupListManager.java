/*
 * Fetches the groups the signed-in user belongs to and makes sure each one has an initialized
 * session in SessionManager. get() sends the request through the CinContact, and the reply arrives
 * in the Event4Contact set in the constructor.
 */
package com.icbc.im.manager;

import com.allstar.cinclient.service.contact.CinContact;
import com.allstar.cinclient.service.contact.Event4Contact;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.SessionGroup;

import java.util.ArrayList;

/**
 * 群列表获取：登录后取联系人列表之后，从服务端取自己所在的群，为每个群找到（没有时新建）会话并初始化。
 */
public class GroupListManager {

	private CinContact mCinContact = new CinContact();

	public GroupListManager() {
		mCinContact.setEvent(new Event4Contact() {

			@Override
			public void onGetGroupListOK(ArrayList<Long> groupIds) {
				SessionManager sessionManager = IMApp.getInstance().getSessionManager();
				for (long groupId : groupIds) {
					// Hidden sessions are searched too, so a group removed from the message page
					// is reused rather than created twice; new ones are hidden (isDisplay false)
					// and stay off the message page.
					SessionGroup session = sessionManager.findSessionGroupByGroupIdFromAll(groupId);
					if (session == null) {
						session = sessionManager.createSessionGroup(groupId, false);
					}
					// 本次登录已初始化的群不再初始化
					if (!IMApp.getInstance().getCinClientManager().getGroupInitOkMap().containsKey(groupId)) {
						session.initialize();
					}
				}
			}

			@Override
			public void onGetGroupListFailed() {
			}
		});
	}

	public void get() {
		mCinContact.getGroupList();
	}
}
