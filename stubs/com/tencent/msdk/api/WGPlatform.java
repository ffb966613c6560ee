/*
 * Stand-in for Tencent MSDK's WGPlatform (sign-in is not rebuilt here). There is no sign-in
 * service, so a login signs nobody in and the observer hears that it failed on that platform;
 * only a test's own call to signInForTest makes the next login answer success.
 */
package com.tencent.msdk.api;

import android.util.Log;

import com.tencent.msdk.consts.EPlatform;

public class WGPlatform {

	private static final String TAG = "WGPlatform";

	private static WGPlatformObserver sObserver;
	private static String sTestOpenId;

	public static void WGSetObserver(WGPlatformObserver observer) {
		sObserver = observer;
	}

	public static WGPlatformObserver WGGetObserver() {
		return sObserver;
	}

	public static void WGLogin(EPlatform platform) {
		String openId = sTestOpenId;
		sTestOpenId = null;
		Log.i(TAG, "WGLogin " + platform + (openId == null ? " failed: no sign-in service" : " signed in " + openId));
		if (sObserver != null) {
			sObserver.OnLoginNotify(platform, openId != null, openId);
		}
	}

	public static void signInForTest(String openId) {
		sTestOpenId = openId;
	}
}
