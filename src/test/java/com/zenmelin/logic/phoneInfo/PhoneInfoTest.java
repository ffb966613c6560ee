/*
 * Checks the phone info manager against what Robolectric's Build, ConnectivityManager,
 * TelephonyManager and Settings.Secure hold. Between calls the test changes the shadows, which
 * shows that the network type and the device id are read again on each call rather than kept.
 */
package com.zenmelin.logic.phoneInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zenmelin.logic.phoneInfo.interfaces.IPhoneInfoManager;
import com.zenmelin.logic.utils.LTGameAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The phone info manager answers from the device that Robolectric gives.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneInfoTest {

	private Context context;
	private IPhoneInfoManager info;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		LTGameAgent.init(context, "txd1", "tencent", "1.0.0");
		info = PhoneInfoFactory.getPhoneInfoManager();
	}

	@Test
	public void answersTheDeviceAndItsNetwork() {
		assertEquals(Build.MODEL, info.getPhoneModel());
		assertEquals(Build.BRAND, info.getPhoneBrand());
		assertEquals(Build.VERSION.RELEASE, info.getOsVersion());
		String ip = info.getNetIp();
		// The address may be empty; otherwise it must be a dotted IPv4 address outside 127.x, and
		// a failure prints it.
		assertTrue(ip, ip.isEmpty() || (ip.matches("\\d+\\.\\d+\\.\\d+\\.\\d+") && !ip.startsWith("127.")));

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// A wifi network maps to "WIFI".
		assertEquals("WIFI", info.getNetworkType());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
		// For a mobile network the subtype decides: EDGE gives "2G", HSPA "3G" and LTE "4G".
		assertEquals("2G", info.getNetworkType());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA, true, NetworkInfo.State.CONNECTED));
		assertEquals("3G", info.getNetworkType());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
		assertEquals("4G", info.getNetworkType());
		// With no active network the answer is "none".
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("none", info.getNetworkType());
	}

	@Test
	public void deviceIdIsTheTelephonyIdElseTheAndroidId() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// ANDROID_ID is set first, so it is present when the telephony id is removed.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		shadowOf(tm).setDeviceId("860000000000003");
		assertEquals("860000000000003", info.getDeviceId());
		shadowOf(tm).setDeviceId(null);
		// A null telephony id falls back to ANDROID_ID.
		assertEquals("a1b2c3d4", info.getDeviceId());
	}
}
