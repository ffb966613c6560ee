/*
 * Stand-in for Umeng's game statistics SDK (its servers can't be had here): each event is written to the log with its values.
 */
package com.umeng.analytics.game;

import android.util.Log;

/**
 * Only logs; Umeng's SDK records these for upload.
 */
public class UMGameAgent {

	private static final String TAG = "UMGameAgent";

	public static void startLevel(String level) {
		Log.i(TAG, "startLevel " + level);
	}

	public static void failLevel(String level) {
		Log.i(TAG, "failLevel " + level);
	}

	public static void finishLevel(String level) {
		Log.i(TAG, "finishLevel " + level);
	}

	public static void buy(String item, int number, double price) {
		Log.i(TAG, "buy " + item + " " + number + " " + price);
	}
}
