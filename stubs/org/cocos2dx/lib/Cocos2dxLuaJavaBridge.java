/*
 * Stand-in for the cocos2d-x engine's Lua bridge (the engine is not rebuilt here).
 * What a Lua function would receive is written to the log.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

	private static final String TAG = "Cocos2dxLuaJavaBridge";

	/**
	 * Always 0; the engine returns the Lua function's result.
	 */
	public static int callLuaFunctionWithString(int funId, String value) {
		Log.i(TAG, "callLuaFunctionWithString " + funId + " " + value);
		return 0;
	}

	public static int releaseLuaFunction(int funId) {
		Log.i(TAG, "releaseLuaFunction " + funId);
		return 0;
	}
}
