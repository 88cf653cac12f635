/*
 * Makes the game's activity report each lifecycle step to the ChannelDispatcher singleton; the
 * tests rely on this to register and unregister the channel's receiver.
 */
package com.torsato.example;

import android.app.Activity;
import android.os.Bundle;

import com.torsato.dispatch.ChannelDispatcher;

/**
 * The game's activity in the examples and tests (settings' game_activity): it forwards its lifecycle to
 * the channel, as a game does.
 */
public class GameActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ChannelDispatcher.getInstance().onCreate(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ChannelDispatcher.getInstance().onStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ChannelDispatcher.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		// On the way down the channel is told before super runs, the mirror of the way up, where
		// it is told after.
		ChannelDispatcher.getInstance().onPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		ChannelDispatcher.getInstance().onStop(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		ChannelDispatcher.getInstance().onDestroy(this);
		super.onDestroy();
	}
}
