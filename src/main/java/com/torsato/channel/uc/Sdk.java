/*
 * Connects the UCGameSdk channel SDK to the framework's ISdkBase contract, mainly by running
 * channel initialization and routing its result. Initialization starts either from a splash
 * activity (callExtendApi with apiType 8) or from init. In both cases doChannelInit registers
 * eventReceiver, builds game and pull-up parameters and calls initSdk. The receiver's event 1 and
 * event 2 handlers unregister it, set the static channelInitDone flag and use the static
 * splashInitMode to choose where the result goes: back to the splash activity on its UI thread, or
 * to the framework init listener. exit reads User's static login-failure fields to drop an exit
 * that comes just after a failed login.
 */
package com.torsato.channel.uc;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.UCOrientation;
import cn.uc.gamesdk.param.SDKParams;

import com.torsato.TorsaTo;
import com.torsato.SdkSplashActivity;
import com.torsato.base.ISdkBase;
import com.torsato.error.ErrorUtils;

public class Sdk implements ISdkBase {
	/**
	 * Built once when the class loads, from the framework singleton's getCcn; User builds its own
	 * tag from this prefix.
	 */
	public static String logTagPrefix = "torsato." + TorsaTo.getInstance().getCcn() + ".";
	public String logTag = logTagPrefix + "sdk";

	private static volatile Sdk instance = null;
	/**
	 * Only the event 1 handler sets this true; init reads it to skip a second initSdk, and a
	 * failure event or AliLackActivityException sets it back to false.
	 */
	public static Boolean channelInitDone = false;
	/**
	 * Records which caller started the current init: true from callExtendApi apiType 8, false from
	 * init or from User.login's retry; the receiver and doChannelInit's catch read it to pick
	 * where the result goes.
	 */
	public static Boolean splashInitMode = false;
	private boolean channelHasExitDialog = true;
	
	/**
	 * Set only by callExtendApi from the activity passed with apiType 8; the receiver's tasks call
	 * back on it.
	 */
	SdkSplashActivity splashActivity = null;

	private Sdk(){
	}
	
	/**
	 * Handles the init outcome events: event 1 for success and event 2 for failure with a message.
	 * Each handler unregisters the receiver, so every doChannelInit registers it fresh.
	 */
	SDKEventReceiver eventReceiver = new SDKEventReceiver(){
		
		@Subscribe(event = 1)
		private void onChannelInitSuccess(){
			Log.d(logTagPrefix, "channel init success");
			UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);

			//标志渠道初始化成功
			channelInitDone = true;
			if (splashInitMode){
				if (splashActivity != null){
					// Posts the splash callback onto the activity's UI thread; when no splash
					// activity was recorded, nobody is told of the result.
					splashActivity.runOnUiThread(
						new ChannelInitSuccessTask(this)
					);
				}
			}else{
				// Not splash mode, so the result goes straight to the framework init listener.
				initSuccess();
			}
		}
		
		private class ChannelInitSuccessTask implements Runnable{
			SDKEventReceiver parent;
			public ChannelInitSuccessTask(SDKEventReceiver receiver){
				this.parent = receiver;
			}
			public void run(){
				splashActivity.channelInitDone();
			}
		}
		
		@Subscribe(event = 2)
		private void onChannelInitFailed(String msg){
			Log.e(logTagPrefix, "channel init  failed:" + msg);
			UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);
			
			//标志渠道初始化失败
			channelInitDone = false;
			
			if (splashInitMode)
			{
				if (splashActivity != null){
					splashActivity.runOnUiThread(
						new ChannelInitFailedTask(this)
					);
				}
			}else{
				// Not splash mode, so the channel's failure message is passed on to the framework
				// init listener.
				initFailed(msg);
			}			
		}
		
		private class ChannelInitFailedTask implements Runnable {
			SDKEventReceiver parent;
			public ChannelInitFailedTask(SDKEventReceiver receiver){
				this.parent = receiver;
			}
			public void run(){
				splashActivity.channelInitFailed();
			}
		}
	};

	/**
	 * Double-checked lazy singleton; the volatile field makes the constructed instance visible to
	 * other threads.
	 */
	public static Sdk getInstance(){
		if (instance == null)
			synchronized (Sdk.class){
				if (instance == null){
					instance = new Sdk();
				}
			}
			return instance;
	}

	@Override
	public void init(final Activity act) {
		Log.d(logTag, "init");
		try{
			//如果已经初始化完成，则不再调用初始化
			if (channelInitDone){
				// An earlier init, such as one from the splash screen, already succeeded, so
				// success is reported without calling initSdk again.
				initSuccess();
			}else{
				Log.d(logTagPrefix, "do common channel init");
				//这里标记非闪屏模式的初始化调用
				splashInitMode = false;
				doChannelInit(act);		
			}
		}catch (Exception e) {
			ErrorUtils.printExceptionInfo(e);
			// Any exception thrown while starting init becomes an init failure carrying its
			// message.
			initFailed(e.getMessage());
		}
	}

	@Override
	public void exit(final Activity act) {
		Log.d(logTag, "exit");
		try{
			//登录失败后1秒内的exit调用直接忽略
			if (User.loginFailedRecently){
				long current = System.currentTimeMillis();
				if (current - User.loginFailTime < 1000) {
					User.loginFailedRecently = false;
					User.loginFailTime = 0L;
					Log.d(logTag, "exit...return, do nothing");
					return;
				}
			}
			UCGameSdk.defaultSdk().exit(act, null);
		}catch (Exception e) {
			ErrorUtils.printExceptionInfo(e);
		}
	}

	@Override
	public String getChannelVersion() {
		return "7.3.4.2";
	}

	@Override
	public boolean isChannelHasExitDialog() {
		return channelHasExitDialog;
	}

	@Override
	public boolean callExtendApi(final Activity act, int apiType) {
		boolean result = false;
		// Only apiType 8 is handled, and it returns true even when init fails or the activity is
		// finished; every other type returns false.
		if (apiType == 8){
			try{
				// The activity must be a SdkSplashActivity; a ClassCastException is caught below,
				// where any previously stored splashActivity is the one told of the failure.
				splashActivity = (SdkSplashActivity)act;
				Log.d(logTagPrefix, "do splash channel init");
				Intent intent = splashActivity.getIntent();
				// The splash activity was brought to the front of an existing task, so it is
				// finished without starting init again.
				if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0){
					Log.i(logTag, "do splash channel init...with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
					splashActivity.finish();
				}else{
					//标志是从闪屏类初始化的
					splashInitMode = true;
					doChannelInit(act);
				}
			}catch (Exception e) {
				ErrorUtils.printExceptionInfo(e);
				if (splashActivity != null){
					splashActivity.channelInitFailed();
				}
			}
			result = true;
		}
		return result;
	}
	
	/**
	 * Public so that User.login can retry init; callers set splashInitMode first, because the
	 * result routing depends on it.
	 */
	public void doChannelInit(final Activity act){
		try{
			Log.d(logTagPrefix, "doChannelInit");
			// Registered before initSdk so that the outcome events reach the receiver.
			UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);

			GameParamInfo gameParamInfo = new GameParamInfo();
			// channel_game_id must parse as an int. A NumberFormatException is not caught here, so
			// it propagates to the caller's catch and the receiver stays registered.
			gameParamInfo.setGameId(Integer.parseInt(TorsaTo.getInstance().getCustomParams("channel_game_id")));
			//横竖屏设置，游戏可自行根据情况设置
			if (TorsaTo.getInstance().isLandScape())
				gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
			else
				gameParamInfo.setOrientation(UCOrientation.PORTRAIT);

			SDKParams params = new SDKParams();
			params.put("gameParams",gameParamInfo);
			//添加渠道的拉起数据处理
			params.put("pullup_info", parsePullupInfo(act.getIntent()));
			UCGameSdk.defaultSdk().initSdk(act, params);
			
		}catch(AliLackActivityException e){
			// Mirrors the event 2 handler: it clears the flag, unregisters the receiver and routes
			// the failure according to splashInitMode.
			channelInitDone = false;
			ErrorUtils.printExceptionInfo(e);
			UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);
			if (!splashInitMode){
				initFailed(e.getMessage());
			}else if (splashActivity != null){
				splashActivity.channelInitFailed();
			}
		}
	}
	
	/**
	 * Prefers the intent's data URI string and falls back to the "data" string extra when that is
	 * null or empty; a null intent gives null.
	 */
	private String parsePullupInfo(Intent intent){
		String pullupInfo = null;
		if (intent != null) {
		    pullupInfo = intent.getDataString();
		                  
			if(TextUtils.isEmpty(pullupInfo)){
			    pullupInfo = intent.getStringExtra("data");
			 }
			Log.d(logTag, "pullupInfo:" + pullupInfo);
		}
		return pullupInfo;
	}
	
	/**
	 * 对应的回调函数接口
	 */
	public void initSuccess(){
		Log.d(logTag, "initSuccess");
		// With no init listener set, the result is only logged; the other callbacks below follow
		// the same rule for their own listener.
		if (TorsaTo.getInstance().getInitListener() != null)
			TorsaTo.getInstance().getInitListener().onSuccess();
	}

	public void initFailed(final String msg){
		Log.e(logTag, "initFailed msg:" + msg);
		if (TorsaTo.getInstance().getInitListener() != null)
			TorsaTo.getInstance().getInitListener().onFailed(msg);
	}

	public void exitSuccess(){
		Log.d(logTag, "exitSuccess");
		if (TorsaTo.getInstance().getExitListener() != null)
			TorsaTo.getInstance().getExitListener().onSuccess();
	}

	public void exitFailed(final String msg){
		Log.e(logTag, "exitFailed msg:" + msg);
		if (TorsaTo.getInstance().getExitListener() != null)
			TorsaTo.getInstance().getExitListener().onFailed(msg);
	}
}
