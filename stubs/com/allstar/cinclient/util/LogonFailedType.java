// Stand-in for the CIN IM client SDK's logon failure type (com.allstar.cinclient.util.LogonFailedType).
// The app itself reports 1 for "could not connect", so the server's refusal has another code.
package com.allstar.cinclient.util;

public enum LogonFailedType {
	ResponseNotOk(2);

	private int _value;

	LogonFailedType(int value) {
		_value = value;
	}

	public int value() {
		return _value;
	}
}
