// Stand-in for the game's C++ side: answers AppActivity's native calls under Robolectric. Each call is logged and kept
// in `calls`; onNotifyOpenUrlStart approves http and https urls and refuses any other.
package org.cocos2dx.game;

import org.cocos2dx.cpp.AppActivity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(AppActivity.class)
public class GameNatives extends ShadowActivity {
	public static final List<String> calls = new CopyOnWriteArrayList<>();

	private static void call(String call) {
		System.out.println("[game] " + call);
		calls.add(call);
	}

	@Implementation
	protected static boolean onNotifyOpenUrlStart(int pointWebView, String strUrl) {
		call("onNotifyOpenUrlStart " + pointWebView + " " + strUrl);
		return strUrl.startsWith("http://") || strUrl.startsWith("https://");
	}

	@Implementation
	protected static void onNotifyOpenUrlComplete(int pointWebView) {
		call("onNotifyOpenUrlComplete " + pointWebView);
	}

	@Implementation
	protected static boolean onNotifyOpenUrlError(int pointWebView, String strError) {
		call("onNotifyOpenUrlError " + pointWebView + " " + strError);
		return true;
	}

	@Implementation
	protected static void onNotifyReconnectServer() {
		call("onNotifyReconnectServer");
	}

	@Implementation
	protected static void onNotifyWeixinShareSuccess() {
		call("onNotifyWeixinShareSuccess");
	}

	@Implementation
	protected static void onWeChatLoginCode(String code, String openId, String accessToken) {
		call("onWeChatLoginCode " + code + " " + openId + " " + accessToken);
	}
}
