/*
 * Stand-in for the cocos2d-x engine's Cocos2dxHelper (the engine is not rebuilt here).
 * Events that the Lua side would receive are written to the log, and handed to the Lua side's
 * stand-in listener when a test's own call has set one.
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
	private static LuaEventListener sLuaListener;

	public interface LuaEventListener {
		void onEvent(String event, String data);
	}

	public static void setLuaEventListenerForTest(LuaEventListener listener) {
		sLuaListener = listener;
	}

	public static void init(Activity activity) {
		sActivity = activity;
	}

	public static Activity getActivity() {
		return sActivity;
	}

	public static void dispatchEventEx(String event, String data) {
		Log.i(TAG, "dispatchEventEx " + event + " " + data);
		if (sLuaListener != null) {
			sLuaListener.onEvent(event, data);
		}
	}

	public static Bitmap nativeReadBitmap(String path) {
		Log.i(TAG, "nativeReadBitmap " + path);
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}
}
