/*
 * Stand-in for China Unicom's payment SDK (billing is not rebuilt here). Every payment answers
 * unpaid: flag 2 with the pay code it was given. Only a test's own call to setFlagForTest may set
 * another flag.
 */
package com.unicom.dcLoader;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class Utils {

	private static final String TAG = "Utils";

	private static Utils sInstance;
	private static int sFlag = 2;

	public interface UnipayPayResultListener {
		void PayResult(String paycode, int flag, int step, String error);
	}

	public static Utils getInstances() {
		if (sInstance == null) {
			sInstance = new Utils();
		}
		return sInstance;
	}

	public void initPayContext(Activity activity, UnipayPayResultListener listener) {
		Log.i(TAG, "initPayContext " + activity.getClass().getName());
	}

	public void pay(Context context, String paycode, UnipayPayResultListener listener) {
		Log.i(TAG, "pay " + paycode + " answers flag " + sFlag);
		// Answers at once, with no payment screen as Unicom's SDK shows.
		listener.PayResult(paycode, sFlag, 0, sFlag == 1 ? null : "payment not made");
	}

	public static void setFlagForTest(int flag) {
		sFlag = flag;
	}
}
