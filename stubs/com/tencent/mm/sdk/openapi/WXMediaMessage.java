// Stand-in for the WeChat open SDK's media message (com.tencent.mm.sdk.openapi.WXMediaMessage): keeps what the app puts in it.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/** What a message carries: text, image or web page. */
	public interface IMediaObject {
	}
}
