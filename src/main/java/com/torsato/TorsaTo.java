/*
 * Singleton front door for the game. Each call first stores the game's listener and then forwards
 * to ChannelDispatcher, and the channel answers through the getters. Settings come from
 * torsato.properties and are loaded once, when the class initializes. A new call replaces the
 * stored listener of its kind, so a second login made before the first answers takes over the
 * first one's listener.
 */
package com.torsato;

import android.app.Activity;

import com.torsato.bean.OrderInfo;
import com.torsato.bean.RoleInfo;
import com.torsato.bean.UserInfo;
import com.torsato.dispatch.ChannelDispatcher;
import com.torsato.listener.LoginListener;
import com.torsato.listener.PayListener;
import com.torsato.listener.ResultListener;
import com.torsato.report.AccountManager;
import com.torsato.report.SessionHolder;
import com.torsato.report.UserSession;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The game's gateway to the channel. Each call keeps the game's listener, where the channel reads it
 * back, and hands the call on to the channel through ChannelDispatcher.
 */
public class TorsaTo {
	/** com/torsato/torsato.properties, read without a Context */
	static final Properties settings = new Properties();
	/**
	 * Volatile for the double-checked locking in getInstance.
	 */
	private static volatile TorsaTo instance = null;
	/**
	 * Each listener field holds only the listener from the latest call of its kind.
	 */
	private ResultListener initListener;
	private ResultListener exitListener;
	private ResultListener logoutListener;
	private LoginListener loginListener;
	private LoginListener switchAccountListener;
	private PayListener payListener;
	private UserInfo userInfo;

	static {
		try (InputStream in = TorsaTo.class.getResourceAsStream("torsato.properties")) {
			settings.load(in);
		} catch (IOException e) {
			// A missing file makes load throw NullPointerException instead; either way class init
			// fails, and later uses throw NoClassDefFoundError.
			throw new ExceptionInInitializerError(e);
		}
	}

	private TorsaTo() {
	}

	public static TorsaTo getInstance() {
		if (instance == null) {
			synchronized (TorsaTo.class) {
				if (instance == null) {
					instance = new TorsaTo();
				}
			}
		}
		return instance;
	}

	public String getCcn() {
		// Channel code; ChannelDispatcher builds the channel package name from it.
		return settings.getProperty("ccn");
	}

	public String getCustomParams(String key) {
		return settings.getProperty(key);
	}

	public boolean isLandScape() {
		// True only for "true" in any case; missing or other text gives false.
		return Boolean.parseBoolean(settings.getProperty("landscape"));
	}

	public void init(Activity act, ResultListener listener) {
		// Stored before forwarding, so the listener is in place even if the channel answers during
		// the call.
		initListener = listener;
		ChannelDispatcher.getInstance().init(act);
	}

	public void login(Activity act, LoginListener listener) {
		loginListener = listener;
		ChannelDispatcher.getInstance().login(act);
	}

	public void setSwitchAccountListener(LoginListener listener) {
		switchAccountListener = listener;
	}

	public void logout(Activity act, ResultListener listener) {
		logoutListener = listener;
		ChannelDispatcher.getInstance().logout(act);
	}

	public void submitRoleInfo(Activity act, RoleInfo info, int type) {
		// Order: store the role for the session, submit it to the channel, then schedule one more
		// report 1000 ms later.
		UserSession.getInstance(act).setRoleInfo(info);
		ChannelDispatcher.getInstance().submitRoleInfo(act, info, type);
		SessionHolder.getInstance().scheduleReport(act, info);
	}

	public void pay(Activity act, OrderInfo orderInfo, RoleInfo roleInfo, PayListener listener) {
		payListener = listener;
		ChannelDispatcher.getInstance().pay(act, orderInfo, roleInfo);
	}

	public void exit(Activity act, ResultListener listener) {
		exitListener = listener;
		ChannelDispatcher.getInstance().exit(act);
	}

	public ResultListener getInitListener() {
		return initListener;
	}

	public ResultListener getExitListener() {
		return exitListener;
	}

	public ResultListener getLogoutListener() {
		return logoutListener;
	}

	public LoginListener getLoginListener() {
		return loginListener;
	}

	public LoginListener getSwitchAccountListener() {
		return switchAccountListener;
	}

	public PayListener getPayListener() {
		return payListener;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	/**
	 * Keeps userInfo as the logged-in user and reports the success to the listener. The platform's own
	 * login server is a sign-in service: it is not called.
	 */
	public static void huLogin(Activity act, UserInfo userInfo, LoginListener listener) {
		getInstance().userInfo = userInfo;
		// The listener passed here is called, not the stored loginListener, and it must not be
		// null.
		listener.onSuccess(userInfo);
		// Runs after onSuccess, so the game already has the user before the role is reported
		// again.
		AccountManager.getInstance().onLogin(act);
	}
}
