// Stand-in for the CIN IM client SDK's group member (com.allstar.cinclient.dialog.CinGroupMember): user id, group nick
// name (null: not a rename) and the member's switch mask (-1 in a push: mask unchanged).
package com.allstar.cinclient.dialog;

import com.allstar.cinclient.CinProtocol;
import com.allstar.cintransaction.cinmessage.CinHeader;
import com.allstar.cintransaction.cinmessage.CinMessage;

public class CinGroupMember {
	private long _userId;
	private String _groupNickName;
	private long _groupInfoType;

	public CinGroupMember() {
	}

	CinGroupMember(CinMessage item) {
		_userId = CinProtocol.getLong(item, CinProtocol.USER);
		_groupNickName = CinProtocol.getString(item, CinProtocol.NAME);
		_groupInfoType = CinProtocol.getLong(item, CinProtocol.SETTING);
	}

	CinMessage toItem() {
		CinMessage item = new CinMessage((byte) 0);
		item.addHeader(new CinHeader(CinProtocol.USER, _userId));
		if (_groupNickName != null)
			item.addHeader(new CinHeader(CinProtocol.NAME, _groupNickName));
		item.addHeader(new CinHeader(CinProtocol.SETTING, _groupInfoType));
		return item;
	}

	public long getUserId() {
		return _userId;
	}

	public void setUserId(long userId) {
		_userId = userId;
	}

	public String getGroupNickName() {
		return _groupNickName;
	}

	public void setGroupNickName(String nickName) {
		_groupNickName = nickName;
	}

	public long getGroupInfoType() {
		return _groupInfoType;
	}

	public void setGroupInfoType(long type) {
		_groupInfoType = type;
	}
}
