/*
 * Receives callbacks from the FIR SDK update check that AppActivity's wxhandler starts; the start
 * and finish callbacks each show a short toast through the application context, while success and
 * failure are ignored.
 */
package org.cocos2dx.cpp;

import android.widget.Toast;

import im.fir.sdk.VersionCheckCallback;

public class FIRCheckCallback extends VersionCheckCallback {
	 public void onSuccess(String s) {

	 }

	 public void onFail(Exception e) {

	 }

	 public void onStart() {
	 
	 
	     Toast.makeText(MyApplication.s_pMyApplication.getApplicationContext(), "正在检测新版本", Toast.LENGTH_SHORT).show();
	 }

	 public void onFinish() {
	 
		 Toast.makeText(MyApplication.s_pMyApplication.getApplicationContext(), "检测新版本完成", Toast.LENGTH_SHORT).show();
	 }
	 }
