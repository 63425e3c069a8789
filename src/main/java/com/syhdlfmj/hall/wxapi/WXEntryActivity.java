/*
 * An activity that is open only for a moment: it passes its launching intent to the shared WeChat
 * API and then closes.
 */
package com.syhdlfmj.hall.wxapi;

import android.app.Activity;
import android.os.Bundle;

import org.cocos2dx.cpp.weixin.WeiXinEventHandler;
import org.cocos2dx.cpp.weixin.WeiXinUtils;

/**
 * WeChat starts this activity with its answer; the answer goes to WeiXinEventHandler.
 */
public class WXEntryActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WeiXinUtils.getInstance(this).getAPI().handleIntent(getIntent(), new WeiXinEventHandler());
		// Finishes even when handleIntent finds nothing in the intent to handle.
		finish();
	}
}
