// Stand-in for the WeChat SDK (a sign-in and share service whose packages no registry serves under these names): an image to share.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXImageObject {
	public final Bitmap image;

	public WXImageObject(Bitmap image) {
		this.image = image;
	}
}
