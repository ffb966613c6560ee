/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity (the engine is not rebuilt here).
 * It gives the activity a FrameLayout as content, as the engine's GL view would sit in,
 * and runs GL-thread work on the UI thread, since there is no GL thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

	private static final String TAG = "Cocos2dxActivity";

	protected FrameLayout mFrameLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFrameLayout = new FrameLayout(this);
		setContentView(mFrameLayout);
		Cocos2dxHelper.init(this);
		Log.i(TAG, "engine stand-in created for " + getClass().getName());
	}

	public FrameLayout getFrameLayout() {
		return mFrameLayout;
	}

	public void runOnGLThread(Runnable runnable) {
		runOnUiThread(runnable);
	}
}
