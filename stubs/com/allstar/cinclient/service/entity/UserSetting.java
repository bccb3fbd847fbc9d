// Stand-in for the CIN IM client SDK's server-side user settings (com.allstar.cinclient.service.entity.UserSetting),
// filled from the logon reply.
package com.allstar.cinclient.service.entity;

public class UserSetting {
	private long _dndStart;
	private long _dndInterval;
	private boolean _doNotDisturb;
	private boolean _ringAlert;
	private boolean _vibratingAlert;

	public UserSetting() {
	}

	public void setValues(long dndStart, long dndInterval, boolean doNotDisturb, boolean ringAlert,
			boolean vibratingAlert) {
		_dndStart = dndStart;
		_dndInterval = dndInterval;
		_doNotDisturb = doNotDisturb;
		_ringAlert = ringAlert;
		_vibratingAlert = vibratingAlert;
	}

	public long getDNDStart() {
		return _dndStart;
	}

	public long getDNDInterval() {
		return _dndInterval;
	}

	public boolean getDoNotDisturb() {
		return _doNotDisturb;
	}

	public boolean getRingAlert() {
		return _ringAlert;
	}

	public boolean getVibratingAlert() {
		return _vibratingAlert;
	}
}
