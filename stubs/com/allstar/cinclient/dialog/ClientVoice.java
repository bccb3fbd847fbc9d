// Stand-in for the CIN IM client SDK's voice message (com.allstar.cinclient.dialog.ClientVoice): streamed as a start,
// clips and an end; the receiver gets the start as a message, then the clips on its Event4ReceiveVoice.
package com.allstar.cinclient.dialog;

import com.allstar.cinclient.CinCallback;
import com.allstar.cinclient.CinClient;
import com.allstar.cinclient.CinProtocol;
import com.allstar.cintransaction.cinmessage.CinHeader;
import com.allstar.cintransaction.cinmessage.CinMessage;
import com.allstar.cintransaction.cinmessage.CinResponse;

import java.util.ArrayList;

public class ClientVoice extends ClientMessage {
	private long _type;
	private long _rate;
	private Event4SendVoice _sendEvent;
	private Event4ReceiveVoice _receiveEvent;
	private int _nextClip;
	private ArrayList<byte[]> _clips = new ArrayList<byte[]>();
	private boolean _ended;

	ClientVoice() {
	}

	@Override
	void load(CinMessage m) {
		super.load(m);
		_type = CinProtocol.getLong(m, CinProtocol.MODE);
		_rate = CinProtocol.getLong(m, CinProtocol.RATE);
	}

	public static ClientVoice createVoice4Send(long peerId, long mode, long frameSize) {
		ClientVoice cv = new ClientVoice();
		cv.initSend(peerId);
		cv._type = mode;
		cv._rate = frameSize;
		return cv;
	}

	public long getType() {
		return _type;
	}

	public long getRate() {
		return _rate;
	}

	public void setSendEvent(Event4SendVoice event) {
		_sendEvent = event;
	}

	public void sendStart() {
		CinMessage req = newRequest(CinProtocol.VOICE_START, _peerId, CinProtocol.KIND_VOICE);
		req.addHeader(new CinHeader(CinProtocol.MODE, _type));
		req.addHeader(new CinHeader(CinProtocol.RATE, _rate));
		CinClient.invoke(req, new CinCallback() {
			public void onResponse(CinResponse resp) {
				if (CinProtocol.isOk(resp)) {
					_dateTime = CinProtocol.getLong(resp, CinProtocol.TIME);
					_sendEvent.onSendStartOK(ClientVoice.this);
				} else {
					_sendEvent.onSendStartFailed(ClientVoice.this);
				}
			}
		});
	}

	public void sendClip(byte[] clip) {
		final int index = _nextClip++;
		CinMessage req = new CinMessage(CinProtocol.VOICE_CLIP);
		req.addHeader(new CinHeader(CinProtocol.ID, _messageId));
		req.addHeader(new CinHeader(CinProtocol.INDEX, index));
		req.addHeader(new CinHeader(CinProtocol.DATA, clip));
		CinClient.invoke(req, new CinCallback() {
			public void onResponse(CinResponse resp) {
				if (CinProtocol.isOk(resp))
					_sendEvent.onSendClipOK(ClientVoice.this, index);
				else
					_sendEvent.onSendClipFailed(ClientVoice.this, index);
			}
		});
	}

	public void sendEnd() {
		CinMessage req = new CinMessage(CinProtocol.VOICE_END);
		req.addHeader(new CinHeader(CinProtocol.ID, _messageId));
		CinClient.invoke(req, new CinCallback() {
			public void onResponse(CinResponse resp) {
				if (CinProtocol.isOk(resp))
					_sendEvent.onSendEndOK(ClientVoice.this, CinProtocol.getLong(resp, CinProtocol.TIME));
				else
					_sendEvent.onSendEndFailed(ClientVoice.this);
			}
		});
	}

	/** Clips and the end that came before this call are handed to event at once. */
	public void setReceiveEvent(Event4ReceiveVoice event) {
		_receiveEvent = event;
		for (int i = 0; i < _clips.size(); i++)
			event.onClipReceived(this, i, _clips.get(i));
		if (_ended)
			event.onVoiceEnd(this);
	}

	void clipArrived(int index, byte[] clip) {
		_clips.add(clip);
		if (_receiveEvent != null)
			_receiveEvent.onClipReceived(this, index, clip);
	}

	void endArrived() {
		_ended = true;
		if (_receiveEvent != null)
			_receiveEvent.onVoiceEnd(this);
	}
}
