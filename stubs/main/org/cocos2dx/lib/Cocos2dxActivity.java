// Stand-in for the cocos2d-x engine's activity: it only lays the subclass's GL view out as the content.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

public abstract class Cocos2dxActivity extends Activity {
	public abstract Cocos2dxGLSurfaceView onCreateView();

	public abstract LinearLayout onCreateLayout(Cocos2dxGLSurfaceView surfaceView);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(onCreateLayout(onCreateView()));
	}
}
