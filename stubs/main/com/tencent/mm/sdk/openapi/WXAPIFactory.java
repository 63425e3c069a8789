// Stand-in for the WeChat SDK (a sign-in and share service whose packages no registry serves under these names): the
// API asks the package manager for WeChat (package com.tencent.mm) and keeps each request it sends in `sent`, as WeChat
// itself is not here. An answer comes in an intent's extras: "errCode", the "type" of the request that it answers
// (1, login, if absent; 2, a message) and the auth "code"; or a request comes as its "reqType".
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WXAPIFactory {
	public static final List<BaseReq> sent = new CopyOnWriteArrayList<>();

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return weChat() != null;
			}

			@Override
			public int getWXAppSupportAPI() {
				PackageInfo weChat = weChat();
				return weChat == null ? 0 : weChat.versionCode;
			}

			private PackageInfo weChat() {
				try {
					return context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
				} catch (PackageManager.NameNotFoundException e) {
					return null;
				}
			}

			@Override
			public boolean sendReq(BaseReq req) {
				// Records the request and returns true even when WeChat is absent or the request
				// is incomplete, unlike the SDK, whose sendReq returns false in those cases.
				sent.add(req);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent.hasExtra("errCode")) {
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.code = intent.getStringExtra("code");
					BaseResp resp = intent.getIntExtra("type", 1) == 1 ? auth : new SendMessageToWX.Resp();
					resp.errCode = intent.getIntExtra("errCode", 0);
					handler.onResp(resp);
					return true;
				}
				if (intent.hasExtra("reqType")) {
					int type = intent.getIntExtra("reqType", 0);
					handler.onReq(new BaseReq() {
						@Override
						public int getType() {
							return type;
						}
					});
					return true;
				}
				return false;
			}
		};
	}
}
