/*
 * Forwards UC game SDK events to the channel's User, Pay and Sdk singletons and ties the event
 * receiver to one host activity. onCreate stores the activity and registers the receiver, and
 * onDestroy unregisters it only when the same activity is destroyed. A duplicate launch never
 * stores its activity or registers. It only sets isRepeat, which the other callbacks use to log an
 * extra line. The receiver's handlers depend on this state: login success passes the stored
 * activity on to User.
 */
package com.torsato.channel.uc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;

import com.torsato.base.ILifecycleBase;

public class Lifecycle implements ILifecycleBase {

	private static volatile Lifecycle instance = null;
	static public  String logTag = Sdk.logTagPrefix + "lifecycle";

	/**
	 * Stays null until a non-duplicate onCreate runs. The login handler reads it, and onDestroy
	 * compares against it.
	 */
	Activity activity = null;

	public boolean isRepeat = false;

	/**
	 * Each handler is bound to an SDK event by the number in its Subscribe annotation. The
	 * handlers with empty bodies receive their events and do nothing.
	 */
	SDKEventReceiver eventReceiver = new SDKEventReceiver() {
		
		@Subscribe(event = 1)
		private void onInitSuccess() {
		}

		@Subscribe(event = 2)
		private void onInitFailed() {
			
		}


		@Subscribe(event = 4)
		private void onLoginSuccess(String data) {
			// The two empty strings stand in for fields this channel does not supply. The activity
			// may be null if no non-duplicate onCreate has run.
			User.getInstance().loginSuccess(activity, "", "", data);
		}

		@Subscribe(event = 5)
		private void onLoginFailed(String data) {
			User.getInstance().loginFailed(data);
		}

		@Subscribe(event = 7)
		private void onPaySuccess() {
			Log.i(Lifecycle.logTag, "pay create succ");
			// Pay reads the order it stored in its last pay() call to report this result.
			Pay.getInstance().paySuccess();
		}

		@Subscribe(event = 8)
		private void onPayExit() {
			Log.i(Lifecycle.logTag, "pay exit");
			Pay.getInstance().payCancel();
		}

		@Subscribe(event = 13)
		private void onLogoutSuccess() {
			User.getInstance().logoutSuccess();
		}

		@Subscribe(event = 14)
		private void onLogoutFailed() {
			// The logout failure event carries no message, so an empty string is passed.
			User.getInstance().logoutFailed("");
		}

		@Subscribe(event = 15)
		private void onExitSuccess() {
			Sdk.getInstance().exitSuccess();
		}

		@Subscribe(event = 16)
		private void onExitCanceled() {
		}
	};


	@Override
	public void onApplicationInit(Context context) {
		Log.d(logTag, "onApplicationInit");
	}

	@Override
	public void onCreate(Activity activity) {
		Log.d(logTag, "onCreate");
		int flag = activity.getIntent().getFlags(); 
		// A launch carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT is treated as a duplicate and finished
		// at once, leaving the stored activity and the receiver to the one in front. The later
		// callbacks then only log, and isRepeat stays true for this singleton.
		if ((flag & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {  
			Log.i(logTag, "onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
			isRepeat = true;
			activity.finish();  
			return;
		}
		this.activity = activity;
		// Registration lasts until this activity's onDestroy unregisters the same receiver instance.
		UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);

	}

	@Override
	public void onStart(Activity activity) {
		Log.d(logTag, "onStart");
		if (isRepeat) {
			Log.i(logTag, "onStart is repeat activity!");
		}
	}

	@Override
	public void onResume(Activity activity) {
		Log.d(logTag, "onResume");
		if (isRepeat) {
			Log.i("onResume", "is repeat activity!");
		}
	}

	@Override
	public void onPause(Activity activity) {
		Log.d(logTag, "onPause");
		if (isRepeat) {
			Log.i(logTag, "AppActivity:onPause is repeat activity!");
		}
	}

	@Override
	public void onStop(Activity activity) {
		Log.d(logTag, "onStop");
		if (isRepeat) {
			Log.i(logTag, "onStop is repeat activity!");
		}
	}

	@Override
	public void onDestroy(Activity activity) {
		Log.d(logTag, "onDestroy");
		// The check is by reference, so destroying a finished duplicate or any other activity
		// leaves the stored activity's registration in place.
		if (activity == this.activity) {
			UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);
		}
		if (isRepeat) {
			Log.i(logTag, "onDestroy is repeat activity!");
		}
	}

	@Override
	public void onRestart(Activity activity) {
		Log.d(logTag, "onRestart");
		if (isRepeat) {
			Log.i(logTag, "onRestart is repeat activity!");
		}
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		Log.d(logTag, "onNewIntent");
		if (isRepeat) {
			Log.i(logTag, "onNewIntent is repeat activity!");
		}
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.d(logTag, "onActivityResult");
		if (isRepeat) {
			Log.i(logTag, "onActivityResult is repeat activity!");
		}
	}
	
	/**
	 * Double-checked locking, where the volatile field lets the unlocked first check see only a
	 * fully constructed instance.
	 */
	public static Lifecycle getInstance() {
		if (instance == null) {
			synchronized(Lifecycle.class) {
				if (instance == null) {
					instance = new Lifecycle();
				}
			}
		}
		return instance;
	}

	private Lifecycle() {
	}


}
