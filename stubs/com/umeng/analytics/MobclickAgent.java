/*
 * Stand-in for Umeng's statistics SDK (its servers can't be had here): each event is written to the log with its values.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	/**
	 * Only logs; Umeng's SDK records the event for upload.
	 */
	public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
		Log.i(TAG, "onEventValue " + eventId + " " + map + " " + value);
	}
}
