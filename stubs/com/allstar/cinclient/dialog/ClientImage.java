// Stand-in for the CIN IM client SDK's image message (com.allstar.cinclient.dialog.ClientImage): sent as index, thumb
// and packages of the size the server gives; received as an index, then the thumb and packages fetched on request.
package com.allstar.cinclient.dialog;

import com.allstar.cinclient.CinCallback;
import com.allstar.cinclient.CinClient;
import com.allstar.cinclient.CinProtocol;
import com.allstar.cintransaction.cinmessage.CinHeader;
import com.allstar.cintransaction.cinmessage.CinMessage;
import com.allstar.cintransaction.cinmessage.CinResponse;

import java.util.Arrays;

public class ClientImage extends ClientMessage {
	private Event4SendImage _sendEvent;
	private Event4ReceiveImage _receiveEvent;
	private long _filesize;
	private int _packageSize;
	private int _packageTotalCount;
	private byte[] _image;

	ClientImage() {
	}

	@Override
	void load(CinMessage m) {
		super.load(m);
		_filesize = CinProtocol.getLong(m, CinProtocol.SIZE);
		_packageSize = (int) CinProtocol.getLong(m, CinProtocol.PSIZE);
		_packageTotalCount = (int) CinProtocol.getLong(m, CinProtocol.COUNT);
	}

	public static ClientImage createImage4Send(long peerId, Event4SendImage sendEvent) {
		ClientImage ci = new ClientImage();
		ci.initSend(peerId);
		ci._sendEvent = sendEvent;
		if (sendEvent instanceof Event4Message)
			ci._event = (Event4Message) sendEvent;
		return ci;
	}

	private CinMessage request(byte method) {
		CinMessage req = new CinMessage(method);
		req.addHeader(new CinHeader(CinProtocol.ID, _messageId));
		return req;
	}

	public void setMessage(String caption) {
		_message = caption == null ? "" : caption;
	}

	public void sendIndex(int totalBytes) {
		_filesize = totalBytes;
		CinMessage req = newRequest(CinProtocol.IMAGE_INDEX, _peerId, CinProtocol.KIND_IMAGE);
		req.addHeader(new CinHeader(CinProtocol.TEXT, _message));
		req.addHeader(new CinHeader(CinProtocol.SIZE, totalBytes));
		CinClient.invoke(req, new CinCallback() {
			public void onResponse(CinResponse resp) {
				long time = resp == null ? 0 : CinProtocol.getLong(resp, CinProtocol.TIME);
				if (CinProtocol.isOk(resp)) {
					_dateTime = time;
					_packageSize = (int) CinProtocol.getLong(resp, CinProtocol.PSIZE);
					_packageTotalCount = (int) CinProtocol.getLong(resp, CinProtocol.COUNT);
					_sendEvent.onSendIndexOK(ClientImage.this, time);
				} else if (resp != null && CinProtocol.getLong(resp, CinProtocol.CODE) == CinProtocol.CODE_BLOCKED) {
					_dateTime = time;
					_sendEvent.onSendMessageToBlackFriend(ClientImage.this, time);
				} else {
					_sendEvent.onSendIndexFailed(ClientImage.this);
				}
			}
		});
	}

	public long getFilesize() {
		return _filesize;
	}

	public int getPackageSize() {
		return _packageSize;
	}

	public int getPackageTotalCount() {
		return _packageTotalCount;
	}

	public void sendThumb(byte[] thumb) {
		CinMessage req = request(CinProtocol.IMAGE_THUMB);
		req.addHeader(new CinHeader(CinProtocol.DATA, thumb));
		CinClient.invoke(req, new CinCallback() {
			public void onResponse(CinResponse resp) {
				if (CinProtocol.isOk(resp))
					_sendEvent.onSendThumbOK(ClientImage.this);
				else
					_sendEvent.onSendThumbFailed(ClientImage.this);
			}
		});
	}

	public void setImage(byte[] image) {
		_image = image;
	}

	public void sendPackage(final int index) {
		byte[] image = _image;
		if (image == null || index < 0 || index >= _packageTotalCount) {
			CinClient.post(new Runnable() {
				public void run() {
					_sendEvent.onSendPackageFailed(ClientImage.this, index);
				}
			});
			return;
		}
		CinMessage req = request(CinProtocol.IMAGE_PACKAGE);
		req.addHeader(new CinHeader(CinProtocol.INDEX, index));
		req.addHeader(new CinHeader(CinProtocol.DATA, Arrays.copyOfRange(image, index * _packageSize,
				Math.min(image.length, (index + 1) * _packageSize))));
		CinClient.invoke(req, new CinCallback() {
			public void onResponse(CinResponse resp) {
				if (CinProtocol.isOk(resp))
					_sendEvent.onSendPackageOK(ClientImage.this, index);
				else
					_sendEvent.onSendPackageFailed(ClientImage.this, index);
			}
		});
	}

	public void clearImage() {
		_image = null;
	}

	public void setReceiveEvent(Event4ReceiveImage event) {
		_receiveEvent = event;
	}

	public void getThumb() {
		CinClient.invoke(request(CinProtocol.IMAGE_GET_THUMB), new CinCallback() {
			public void onResponse(CinResponse resp) {
				if (CinProtocol.isOk(resp))
					_receiveEvent.onThumbReceived(ClientImage.this, CinProtocol.getBytes(resp, CinProtocol.DATA));
				else
					_receiveEvent.onThumbReceiveFaild(ClientImage.this);
			}
		});
	}

	public void receivePackage(final int index) {
		CinMessage req = request(CinProtocol.IMAGE_GET_PACKAGE);
		req.addHeader(new CinHeader(CinProtocol.INDEX, index));
		CinClient.invoke(req, new CinCallback() {
			public void onResponse(CinResponse resp) {
				if (CinProtocol.isOk(resp))
					_receiveEvent.onPackageReceived(ClientImage.this, index, CinProtocol.getBytes(resp, CinProtocol.DATA));
				else
					_receiveEvent.onPackageReceiveFailed(ClientImage.this, index);
			}
		});
	}

	/** The server drops its copy (after a single-chat download). */
	public void delImage() {
		CinClient.invoke(request(CinProtocol.IMAGE_DEL), null);
	}
}
