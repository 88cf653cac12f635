/*
 * Two-way outcome: onSuccess with no data, onFailed with a message.
 */
package com.torsato.listener;

/**
 * the game's init, exit and logout listener
 */
public interface ResultListener {
	void onSuccess();

	void onFailed(String msg);
}
