/*
 * Stand-in for the cocos2d-x engine's Cocos2dxHelper (the engine is not rebuilt here).
 * Events that the Lua side would receive are written to the log.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;

public class Cocos2dxHelper {

	private static final String TAG = "Cocos2dxHelper";

	private static Activity sActivity;

	public static void init(Activity activity) {
		sActivity = activity;
	}

	public static Activity getActivity() {
		return sActivity;
	}

	public static void dispatchEventEx(String event, String data) {
		Log.i(TAG, "dispatchEventEx " + event + " " + data);
	}

	public static Bitmap nativeReadBitmap(String path) {
		Log.i(TAG, "nativeReadBitmap " + path);
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}
}
