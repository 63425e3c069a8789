/*
 * Robolectric tests of AppActivity's web overlay, battery reading, game bridges and update check.
 * GameNatives stands in for the game and logs each native call in a static list. AppActivity does
 * its view work on the main thread and asks the game on the GL thread. So the tests drain the main
 * looper and wait for the GL thread before they look at a result.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.game.GameNatives;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	private AppActivity activity;

	@Before
	public void launch() {
		// The call log is static and outlives a test, so it is emptied before each launch.
		GameNatives.calls.clear();
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	/**
	 * Id 7 is what the game later gets back in its notifications. The WebView is the layer's third
	 * child once the main looper has run the posted work.
	 */
	private WebView openUrl() {
		AppActivity.openUrl(7, "https://example.com/a", 0, 0, 100, 100);
		shadowOf(Looper.getMainLooper()).idle();
		return (WebView) activity.m_webLayout.getChildAt(2);
	}

	@Test
	public void launchLaysTheWebLayerOverTheGlViewAndKeepsTheBattery() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		LinearLayout layout = (LinearLayout) content.getChildAt(0);
		assertEquals(LinearLayout.VERTICAL, layout.getOrientation());
		assertTrue(layout.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertEquals(activity.m_webLayout, content.getChildAt(1));

		// Level 30 of scale 60 must read as 50 percent, which shows that the launch registered the
		// battery receiver.
		activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 60));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(50, QLUtil.nBattery);
	}

	@Test
	public void openUrlShowsTheOverlayAndLoadsThePage() {
		WebView web = openUrl();
		RelativeLayout layer = activity.m_webLayout;
		// Layer order is a RelativeLayout, an ImageView, the WebView at index 2, then an
		// ImageButton. The helper above reads index 2.
		assertEquals(4, layer.getChildCount());
		assertTrue(layer.getChildAt(0) instanceof RelativeLayout);
		assertTrue(layer.getChildAt(1) instanceof ImageView);
		assertTrue(layer.getChildAt(3) instanceof ImageButton);
		assertEquals("https://example.com/a", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertEquals("WeileApp:yes", web.getSettings().getUserAgentString());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void linksLoadOnlyWhenTheGameApproves() throws InterruptedException {
		WebView web = openUrl();
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Both calls return true, so the WebView never follows a link by itself. The game decides,
		// and an approved link is loaded afterwards.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://example.com/b"));
		assertTrue(client.shouldOverrideUrlLoading(web, "weile://room"));
		// The GL thread is a single executor thread, so this task runs after both questions to the
		// game. Its latch shows they were answered.
		CountDownLatch glThreadRan = new CountDownLatch(1);
		Cocos2dxGLSurfaceView.getInstance().queueEvent(glThreadRan::countDown);
		assertTrue(glThreadRan.await(5, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(GameNatives.calls.contains("onNotifyOpenUrlStart 7 weile://room"));
		assertEquals("http://example.com/b", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void pageEventsReachTheGameAndARefusedStartStops() {
		WebView web = openUrl();
		WebViewClient client = shadowOf(web).getWebViewClient();
		boolean[] stopped = {false};
		WebView page = new WebView(activity) {
			@Override
			public void stopLoading() {
				stopped[0] = true;
			}
		};
		client.onPageStarted(page, "https://example.com/a", null);
		assertFalse(stopped[0]);
		client.onPageStarted(page, "weile://room", null);
		assertTrue(stopped[0]);

		client.onPageFinished(web, "https://example.com/a");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(GameNatives.calls.contains("onNotifyOpenUrlComplete 7"));
		// The description reaches the game unchanged, while the code -2 does not appear in the
		// logged call.
		client.onReceivedError(web, -2, "host lookup", "https://example.com/c");
		assertTrue(GameNatives.calls.contains("onNotifyOpenUrlError 7 host lookup"));
	}

	@Test
	public void closeClearsTheLayerAndDestroyWebTakesOnlyTheWebView() {
		openUrl();
		// Only the WebView goes: 4 children become 3, and the close button moves from index 3 to
		// 2. Clicking it then empties the layer.
		AppActivity.destroyWeb();
		shadowOf(Looper.getMainLooper()).idle();
		RelativeLayout layer = activity.m_webLayout;
		assertEquals(3, layer.getChildCount());
		assertTrue(layer.getChildAt(2) instanceof ImageButton);
		layer.getChildAt(2).performClick();
		assertEquals(0, layer.getChildCount());
	}

	@Test
	public void bridgesReachTheGame() {
		AppActivity.notifyReconnect();
		AppActivity.NotifyWeixinShareSuccess();
		assertEquals("[onNotifyReconnectServer, onNotifyWeixinShareSuccess]", GameNatives.calls.toString());
	}

	@Test
	public void firVersionCheckAsksTheServerAndToastsAtStartAndEnd() throws Exception {
		StringBuilder query = new StringBuilder();
		// Port 0 picks a free port, which the fir.server property then hands to the FIR stub.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			query.append(exchange.getRequestURI().getQuery());
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("{}".getBytes());
			exchange.close();
		});
		server.start();
		System.setProperty("fir.server", "http://localhost:" + server.getAddress().getPort());
		try {
			AppActivity.FirVersionCheck();
			// The check runs on its own thread and posts each step to the main looper. So the loop
			// idles that looper every 20 ms, for at most 10 s, until the end toast shows.
			long end = System.currentTimeMillis() + 10000;
			while (!"检测新版本完成".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} finally {
			server.stop(0);
		}
		assertTrue(ShadowToast.showedToast("正在检测新版本"));
		assertEquals("检测新版本完成", ShadowToast.getTextOfLatestToast());
		assertEquals("api_token=" + MyApplication.s_strFIRToken, query.toString());
	}
}
