/*
 * Stand-in for China Telecom's Egame payment SDK (billing is not rebuilt here). Every payment
 * answers payFailed with the params it was given. Only a test's own call to setPaidForTest makes
 * it answer paySuccess.
 */
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

public class EgamePay {

	private static final String TAG = "EgamePay";

	private static boolean sPaid = false;

	public static void init(Activity activity) {
		Log.i(TAG, "init " + activity.getClass().getName());
	}

	public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
		Log.i(TAG, "pay " + params + " paid " + sPaid);
		if (sPaid) {
			listener.paySuccess(params);
		} else {
			listener.payFailed(params, -1);
		}
	}

	public static void setPaidForTest(boolean paid) {
		sPaid = paid;
	}
}
