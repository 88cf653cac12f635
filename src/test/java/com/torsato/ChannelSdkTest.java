/*
 * Calls the channel SDK through TorsaTo as a game would, under Robolectric and against the
 * UCGameSdk class in cn.uc.gamesdk. It checks what reaches the game's listeners and what the
 * channel logged. Every listener appends a short string to the one heard list, so a test checks
 * the order of callbacks by comparing lists. setUp clears static flags and the order switch on the
 * shared UCGameSdk instance, then builds a resumed GameActivity whose lifecycle goes to
 * ChannelDispatcher. restoreSettings puts the game id back after tests that break it.
 */
package com.torsato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.uc.gamesdk.UCGameSdk;

import com.torsato.bean.OrderInfo;
import com.torsato.bean.RoleInfo;
import com.torsato.bean.UserInfo;
import com.torsato.channel.uc.Sdk;
import com.torsato.channel.uc.User;
import com.torsato.dispatch.ChannelDispatcher;
import com.torsato.error.CrashHandler;
import com.torsato.example.GameActivity;
import com.torsato.listener.LoginListener;
import com.torsato.listener.PayListener;
import com.torsato.listener.ResultListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The channel SDK, called as a game calls it, with the UC channel's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChannelSdkTest {
	/**
	 * All three listeners write here, so one list holds the answers to every call in the order
	 * they arrived.
	 */
	private final List<String> heard = new ArrayList<String>();
	private final ResultListener result = new ResultListener() {
		public void onSuccess() {
			heard.add("success");
		}

		public void onFailed(String msg) {
			heard.add("failed");
		}
	};
	/**
	 * Records the token on success so a test can compare it with getUserInfo().
	 */
	private final LoginListener login = new LoginListener() {
		public void onSuccess(UserInfo userInfo) {
			heard.add("login " + userInfo.getToken());
		}

		public void onFailed(String msg) {
			heard.add("failed " + msg);
		}

		public void onCancel() {
			heard.add("cancel");
		}
	};
	/**
	 * Joins the values with single spaces, so an empty order id leaves two spaces, as in "paid
	 * cp1 extra".
	 */
	private final PayListener payListener = new PayListener() {
		public void onSuccess(String orderId, String cpOrderId, String extraParams) {
			heard.add("paid " + orderId + " " + cpOrderId + " " + extraParams);
		}

		public void onFailed(String cpOrderId, String message) {
			heard.add("pay failed");
		}

		public void onCancel(String cpOrderId) {
			heard.add("pay cancel " + cpOrderId);
		}
	};
	private TorsaTo torsaTo;
	private Activity game;

	@Before
	public void setUp() {
		// Static flags outlive a test, so they are cleared here. Otherwise an earlier init or
		// failed login would change what the next test sees.
		Sdk.channelInitDone = false;
		User.loginFailedRecently = false;
		// UCGameSdk.defaultSdk() is one shared instance. Without this reset, a test that turned
		// order creation on would make later pays answer success.
		UCGameSdk.defaultSdk().setOrderCreatedForTest(false);
		torsaTo = TorsaTo.getInstance();
		// The activity is brought up to resumed, so GameActivity has already passed onCreate,
		// onStart and onResume to ChannelDispatcher before a test starts.
		game = Robolectric.buildActivity(GameActivity.class).create().start().resume().get();
	}

	@After
	public void restoreSettings() {
		// Some tests set the game id to 0 to make init fail; this restores the value the other
		// tests rely on.
		TorsaTo.settings.setProperty("channel_game_id", "123456");
	}

	/**
	 * Gathers, in log order, the messages logged under the UCGameSdk tag that begin with the
	 * call's name. Its submitRoleData and pay log their params this way.
	 */
	private List<String> channelLog(String call) {
		List<String> found = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UCGameSdk")) {
			if (item.msg.startsWith(call)) {
				found.add(item.msg);
			}
		}
		return found;
	}

	/**
	 * Clearing heard after init and login means a test's assertions start from its own calls.
	 */
	private void logIn() {
		torsaTo.init(game, result);
		torsaTo.login(game, login);
		heard.clear();
	}

	/**
	 * Level and create time are strings, so tests can pass values that are not numbers.
	 */
	private static RoleInfo role(String id, String level, String createTime) {
		RoleInfo role = new RoleInfo();
		role.setRoleId(id);
		role.setRoleName("hero");
		role.setRoleLevel(level);
		role.setRoleCreateTime(createTime);
		role.setServerId("s1");
		role.setServerName("zone one");
		return role;
	}

	@Test
	public void initSucceedsOnceAndFailsOnABadGameId() {
		torsaTo.init(game, result);
		torsaTo.init(game, result);
		assertEquals(List.of("success", "success"), heard);
		// Only one "do common channel init" is logged across the two inits, so the second init
		// answered without running it again.
		assertEquals(1, ShadowLog.getLogsForTag("torsato.uc.").stream()
				.filter(item -> item.msg.equals("do common channel init")).count());

		// initSdk in UCGameSdk accepts only a game id above 0. channelInitDone is cleared so that
		// this third init reaches the channel again.
		Sdk.channelInitDone = false;
		TorsaTo.settings.setProperty("channel_game_id", "0");
		torsaTo.init(game, result);
		assertEquals("failed", heard.get(2));
	}

	@Test
	public void loginBeforeInitRunsTheInitAgain() {
		TorsaTo.settings.setProperty("channel_game_id", "0");
		torsaTo.init(game, result);
		TorsaTo.settings.setProperty("channel_game_id", "123456");
		torsaTo.login(game, login);
		// Only the two init answers are heard. The re-run init reports to the result listener
		// given to the first init, and the login listener hears nothing.
		assertEquals(List.of("failed", "success"), heard);
		assertTrue(Sdk.channelInitDone);
	}

	@Test
	public void splashOpensTheGameAfterInit() {
		// With a valid game id, creating the splash alone is enough for it to start GameActivity
		// and finish.
		SdkSplashActivity splash = Robolectric.buildActivity(SdkSplashActivity.class).create().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashFailureOrDuplicateLaunchClosesWithoutTheGame() {
		// With a bad game id the splash starts nothing but still finishes.
		TorsaTo.settings.setProperty("channel_game_id", "0");
		SdkSplashActivity failed = Robolectric.buildActivity(SdkSplashActivity.class).create().get();
		assertNull(shadowOf(failed).getNextStartedActivity());
		assertTrue(failed.isFinishing());

		TorsaTo.settings.setProperty("channel_game_id", "123456");
		// FLAG_ACTIVITY_BROUGHT_TO_FRONT marks a splash launched again over a running task. That
		// splash also finishes without starting the game.
		Intent front = new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		SdkSplashActivity duplicate = Robolectric.buildActivity(SdkSplashActivity.class, front).create().get();
		assertNull(shadowOf(duplicate).getNextStartedActivity());
		assertTrue(duplicate.isFinishing());
	}

	@Test
	public void loginResultsReachTheLoginListener() {
		torsaTo.init(game, result);
		torsaTo.login(game, login);
		String token = torsaTo.getUserInfo().getToken();
		assertEquals(List.of("success", "login " + token), heard);
		assertFalse(token.isEmpty());

		// Calling User directly shows that its failure and cancel reach the listener given to the
		// last login. subList(2, 4) skips the two entries from the init and login above.
		User.getInstance().loginFailed("denied");
		User.getInstance().loginCancel();
		assertEquals(List.of("failed denied", "cancel"), heard.subList(2, 4));
	}

	@Test
	public void switchAccountResultsReachTheSwitchListener() {
		torsaTo.setSwitchAccountListener(login);
		// No login happened here, yet a switch still reaches the switch listener and changes the
		// uid seen through getUserInfo.
		User.getInstance().switchAccountSuccess(game, "u2", "second", "token2");
		User.getInstance().switchAccountFailed("busy");
		User.getInstance().switchAccountCancel();
		assertEquals(List.of("login token2", "failed busy", "cancel"), heard);
		assertEquals("u2", torsaTo.getUserInfo().getUid());
	}

	@Test
	public void logoutSucceedsWhenLoggedInOnly() {
		logIn();
		// The first logout follows a login and succeeds. The second finds no one logged in, so
		// UCGameSdk answers the other way and it fails.
		torsaTo.logout(game, result);
		torsaTo.logout(game, result);
		assertEquals(List.of("success", "failed"), heard);
	}

	@Test
	public void submitRoleSendsLevelAndCreateTimeAsNumbers() {
		logIn();
		torsaTo.submitRoleInfo(game, role("r6a", "12", "1234567890123"), 1);
		torsaTo.submitRoleInfo(game, role("r6b", "high", ""), 1);
		List<String> sent = channelLog("submitRoleData");
		// Taking the last two entries, in call order, avoids depending on anything logged before.
		String first = sent.get(sent.size() - 2);
		// Level "12" arrives as 12, and the create time 1234567890123 arrives as 1234567890, with
		// its last three digits dropped. The comma after it rules out a longer number.
		assertTrue(first, first.contains("roleId=r6a") && first.contains("roleLevel=12")
				&& first.contains("roleCTime=1234567890,") && first.contains("zoneName=zone one"));
		String second = sent.get(sent.size() - 1);
		// A level that is not a number and an empty create time are both sent as 0.
		assertTrue(second, second.contains("roleLevel=0") && second.contains("roleCTime=0"));
	}

	@Test
	public void paySendsTheOrderAndReportsTheAnswer() {
		logIn();
		OrderInfo order = new OrderInfo();
		order.setCpOrderId("cp1");
		order.setSdkOrderId("sdk1");
		order.setAmount(6);
		order.setCallbackUrl("https://pay.example/notify");
		order.setServerMessage("{\"sign\":\"abc123\"}");
		order.setExtraParams("extra");
		torsaTo.pay(game, order, role("r7", "3", ""), payListener);
		String sent = channelLog("pay").get(0);
		// The amount 6 is sent as 6.00. When an sdk order id is set, it goes out as cpOrderId. The
		// sign is taken from the server message JSON, and accountId is the logged-in uid.
		assertTrue(sent, sent.contains("amount=6.00") && sent.contains("cpOrderId=sdk1")
				&& sent.contains("sign=abc123") && sent.contains("signType=MD5")
				&& sent.contains("accountId=" + torsaTo.getUserInfo().getUid())
				&& sent.contains("notifyUrl=https://pay.example/notify"));
		// With order creation off, pay ends in onCancel, reported with the game's cp order id.
		assertEquals("pay cancel cp1", heard.get(0));

		// With no sdk order id, the cp order id is sent instead. With creation on, onSuccess comes
		// with an empty order id and the extra params.
		order.setSdkOrderId("");
		UCGameSdk.defaultSdk().setOrderCreatedForTest(true);
		torsaTo.pay(game, order, role("r7", "3", ""), payListener);
		assertTrue(channelLog("pay").get(1).contains("cpOrderId=cp1"));
		assertEquals("paid  cp1 extra", heard.get(1));

		// A null order and role end in onFailed.
		torsaTo.pay(game, null, null, payListener);
		assertEquals("pay failed", heard.get(2));
	}

	@Test
	public void exitSucceedsButIsIgnoredRightAfterAFailedLogin() {
		torsaTo.exit(game, result);
		assertEquals(List.of("success"), heard);

		// After loginFailed the next exit goes unanswered, so heard stays at 1. The exit after
		// that answers again and brings it to 2.
		User.getInstance().loginFailed("denied");
		torsaTo.exit(game, result);
		assertEquals(1, heard.size());
		torsaTo.exit(game, result);
		assertEquals(2, heard.size());
	}

	@Test
	public void lifecycleRegistersTheReceiverUntilDestroyAndClosesADuplicate() {
		Intent front = new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		// The duplicate activity finishes itself, and its destroy leaves the receiver in place:
		// exit on the real game still answers.
		Activity duplicate = Robolectric.buildActivity(GameActivity.class, front).create().destroy().get();
		assertTrue(duplicate.isFinishing());
		torsaTo.exit(game, result);
		assertEquals(List.of("success"), heard);

		// Destroying a normally created GameActivity takes the receiver off, so exit's answer no
		// longer reaches the listener.
		Robolectric.buildActivity(GameActivity.class).create().destroy();
		torsaTo.exit(game, result);
		assertEquals(1, heard.size());
	}

	@Test
	public void channelInfo() {
		ChannelDispatcher dispatcher = ChannelDispatcher.getInstance();
		assertEquals("7.3.4.2", dispatcher.getChannelVersion());
		assertTrue(dispatcher.isChannelHasExitDialog());
		assertNull(dispatcher.getChannelLoginParams());
		assertNull(dispatcher.getChannelPayParams());
	}

	@Test
	public void crashIsReportedThenHandedToThePreviousHandler() throws Exception {
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> previous = new ArrayList<Throwable>();
		// The handler installed before CrashHandler.init is the one crashes must be passed on to;
		// it records them for the assertion below.
		Thread.setDefaultUncaughtExceptionHandler((thread, exp) -> previous.add(exp));
		try {
			CrashHandler.getInstance().init(game);
			Thread crashing = new Thread(() -> {
				throw new IllegalStateException("game crashed");
			});
			crashing.start();
			// The uncaught-exception handler runs on the dying thread, so join returns only after
			// the report is written.
			crashing.join();
		} finally {
			// The JVM-wide default handler is restored even when the test fails, so later tests
			// keep the usual one.
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
		File report = new File(game.getFilesDir(), ChannelDispatcher.CRASH_REPORT_FILE);
		assertTrue(new String(Files.readAllBytes(report.toPath())).contains("IllegalStateException: game crashed"));
		assertEquals("game crashed", previous.get(0).getMessage());
	}

	@Test
	public void roleIsReportedAgainLaterAndAfterALogin() throws Exception {
		logIn();
		// This submit reports r12 once now and once more later, within the five seconds polled for
		// below.
		torsaTo.submitRoleInfo(game, role("r12", "5", ""), 2);
		assertEquals(1, channelLog("submitRoleData").stream().filter(m -> m.contains("roleId=r12")).count());
		// Polling every 50 ms, rather than sleeping a set time, ends the wait as soon as the
		// second report shows up.
		long deadline = System.currentTimeMillis() + 5000;
		while (channelLog("submitRoleData").stream().filter(m -> m.contains("roleId=r12")).count() < 2
				&& System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
		}
		assertEquals(2, channelLog("submitRoleData").stream().filter(m -> m.contains("roleId=r12")).count());

		// A fresh login reports the last role again without another submit, bringing the count to
		// 3.
		torsaTo.login(game, login);
		assertEquals(3, channelLog("submitRoleData").stream().filter(m -> m.contains("roleId=r12")).count());
	}
}
