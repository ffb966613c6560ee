/*
 * Stand-in for JPush's JPushInterface (the push service can't be had here). With no push server,
 * setAlias answers the timeout code 6002 with the alias it was given; only a test's own call to
 * setAliasResultForTest may set other codes, answered in turn, the last one for every later call.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

	private static final String TAG = "JPushInterface";

	private static int[] sAliasResults = {6002};

	private static int sAliasCalls;

	public static void init(Context context) {
		Log.i(TAG, "init " + context);
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		int code = sAliasResults[Math.min(sAliasCalls++, sAliasResults.length - 1)];
		Log.i(TAG, "setAlias " + alias + " answers " + code);
		callback.gotResult(code, alias, null);
	}

	public static void setAliasResultForTest(int... codes) {
		sAliasResults = codes;
		sAliasCalls = 0;
	}
}
