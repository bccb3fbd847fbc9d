// Stand-in for the CIN IM SDK's message reader (com.allstar.cintransaction.cinmessage.CinMessageReader): reads back
// what CinMessage.toBytes() wrote; a first byte with the high bit set gives a CinResponse.
package com.allstar.cintransaction.cinmessage;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class CinMessageReader {

	public CinMessage load(byte[] data) throws IOException {
		return parse(data);
	}

	public static CinMessage parse(byte[] data) throws IOException {
		if (data == null || data.length == 0)
			throw new IOException("empty CIN message");
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		byte method = in.readByte();
		CinMessage msg = method < 0 ? new CinResponse(method) : new CinMessage(method);
		while (in.available() > 0) {
			byte type = in.readByte();
			int len = in.readInt();
			if (len < 0 || len > in.available())
				throw new IOException("bad CIN header length " + len);
			byte[] value = new byte[len];
			in.readFully(value);
			msg.addHeader(new CinHeader(type, value));
		}
		return msg;
	}
}
