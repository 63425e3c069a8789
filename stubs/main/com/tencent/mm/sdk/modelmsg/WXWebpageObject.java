// Stand-in for the WeChat SDK (a sign-in and share service whose packages no registry serves under these names): a web page to share.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
	public String webpageUrl;
}
