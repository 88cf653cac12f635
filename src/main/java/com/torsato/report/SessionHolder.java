/*
 * Eager singleton whose one Timer thread runs each scheduled role report once, in order.
 */
package com.torsato.report;

import android.app.Activity;

import com.torsato.bean.RoleInfo;

import java.util.Timer;

/**
 * Holds the activity and role last reported. A submitted role is reported to the channel once more,
 * REPORT_DELAY_MS later, on the holder's Timer.
 */
public class SessionHolder {
	private static final long REPORT_DELAY_MS = 1000L;
	private static final SessionHolder instance = new SessionHolder();
	/**
	 * Daemon, so a pending report does not keep the process alive; if a task throws, the Timer
	 * stops and later schedule calls throw IllegalStateException.
	 */
	private final Timer timer = new Timer("frameLib.rous", true);
	Activity activity;
	RoleInfo roleInfo;

	private SessionHolder() {
	}

	public static SessionHolder getInstance() {
		return instance;
	}

	public void scheduleReport(Activity activity, RoleInfo roleInfo) {
		timer.schedule(new RoleReportTask(this, activity, roleInfo), REPORT_DELAY_MS);
	}
}
