/*
 * Stand-in for JPush's JPushInterface (the push service can't be had here). With no push server,
 * setAlias answers the timeout code 6002 with the alias it was given; only a test's own call to
 * setAliasResultForTest may set another code.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

	private static final String TAG = "JPushInterface";

	private static int sAliasResult = 6002;

	public static void init(Context context) {
		Log.i(TAG, "init " + context);
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		Log.i(TAG, "setAlias " + alias + " answers " + sAliasResult);
		callback.gotResult(sAliasResult, alias, null);
	}

	public static void setAliasResultForTest(int code) {
		sAliasResult = code;
	}
}
