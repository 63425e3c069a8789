// Stand-in for the WeChat SDK (a sign-in and share service whose packages no registry serves under these names): a message with its media object.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	public Object mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(Object mediaObject) {
		this.mediaObject = mediaObject;
	}
}
