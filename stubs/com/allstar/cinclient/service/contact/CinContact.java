// Part of the stand-in for the CIN IM client SDK (no name in the app's code; see /work/tools/NOTES.md "SDK API for the
// managers"): the contact service the app's ContactManager, UserCard and group-list code drive: friend and block lists,
// friend requests, search by mobile, remarks and switches, cards, the group list and the province/city table. Requests go through the current
// client; results come to the Event4Contact on the SDK event thread.
package com.allstar.cinclient.service.contact;

import com.allstar.cinclient.CinCallback;
import com.allstar.cinclient.CinClient;
import com.allstar.cinclient.CinProtocol;
import com.allstar.cintransaction.cinmessage.CinHeader;
import com.allstar.cintransaction.cinmessage.CinMessage;
import com.allstar.cintransaction.cinmessage.CinResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CinContact {
	private Event4Contact _event;

	public void setEvent(Event4Contact event) {
		_event = event;
	}

	private static ArrayList<FriendBodyInfo> friends(CinMessage resp) {
		ArrayList<FriendBodyInfo> list = new ArrayList<FriendBodyInfo>();
		for (CinMessage item : CinProtocol.getItems(resp))
			list.add(new FriendBodyInfo(item));
		return list;
	}

	private static CinMessage request(byte method, long userId) {
		CinMessage req = new CinMessage(method);
		req.addHeader(new CinHeader(CinProtocol.USER, userId));
		return req;
	}

	/** version -1 asks for the whole list; an unchanged version gives changed == false and no entries. */
	public void getFriendList(long version) {
		CinMessage req = new CinMessage(CinProtocol.FRIEND_LIST);
		req.addHeader(new CinHeader(CinProtocol.VERSION, version));
		CinClient.invoke(req, new CinCallback() {
			public void onResponse(CinResponse resp) {
				if (CinProtocol.isOk(resp))
					_event.onGetFriendListOK(CinProtocol.getLong(resp, CinProtocol.VERSION), friends(resp),
							CinProtocol.getLong(resp, CinProtocol.STATUS) == 1);
				else
					_event.onGetFriendListFailed();
			}
		});
	}

	public void getBlockList() {
		CinClient.invoke(new CinMessage(CinProtocol.BLOCK_LIST), new CinCallback() {
			public void onResponse(CinResponse resp) {
				if (CinProtocol.isOk(resp))
					_event.onGetBlockListOK(CinProtocol.getLong(resp, CinProtocol.VERSION), friends(resp));
				else
					_event.onGetBlockListFailed();
			}
		});
	}

	public void addFriend(final long userId, long setting, String verifyMsg) {
		CinMessage req = request(CinProtocol.ADD_FRIEND, userId);
		req.addHeader(new CinHeader(CinProtocol.SETTING, setting));
		req.addHeader(new CinHeader(CinProtocol.TEXT, verifyMsg));
		CinClient.invoke(req, new CinCallback() {
			public void onResponse(CinResponse resp) {
				if (CinProtocol.isOk(resp))
					_event.onAddFriendOK(userId);
				else
					_event.onAddFriendFailed(userId, resp == null ? 0 : CinProtocol.getLong(resp, CinProtocol.CODE));
			}
		});
	}

	public void agreeAddFriend(final long userId, long setting) {
		CinMessage req = request(CinProtocol.AGREE_FRIEND, userId);
		req.addHeader(new CinHeader(CinProtocol.SETTING, setting));
		CinClient.invoke(req, new CinCallback() {
			public void onResponse(CinResponse resp) {
				if (CinProtocol.isOk(resp))
					_event.onAgreeAddFriendOK(friends(resp).get(0));
				else
					_event.onAgreeAddFriendFailed(userId, resp == null ? 0 : CinProtocol.getLong(resp, CinProtocol.CODE));
			}
		});
	}

	public void deleteFriend(final long userId) {
		CinClient.invoke(request(CinProtocol.DELETE_FRIEND, userId), new CinCallback() {
			public void onResponse(CinResponse resp) {
				if (CinProtocol.isOk(resp))
					_event.onDeleteFriendOK(userId, CinProtocol.getLong(resp, CinProtocol.VERSION));
				else
					_event.onDeleteFriendFailed(userId);
			}
		});
	}

	public void searchByMobile(final long mobile) {
		CinMessage req = new CinMessage(CinProtocol.SEARCH);
		req.addHeader(new CinHeader(CinProtocol.TEXT, String.valueOf(mobile)));
		CinClient.invoke(req, new CinCallback() {
			public void onResponse(CinResponse resp) {
				if (CinProtocol.isOk(resp))
					_event.onSearchOK(mobile, new UrapportBuddy(CinProtocol.getItems(resp).get(0)));
				else
					_event.onSearchFailed(mobile, resp == null ? "" : CinProtocol.getString(resp, CinProtocol.TEXT));
			}
		});
	}

	public void setBlock(final long userId, final boolean block) {
		CinMessage req = request(CinProtocol.SET_BLOCK, userId);
		req.addHeader(new CinHeader(CinProtocol.STATUS, block ? 1L : 0L));
		CinClient.invoke(req, new CinCallback() {
			public void onResponse(CinResponse resp) {
				if (CinProtocol.isOk(resp))
					_event.onSetBlockOK(userId, block, CinProtocol.getLong(resp, CinProtocol.VERSION));
				else
					_event.onSetBlockFailed(userId);
			}
		});
	}

	public void remarkLocalName(long userId, String name) {
		CinMessage req = request(CinProtocol.REMARK, userId);
		req.addHeader(new CinHeader(CinProtocol.LOCAL, name));
		remark(userId, req);
	}

	/** Sets (on == 1) or clears the switchType bits of the friend's setting. */
	public void remarkSwitch(long userId, int on, long switchType) {
		CinMessage req = request(CinProtocol.REMARK, userId);
		req.addHeader(new CinHeader(CinProtocol.SETTING, switchType));
		req.addHeader(new CinHeader(CinProtocol.STATUS, (long) on));
		remark(userId, req);
	}

	private void remark(final long userId, CinMessage req) {
		CinClient.invoke(req, new CinCallback() {
			public void onResponse(CinResponse resp) {
				if (CinProtocol.isOk(resp))
					_event.onRemarkOK(friends(resp).get(0));
				else
					_event.onRemarkFailed(userId);
			}
		});
	}

	public void takeCards(final List<Long> userIds) {
		CinMessage req = new CinMessage(CinProtocol.TAKE_CARD);
		for (long id : userIds)
			req.addHeader(new CinHeader(CinProtocol.USER, id));
		CinClient.invoke(req, new CinCallback() {
			public void onResponse(CinResponse resp) {
				HashMap<Long, CinCard> cards = new HashMap<Long, CinCard>();
				if (CinProtocol.isOk(resp)) {
					for (CinMessage item : CinProtocol.getItems(resp)) {
						CinCard card = new CinCard(item);
						cards.put(card.getUserId(), card);
					}
				}
				for (long id : userIds) {
					if (cards.containsKey(id))
						_event.onTakeCardOK(cards.get(id));
					else
						_event.onTakeCardFailed(id);
				}
				_event.onTakeCardsComplete();
			}
		});
	}

	public void updateMyCard(CinCard card) {
		CinMessage req = new CinMessage(CinProtocol.UPDATE_CARD);
		card.addTo(req);
		CinClient.invoke(req, new CinCallback() {
			public void onResponse(CinResponse resp) {
				if (CinProtocol.isOk(resp))
					_event.onUpdateCardOK(new CinCard(CinProtocol.getItems(resp).get(0)));
				else
					_event.onUpdateCardFailed();
			}
		});
	}

	public void getGroupList() {
		CinClient.invoke(new CinMessage(CinProtocol.GROUP_LIST), new CinCallback() {
			public void onResponse(CinResponse resp) {
				if (CinProtocol.isOk(resp))
					_event.onGetGroupListOK(CinProtocol.getLongs(resp, CinProtocol.PEER));
				else
					_event.onGetGroupListFailed();
			}
		});
	}

	/** The server's province/city table; an unchanged version gives no rows (-1 or 0: the whole table). */
	public void getSystemArea(long version) {
		CinMessage req = new CinMessage(CinProtocol.SYSTEM_AREA);
		req.addHeader(new CinHeader(CinProtocol.VERSION, version));
		CinClient.invoke(req, new CinCallback() {
			public void onResponse(CinResponse resp) {
				if (CinProtocol.isOk(resp)) {
					ArrayList<CinSystemArea> areas = new ArrayList<CinSystemArea>();
					for (CinMessage item : CinProtocol.getItems(resp))
						areas.add(new CinSystemArea(item));
					_event.onGetSystemAreaOK(CinProtocol.getLong(resp, CinProtocol.VERSION), areas);
				} else {
					_event.onGetSystemAreaFailed();
				}
			}
		});
	}
}
