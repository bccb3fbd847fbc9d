// Stand-in for the CIN IM client SDK's group dialog (com.allstar.cinclient.dialog.CinGroup): one group's state and its
// requests to the IM server through the current client; replies and the server's pushes go to its Event4Group.
package com.allstar.cinclient.dialog;

import com.allstar.cinclient.CinCallback;
import com.allstar.cinclient.CinClient;
import com.allstar.cinclient.CinProtocol;
import com.allstar.cintransaction.cinmessage.CinHeader;
import com.allstar.cintransaction.cinmessage.CinMessage;
import com.allstar.cintransaction.cinmessage.CinResponse;

import java.util.ArrayList;

public class CinGroup {
	public long _peerId;
	Event4Group _event;
	private String _groupTopic;
	private long _groupVersion;
	private long _groupCreaterUserid;
	private long _groupMaxMember;
	private long _groupPortrait;
	long _gourpMsgKey;
	private long _initKey;

	/** groupId 0 for a group that createGroup() is still to make. */
	public CinGroup(long groupId, Event4Group event) {
		_peerId = groupId;
		_event = event;
	}

	public long getPeerId() {
		return _peerId;
	}

	public String getGroupTopic() {
		return _groupTopic;
	}

	public void setGroupTopic(String topic) {
		_groupTopic = topic;
	}

	public long getGroupVersion() {
		return _groupVersion;
	}

	public void setGroupVersion(long version) {
		_groupVersion = version;
	}

	public long getGroupCreaterUserid() {
		return _groupCreaterUserid;
	}

	public void setGroupCreaterUserid(long userId) {
		_groupCreaterUserid = userId;
	}

	public long getGroupMaxMember() {
		return _groupMaxMember;
	}

	public long getGroupPortrait() {
		return _groupPortrait;
	}

	public void setGroupPortrait(long portrait) {
		_groupPortrait = portrait;
	}

	/** The key of the last group message received; initializeGroup asks for what came after it. */
	public long getGourpMsgKey() {
		return _gourpMsgKey;
	}

	public void setGourpMsgKey(long key) {
		_gourpMsgKey = key;
	}

	private CinMessage request(byte method) {
		CinMessage req = new CinMessage(method);
		req.addHeader(new CinHeader(CinProtocol.PEER, _peerId));
		return req;
	}

	/** Takes the group's data from a reply or push. */
	void load(CinMessage m) {
		if (m.containsHeader(CinProtocol.TEXT))
			_groupTopic = CinProtocol.getString(m, CinProtocol.TEXT);
		if (m.containsHeader(CinProtocol.CREATOR))
			_groupCreaterUserid = CinProtocol.getLong(m, CinProtocol.CREATOR);
		if (m.containsHeader(CinProtocol.PORTRAIT))
			_groupPortrait = CinProtocol.getLong(m, CinProtocol.PORTRAIT);
		if (m.containsHeader(CinProtocol.MAX))
			_groupMaxMember = CinProtocol.getLong(m, CinProtocol.MAX);
		if (m.containsHeader(CinProtocol.VERSION))
			_groupVersion = CinProtocol.getLong(m, CinProtocol.VERSION);
	}

	static ArrayList<CinGroupMember> members(CinMessage m) {
		ArrayList<CinGroupMember> list = new ArrayList<CinGroupMember>();
		for (CinMessage item : CinProtocol.getItems(m))
			list.add(new CinGroupMember(item));
		return list;
	}

	public void createGroup() {
		CinMessage req = new CinMessage(CinProtocol.GROUP_CREATE);
		if (_groupTopic != null)
			req.addHeader(new CinHeader(CinProtocol.TEXT, _groupTopic));
		req.addHeader(new CinHeader(CinProtocol.PORTRAIT, _groupPortrait));
		CinClient.invoke(req, new CinCallback() {
			public void onResponse(CinResponse resp) {
				if (CinProtocol.isOk(resp)) {
					_peerId = CinProtocol.getLong(resp, CinProtocol.PEER);
					load(resp);
					_event.OnGroupCreateUserIdReceived(CinGroup.this);
					_event.OnGroupCreated(CinGroup.this);
				} else {
					_event.OnGroupCreateFailed(CinGroup.this);
				}
			}
		});
	}

	/** Members come back only when the group's version differs from getGroupVersion(). */
	public void initializeGroup(CinGroup group) {
		_initKey = _gourpMsgKey;
		CinMessage req = request(CinProtocol.GROUP_INIT);
		req.addHeader(new CinHeader(CinProtocol.VERSION, _groupVersion));
		CinClient.invoke(req, new CinCallback() {
			public void onResponse(CinResponse resp) {
				if (CinProtocol.isOk(resp)) {
					load(resp);
					_event.OnInitializeOK(CinGroup.this, members(resp));
				} else {
					_event.OnInitializeFailed(CinGroup.this);
				}
			}
		});
	}

	/** The server then sends the group messages after the key given at initializeGroup, marked offline. */
	public void initializeGroupACK() {
		CinMessage req = request(CinProtocol.GROUP_INIT_ACK);
		req.addHeader(new CinHeader(CinProtocol.KEY, _initKey));
		CinClient.invoke(req, null);
	}

	public void inviteGroupmemberSetInfo(ArrayList<CinGroupMember> members) {
		CinMessage req = request(CinProtocol.GROUP_INVITE);
		for (CinGroupMember m : members)
			CinProtocol.addItem(req, m.toItem());
		CinClient.invoke(req, new CinCallback() {
			public void onResponse(CinResponse resp) {
				if (CinProtocol.isOk(resp)) {
					load(resp);
					_event.OnInviteGroupMemberSetInfoOK(CinGroup.this, members(resp),
							CinProtocol.getLong(resp, CinProtocol.TIME));
				} else {
					_event.OnInviteGroupMemberSetInfoFailed(CinGroup.this);
				}
			}
		});
	}

	public void kickBuddyOut(ArrayList<Long> userIds) {
		CinMessage req = request(CinProtocol.GROUP_KICK);
		for (long id : userIds)
			req.addHeader(new CinHeader(CinProtocol.USER, id));
		CinClient.invoke(req, new CinCallback() {
			public void onResponse(CinResponse resp) {
				if (CinProtocol.isOk(resp)) {
					load(resp);
					_event.OnKickBuddyOutOK(CinGroup.this, CinProtocol.getLong(resp, CinProtocol.TIME));
				} else {
					_event.OnKickBuddyOutFailed(CinGroup.this);
				}
			}
		});
	}

	public void quitGroup() {
		CinClient.invoke(request(CinProtocol.GROUP_QUIT), new CinCallback() {
			public void onResponse(CinResponse resp) {
				if (CinProtocol.isOk(resp))
					_event.OnQuitGroupOK(CinGroup.this);
				else
					_event.OnQuitGroupFailed(CinGroup.this);
			}
		});
	}

	public void DissolutionGroup() {
		CinClient.invoke(request(CinProtocol.GROUP_DISSOLVE), new CinCallback() {
			public void onResponse(CinResponse resp) {
				if (CinProtocol.isOk(resp))
					_event.onDissolutionGroupOK(CinGroup.this);
				else
					_event.onDissolutionGroupFailed(CinGroup.this);
			}
		});
	}

	public void updateGroupTopic(String topic) {
		CinMessage req = request(CinProtocol.GROUP_TOPIC);
		req.addHeader(new CinHeader(CinProtocol.TEXT, topic));
		CinClient.invoke(req, new CinCallback() {
			public void onResponse(CinResponse resp) {
				if (CinProtocol.isOk(resp)) {
					load(resp);
					_event.OnGroupTopicUpdateOK(CinGroup.this);
				} else {
					_event.OnGroupTopicUpdateFailed(CinGroup.this);
				}
			}
		});
	}

	/** A nick change, or with a null nick a change of the member's own switch mask. */
	public void updateGroupMemberInfo(final CinGroupMember member) {
		CinMessage req = request(CinProtocol.GROUP_MEMBER_INFO);
		CinProtocol.addItem(req, member.toItem());
		CinClient.invoke(req, new CinCallback() {
			public void onResponse(CinResponse resp) {
				if (CinProtocol.isOk(resp)) {
					load(resp);
					_event.OnUpdateGroupMemberInfoOK(CinGroup.this, member);
				} else {
					_event.OnUpdateGroupMemberInfoFailed(CinGroup.this);
				}
			}
		});
	}

	/** Sets another member's switch mask. */
	public void updateGroupmemberMask(final CinGroupMember member) {
		CinMessage req = request(CinProtocol.GROUP_MEMBER_MASK);
		CinProtocol.addItem(req, member.toItem());
		CinClient.invoke(req, new CinCallback() {
			public void onResponse(CinResponse resp) {
				if (CinProtocol.isOk(resp)) {
					load(resp);
					_event.onUpdateGroupmemberMaskOK(CinGroup.this, member);
				} else {
					_event.onUpdateGroupmemberMaskFailed(CinGroup.this);
				}
			}
		});
	}

	public void takeGroupPortrait() {
		CinClient.invoke(request(CinProtocol.GROUP_PORTRAIT_TAKE), new CinCallback() {
			public void onResponse(CinResponse resp) {
				if (CinProtocol.isOk(resp))
					_event.OnTakeGroupPortraitOK(CinGroup.this, CinProtocol.getBytes(resp, CinProtocol.DATA));
				else
					_event.OnTakeGroupPortraitFailed(CinGroup.this);
			}
		});
	}
}
