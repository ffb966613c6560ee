/*
 * Runs the app's start path under Robolectric. SplashActivity must start AppActivity and finish.
 * The AppActivity built from that same intent must then show its static instance, the WeChat app
 * id registration in the log, an open logic.db, the SDKManager entry view and a WGPlatform
 * observer. logged searches Robolectric's captured log and is shared with JniFunctionsTest.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.evveto.snpsdk.utils.SDKManager;
import com.tencent.msdk.api.WGPlatform;
import com.zenmelin.service.db.DaoManagerFactory;
import com.zenmelin.service.db.manager.DaoManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The app starts from SplashActivity to a resumed AppActivity with every part set up.
 * With -Drobolectric.logging=stdout this is also the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void startsFromSplashAndSetsUpEveryPart() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// Passing the splash's intent gives AppActivity the same extras a launch from the splash
		// would carry.
		AppActivity app = Robolectric.buildActivity(AppActivity.class, next).setup().get();
		assertEquals(app, AppActivity.instance);
		assertTrue(logged("WXAPIFactory", "registerApp wx0000000000000000"));
		boolean open = false;
		for (DaoManager manager : DaoManagerFactory.getDaoManagerCache().values()) {
			open |= manager.getDatabasePath().endsWith("logic.db") && manager.isDatabaseIsOpen();
		}
		assertTrue(open);
		// imgEntryView is private, so it is read by reflection. getIdentifier gives 0 for an
		// unknown id name, which makes findViewById return null and the check fail.
		Field window = SDKManager.class.getDeclaredField("imgEntryView");
		window.setAccessible(true);
		View view = (View) window.get(SDKManager.getInstance());
		assertNotNull(view.findViewById(app.getResources().getIdentifier("winodw_webview", "id", app.getPackageName())));
		assertNotNull(WGPlatform.WGGetObserver());
	}

	/**
	 * Matches by substring within the tag's entries, so false means no entry under that tag
	 * contains the text.
	 */
	public static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}
}
