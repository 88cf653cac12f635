/*
 * Mutable role bean: every field, levels and creation time included, is a String with no checks,
 * and each stays null until set.
 */
package com.torsato.bean;

/**
 * the game's role, filled by the game
 */
public class RoleInfo {
	/**
	 * TorsaTo.submitRoleInfo keeps this same object in UserSession and passes it to the channel
	 * and to the delayed report, so changes made to it later show wherever it is read afterwards.
	 */
	private String roleId;
	private String roleName;
	/**
	 * Kept as text, so any numeric use must parse it.
	 */
	private String roleLevel;
	private String vipLevel;
	private String roleCreateTime;
	private String serverId;
	private String serverName;

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String getRoleCreateTime() {
		return roleCreateTime;
	}

	public void setRoleCreateTime(String roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
}
