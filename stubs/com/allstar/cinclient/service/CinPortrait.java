// Stand-in for the CIN IM client SDK's own-portrait upload (com.allstar.cinclient.service.CinPortrait): sends the
// image to the IM server as index, thumb and packages through the current client; the server then gives the portrait
// a new id, which getPortraitId() returns after onUploadPortraitOK.
package com.allstar.cinclient.service;

import com.allstar.cinclient.CinCallback;
import com.allstar.cinclient.CinClient;
import com.allstar.cinclient.CinProtocol;
import com.allstar.cinclient.dialog.ClientMessage;
import com.allstar.cinclient.service.event.Event4PortraitUpload;
import com.allstar.cintransaction.cinmessage.CinHeader;
import com.allstar.cintransaction.cinmessage.CinMessage;
import com.allstar.cintransaction.cinmessage.CinResponse;

import java.util.Arrays;

public class CinPortrait {
	private Event4PortraitUpload _event;
	private long _originalId;
	private long _portraitId;
	private byte[] _id = ClientMessage.newMessageId();
	private byte[] _image;
	private int _packageSize;
	private int _count;

	public void setSendEvent(Event4PortraitUpload event) {
		_event = event;
	}

	public void setOriginalId(long id) {
		_originalId = id;
	}

	public long getPortraitId() {
		return _portraitId;
	}

	public void clearImage() {
		_image = null;
	}

	public void uploadPortrait(byte[] data) {
		_image = data;
		CinMessage req = new CinMessage(CinProtocol.PORTRAIT_INDEX);
		req.addHeader(new CinHeader(CinProtocol.ID, _id));
		req.addHeader(new CinHeader(CinProtocol.SIZE, data.length));
		req.addHeader(new CinHeader(CinProtocol.PORTRAIT, _originalId));
		CinClient.invoke(req, new CinCallback() {
			public void onResponse(CinResponse resp) {
				if (!CinProtocol.isOk(resp)) {
					_event.onSendIndexFailed(CinPortrait.this);
					_event.onUploadPortraitFailed(CinPortrait.this);
					return;
				}
				_packageSize = (int) CinProtocol.getLong(resp, CinProtocol.PSIZE);
				_count = (int) CinProtocol.getLong(resp, CinProtocol.COUNT);
				_event.onSendIndexOK(CinPortrait.this);
				sendThumb();
			}
		});
	}

	private void sendThumb() {
		CinMessage req = new CinMessage(CinProtocol.PORTRAIT_THUMB);
		req.addHeader(new CinHeader(CinProtocol.ID, _id));
		req.addHeader(new CinHeader(CinProtocol.DATA, _image));
		CinClient.invoke(req, new CinCallback() {
			public void onResponse(CinResponse resp) {
				if (!CinProtocol.isOk(resp)) {
					_event.onSendThumbFailed(CinPortrait.this);
					_event.onUploadPortraitFailed(CinPortrait.this);
					return;
				}
				_event.onSendThumbOK(CinPortrait.this);
				sendPackage(0);
			}
		});
	}

	private void sendPackage(final int index) {
		CinMessage req = new CinMessage(CinProtocol.PORTRAIT_PACKAGE);
		req.addHeader(new CinHeader(CinProtocol.ID, _id));
		req.addHeader(new CinHeader(CinProtocol.INDEX, index));
		req.addHeader(new CinHeader(CinProtocol.DATA, Arrays.copyOfRange(_image, index * _packageSize,
				Math.min(_image.length, (index + 1) * _packageSize))));
		CinClient.invoke(req, new CinCallback() {
			public void onResponse(CinResponse resp) {
				if (!CinProtocol.isOk(resp)) {
					_event.onSendPackageFailed(CinPortrait.this, index);
					_event.onUploadPortraitFailed(CinPortrait.this);
					return;
				}
				_event.onSendPackageOK(CinPortrait.this, index);
				if (index + 1 < _count) {
					sendPackage(index + 1);
				} else {
					_portraitId = CinProtocol.getLong(resp, CinProtocol.PORTRAIT);
					_event.onUploadPortraitOK(CinPortrait.this);
				}
			}
		});
	}
}
