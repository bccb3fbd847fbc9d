// Stand-in for the CIN IM SDK's message (com.allstar.cintransaction.cinmessage.CinMessage): a method byte (a request,
// 0..127) or a status byte (a CinResponse, high bit set) and a list of CinHeaders. toBytes() gives the wire form that
// CinMessageReader reads back: the method byte, then per header its type byte, a 4-byte big-endian length and the value.
package com.allstar.cintransaction.cinmessage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CinMessage {
	protected byte _method;
	private ArrayList<CinHeader> _headers = new ArrayList<CinHeader>();

	public CinMessage(byte method) {
		_method = method;
	}

	public byte getMethod() {
		return _method;
	}

	public boolean isMethod(byte method) {
		return _method == method;
	}

	public void addHeader(CinHeader header) {
		_headers.add(header);
	}

	public CinHeader getHeader(byte type) {
		for (CinHeader h : _headers)
			if (h.getType() == type)
				return h;
		return null;
	}

	public List<CinHeader> getHeaders(byte type) {
		List<CinHeader> list = new ArrayList<CinHeader>();
		for (CinHeader h : _headers)
			if (h.getType() == type)
				list.add(h);
		return list;
	}

	public boolean containsHeader(byte type) {
		return getHeader(type) != null;
	}

	public byte[] toBytes() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bos);
		try {
			out.writeByte(_method);
			for (CinHeader h : _headers) {
				out.writeByte(h.getType());
				out.writeInt(h.getValue().length);
				out.write(h.getValue());
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return bos.toByteArray();
	}
}
