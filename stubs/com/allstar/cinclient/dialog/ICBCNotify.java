// Stand-in for the CIN IM client SDK's bank notice push (com.allstar.cinclient.dialog.ICBCNotify): UTF-8 chunks of a
// "type##field##..." text for one user.
package com.allstar.cinclient.dialog;

import java.util.ArrayList;

public class ICBCNotify {
	private long _userId;
	private ArrayList<byte[]> _message = new ArrayList<byte[]>();

	public long getUserId() {
		return _userId;
	}

	public ArrayList<byte[]> getICBCMessage() {
		return _message;
	}
}
