/*
 * Wraps one IWXAPI instance, created and registered with the app id when getInstance is first
 * called, and uses it to send WeChat share and login requests. send, sendInvite and
 * sendResultShare each check that WeChat is installed before building a request. When a check
 * fails, they post a Message to the activity's WX handler instead, with what=5 for not installed
 * or what=6 for a low support version. After each request goes out, the static apiReq records
 * which kind was sent last. getInstance must first be called with an AppActivity, and setPath must
 * be called before send so the shared link is not null.
 */
package org.cocos2dx.cpp.weixin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.syhdlfmj.hall.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.cocos2dx.cpp.AppActivity;

public class WeiXinUtils  implements IWXAPIEventHandler {

	/**
	 * Target width in pixels of the thumbnail in sendResultShare; the height follows the source
	 * aspect ratio.
	 */
	private static final int THUMB_SIZE = 150;
	/**
	 * Target width in pixels of the full image shared by sendResultShare.
	 */
	private static final int CONTENT_SIZE = 800;
	/**
	 * Threshold compared with getWXAppSupportAPI(); a lower value rejects the share with what=6.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	/**
	 * Overwritten after each successful send, so it holds only the kind of the most recent
	 * request.
	 */
	public static int apiReq = 0;//0：邀请 1：登录 2：结果分享
	private IWXAPI api;
	/**
	 * Assigned inside the constructor itself, which is how getInstance obtains the instance.
	 */
	static WeiXinUtils wx = null;
	AppActivity act = null;
	/**
	 * Link shared by send(); it stays null until setPath is called.
	 */
	private String path = null;
	
	public IWXAPI getAPI(){
		return api;
	}
	
	public void setPath(String path){
		this.path = path;
	}

	private WeiXinUtils(AppActivity context) {
		
		wx = this;
		act = context;
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(act, AppActivity.getAppID(), false);

		// 将应用的appId注册到微信
		api.registerApp(AppActivity.getAppID());
		
		// Hands the activity's launching intent to the SDK, which may dispatch a WeChat payload in
		// it to this object's empty onReq/onResp.
		api.handleIntent(act.getIntent(), this);
		
	}
	
	/**
	 * The cast requires the first caller to pass an AppActivity, or a ClassCastException is
	 * thrown. Later calls ignore context and return the existing instance.
	 */
	public static WeiXinUtils getInstance(Activity context){
		if(wx == null){
			new WeiXinUtils((AppActivity) context);
		}
		
		return wx;
	}
	
	public boolean isInstall(){
		return api.isWXAppInstalled();
	}
	
	/**
	 * Shares the path link to the timeline with a fixed title and description, and the app icon as
	 * its thumbnail.
	 */
	public void send(){
		Log.i("", "============ send() 111111111");
		if (!api.isWXAppInstalled()) {
			Log.i("", "============ send() 55555555");
			
			// The "result" entry is always empty; the handler distinguishes failures by what
			// alone.
			Message msg = new Message();
			msg.what = 5;
			Bundle b = new Bundle();
			b.putString("result", "");
			msg.setData(b);
			
			act.getWXHandler().sendMessage(msg);
		} else {
			Log.i("", "============ send() 222222222");
			
			// 判断是否支持
			int wxSdkVersion = api.getWXAppSupportAPI();
			if (wxSdkVersion < TIMELINE_SUPPORTED_VERSION) {
				Log.i("", "============ send() 9999999: " + wxSdkVersion);

				Message msg = new Message();
				msg.what = 6;
				Bundle b = new Bundle();
				b.putString("result", "");
				msg.setData(b);
				
				act.getWXHandler().sendMessage(msg);
			} else {
				Log.i("", "============ send() 3333333");
				
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = path;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				
				Bitmap thumb = BitmapFactory.decodeResource(act.getResources(), R.drawable.icon);

				msg.description = "示例棋牌和我一起游戏吧";
				msg.title = "好友邀请您一起示例棋牌";
				msg.thumbData = Util.bmpToByteArray(thumb, true, 32*1024);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The type prefix is followed by the current milliseconds, for example
				// "webpage123456".
				req.transaction = wx.buildTransaction("webpage");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneTimeline;		//选择分享到朋友圈，1代表分享到朋友圈
				api.sendReq(req);

				Log.i("", "Send Invite");
				
				apiReq = 0;
			}
		}
	}
	
	/**
	 * Same checks as send(), but room becomes the title, name the description and addr the link,
	 * and the request goes to a chat session.
	 */
	public void sendInvite(String room, String name, String addr){
		if (!api.isWXAppInstalled()) {
			Log.i("", "============ sendInvite() 55555555");
			
			Message msg = new Message();
			msg.what = 5;
			Bundle b = new Bundle();
			b.putString("result", "");
			msg.setData(b);
			
			act.getWXHandler().sendMessage(msg);
		} else {
			Log.i("", "============ sendInvite() 111111111");
			
			// 判断是否支持
			int wxSdkVersion = api.getWXAppSupportAPI();
			if (wxSdkVersion < TIMELINE_SUPPORTED_VERSION) {
				Log.i("", "============ sendInvite() 9999999: " + wxSdkVersion);

				Message msg = new Message();
				msg.what = 6;
				Bundle b = new Bundle();
				b.putString("result", "");
				msg.setData(b);
				
				act.getWXHandler().sendMessage(msg);
			} else {
				Log.i("", "============ sendInvite() 2222222");
				
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = addr;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				
				Bitmap thumb = BitmapFactory.decodeResource(act.getResources(), R.drawable.icon);

				msg.description = name;
				msg.title = room;
				msg.thumbData = Util.bmpToByteArray(thumb, true, 32*1024);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = wx.buildTransaction("webpage");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneSession;		//选择分享到会话，0代表分享到会话
				api.sendReq(req);

				Log.i("", "Send Invite");
				
				apiReq = 0;
			}
		}
	}

	
	public void sendResultShare(String room, String gold, String path){
		if (!api.isWXAppInstalled()) {
			Log.i("", "============ sendResultShare() 55555555");
			
			Message msg = new Message();
			msg.what = 5;
			Bundle b = new Bundle();
			b.putString("result", "");
			msg.setData(b);
			
			act.getWXHandler().sendMessage(msg);
		} else {
			Log.i("", "============ sendResultShare() 111111111");

			// This parameter shadows the path field. decodeFile returns null for a missing or
			// undecodable file, so the getHeight call below needs path to be a readable image.
			Bitmap cont = BitmapFactory.decodeFile(path);
			// For a 1280x720 image, scale is 0.5625, giving an 800x450 content image and, after
			// int truncation, a 150x84 thumbnail.
			float scale = (float)cont.getHeight() / cont.getWidth();
			Log.i("", String.format("bmp width = %d,height = %d scale = %f", cont.getWidth() , cont.getHeight() , scale));
			Bitmap newCont = Bitmap.createScaledBitmap(cont, CONTENT_SIZE, (int)(CONTENT_SIZE * scale), true);
			Log.i("", String.format("congimg width = %d,height = %d", CONTENT_SIZE , (int)(CONTENT_SIZE * scale)));
            
			WXImageObject imgo = new WXImageObject(newCont);         
		    WXMediaMessage msg = new WXMediaMessage();
		    msg.mediaObject = imgo;
		    
		    Bitmap thumbBmp = Bitmap.createScaledBitmap(cont, THUMB_SIZE, (int)(THUMB_SIZE * scale), true);
		    Log.i("", String.format("thumbbmp width = %d,height = %d", THUMB_SIZE , (int)(THUMB_SIZE * scale)));
		    // Recycled only after both scaled copies have been made from it.
		    cont.recycle();
		    Log.i("", String.valueOf(cont.getByteCount()/1024));
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true, 32*1024);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = wx.buildTransaction("img");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneSession;		//选择分享到会话，0代表分享到会话
			api.sendReq(req);

			Log.i("", "Send result share");
			
			// Unlike send and sendInvite, this method skips the support-version check.
			apiReq = 2;
		}
	}
	
	//微信登录
    public void sendLogin(){
    	// When WeChat is not installed, nothing is sent and no message is posted to the handler. A
    	// low support version is only logged, and the request is still sent.
    	Log.i("", "============ sendLogin() 11111111");
    	if (api.isWXAppInstalled()) {
    		// 判断是否支持
    		int wxSdkVersion = api.getWXAppSupportAPI();
    		if (wxSdkVersion < TIMELINE_SUPPORTED_VERSION) {
    			Log.i("", "============ sendLogin() 9999999: " + wxSdkVersion);
    		}
    		
    		final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_login_test";
			api.sendReq(req);
			
			apiReq = 1;
			
			Log.i("", "============ sendLogin() 3333333: " + wxSdkVersion);
    	}
    }

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {

	}

	/**
	* 构建一个用于唯一标识的transaction字符串
	*/
	private String buildTransaction(final String type) {
		// A null type yields just the milliseconds; "img" at 1234 ms yields "img1234".
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
	}
}
