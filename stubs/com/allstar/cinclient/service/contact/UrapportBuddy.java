// Stand-in for the CIN IM client SDK's search result (com.allstar.cinclient.service.contact.UrapportBuddy): the user
// whose card holds the mobile number searched for.
package com.allstar.cinclient.service.contact;

import com.allstar.cinclient.CinProtocol;
import com.allstar.cintransaction.cinmessage.CinMessage;

public class UrapportBuddy {
	private long _userId;
	private String _name;
	private String _localName;
	private String _portraitSequence;

	UrapportBuddy(CinMessage item) {
		_userId = CinProtocol.getLong(item, CinProtocol.USER);
		_name = CinProtocol.getString(item, CinProtocol.NAME);
		_localName = CinProtocol.getString(item, CinProtocol.LOCAL);
		_portraitSequence = String.valueOf(CinProtocol.getLong(item, CinProtocol.PORTRAIT));
	}

	public long getUserId() {
		return _userId;
	}

	public String getName() {
		return _name;
	}

	public String getLocalName() {
		return _localName;
	}

	public String getPortraitSequence() {
		return _portraitSequence;
	}
}
