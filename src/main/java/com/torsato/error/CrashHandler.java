/*
 * Installs a process-wide uncaught-exception handler. init stores a context and puts this
 * singleton in front of the previous default handler. On a crash, the stack trace is reported
 * through ChannelDispatcher and logged. Control then passes to the earlier handler, or the process
 * is killed when there was none.
 */
package com.torsato.error;

import android.content.Context;
import android.util.Log;

import com.torsato.dispatch.ChannelDispatcher;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "frameLib.csh";
	private static volatile CrashHandler instance = null;
	private Thread.UncaughtExceptionHandler defaultHandler;
	/**
	 * Static and set only by init with a non-null context; while it is null, a crash is only
	 * logged.
	 */
	private static Context context = null;
	
	private CrashHandler(){}
	
	public static CrashHandler getInstance() {
		if (instance == null){
			synchronized (CrashHandler.class){
				if (instance == null){
					instance = new CrashHandler();
				}
			}
		}
		return instance;
	}
	
	public void init(Context ctx) {
		try{
			if (ctx == null ){
				Log.e(TAG, "do init but context is null error");    		
			}else{
				context = ctx;
				// The previous handler is kept so that a crash can still reach it after reporting.
				defaultHandler = Thread.getDefaultUncaughtExceptionHandler();  
		        Thread.setDefaultUncaughtExceptionHandler(this); 
			}
		}catch(Exception exp){
			ErrorUtils.printExceptionInfo(exp);
		}
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable exp) {
		Log.d(TAG, "uncaughtException");
		if (context == null){
			// With no context the crash is neither reported nor passed on, and the process is not
			// killed here.
			Log.e(TAG, "uncaughtException but context is null error");    		
		}else{
			String stacktrace = ErrorUtils.toInfoString(exp);
			
			ChannelDispatcher.getInstance().report(context, stacktrace);
			ErrorUtils.printExceptionInfo(exp);
			
			if (defaultHandler != null){
				Log.d(TAG, "uncaughtException...if");
				// Delegating keeps the prior crash behaviour; without a prior handler the process
				// is killed directly.
				defaultHandler.uncaughtException(thread, exp);
			} else {
				Log.d(TAG, "uncaughtException...else");
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
		
	}

}
