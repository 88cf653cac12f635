/*
 * Channel account part: login, logout, role submission and login parameters.
 */
package com.torsato.base;

import android.app.Activity;

import com.torsato.bean.RoleInfo;

public interface IUserBase {
	void login(Activity act);

	void logout(Activity act);

	void submitRoleInfo(Activity act, RoleInfo info, int type);

	String getChannelLoginParams();
}
