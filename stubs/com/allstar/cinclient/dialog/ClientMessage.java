// Stand-in for the CIN IM client SDK's chat message (com.allstar.cinclient.dialog.ClientMessage): a message to send to
// a user or group through the current client (result on its Event4Message), or one received (from DialogPush).
package com.allstar.cinclient.dialog;

import com.allstar.cinclient.CinCallback;
import com.allstar.cinclient.CinClient;
import com.allstar.cinclient.CinProtocol;
import com.allstar.cintransaction.cinmessage.CinHeader;
import com.allstar.cintransaction.cinmessage.CinMessage;
import com.allstar.cintransaction.cinmessage.CinResponse;

import java.nio.ByteBuffer;
import java.util.UUID;

public class ClientMessage {
	byte[] _messageId;
	long _peerId;
	long _sourceId;
	String _message = "";
	long _dateTime;
	boolean _offline;
	Event4Message _event;

	ClientMessage() {
	}

	/** Fills a received message from the server's push. */
	void load(CinMessage m) {
		_messageId = CinProtocol.getBytes(m, CinProtocol.ID);
		_sourceId = CinProtocol.getLong(m, CinProtocol.FROM);
		String text = CinProtocol.getString(m, CinProtocol.TEXT);
		_message = text == null ? "" : text;
		_dateTime = CinProtocol.getLong(m, CinProtocol.TIME);
		_offline = CinProtocol.getLong(m, CinProtocol.OFFLINE_FLAG) == 1;
	}

	/** A new 16-byte message id. */
	public static byte[] newMessageId() {
		UUID u = UUID.randomUUID();
		return ByteBuffer.allocate(16).putLong(u.getMostSignificantBits()).putLong(u.getLeastSignificantBits()).array();
	}

	void initSend(long peerId) {
		_messageId = newMessageId();
		_peerId = peerId;
		CinClient client = CinClient.getCurrent();
		if (client != null)
			_sourceId = client.getUser().getUserId();
	}

	public static ClientMessage createClientMessage(long peerId, String content, Event4Message sendEvent) {
		ClientMessage m = new ClientMessage();
		m.initSend(peerId);
		m._message = content == null ? "" : content;
		m._event = sendEvent;
		return m;
	}

	public byte[] getMessageId() {
		return _messageId;
	}

	public long getPeerId() {
		return _peerId;
	}

	public long getSourceId() {
		return _sourceId;
	}

	public String getMessage() {
		return _message;
	}

	public long getDateTime() {
		return _dateTime;
	}

	public boolean isOffline() {
		return _offline;
	}

	CinMessage newRequest(byte method, long peerId, long kind) {
		CinMessage req = new CinMessage(method);
		req.addHeader(new CinHeader(CinProtocol.PEER, peerId));
		req.addHeader(new CinHeader(CinProtocol.ID, _messageId));
		req.addHeader(new CinHeader(CinProtocol.KIND, kind));
		return req;
	}

	public void send() {
		CinMessage req = newRequest(CinProtocol.MESSAGE, _peerId, CinProtocol.KIND_TEXT);
		req.addHeader(new CinHeader(CinProtocol.TEXT, _message));
		CinClient.invoke(req, sendResult());
	}

	public void sendICBCMessage(long peerId, String context, byte[] payload) {
		CinMessage req = newRequest(CinProtocol.MESSAGE, peerId, CinProtocol.KIND_ICBC);
		if (context != null)
			req.addHeader(new CinHeader(CinProtocol.CONTEXT, context));
		req.addHeader(new CinHeader(CinProtocol.DATA, payload));
		CinClient.invoke(req, sendResult());
	}

	private CinCallback sendResult() {
		return new CinCallback() {
			public void onResponse(CinResponse resp) {
				if (_event == null)
					return;
				long time = resp == null ? 0 : CinProtocol.getLong(resp, CinProtocol.TIME);
				if (CinProtocol.isOk(resp)) {
					_dateTime = time;
					_event.sendOK(ClientMessage.this, time);
				} else if (resp != null && CinProtocol.getLong(resp, CinProtocol.CODE) == CinProtocol.CODE_BLOCKED) {
					_dateTime = time;
					_event.onSendMessageToBlackFriend(ClientMessage.this, time);
				} else {
					_event.sendFailed();
				}
			}
		};
	}

	/** Tells peerId that its message messageId has been read. */
	public static void sendReadReply(long peerId, byte[] messageId) {
		CinMessage req = new CinMessage(CinProtocol.READ_REPLY);
		req.addHeader(new CinHeader(CinProtocol.PEER, peerId));
		req.addHeader(new CinHeader(CinProtocol.ID, messageId));
		CinClient.invoke(req, null);
	}
}
