/*
 * Robolectric tests of AppActivity's WeChat bridges against the SDK stub, which records every
 * request in WXAPIFactory.sent instead of reaching WeChat. A test installs a fake WeChat package
 * of a chosen version and calls a static bridge. It then drains the main looper, because the sends
 * are posted there, and reads the recorded request. Answers from WeChat are replayed by starting
 * WXEntryActivity with the stub's intent extras. What reaches the game is read from
 * GameNatives.calls.
 */
package org.cocos2dx.cpp.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;

import com.syhdlfmj.hall.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.game.GameNatives;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
	@Before
	public void launch() {
		// Static state outlives a test, so WeiXinUtils.wx, the sent list and the game call log are
		// all reset first.
		WeiXinUtils.wx = null;
		WXAPIFactory.sent.clear();
		GameNatives.calls.clear();
		Robolectric.buildActivity(AppActivity.class).setup();
	}

	/**
	 * The stub's getWXAppSupportAPI reports this versionCode, so the number decides whether WeChat
	 * counts as new enough.
	 */
	private static void installWeChat(int versionCode) {
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		weChat.versionCode = versionCode;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
	}

	private static SendMessageToWX.Req sentMessage() {
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one request is allowed, so a second send, or one that should have been held
		// back, fails the test.
		assertEquals(1, WXAPIFactory.sent.size());
		return (SendMessageToWX.Req) WXAPIFactory.sent.get(0);
	}

	@Test
	public void shareSendsTheUrlToTheTimelineWithTheIcon() {
		installWeChat(0x21020001);
		AppActivity.weixinShare("https://example.com/share");
		SendMessageToWX.Req req = sentMessage();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("https://example.com/share", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertEquals("好友邀请您一起示例棋牌", req.message.title);
		assertEquals("示例棋牌和我一起游戏吧", req.message.description);
		assertTrue(req.message.thumbData.length > 0 && req.message.thumbData.length <= 32 * 1024);
	}

	@Test
	public void withoutWeChatOrWithAnOldOneNothingIsSent() {
		assertFalse(AppActivity.isInstall());
		AppActivity.weixinShare("https://example.com/share");
		AppActivity.weChatInvite("room 12", "Li", "https://example.com/room/12");
		AppActivity.wechatResultShare("room 12", "300", "/none.png");
		AppActivity.weixinLogin();
		shadowOf(Looper.getMainLooper()).idle();
		// Four calls give three toasts: one of them declines without a toast, and none sends
		// anything.
		assertEquals(3, ShadowToast.shownToastCount());
		assertTrue(WXAPIFactory.sent.isEmpty());

		// This is one below the version the other tests use. isInstall now holds, yet neither the
		// share nor the invite is sent, so the bridges also check the version.
		installWeChat(0x21020000);
		assertTrue(AppActivity.isInstall());
		AppActivity.weixinShare("https://example.com/share");
		AppActivity.weChatInvite("room 12", "Li", "https://example.com/room/12");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(WXAPIFactory.sent.isEmpty());
	}

	@Test
	public void inviteSendsTheRoomToAChatAndIgnoresANullRoomName() {
		installWeChat(0x21020001);
		// With null as its second argument this invite is dropped, so the only recorded request is
		// the next one.
		AppActivity.weChatInvite("room 12", null, "https://example.com/room/12");
		AppActivity.weChatInvite("room 12", "Li", "https://example.com/room/12");
		SendMessageToWX.Req req = sentMessage();
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("room 12", req.message.title);
		assertEquals("Li", req.message.description);
		assertEquals("https://example.com/room/12", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
	}

	@Test
	public void resultShareSendsTheScaledImage() throws Exception {
		installWeChat(0x21020001);
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "result.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(1600, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		AppActivity.wechatResultShare("room 12", "300", png.getPath());
		SendMessageToWX.Req req = sentMessage();
		Bitmap image = ((WXImageObject) req.message.mediaObject).image;
		// The 1600x900 picture is shared at 800x450, with each side halved.
		assertEquals(800, image.getWidth());
		assertEquals(450, image.getHeight());
		assertTrue(req.message.thumbData.length > 0 && req.message.thumbData.length <= 32 * 1024);
	}

	@Test
	public void loginCodeFromWeChatReachesTheGame() {
		installWeChat(0x21020001);
		AppActivity.weixinLogin();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("snsapi_userinfo", ((SendAuth.Req) WXAPIFactory.sent.get(0)).scope);

		// With errCode -4 and no type, the stub builds a refused login answer. Like the successful
		// share answer after it, this finishes the activity and never reaches the game.
		Intent refused = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtra("errCode", -4);
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, refused).setup().get().isFinishing());
		Intent shared = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
				.putExtra("errCode", 0).putExtra("type", 2);
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, shared).setup().get().isFinishing());
		assertTrue(GameNatives.calls.isEmpty());
		Intent answer = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
				.putExtra("errCode", 0).putExtra("code", "c0de");
		Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
		// The login code reaches the game with two empty strings after it, hence the two trailing
		// spaces in the logged call.
		assertEquals("[onWeChatLoginCode c0de  ]", GameNatives.calls.toString());
	}
}
