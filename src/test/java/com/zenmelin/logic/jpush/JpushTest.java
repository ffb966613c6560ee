/*
 * Drives LTGameAgent.initJPush and the JPush manager through the Robolectric main looper. It
 * checks the "setAlias" lines that JPushInterface logs and whether the "setAliasStatus" preference
 * ends true or false. setUp fixes the device id and runs init, so each test starts from the same
 * alias value. tearDown restores the 6002 answer, which the first test relies on without setting
 * it. The last test checks the UI notify manager: listeners are registered by class, removed by
 * instance, and only push listeners receive a notification.
 */
package com.zenmelin.logic.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.jpush.android.api.JPushInterface;

import com.zenmelin.logic.jpushMsgNotify.UINofityFactory;
import com.zenmelin.logic.jpushMsgNotify.interfaces.BaseListener;
import com.zenmelin.logic.jpushMsgNotify.interfaces.IJpushMsgNotifyListener;
import com.zenmelin.logic.jpushMsgNotify.interfaces.IUINotifyManager;
import com.zenmelin.logic.utils.LTGameAgent;
import com.zenmelin.logic.utils.SharedPrefsUtil;
import com.zenmelin.service.base.SingletonFactory;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * LTGameAgent.initJPush sets the device id as the JPush alias, retrying on timeout; the UI
 * notify manager keeps one listener per class and notifies the push listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class JpushTest {

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// Every logged alias call is checked against this device id.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000002");
		// Cleared before LTGameAgent.init, so init runs against an empty singleton cache rather
		// than instances an earlier test left.
		SingletonFactory.releaseCache();
		LTGameAgent.init(context, "txd1", "tencent", "1.0.0");
	}

	@After
	public void tearDown() {
		// Restores the answer for the next test; the first test never sets one and expects every
		// call to answer 6002.
		JPushInterface.setAliasResultForTest(6002);
	}

	@Test
	public void aliasIsTheDeviceIdAndATimeoutRetriesAtMostFourTimes() {
		LTGameAgent.initJPush(null);
		// Runs the queued main-looper work, where the first alias attempt happens.
		shadowOf(Looper.getMainLooper()).idle();
		// One attempt logs two setAlias calls: a clear first, then the call with the device id, as
		// the third test's sequence of answers shows.
		assertEquals(2, setAliasCalls().size());
		assertTrue(setAliasCalls().contains("setAlias 860000000000002 answers 6002"));

		for (int i = 0; i < 10; i++) {
			// Each 61-second step gives one scheduled retry time to fire; 610 seconds in all would
			// allow more than four retries if the count were not capped.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		}
		// two calls at first, then two for each of the four retries
		assertEquals(10, setAliasCalls().size());
		// Every call answered 6002, so the status was never stored as true.
		assertFalse(SharedPrefsUtil.getValue(context, "setAliasStatus", false));
	}

	@Test
	public void successStoresTheStatusAndAnotherCodeClearsIt() {
		JPushInterface.setAliasResultForTest(0);
		LTGameAgent.initJPush(null);
		shadowOf(Looper.getMainLooper()).idle();
		// A 0 answer stores true.
		assertTrue(SharedPrefsUtil.getValue(context, "setAliasStatus", false));

		JPushInterface.setAliasResultForTest(6001);
		// Called directly rather than through initJPush, to repeat the attempt with the 6001
		// answer.
		JpushManagerFactory.getInstance().setAlias(context);
		// Five minutes covers several 61-second retry delays, yet the count below shows that 6001
		// schedules none and clears the status.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		assertFalse(SharedPrefsUtil.getValue(context, "setAliasStatus", false));
		// Two calls from init plus two from this attempt.
		assertEquals(4, setAliasCalls().size());
	}

	@Test
	public void aTimeoutAfterTheClearSucceededStillRetries() {
		JPushInterface.setAliasResultForTest(0);
		LTGameAgent.initJPush(null);
		shadowOf(Looper.getMainLooper()).idle();

		// the clear succeeds, the alias itself times out, then both succeed
		JPushInterface.setAliasResultForTest(0, 6002, 0);
		// Answers are used in call order: 0 for the clear, 6002 for the alias, then 0 for the
		// retry.
		JpushManagerFactory.getInstance().setAlias(context);
		shadowOf(Looper.getMainLooper()).idle();
		// The 6002 on the alias call leaves the status false even though the clear succeeded.
		assertFalse(SharedPrefsUtil.getValue(context, "setAliasStatus", false));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		// Index 5 is the alias call of the retry, after init's two calls (0, 1) and the manual
		// attempt's two (2, 3).
		assertEquals("setAlias 860000000000002 answers 0", setAliasCalls().get(5));
		assertTrue(SharedPrefsUtil.getValue(context, "setAliasStatus", false));
	}

	@Test
	public void listenersAreReplacedRemovedClearedAndNotified() {
		IUINotifyManager manager = UINofityFactory.getInstance();
		// Cleared so that listeners left by other tests do not take part.
		manager.clear();
		PushListener first = new PushListener();
		PushListener second = new PushListener();
		manager.addControlListener(first);
		manager.addControlListener(new BaseListener() {
		});
		// second has the same class as first, so it takes first's place; the anonymous
		// BaseListener is a different class and does not displace either.
		manager.addControlListener(second);

		manager.jpushMsgNotify("message", "opt", 7, "title", "hello", "extra");
		// Only second received the message, which shows first was replaced.
		assertEquals(0, first.messages.size());
		assertEquals(1, second.messages.size());
		// The six arguments arrive in order, with the id as decimal text.
		assertEquals("message opt 7 title hello extra", second.messages.get(0));

		// first is no longer registered, so removing it leaves second in place, as the next count
		// shows.
		manager.removeListener(first);
		manager.jpushMsgNotify("message", "opt", 8, "t", "m", "e");
		assertEquals(2, second.messages.size());
		manager.removeListener(second);
		manager.jpushMsgNotify("message", "opt", 9, "t", "m", "e");
		// Once second is removed, nothing receives message 9.
		assertEquals(2, second.messages.size());

		manager.addControlListener(first);
		// second goes to initJPush and quitAnalytics runs before the notify; the counts below show
		// that neither second nor the re-added first receives message 10.
		LTGameAgent.initJPush(second);
		LTGameAgent.quitAnalytics();
		manager.jpushMsgNotify("message", "opt", 10, "t", "m", "e");
		assertEquals(0, first.messages.size());
		assertEquals(2, second.messages.size());
	}

	/**
	 * Collects, in log order, the JPushInterface log messages that start with "setAlias";
	 * Robolectric resets ShadowLog between tests, so each test counts from zero.
	 */
	private static List<String> setAliasCalls() {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JPushInterface")) {
			if (item.msg.startsWith("setAlias")) {
				calls.add(item.msg);
			}
		}
		return calls;
	}

	/**
	 * Records each push notification as its six arguments joined by single spaces, so a test
	 * compares one string per message.
	 */
	static class PushListener implements IJpushMsgNotifyListener {
		final List<String> messages = new ArrayList<String>();

		@Override
		public void jpushMsgNofity(String msgType, String optType, Integer notifactionId, String title, String message, String extra) {
			messages.add(msgType + " " + optType + " " + notifactionId + " " + title + " " + message + " " + extra);
		}
	}
}
