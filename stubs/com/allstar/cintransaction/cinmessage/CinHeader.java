// Stand-in for the CIN IM SDK's message header (com.allstar.cintransaction.cinmessage.CinHeader): a typed field of a
// CinMessage, a one-byte type and a value held as bytes (a long as 8 bytes big-endian, a String as UTF-8).
package com.allstar.cintransaction.cinmessage;

import java.nio.charset.Charset;

public class CinHeader {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private byte _type;
	private byte[] _value;

	public CinHeader(byte type, byte[] value) {
		_type = type;
		_value = value == null ? new byte[0] : value;
	}

	public CinHeader(byte type, long value) {
		this(type, new byte[8]);
		for (int i = 7; i >= 0; i--) {
			_value[i] = (byte) value;
			value >>>= 8;
		}
	}

	public CinHeader(byte type, String value) {
		this(type, value == null ? null : value.getBytes(UTF8));
	}

	public byte getType() {
		return _type;
	}

	public byte[] getValue() {
		return _value;
	}

	public String getString() {
		return new String(_value, UTF8);
	}

	public long getInt64() {
		long v = 0;
		for (byte b : _value)
			v = (v << 8) | (b & 0xFF);
		return v;
	}
}
