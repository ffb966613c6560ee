/*
 * Stand-in for China Mobile's game billing SDK (billing is not rebuilt here). Every payment
 * answers unpaid: result code 2 with the billing index it was given. Only a test's own call to
 * setResultForTest may set another result code.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.util.Log;

public class GameInterface {

	private static final String TAG = "GameInterface";

	private static int sResultCode = 2;

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public static void initializeApp(Activity activity) {
		Log.i(TAG, "initializeApp " + activity.getClass().getName());
	}

	public static void doBilling(Activity activity, boolean isRepeated, boolean isUseSms, String billingIndex,
			String cpParam, IPayCallback callback) {
		Log.i(TAG, "doBilling " + billingIndex + " repeated " + isRepeated + " sms " + isUseSms + " cpParam " + cpParam
				+ " answers " + sResultCode);
		callback.onResult(sResultCode, billingIndex, null);
	}

	public static void setResultForTest(int resultCode) {
		sResultCode = resultCode;
	}
}
