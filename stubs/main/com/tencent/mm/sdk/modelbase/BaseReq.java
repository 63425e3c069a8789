// Stand-in for the WeChat SDK (a sign-in and share service whose packages no registry serves under these names): a request.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;

	public abstract int getType();
}
