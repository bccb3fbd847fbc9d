// Stand-in for the CIN IM client SDK's friend entry (com.allstar.cinclient.service.contact.FriendBodyInfo): one friend
// of the friend or block list, or the other user of a friend notice, as the IM server sends it.
package com.allstar.cinclient.service.contact;

import com.allstar.cinclient.CinProtocol;
import com.allstar.cintransaction.cinmessage.CinMessage;

public class FriendBodyInfo {
	private long _userId;
	private String _localname;
	private String _verifyMsg;
	private long _friendTypeInfo;
	private long _version;

	public FriendBodyInfo(CinMessage item) {
		_userId = CinProtocol.getLong(item, CinProtocol.USER);
		_localname = str(CinProtocol.getString(item, CinProtocol.LOCAL));
		_verifyMsg = str(CinProtocol.getString(item, CinProtocol.TEXT));
		_friendTypeInfo = CinProtocol.getLong(item, CinProtocol.SETTING);
		_version = CinProtocol.getLong(item, CinProtocol.VERSION);
	}

	private static String str(String s) {
		return s == null ? "" : s;
	}

	public long getUserId() {
		return _userId;
	}

	public String getLocalname() {
		return _localname;
	}

	public String getVerifyMsg() {
		return _verifyMsg;
	}

	public long getFriendTypeInfo() {
		return _friendTypeInfo;
	}

	public long getVersion() {
		return _version;
	}
}
