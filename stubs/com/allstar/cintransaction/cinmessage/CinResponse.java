// Stand-in for the CIN IM SDK's response (com.allstar.cintransaction.cinmessage.CinResponse): a CinMessage whose first
// byte is a status code with the high bit set ((byte) -128 = 0x80 OK, (byte) -127 = 0x81 forced upgrade).
package com.allstar.cintransaction.cinmessage;

public class CinResponse extends CinMessage {
	public static final byte OK = (byte) 0x80;
	public static final byte UPGRADE = (byte) 0x81;
	public static final byte FAILED = (byte) 0xFF;

	public CinResponse(byte statusCode) {
		super(statusCode);
	}

	public byte getStatusCode() {
		return _method;
	}
}
