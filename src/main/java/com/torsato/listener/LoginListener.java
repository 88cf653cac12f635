/*
 * onSuccess carries the user, onFailed a message, and onCancel nothing.
 */
package com.torsato.listener;

import com.torsato.bean.UserInfo;

/**
 * the game's login and switch-account listener
 */
public interface LoginListener {
	void onSuccess(UserInfo userInfo);

	void onFailed(String msg);

	void onCancel();
}
