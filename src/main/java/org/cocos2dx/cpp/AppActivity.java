/*
 * Lets native cocos2d-x game code drive Android UI: static entry points called from native code
 * hop onto the main thread, either by runOnUiThread (web overlay) or by posting numbered Messages
 * to wxhandler (WeChat actions, version check). The web overlay is built inside m_webLayout, a
 * RelativeLayout placed over the GL view. Every page load in it is vetted by the native
 * onNotifyOpenUrlStart, with the native web-view handle passed back on each callback. The static
 * fields m_WeiLe and context hold this activity, so onCreate and onCreateView must both have run
 * before any static entry point is used.
 */
package org.cocos2dx.cpp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import im.fir.sdk.FIR;

import org.cocos2dx.cpp.weixin.WeiXinUtils;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

import java.io.InputStream;

public class AppActivity extends Cocos2dxActivity {
	final static int MSG_UPDATE_APP = 		0;	
	final static int MSG_WXLINK 	=		11;

    /**
     * Set by openFileChooser to the callback a page supplies when its file input is used.
     */
    static ValueCallback<Uri> mUploadMessage = null;
 
    static int nDownFilePosition;
    
	/**
	 * This activity, used by the static methods to reach the UI thread and m_webLayout; set in
	 * onCreate.
	 */
	static AppActivity m_WeiLe;
	/**
	 * The most recently created overlay web view; each openUrl replaces this reference, so handler
	 * and destroyWeb act on the latest one.
	 */
	private static WebView m_WebView;
	/**
	 * Spinner shown while the overlay's page loads; dismissed on page finish or load error.
	 */
	private static ProgressDialog pro;
	private static AppList list = null;
	private static AppActivity context = null;
	
	
	public  static class WebCallBackChromeClient extends WebChromeClient {

		/**
		 * Not an override; older WebView versions look this method up by name when a page's file
		 * input is tapped.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
			mUploadMessage = uploadFile;
		}
	}



	public static class WebCallBackClient extends WebViewClient {
		/**
		 * Native-side handle naming which web view object to notify; stays 0 with the no-argument
		 * constructor.
		 */
		int m_nPointToWebView;
		public WebCallBackClient(int nPointToWebView)
		{
			m_nPointToWebView = nPointToWebView;
		}
		
		public WebCallBackClient()
		{}
		
		/**
		 * Always returns true, so WebView never follows a link itself. The URL is checked with
		 * onNotifyOpenUrlStart on the GL thread, and only an approved URL goes back through
		 * handler (code 10) to be loaded on the main thread, where onPageStarted checks it again.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {
			
			// queueEvent runs the native call on the GL render thread rather than the WebView's
			// thread.
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			    @Override
			    public void run() {
			    	boolean b = onNotifyOpenUrlStart(m_nPointToWebView, url);
			    	System.out.println(url);
					if (b) {
						Message msg = new Message();
						msg.what = 10;
						Bundle data = new Bundle();
						data.putBoolean("OpenUrlStartReturn", b);
						data.putString("url", url);
						msg.setData(data);
						handler.sendMessage(msg);
					}
			    }
			});

			return true;
		}

		/**
		 * Only a URL the native side still approves gets the completion callback.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			if (pro!=null)
			{
				pro.dismiss();
			}
						
			if (onNotifyOpenUrlStart(m_nPointToWebView, url))
				onNotifyOpenUrlComplete(m_nPointToWebView);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			if (pro!=null)
			{
				pro.dismiss();
			}
						
			if (onNotifyOpenUrlStart(m_nPointToWebView, failingUrl))
				onNotifyOpenUrlError(m_nPointToWebView, description); 
			
		}

		/**
		 * Rejected URLs stop loading here; this also covers the first loadUrl in WebRunnable,
		 * which never passes through shouldOverrideUrlLoading.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (!onNotifyOpenUrlStart(m_nPointToWebView, url))
				view.stopLoading();
		}
	}

    
	/**
	 * Acts only on code 10, loading the approved URL from the bundle into the current web view;
	 * other codes are ignored.
	 */
	static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if ( msg.what == 10)
			{
				Bundle bundle = msg.getData();
				String url     = bundle.getString("url");
		
				m_WebView.loadUrl(url);
			}
		}
	};
	
	/**
	 * Full-screen layer above the game view; every overlay view goes into it.
	 */
	RelativeLayout m_webLayout;


	/**
	 * Builds the GL surface with RGB 5-6-5 colour, no alpha, 16-bit depth and 8-bit stencil, and
	 * sets up the shared helpers (context, AppList, QLUtil receivers, the WeiXinUtils singleton)
	 * that the static methods rely on.
	 */
	public 	 Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		context = this;
		list = new AppList(this);
		QLUtil.registerBattery(this);
		QLUtil.registerSignal(this);
		QLUtil.context = this;
		WeiXinUtils.getInstance(this);
		return glSurfaceView;
	}

	/**
	 * Keeps the screen on and pans rather than resizes when the soft keyboard opens; m_webLayout
	 * is added after super.onCreate so it sits above the game's content. Failures are only
	 * printed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try {
			m_WeiLe = this;
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					                  WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			m_webLayout = new RelativeLayout(this);
			addContentView(m_webLayout, new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT));
		}catch (Exception e)
		{
			e.printStackTrace();
		}

	}
	
	

	public void OnConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Logs the returned codes; neither branch takes any action.
	 */
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		Log.i("onActivityResult", "--接受到启动apk的返回值 requestCode:" + requestCode + " resultCode:" + resultCode);
		switch(resultCode) { 
		case Activity.RESULT_CANCELED: 
			
			break; 
		case Activity.RESULT_OK:

			break;
		}

	}
	
	public LinearLayout onCreateLayout(Cocos2dxGLSurfaceView surfaceView) {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(surfaceView);

        return layout;
	}

	
	native private static void OnWxShareReply(int type);
	public native static void UpdateDownSchedule(int nPosition, int nDown, int nTotal);
	native private static void onNotifyOpenUrlComplete(int pointWebView);
	native private static boolean onNotifyOpenUrlError(int pointWebView, String strError);
	native static boolean onNotifyOpenUrlStart(int pointWebView, String strUrl);

	/**
	 * Called from native code with the web-view handle; the overlay is built on the UI thread
	 * because views may only be touched there.
	 */
	public static void openUrl(int nPointWebView, String strUrl, int nLeft, int nTop, int nWidth, int nHeight) {
		m_WeiLe.runOnUiThread(new WebRunnable(nPointWebView, strUrl, nLeft, nTop, nWidth, nHeight));
	}


	/**
	 * Touches views, so it must run on the UI thread; destroyWeb is the wrapper that ensures this.
	 */
	private static  void removeWebView()
	{
		m_WeiLe.m_webLayout.removeView(m_WebView);
		m_WebView.destroy();
	}

	public static  void destroyWeb()
	{		
		m_WeiLe.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				removeWebView();			
			}
		});
	}	
	
	/**
	 * Not calling super skips the Activity's default key handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}	
	

	public static void ipay(String score, String acc)
	{
	}
	
	
	private static native void onNotifyRefreshScore();
	/**
	 * Forwards the reconnect request straight to native code on the caller's thread.
	 */
	public static void notifyReconnect() {
		onNotifyReconnectServer();
	}	
	private static native void onNotifyReconnectServer();
	

	/**
	 * Builds the overlay on the UI thread, adding views in this order: grey backdrop, background
	 * image, web view, close button; later views draw on top, so the button stays above the page.
	 */
	static class WebRunnable implements Runnable {

		private int m_nHeight, m_nWidth, m_nTop, m_nLeft;
		private String m_strUrl;
		private int m_nPointToWebView;
		
		public WebRunnable(int nPointToWebView, String strUrl, int nLeft, int nTop, int nWidth, int nHeight)
		{
			m_nHeight = nHeight;
			m_nWidth = nWidth;
			m_nTop = nTop;
			m_nLeft = nLeft;
			m_strUrl = strUrl;
			m_nPointToWebView = nPointToWebView;
		}

		@Override
		@SuppressLint("SetJavaScriptEnabled")
		public void run() {
			try {
				//半透明界面
				RelativeLayout backgroundLayout = new RelativeLayout(m_WeiLe);
				backgroundLayout.setBackgroundColor(Color.GRAY);
				// Alpha 150 of 255 leaves the game faintly visible behind the grey.
				backgroundLayout.getBackground().setAlpha(150);
				// An empty listener still makes the backdrop clickable, so taps are consumed
				// instead of reaching the game beneath.
				backgroundLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				m_WeiLe.m_webLayout.addView(backgroundLayout, new ViewGroup.LayoutParams(LayoutParams
						        .FILL_PARENT, LayoutParams.FILL_PARENT));
				
				// Shown before loading starts; the client's onPageFinished or onReceivedError
				// dismisses it.
				pro=ProgressDialog.show(m_WeiLe,null,null);
				m_WebView = new WebView(m_WeiLe);
				WebSettings webSetting = m_WebView.getSettings();
				webSetting.setJavaScriptEnabled(true);  
				webSetting.setSupportZoom(true);
				webSetting.setBuiltInZoomControls(false);
				webSetting.setUseWideViewPort(false);
				webSetting.setLoadWithOverviewMode(true);
				// Each open fetches the page fresh instead of reusing cached content.
				webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
				//设置user-Agent属性
				webSetting.setUserAgentString("WeileApp:yes");
				webSetting.setSavePassword(false);
				webSetting.setSaveFormData(false);
				m_WebView.setWebChromeClient(new WebCallBackChromeClient());
				m_WebView.setWebViewClient(new WebCallBackClient(m_nPointToWebView));
				m_WebView.loadUrl(m_strUrl);
				m_WebView.requestFocus();
				// Transparent so the background image shows through the page.
				m_WebView.setBackgroundColor(Color.TRANSPARENT);
				
				// The image is sized to the whole display, e.g. a 1280×720 display gives a
				// 1280×720 image centred in the layer.
				Display display = m_WeiLe.getWindowManager().getDefaultDisplay();
				int w = display.getWidth();
				int h = display.getHeight();
				ImageView img = new ImageView(m_WeiLe);
				InputStream bj = m_WeiLe.getAssets().open("webview/bj.png");
				img.setBackgroundDrawable(Drawable.createFromStream(bj, null));
				bj.close();
				LayoutParams imgLayoutParams = new LayoutParams(w, h);
				imgLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				img.setLayoutParams(imgLayoutParams);
				m_WeiLe.m_webLayout.addView(img);

				LayoutParams webLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				// The 80-pixel top margin leaves a strip for the close button, which is aligned
				// top-right.
				webLayoutParams.setMargins(0, 80, 0, 0);

				ImageButton but = new ImageButton(m_WeiLe);
				LayoutParams butLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				butLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				butLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				InputStream close = m_WeiLe.getAssets().open("webview/btn_close_n.png");
				Drawable drawable = Drawable.createFromStream(close, null);
				close.close();
				but.setImageDrawable(drawable);
				but.setBackgroundColor(Color.TRANSPARENT);
				but.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				but.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clears the whole overlay at once, web view included, and destroys the web view.
						m_WeiLe.m_webLayout.removeAllViews();
						m_WebView.destroy();
					}
				});

				webLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				m_WebView.setLayoutParams(webLayoutParams);
				m_WeiLe.m_webLayout.addView(m_WebView);
				m_WeiLe.m_webLayout.addView(but, butLayoutParams);
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}
	
	public static String getAppID(){
		return "YOUR_WECHAT_APP_ID";
	}
	
	public static String getAppSecret(){
		return "YOUR_WECHAT_APP_SECRET";
	}
	/**
	 * Posts code 200 so wxhandler starts the FIR update check on the main thread.
	 */
	public static void FirVersionCheck(){
		Log.i("===AppActivity FirVersionCheck", "=============");

		Message msg = new Message();
		msg.what = 200;
		context.getWXHandler().sendMessage(msg);
	}
	/**
	 * Code 100 carries the image path that wxhandler passes to WeiXinUtils before sending.
	 */
	public static void weixinShare(String fileName){
		Log.i("===AppActivity share", "============="+fileName);
		Message msg = new Message();
		msg.what = 100;
		Bundle data = new Bundle();
		data.putString("path", fileName);
		msg.setData(data);
		context.getWXHandler().sendMessage(msg);
	}
	
	/**
	 * A null fileName or roomName silently drops the request; roomAdd may be null. Note the bundle
	 * key "room" holds fileName.
	 */
	public static void weChatInvite(String fileName,String roomName,String roomAdd){
		Log.i("===AppAcyivity invite", "============="+fileName+"_"+roomName);
		if(fileName == null || roomName == null) return;
		Message msg = new Message();
		msg.what = 101;
		Bundle data = new Bundle();
		data.putString("room", fileName);
		data.putString("name", roomName);
		data.putString("addr",roomAdd);
		msg.setData(data);
		context.getWXHandler().sendMessage(msg);
	}
	
	/**
	 * Code 102 maps fileName to "room" and Score to "gold" for wxhandler's result share.
	 */
	public static void wechatResultShare(String fileName,String Score,String path)
	{
		Log.i("===AppActivity share", "============="+"....result share"+fileName+" "+Score+" "+path);
		Message msg = new Message();
		msg.what = 102;
		Bundle data = new Bundle();
		data.putString("room", fileName);
		data.putString("gold", Score);
		data.putString("path",path);
		msg.setData(data);
		context.getWXHandler().sendMessage(msg);
	
	}
	
	/**
	 * Unlike the other helpers, this queries WeiXinUtils directly on the caller's thread.
	 */
	public static boolean isInstall(){
		Log.i("===AppActivity share", "============="+"....isInstall");
		return WeiXinUtils.getInstance(context).isInstall();
		
	}
	
	public static void weixinLogin(){
		Log.i("===AppActivity share", "============="+"....weixinLogin");
		Message msg = new Message();
		msg.what = 103;
		context.getWXHandler().sendMessage(msg);
	}
	
	private static native void onNotifyWeixinShareSuccess();
	public static void NotifyWeixinShareSuccess()
	{
		Log.i("weixinShare","onNotifyWeixinShareSuccess");
		onNotifyWeixinShareSuccess();
	}
	
	public native static void onWeChatLoginCode(String code,String openId,String accessToken);
	public native static void onWeChatResultShare();
	
    
	/**
	 * Created while the activity is constructed on the main thread, so every case runs there.
	 * Codes: 200 update check, 1 and 2 toasts, 100 to 103 WeChat share, invite, result share and
	 * login; any other code toasts the "result" string.
	 */
	private Handler wxhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {	
			Log.i("===AppActivity", "============"+msg.what);
			switch(msg.what){
				case 200:
					FIR.checkForUpdateInFIR(MyApplication.s_strFIRToken,new FIRCheckCallback());
					break;
				case 1:
					int msgid = msg.getData().getInt("result");
					// The int overload of makeText treats msgid as a string resource id.
					Toast.makeText(AppActivity.m_WeiLe, msgid, Toast.LENGTH_LONG).show();
					break;
				case 2:
					String tip = msg.getData().getString("tip");
					Toast.makeText(AppActivity.m_WeiLe, tip, Toast.LENGTH_LONG).show();
					break;
				case 100:
					String path = msg.getData().getString("path");
					WeiXinUtils.getInstance(context).setPath(path);
					WeiXinUtils.getInstance(context).send();
					break;
				case 101:
					String room = msg.getData().getString("room");
					String name = msg.getData().getString("name");
					String addr = msg.getData().getString("addr");
					WeiXinUtils.getInstance(context).sendInvite(room,name,addr);
					break;
				case 102:
					String roomName = msg.getData().getString("room");
					String score = msg.getData().getString("gold");
					String pathWx = msg.getData().getString("path");
					WeiXinUtils.getInstance(context).sendResultShare(roomName,score,pathWx);
					break;
				case 103:
					WeiXinUtils.getInstance(context).sendLogin();
					break;
				default:
					String text = msg.getData().getString("result");
					Toast.makeText(AppActivity.m_WeiLe, text, Toast.LENGTH_LONG).show();
					break;
			}
		}

	};	
	
	public Handler getWXHandler(){
		return wxhandler;
	}
	




}
