/*
 * Keeps the running application in a static field from onCreate on, and holds the token that the
 * update check sends.
 */
package org.cocos2dx.cpp;

import android.app.Application;

public class MyApplication extends Application {
	public static MyApplication s_pMyApplication = null;
	/** The update service's API token. */
	public static String s_strFIRToken = "YOUR_FIR_API_TOKEN";

	@Override
	public void onCreate() {
		super.onCreate();
		s_pMyApplication = this;
	}
}
