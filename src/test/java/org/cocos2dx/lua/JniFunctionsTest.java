/*
 * Calls JniFunctions' static entry points the way the Lua side does, after setUp has built an
 * AppActivity through its full lifecycle. Effects are checked through Robolectric shadows of
 * telephony, packages, alarms, notifications and broadcasts, and through log lines read by tag.
 * Replies meant for Lua are read with lua(funId) after idle() has run the main looper's queue.
 * GameInterface, Utils and EgamePay keep their answers in static state, so tearDown puts them back
 * after each test.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;

import com.tencent.msdk.api.WGPlatform;
import com.unicom.dcLoader.Utils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The bridge jobs through JniFunctions as the Lua scripts call it, with AppActivity started; what reaches
 * Lua and the SDKs is read from the stand-ins' log.
 */
@RunWith(RobolectricTestRunner.class)
public class JniFunctionsTest {

	private Application app;
	private TelephonyManager tm;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		Robolectric.buildActivity(AppActivity.class).setup();
	}

	@After
	public void tearDown() {
		// Sets the answers back to 2, 2 and false; with these, every payment in the first loop of
		// theSubscriberIdPicksTheCarrier must report flag false.
		GameInterface.setResultForTest(2);
		Utils.setFlagForTest(2);
		EgamePay.setPaidForTest(false);
	}

	@Test
	public void loginGoesThroughQqOrWeixinAndAnswersTheLuaFunction() throws Exception {
		JniFunctions.login("qq", 11);
		// Runs the main looper's queued tasks before the reply to Lua function 11 is read.
		idle();
		assertTrue(logged("WGPlatform", "WGLogin ePlatform_QQ failed"));
		JSONObject qq = new JSONObject(lua(11));
		assertEquals(false, qq.getBoolean("flag"));
		assertEquals("ePlatform_QQ", qq.getString("platform"));

		// With a signed-in openid the next login succeeds, and an empty platform name goes through
		// Weixin, giving flag true and that openid.
		WGPlatform.signInForTest("openid-7");
		JniFunctions.login("", 12);
		idle();
		JSONObject wx = new JSONObject(lua(12));
		assertEquals(true, wx.getBoolean("flag"));
		assertEquals("ePlatform_Weixin", wx.getString("platform"));
		assertEquals("openid-7", wx.getString("openid"));
	}

	@Test
	public void theSubscriberIdPicksTheCarrier() throws Exception {
		// Prefixes 46000 and 46002 bill through GameInterface, 46001 through Utils and 46003
		// through EgamePay; a null id and the unknown 46099 fall back to GameInterface.
		String[][] cases = {{"460001234", "GameInterface"}, {"460021234", "GameInterface"}, {"460011234", "Utils"},
				{"460031234", "EgamePay"}, {null, "GameInterface"}, {"460991234", "GameInterface"}};
		int fid = 20;
		for (String[] c : cases) {
			shadowOf(tm).setSubscriberId(c[0]);
			ShadowLog.clear();
			// For fid 20 the index is 0020 and the reply echoes it as {"flag":false,"id":"0020"};
			// the six cases use fid 20 to 25.
			JniFunctions.pay("{\"billingIndex\":\"00" + fid + "\"}", fid);
			idle();
			assertTrue(c[1], !ShadowLog.getLogsForTag(c[1]).isEmpty());
			assertEquals("{\"flag\":false,\"id\":\"00" + fid + "\"}", lua(fid));
			fid++;
		}

		// All three now answer success; fid goes on from 26, so each reply has its own Lua
		// function id.
		GameInterface.setResultForTest(1);
		Utils.setFlagForTest(1);
		EgamePay.setPaidForTest(true);
		for (String imsi : new String[]{"460001234", "460011234", "460031234"}) {
			shadowOf(tm).setSubscriberId(imsi);
			JniFunctions.pay("{\"billingIndex\":\"0042\"}", fid);
			idle();
			assertEquals("{\"flag\":true,\"id\":\"0042\"}", lua(fid));
			fid++;
		}
	}

	@Test
	public void sharesBuildTheirRequestsForWeChat() throws Exception {
		// isInstallWX answers 0 until a package named com.tencent.mm exists in the shadow package
		// manager, and 1 after.
		assertEquals(0, JniFunctions.isInstallWX());
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(wechat);
		assertEquals(1, JniFunctions.isInstallWX());

		// msgType 1 sends a WXTextObject with the text as description; taken=true at the end shows
		// the API now saw WeChat installed.
		JniFunctions.shareMessageToWX("{\"msgType\":1,\"text\":\"hello\",\"scene\":0}");
		String text = lastSend();
		assertTrue(text, text.contains("transaction=text") && text.contains("scene=0") && text.contains("kind=WXTextObject")
				&& text.contains("description=hello") && text.endsWith("taken=true"));

		JniFunctions.shareMessageToWX("{\"msgType\":2,\"scene\":1}");
		// msgType 2 sends a WXImageObject; image= carries the byte length of its PNG data.
		String image = lastSend();
		assertTrue(image, image.contains("transaction=image") && image.contains("scene=1") && image.contains("kind=WXImageObject")
				&& image.contains(" image="));

		JniFunctions.shareMessageToWX("{\"msgType\":3,\"url\":\"http://game.example/x\",\"title\":\"T\",\"desc\":\"D\",\"scene\":1}");
		// msgType 3 maps url, title and desc into a WXWebpageObject, and the absence of thumb=0
		// means a thumbnail was attached.
		String page = lastSend();
		assertTrue(page, page.contains("transaction=webpage") && page.contains("kind=WXWebpageObject")
				&& page.contains("title=T description=D") && !page.contains("thumb=0"));

		// An unknown msgType 4 must send nothing, so the WXAPIFactory log count stays the same.
		int sent = ShadowLog.getLogsForTag("WXAPIFactory").size();
		JniFunctions.shareMessageToWX("{\"msgType\":4,\"text\":\"x\"}");
		assertEquals(sent, ShadowLog.getLogsForTag("WXAPIFactory").size());
	}

	@Test
	public void theSharePayloadIsReportedAndDispatchedOnce() throws Exception {
		// A null payload reads back as flag false; a set one reads back as flag true with the raw
		// string under data.
		JniFunctions.setWxJsonStr(null);
		assertEquals(false, new JSONObject(JniFunctions.getWxJsonStr()).getBoolean("flag"));
		JniFunctions.setWxJsonStr("{\"room\":8}");
		JSONObject held = new JSONObject(JniFunctions.getWxJsonStr());
		assertEquals(true, held.getBoolean("flag"));
		assertEquals("{\"room\":8}", held.getString("data"));

		// The first call dispatches FRIENDS_SHARE_EVENT with the payload and consumes it, so the
		// second finds nothing: one dispatch, then flag false.
		JniFunctions.notifyEventReady();
		JniFunctions.notifyEventReady();
		int dispatched = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxHelper")) {
			if (item.msg.equals("dispatchEventEx FRIENDS_SHARE_EVENT {\"room\":8}")) {
				dispatched++;
			}
		}
		assertEquals(1, dispatched);
		assertEquals(false, new JSONObject(JniFunctions.getWxJsonStr()).getBoolean("flag"));
	}

	@Test
	public void eachNotificationEntryGetsAnAlarmThatPostsANotification() throws Exception {
		// Rounds now down to a whole second, because time() keeps only hours, minutes and seconds;
		// 12:34:56.789 becomes 12:34:56.000, so the triggers can be compared exactly.
		long now = System.currentTimeMillis() / 1000 * 1000;
		String ahead = time(now + 3600000L);
		String past = time(now - 3600000L);
		// Each value is itself a JSON string, and the number in each id (daily_3, 7, week_12)
		// becomes the alarm's request code.
		JniFunctions.setGameLocalNotification("{\"daily_3\":\"{\\\"time\\\":\\\"" + ahead + "\\\",\\\"message\\\":\\\"soon\\\",\\\"intervalDays\\\":0}\","
				+ "\"7\":\"{\\\"time\\\":\\\"" + past + "\\\",\\\"message\\\":\\\"tomorrow\\\",\\\"intervalDays\\\":0}\","
				+ "\"week_12\":\"{\\\"time\\\":\\\"" + ahead + "\\\",\\\"message\\\":\\\"later\\\",\\\"intervalDays\\\":2}\"}");

		// For intervalDays 2 the expected trigger is today's date at the entry's hour and minute,
		// moved on two days; the seconds stay those of now, which match those of ahead.
		Calendar inAnHour = Calendar.getInstance();
		inAnHour.setTimeInMillis(now + 3600000L);
		Calendar twoDaysOn = Calendar.getInstance();
		twoDaysOn.setTimeInMillis(now);
		twoDaysOn.set(Calendar.HOUR_OF_DAY, inAnHour.get(Calendar.HOUR_OF_DAY));
		twoDaysOn.set(Calendar.MINUTE, inAnHour.get(Calendar.MINUTE));
		twoDaysOn.add(Calendar.DATE, 2);

		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
		assertEquals(3, alarms.size());
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			String id = intent.getStringExtra("id");
			int code = shadowOf(alarm.operation).getRequestCode();
			if (id.equals("daily_3")) {
				assertEquals(3, code);
				assertEquals(now + 3600000L, alarm.getTriggerAtMs());
			} else if (id.equals("7")) {
				assertEquals(7, code);
				// A time already past with intervalDays 0 moves to the next day: now - 1 h + 24 h
				// = now + 23 h.
				assertEquals(now + 23 * 3600000L, alarm.getTriggerAtMs());
			} else {
				assertEquals(12, code);
				assertEquals(twoDaysOn.getTimeInMillis(), alarm.getTriggerAtMs());
			}
		}

		// Handing the saved intent straight to AlarmServer plays the alarm going off. It must post
		// one notification titled Game, with the intent's msg as its text, that opens
		// SplashActivity.
		Intent fired = shadowOf(alarms.get(0).operation).getSavedIntent();
		new AlarmServer().onReceive(app, fired);
		List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("Game", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(fired.getStringExtra("msg"), posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(SplashActivity.class.getName(),
				shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void shortcutAndDeviceAndAppInfo() throws Exception {
		JniFunctions.addShortcut();
		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		Intent shortcut = broadcasts.get(broadcasts.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals("Game", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent.ShortcutIconResource icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		assertTrue(icon.resourceName, icon.resourceName.endsWith("drawable/icon"));
		Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(SplashActivity.class.getName(), target.getComponent().getClassName());

		assertEquals("1.0.0", JniFunctions.getGameVersion());
		// A Signature built from the hex text 0a1b2c gives that same text back, which
		// getSignatures must return.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[]{new Signature("0a1b2c")};
		assertEquals("0a1b2c", JniFunctions.getSignatures());

		shadowOf(tm).setDeviceId("860000000000009");
		assertEquals("860000000000009", JniFunctions.getDeviceId());
		// With no device id, getDeviceId falls back to the MAC in /sys/class/net/wlan0/address, or
		// to null where that file does not exist, just as the expected value is worked out here.
		shadowOf(tm).setDeviceId(null);
		File wlan = new File("/sys/class/net/wlan0/address");
		String mac = wlan.exists() ? new String(Files.readAllBytes(wlan.toPath())).trim() : null;
		assertEquals(mac, JniFunctions.getDeviceId());

		shadowOf(tm).setSubscriberId("460011234");
		assertEquals(2, JniFunctions.getMobileNetworkType());

		// After 30 days elapsedRealtime gives whole seconds as text, so the value has grown by at
		// least 2,592,000 (30 × 86,400).
		ShadowSystemClock.advanceBy(Duration.ofDays(30));
		assertEquals(String.valueOf(SystemClock.elapsedRealtime() / 1000), JniFunctions.elapsedRealtime());

		JniFunctions.moreGame();
		idle();
	}

	@Test
	public void umengCallsReachTheStatisticsSdkWithTheirValues() {
		JniFunctions.um_startLevel(3);
		JniFunctions.um_failLevel(4);
		JniFunctions.um_finishLevel(5);
		JniFunctions.um_buy(7, 2, 30);
		// um_buy's third value is logged as 30.0, so it reaches UMGameAgent as a floating-point
		// number.
		assertTrue(logged("UMGameAgent", "startLevel 3"));
		assertTrue(logged("UMGameAgent", "failLevel 4"));
		assertTrue(logged("UMGameAgent", "finishLevel 5"));
		assertTrue(logged("UMGameAgent", "buy 7 2 30.0"));

		JniFunctions.um_count("share", "wechat");
		JniFunctions.um_use_prop("use", "5", "p9");
		JniFunctions.um_time("online", 120, "lobby");
		// um_count uses each argument as both key and value, and um_use_prop fills op, level and
		// prop_id; both send the value 1. um_time sends its 120 as the value, and the contains
		// checks allow any map order.
		List<String> events = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
			events.add(item.msg);
		}
		assertEquals(3, events.size());
		assertTrue(events.get(0), events.get(0).startsWith("onEventValue share {") && events.get(0).contains("share=share")
				&& events.get(0).contains("wechat=wechat") && events.get(0).endsWith("} 1"));
		assertTrue(events.get(1), events.get(1).contains("op=use") && events.get(1).contains("level=5")
				&& events.get(1).contains("prop_id=p9") && events.get(1).endsWith("} 1"));
		assertTrue(events.get(2), events.get(2).startsWith("onEventValue online {") && events.get(2).endsWith("} 120"));
	}

	/**
	 * Hours, minutes and seconds without zero padding, so 9:05:03 comes out as 9:5:3;
	 * setGameLocalNotification is given times in this form.
	 */
	private static String time(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		return c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the Lua function funId received; it must have been released after. */
	private static String lua(int funId) {
		// The last matching entry wins, so a reused funId gives its latest reply, and null means
		// Lua got nothing.
		String value = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
			if (item.msg.startsWith("callLuaFunctionWithString " + funId + " ")) {
				value = item.msg.substring(("callLuaFunctionWithString " + funId + " ").length());
			}
		}
		assertTrue(logged("Cocos2dxLuaJavaBridge", "releaseLuaFunction " + funId));
		return value;
	}

	private static String lastSend() {
		List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("WXAPIFactory");
		return items.get(items.size() - 1).msg;
	}

	private static boolean logged(String tag, String text) {
		return AppStartTest.logged(tag, text);
	}
}
