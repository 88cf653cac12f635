/*
 * A single no-argument action, run through onAction.
 */
package com.torsato.listener;

public interface ActionCallback {
	void onAction();
}
