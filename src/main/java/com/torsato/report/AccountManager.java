/*
 * Eager singleton whose onLogin builds a fresh ReportCallback for this manager and activity and
 * runs it at once on the caller's thread.
 */
package com.torsato.report;

import android.app.Activity;

/**
 * After each login or account switch, the session's role is reported to the channel again.
 */
public class AccountManager {
	private static final AccountManager instance = new AccountManager();

	private AccountManager() {
	}

	public static AccountManager getInstance() {
		return instance;
	}

	public void onLogin(Activity activity) {
		new ReportCallback(this, activity).onAction();
	}
}
