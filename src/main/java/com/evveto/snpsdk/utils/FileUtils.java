/*
 * Picks an identifier for the device: the telephony device id, or ANDROID_ID when that id is null,
 * empty or denied.
 */
package com.evveto.snpsdk.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class FileUtils {

    /**
     * 设备号：电话模块的设备号，没有时取ANDROID_ID
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        try {
            // Without the phone-state permission this throws SecurityException; the catch leaves
            // deviceId null, so the ANDROID_ID branch below runs.
            deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }
}
