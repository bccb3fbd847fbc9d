// Part of the stand-in for the CIN IM client SDK (no name in the app's code; see /work/tools/NOTES.md): one row of
// the IM server's province/city table, from CinContact.getSystemArea.
package com.allstar.cinclient.service.contact;

import com.allstar.cinclient.CinProtocol;
import com.allstar.cintransaction.cinmessage.CinMessage;

public class CinSystemArea {
	private int _areaId;
	private String _provinceName;
	private String _cityName;
	private int _areaLevel;

	CinSystemArea(CinMessage item) {
		_areaId = (int) CinProtocol.getLong(item, CinProtocol.INDEX);
		_provinceName = CinProtocol.getString(item, CinProtocol.NAME);
		_cityName = CinProtocol.getString(item, CinProtocol.TEXT);
		_areaLevel = (int) CinProtocol.getLong(item, CinProtocol.KIND);
	}

	public int getAreaId() {
		return _areaId;
	}

	public String getProvinceName() {
		return _provinceName;
	}

	/** "" for a province row. */
	public String getCityName() {
		return _cityName;
	}

	/** 1 province, 2 city. */
	public int getAreaLevel() {
		return _areaLevel;
	}
}
