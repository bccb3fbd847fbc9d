// Part of the stand-in for the CIN IM client SDK (no name in the app's code; see /work/tools/NOTES.md): a user's or
// public account's visiting card as the IM server keeps it, a map of properties that its owner sets with
// CinContact.updateMyCard, plus the version and portrait id the server keeps.
package com.allstar.cinclient.service.contact;

import com.allstar.cinclient.CinProtocol;
import com.allstar.cintransaction.cinmessage.CinHeader;
import com.allstar.cintransaction.cinmessage.CinMessage;

import java.util.LinkedHashMap;
import java.util.Map;

public class CinCard {
	private long _userId;
	private long _version;
	private long _portraitId;
	private LinkedHashMap<String, String> _properties = new LinkedHashMap<String, String>();

	public CinCard() {
	}

	public CinCard(CinMessage item) {
		_userId = CinProtocol.getLong(item, CinProtocol.USER);
		_version = CinProtocol.getLong(item, CinProtocol.VERSION);
		_portraitId = CinProtocol.getLong(item, CinProtocol.PORTRAIT);
		for (CinHeader h : item.getHeaders(CinProtocol.PROP)) {
			String s = h.getString();
			int i = s.indexOf('=');
			_properties.put(s.substring(0, i), s.substring(i + 1));
		}
	}

	void addTo(CinMessage req) {
		for (Map.Entry<String, String> e : _properties.entrySet())
			req.addHeader(new CinHeader(CinProtocol.PROP, e.getKey() + "=" + e.getValue()));
	}

	public long getUserId() {
		return _userId;
	}

	public long getVersion() {
		return _version;
	}

	public long getPortraitId() {
		return _portraitId;
	}

	/** The property, or "" if the card has none. */
	public String get(String key) {
		String v = _properties.get(key);
		return v == null ? "" : v;
	}

	public void put(String key, String value) {
		_properties.put(key, value == null ? "" : value);
	}
}
