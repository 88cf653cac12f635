/*
 * Lazily created singleton holding the latest role; the context argument is not used.
 */
package com.torsato.report;

import android.content.Context;

import com.torsato.bean.RoleInfo;

/**
 * the role that the game submitted last
 */
public class UserSession {
	private static volatile UserSession instance = null;
	/**
	 * Volatile so a role stored on one thread is read on another; it is null until
	 * TorsaTo.submitRoleInfo sets it.
	 */
	private volatile RoleInfo roleInfo = null;

	private UserSession() {
	}

	public static UserSession getInstance(Context context) {
		if (instance == null) {
			synchronized (UserSession.class) {
				if (instance == null) {
					instance = new UserSession();
				}
			}
		}
		return instance;
	}

	public RoleInfo getRoleInfo() {
		return roleInfo;
	}

	public void setRoleInfo(RoleInfo roleInfo) {
		this.roleInfo = roleInfo;
	}
}
