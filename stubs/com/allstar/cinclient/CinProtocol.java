// Part of the stand-in for the CIN IM client SDK (com.allstar.cinclient): the method and header numbers of the small
// socket protocol that this replacement and the stand-in IM server (standin.ImServer) speak. Each frame is a 4-byte
// big-endian length and a CinMessage (see CinMessage.toBytes). A request carries CALL, which its CinResponse echoes;
// server pushes carry none.
package com.allstar.cinclient;

import com.allstar.cintransaction.cinmessage.CinHeader;
import com.allstar.cintransaction.cinmessage.CinMessage;
import com.allstar.cintransaction.cinmessage.CinResponse;

import java.util.ArrayList;
import java.util.List;

public final class CinProtocol {
	private CinProtocol() {
	}

	// requests
	public static final byte LOGON = 1;
	public static final byte LOGOFF = 2;
	public static final byte KEEPALIVE = 3;
	public static final byte OFFLINE = 4;
	public static final byte MESSAGE = 5;
	public static final byte READ_REPLY = 6;
	public static final byte IMAGE_INDEX = 7;
	public static final byte IMAGE_THUMB = 8;
	public static final byte IMAGE_PACKAGE = 9;
	public static final byte IMAGE_GET_THUMB = 10;
	public static final byte IMAGE_GET_PACKAGE = 11;
	public static final byte IMAGE_DEL = 12;
	public static final byte VOICE_START = 13;
	public static final byte VOICE_CLIP = 14;
	public static final byte VOICE_END = 15;
	public static final byte PUSH_TOKEN = 16;
	public static final byte GET_SWITCH = 17;
	public static final byte SET_SWITCH = 18;
	public static final byte REPORT = 19;
	public static final byte FRIEND_LIST = 20;
	public static final byte BLOCK_LIST = 21;
	public static final byte ADD_FRIEND = 22;
	public static final byte AGREE_FRIEND = 23;
	public static final byte DELETE_FRIEND = 24;
	public static final byte SEARCH = 25;
	public static final byte SET_BLOCK = 26;
	public static final byte REMARK = 27;
	public static final byte TAKE_CARD = 28;
	public static final byte UPDATE_CARD = 29;
	public static final byte GROUP_LIST = 30;
	public static final byte PORTRAIT_INDEX = 31;
	public static final byte PORTRAIT_THUMB = 32;
	public static final byte PORTRAIT_PACKAGE = 33;
	public static final byte PORTRAIT_TAKE = 34;
	public static final byte ROBOT_SEARCH = 35;
	public static final byte GROUP_CREATE = 36;
	public static final byte GROUP_INIT = 37;
	public static final byte GROUP_INIT_ACK = 38;
	public static final byte GROUP_INVITE = 39;
	public static final byte GROUP_KICK = 40;
	public static final byte GROUP_QUIT = 41;
	public static final byte GROUP_DISSOLVE = 42;
	public static final byte GROUP_TOPIC = 43;
	public static final byte GROUP_MEMBER_INFO = 44;
	public static final byte GROUP_MEMBER_MASK = 45;
	public static final byte GROUP_PORTRAIT_TAKE = 46;
	public static final byte SYSTEM_AREA = 47;

	// server pushes
	public static final byte P_MESSAGE = 64;
	public static final byte P_VOICE_CLIP = 65;
	public static final byte P_VOICE_END = 66;
	public static final byte P_REPLY = 67;
	public static final byte P_READ_REPLY = 68;
	public static final byte P_FRIEND_ADD = 69;
	public static final byte P_FRIEND_AGREE = 70;
	public static final byte P_FRIEND_DELETE = 71;
	public static final byte P_GROUP_JOINED = 72;
	public static final byte P_GROUP_MEMBERS = 73;
	public static final byte P_GROUP_LEFT = 74;
	public static final byte P_GROUP_DESTROYED = 75;
	public static final byte P_GROUP_TOPIC = 76;
	/** The account logged on from another device: this connection no longer holds it (CODE says why). */
	public static final byte P_KICKED = 77;

	// headers
	public static final byte CALL = 1;
	public static final byte USER = 2;
	public static final byte PEER = 3;
	public static final byte ID = 4;
	public static final byte TEXT = 5;
	public static final byte TIME = 6;
	public static final byte KIND = 7;
	public static final byte DATA = 8;
	public static final byte INDEX = 9;
	public static final byte SIZE = 10;
	public static final byte COUNT = 11;
	public static final byte PSIZE = 12;
	public static final byte VERSION = 13;
	public static final byte SETTING = 14;
	public static final byte NAME = 15;
	public static final byte ITEM = 16;
	public static final byte OFFLINE_FLAG = 17;
	public static final byte KEY = 18;
	public static final byte CODE = 19;
	public static final byte MODE = 20;
	public static final byte RATE = 21;
	public static final byte EXPIRE = 22;
	public static final byte CREDENTIAL = 23;
	public static final byte MAX = 24;
	public static final byte PORTRAIT = 25;
	public static final byte PROP = 26;
	public static final byte CONTEXT = 27;
	public static final byte PASSWORD = 28;
	public static final byte DEVICE = 29;
	public static final byte STATUS = 30;
	public static final byte FROM = 31;
	public static final byte LOCAL = 32;
	public static final byte DND_START = 33;
	public static final byte DND_INTERVAL = 34;
	public static final byte DND = 35;
	public static final byte RING = 36;
	public static final byte VIBRATE = 37;
	public static final byte CREATOR = 38;

	// KIND of a message
	public static final long KIND_TEXT = 1;
	public static final long KIND_ICBC = 2;
	public static final long KIND_IMAGE = 3;
	public static final long KIND_VOICE = 4;

	// CODE of a failed response
	public static final long CODE_BLOCKED = 1;
	public static final long CODE_NOT_FOUND = 2;
	public static final long CODE_DENIED = 3;
	/** CODE of P_KICKED: the account logged on from another device. */
	public static final long CODE_LOGON_ELSEWHERE = 4;

	/** Delivery receipt status: the peer's client has the message (MessageBase.MessageState_Send_Arrived). */
	public static final long STATUS_ARRIVED = 4;

	/** Id rule shared with the app's ContactManager: group ids are given out from 3000000001 up. */
	public static boolean isGroupId(long id) {
		return id >= 3000000000L;
	}

	/** Id rule shared with the app's ContactManager: public-account (robot) ids. */
	public static boolean isRobotId(long id) {
		return (id > 0 && id < 100000000L) || (id >= 900000000L && id < 1000000000L);
	}

	/** Whether a request was answered OK (null: it could not be sent, or the link dropped first). */
	public static boolean isOk(CinResponse resp) {
		return resp != null && resp.isMethod(CinResponse.OK);
	}

	public static long getLong(CinMessage m, byte type) {
		CinHeader h = m.getHeader(type);
		return h == null ? 0 : h.getInt64();
	}

	public static String getString(CinMessage m, byte type) {
		CinHeader h = m.getHeader(type);
		return h == null ? null : h.getString();
	}

	public static byte[] getBytes(CinMessage m, byte type) {
		CinHeader h = m.getHeader(type);
		return h == null ? null : h.getValue();
	}

	public static ArrayList<Long> getLongs(CinMessage m, byte type) {
		ArrayList<Long> list = new ArrayList<Long>();
		for (CinHeader h : m.getHeaders(type))
			list.add(h.getInt64());
		return list;
	}

	/** The ITEM headers of m, each an embedded CinMessage (an entry of a list). */
	public static List<CinMessage> getItems(CinMessage m) {
		List<CinMessage> list = new ArrayList<CinMessage>();
		try {
			for (CinHeader h : m.getHeaders(ITEM))
				list.add(com.allstar.cintransaction.cinmessage.CinMessageReader.parse(h.getValue()));
		} catch (java.io.IOException e) {
			throw new IllegalArgumentException(e);
		}
		return list;
	}

	public static void addItem(CinMessage m, CinMessage item) {
		m.addHeader(new CinHeader(ITEM, item.toBytes()));
	}
}
