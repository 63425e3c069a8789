/*
 * Receives callbacks from the WeChat SDK. Incoming requests are only logged. A successful response
 * that carries an authorization result passes its code to AppActivity.onWeChatLoginCode.
 */
package org.cocos2dx.cpp.weixin;

import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.cocos2dx.cpp.AppActivity;

public class WeiXinEventHandler implements IWXAPIEventHandler{
	
	 
	@Override
	public void onReq(BaseReq req) {
		System.out.println("[WeiXin]   weixin onReq call eventhandler");
        Log.i("weixinShare", "WXEntryActivity,onReq,resp.getType=" + req.getType());
        switch (req.getType()) {
        case 0:  
            break;  
        case 3:
            break;  
        case 4:  
            break;  
        default:  
            break;  
        }  
		
	}

	@Override
	public void onResp(BaseResp resp) {
		System.out.println("[WeiXin]   weixin onResp call eventhandler");
		// Only an authorization response carries a login code. For any other response type res
		// stays null, and the success branch below forwards nothing.
		SendAuth.Resp res = resp instanceof SendAuth.Resp ? (SendAuth.Resp) resp : null;
        Log.i("weixinShare", "WXEntryActivity,onResp,resp.errCode=" + resp.errCode);  
        // errCode 0 is success; every non-zero code is dropped without notifying AppActivity.
        switch (resp.errCode) {  
        // The two empty strings fill the remaining parameters of onWeChatLoginCode, so only the
        // code reaches the game side.
        case 0: 
        	//微信登录
        	if (res != null)
        		AppActivity.onWeChatLoginCode(res.code, "", "");
            break;  
        default:  
            break;  
        }  
	}

}
