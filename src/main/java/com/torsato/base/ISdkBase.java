/*
 * Channel core part: init, exit, version, exit-dialog flag and numbered extend calls.
 */
package com.torsato.base;

import android.app.Activity;

public interface ISdkBase {
	void init(Activity act);

	void exit(Activity act);

	String getChannelVersion();

	boolean isChannelHasExitDialog();

	boolean callExtendApi(Activity act, int apiType);
}
