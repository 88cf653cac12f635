/*
 * Walks through one game session as a game would. The splash screen opens GameActivity, and with
 * that activity TorsaTo inits, logs in, submits a role, pays, logs out and exits. Then the
 * activity is paused, stopped and destroyed. Answers are only printed, so the test fails only if
 * something throws.
 */
package com.torsato.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torsato.SdkSplashActivity;
import com.torsato.TorsaTo;
import com.torsato.bean.OrderInfo;
import com.torsato.bean.RoleInfo;
import com.torsato.bean.UserInfo;
import com.torsato.listener.LoginListener;
import com.torsato.listener.PayListener;
import com.torsato.listener.ResultListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Plays the game: the splash screen, then init, login, role, pay, logout and exit. */
@RunWith(RobolectricTestRunner.class)
public class ChannelExample {

	/**
	 * Prefixing the call's name lets the init, logout and exit answers be told apart in the
	 * output.
	 */
	private static ResultListener result(final String call) {
		return new ResultListener() {
			public void onSuccess() {
				System.out.println(call + ": success");
			}

			public void onFailed(String msg) {
				System.out.println(call + ": failed " + msg);
			}
		};
	}

	@Test
	public void playTheGame() {
		SdkSplashActivity splash = Robolectric.buildActivity(SdkSplashActivity.class).create().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("splash screen opened " + next.getComponent().getClassName());
		// The game starts from the intent the splash asked for. setup() takes it through create,
		// start, resume and visible, so the channel has seen its lifecycle before init.
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, next).setup();
		GameActivity game = controller.get();
		TorsaTo torsaTo = TorsaTo.getInstance();

		torsaTo.init(game, result("init"));
		torsaTo.login(game, new LoginListener() {
			public void onSuccess(UserInfo userInfo) {
				System.out.println("login: success, session " + userInfo.getToken());
			}

			public void onFailed(String msg) {
				System.out.println("login: failed " + msg);
			}

			public void onCancel() {
				System.out.println("login: cancelled");
			}
		});
		RoleInfo role = new RoleInfo();
		role.setRoleId("1001");
		role.setRoleName("hero");
		role.setRoleLevel("12");
		// A time in milliseconds; the tests show it is sent with its last three digits dropped.
		role.setRoleCreateTime("1700000000000");
		role.setServerId("1");
		role.setServerName("zone one");
		torsaTo.submitRoleInfo(game, role, 1);
		System.out.println("role submitted");

		// No sdk order id is set, so the channel gets the cp order id, and the sign is read from
		// the server message.
		OrderInfo order = new OrderInfo();
		order.setCpOrderId("cp-1");
		order.setAmount(6);
		order.setCallbackUrl("https://game.example/pay/notify");
		order.setServerMessage("{\"sign\":\"0123456789abcdef\"}");
		// Order creation is left off in UCGameSdk, so pay answers as unpaid and onCancel prints.
		torsaTo.pay(game, order, role, new PayListener() {
			public void onSuccess(String orderId, String cpOrderId, String extraParams) {
				System.out.println("pay: order created " + cpOrderId);
			}

			public void onFailed(String cpOrderId, String message) {
				System.out.println("pay: failed " + cpOrderId + " " + message);
			}

			public void onCancel(String cpOrderId) {
				System.out.println("pay: left unpaid " + cpOrderId);
			}
		});
		torsaTo.logout(game, result("logout"));
		torsaTo.exit(game, result("exit"));
		// Taking the activity down lets GameActivity pass onPause, onStop and onDestroy to the
		// channel; the tests show destroy takes the receiver off.
		controller.pause().stop().destroy();
	}
}
