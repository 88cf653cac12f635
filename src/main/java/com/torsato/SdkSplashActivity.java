/*
 * Splash step: onCreate hands this activity to the channel's extend API, and one of the two public
 * callbacks then ends the splash.
 */
package com.torsato;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.torsato.dispatch.ChannelDispatcher;

/**
 * The launcher: runs the channel init, then opens the game activity named in settings (game_activity).
 */
public class SdkSplashActivity extends Activity {
	private static final String TAG = "torsato.splash";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ChannelDispatcher.getInstance().callExtendApi(this, 8);
	}

	public void channelInitDone() {
		// The class name is resolved in this app's package.
		startActivity(new Intent().setClassName(this, TorsaTo.getInstance().getCustomParams("game_activity")));
		// finish removes the splash, so Back does not return to it.
		finish();
	}

	public void channelInitFailed() {
		Log.e(TAG, "channel init failed");
		finish();
	}
}
