/*
 * A smoke run that asserts nothing; its only result is what it writes to standard output.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: launches the app as Android does, from its launcher intent, and prints its window's view tree.
 * Run by name (mvn test -Dtest=Launch); a plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void launch() {
		// The intent comes from the manifest's launcher entry. Without such an entry it is null,
		// and the getComponent call below throws.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Builds AppActivity whatever component the intent names; the intent only rides along as
		// the activity's starting intent.
		Activity activity = Robolectric.buildActivity(AppActivity.class, intent).setup().get();
		System.out.println("Launched " + intent.getComponent().getClassName());
		print(activity.getWindow().getDecorView(), "");
	}

	/**
	 * Depth-first: each view prints its class and size, then its children two spaces further in.
	 */
	private static void print(View view, String indent) {
		System.out.println(indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
