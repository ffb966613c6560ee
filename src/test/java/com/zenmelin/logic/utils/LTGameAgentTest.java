/*
 * Sends each kind of game event through the JniFunctions.zqlt_* bridge, or through LTGameAgent
 * directly, and reads what the GatewayServer recorded. Each record is the request path, a space,
 * then a JSON body with a "base" object of user and app fields and an "ext" array of events. setUp
 * points the "gateway.url" property at the server, then sets up AppActivity and the user info
 * before any event is sent. The failure test makes the server refuse, stops it and starts another,
 * and waits on the SQLite count of kept KeyEventInfo rows. Outcomes do not appear at once, so
 * every check polls with a time limit.
 */
package com.zenmelin.logic.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.zenmelin.logic.db.GameDaoManagerFactory;
import com.zenmelin.logic.interactive.dao.KeyEventInfoDao;
import com.zenmelin.logic.interactive.vo.KeyEventInfo;

import gateway.GatewayServer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.JniFunctions;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Events go through JniFunctions.zqlt_* (LTGameAgent where the bridge has no call) to the
 * gateway stand-in, which decrypts them; failed posts are kept in SQLite and sent again.
 */
@RunWith(RobolectricTestRunner.class)
public class LTGameAgentTest {

	private static final String INDEX = "/receive/api/index";
	/**
	 * Also appears as deviceID in the base and as pushToken in push events.
	 */
	private static final String DEVICE_ID = "860000000000001";

	/**
	 * The failure test replaces it with a new instance after stopping the first; tearDown stops
	 * whichever one is current.
	 */
	private GatewayServer gateway;

	@Before
	public void setUp() throws Exception {
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
		// Port 0 lets the system pick a free port, which getPort reads back.
		gateway = new GatewayServer(0);
		System.setProperty("gateway.url", "http://127.0.0.1:" + gateway.getPort() + INDEX);
		// Robolectric runs the activity through create, start and resume before any bridge call.
		Robolectric.buildActivity(AppActivity.class).setup();
		// org.json accepts this lenient form, with single quotes and unquoted keys; these values
		// appear in every record's base.
		JniFunctions.zqlt_initUserInfo("{openidParam:'o1', accountIdParam:'a1', accountNameParam:'n1', accountTypeParam:'qq',"
				+ " roleidParam:'r1', roleNameParam:'hero', ageParam:20, genderParam:'m', clientidParam:'c1'}");
	}

	@After
	public void tearDown() {
		gateway.stop();
		// Cleared so the URL does not carry over into other test classes.
		System.clearProperty("gateway.url");
	}

	@Test
	public void registerReachesTheGatewayWithTheBase() throws Exception {
		JniFunctions.zqlt_registerAccount("{level:3, vip_level:1, sessionId:'s1', extra:'x'}");

		JSONObject record = nextRecord(INDEX);
		JSONObject base = record.getJSONObject("base");
		assertEquals("o1", base.getString("openid"));
		assertEquals("r1", base.getString("roleid"));
		assertEquals(20, base.getInt("age"));
		assertEquals("c1", base.getString("clientid"));
		assertEquals("txd1", base.getString("appId"));
		assertEquals("tencent", base.getString("channelId"));
		assertEquals("1.0.0", base.getString("version"));
		assertEquals(DEVICE_ID, base.getString("deviceID"));
		JSONArray ext = record.getJSONArray("ext");
		assertEquals(1, ext.length());
		// Each ext entry is itself a JSON string and is parsed a second time here.
		JSONObject event = new JSONObject(ext.getString(0));
		assertEquals("regsiter", event.getString("optType"));
		assertEquals(3, event.getInt("level"));
		assertEquals(1, event.getInt("vip_level"));
		// The sessionId input key arrives as "sessionid".
		assertEquals("s1", event.getString("sessionid"));
		assertEquals("x", event.getString("extra"));
	}

	@Test
	public void everyEventKindReachesTheGatewayWithItsFields() throws Exception {
		JniFunctions.zqlt_roleLogin("{level:2, sessionId:'s', money:'10', value:'v', map:{k:1}}");
		JniFunctions.zqlt_roleLogout("{level:2, sessionId:'s', online_time:'300'}");
		JniFunctions.zqlt_payment("{level:2, provider:'cmcc', transactionid:'t9', amount:'6', currency:'CNY', own_after:60}");
		JniFunctions.zqlt_consume("{level:2, type:'shop', actionid:'a7', val:5, id:'item', family:'f'}");
		JniFunctions.zqlt_social("{level:2, sendkey:'key', social_account:'friend'}");
		JniFunctions.zqlt_action("{level:2, eventid:'e1', diamond_consume:'4', own_before:'9', own_after:5, map:{boss:'dead'}}");

		Map<String, JSONObject> events = new HashMap<String, JSONObject>();
		// Six calls produce six records; they are read in arrival order and keyed by optType, so
		// the send order does not matter.
		for (int i = 0; i < 6; i++) {
			JSONObject event = new JSONObject(nextRecord(INDEX).getJSONArray("ext").getString(0));
			events.put(event.getString("optType"), event);
		}
		// Nested map objects pass through into the event.
		assertEquals("1", events.get("role_login").getJSONObject("map").getString("k"));
		assertEquals("10", events.get("role_login").getString("money"));
		assertEquals("300", events.get("role_logout").getString("online_time"));
		assertEquals("cmcc", events.get("payment").getString("provider"));
		assertEquals("t9", events.get("payment").getString("transactionid"));
		assertEquals(60, events.get("payment").getInt("own_after"));
		assertEquals("a7", events.get("consume").getString("actionid"));
		assertEquals(5, events.get("consume").getInt("val"));
		assertEquals("friend", events.get("social").getString("social_account"));
		assertEquals("dead", events.get("action").getJSONObject("map").getString("boss"));
		assertEquals("9", events.get("action").getString("own_before"));
	}

	@Test
	public void failedPostsAreKeptAndSentAgainInOneRequest() throws Exception {
		// A refused post is kept in the database instead of being lost.
		gateway.setRefusing(true);
		JniFunctions.zqlt_social("{level:1, sendkey:'first'}");
		waitUntil(keptCount(1));

		// With the server stopped the post fails at connection time, and that event is kept too.
		gateway.stop();
		JniFunctions.zqlt_social("{level:1, sendkey:'second'}");
		waitUntil(keptCount(2));

		// unRealTimeData stores the event directly, so the count is 3 without waiting.
		LTGameAgent.unRealTimeData("{\"optType\":\"offline\",\"sendkey\":\"third\"}");
		assertEquals(3, dao().queryCount(new KeyEventInfo()).intValue());

		// The new server gets a new port, so the property is set again.
		gateway = new GatewayServer(0);
		System.setProperty("gateway.url", "http://127.0.0.1:" + gateway.getPort() + INDEX);
		gateway.setRefusing(true);
		LTGameAgent.submitAllUnRealTimeData();
		// A refused resend is logged under this tag and deletes nothing.
		waitUntil(logged("send unrealdata failed"));
		assertEquals(3, dao().queryCount(new KeyEventInfo()).intValue());

		gateway.setRefusing(false);
		LTGameAgent.submitAllUnRealTimeData();
		// A single request carries all three kept events in its ext array.
		JSONArray ext = nextRecord(INDEX).getJSONArray("ext");
		assertEquals(3, ext.length());
		String all = ext.toString();
		assertTrue(all.contains("first") && all.contains("second") && all.contains("third"));
		// Kept rows are removed only after the resend succeeds, which may happen after the record
		// is read, hence the wait.
		waitUntil(keptCount(0));
	}

	@Test
	public void pushAndHeartbeatReachTheGateway() throws Exception {
		LTGameAgent.push();
		// The push token is the device id.
		JSONObject push = new JSONObject(nextRecord(INDEX).getJSONArray("ext").getString(0));
		assertEquals("push", push.getString("optType"));
		assertEquals(DEVICE_ID, push.getString("pushToken"));

		// The heartbeat posts to a path ending in "api/heart"; get(0).toString() reads the entry
		// whether it is a string or an object.
		JSONObject heart = new JSONObject(nextRecord("api/heart").getJSONArray("ext").get(0).toString());
		assertEquals("heart", heart.getString("optType"));
		assertEquals("tencent", heart.getString("channel"));
	}

	/**
	 * Takes records off the server queue for up to 15 seconds, in 200 ms polls. It returns the
	 * body of the first record whose path, the text before the first space, ends with pathSuffix.
	 * Records at other paths are consumed and dropped, so the order of calls matters.
	 */
	private JSONObject nextRecord(String pathSuffix) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			String record = gateway.records.poll(200, TimeUnit.MILLISECONDS);
			if (record != null && record.substring(0, record.indexOf(' ')).endsWith(pathSuffix)) {
				return new JSONObject(record.substring(record.indexOf(' ') + 1));
			}
		}
		throw new AssertionError("no record at " + pathSuffix);
	}

	/**
	 * The DAO over the kept-event table, taken from the logic DAO manager.
	 */
	private static KeyEventInfoDao dao() {
		return GameDaoManagerFactory.getLogicDaoManger().getDataHelper(KeyEventInfoDao.class, KeyEventInfo.class);
	}

	/**
	 * waitUntil condition: the number of kept rows equals count; an empty KeyEventInfo counts
	 * every row.
	 */
	private static Callable<Boolean> keptCount(final int count) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return dao().queryCount(new KeyEventInfo()).intValue() == count;
			}
		};
	}

	/**
	 * waitUntil condition: something has been logged under the tag.
	 */
	private static Callable<Boolean> logged(final String tag) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !ShadowLog.getLogsForTag(tag).isEmpty();
			}
		};
	}

	/**
	 * Checks the condition every 50 ms and fails with "timed out" once 10 seconds pass without it
	 * holding.
	 */
	static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}
}
