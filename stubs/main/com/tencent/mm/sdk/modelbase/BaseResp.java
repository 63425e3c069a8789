// Stand-in for the WeChat SDK (a sign-in and share service whose packages no registry serves under these names): an answer; errCode 0 is success.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public int errCode;
}
