/*
 * Static holder of one role, volatile so a role set on one thread is seen on the others.
 */
package com.torsato.channel.uc;

import com.torsato.bean.RoleInfo;

/**
 * the role last submitted to the channel
 */
public class RoleInfoUtil {
	private static volatile RoleInfo roleInfo = null;

	public static void setRoleInfo(RoleInfo info) {
		roleInfo = info;
	}

	public static RoleInfo getRoleInfo() {
		return roleInfo;
	}

	public static String getRoleId() {
		// Every field getter needs a role set first; before that it throws NullPointerException.
		return roleInfo.getRoleId();
	}

	public static String getRoleName() {
		return roleInfo.getRoleName();
	}

	public static String getRoleLevel() {
		return roleInfo.getRoleLevel();
	}

	public static String getServerId() {
		return roleInfo.getServerId();
	}

	public static String getServerName() {
		return roleInfo.getServerName();
	}
}
