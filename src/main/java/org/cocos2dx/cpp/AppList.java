/*
 * Keeps the activity it is built with in a package-visible field.
 */
package org.cocos2dx.cpp;

import android.app.Activity;

public class AppList {
	Activity m_activity;

	public AppList(Activity activity) {
		m_activity = activity;
	}
}
