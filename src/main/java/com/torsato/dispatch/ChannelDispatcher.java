/*
 * Singleton that loads four channel parts by reflection on first use and forwards each SDK,
 * account, payment and lifecycle call to the matching part. Building it reads TorsaTo's ccn, so
 * TorsaTo's settings must load first. It also writes crash traces to a private file and re-submits
 * the role as a plain report.
 */
package com.torsato.dispatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torsato.TorsaTo;
import com.torsato.base.ILifecycleBase;
import com.torsato.base.IPayBase;
import com.torsato.base.ISdkBase;
import com.torsato.base.IUserBase;
import com.torsato.bean.OrderInfo;
import com.torsato.bean.RoleInfo;
import com.torsato.error.ErrorUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Creates the parts of the channel named by getCcn() (package com.torsato.channel.&lt;ccn&gt;) and hands
 * calls to them.
 */
public class ChannelDispatcher {
	/** the file in the app's private files that keeps the last crash report */
	public static final String CRASH_REPORT_FILE = "crash_report.txt";
	/**
	 * Volatile for the double-checked locking in getInstance; it stays null if the constructor
	 * throws, so the next call tries again.
	 */
	private static volatile ChannelDispatcher instance = null;
	private final ISdkBase sdk;
	private final IUserBase user;
	private final IPayBase pay;
	private final ILifecycleBase lifecycle;

	private ChannelDispatcher() {
		// With ccn uc this is com.torsato.channel.uc., giving classes such as
		// com.torsato.channel.uc.Sdk; a missing ccn puts the text null into the name.
		String pkg = "com.torsato.channel." + TorsaTo.getInstance().getCcn() + ".";
		// A part that does not implement its interface fails here with ClassCastException.
		sdk = (ISdkBase) createPart(pkg + "Sdk");
		user = (IUserBase) createPart(pkg + "User");
		pay = (IPayBase) createPart(pkg + "Pay");
		lifecycle = (ILifecycleBase) createPart(pkg + "Lifecycle");
	}

	public static ChannelDispatcher getInstance() {
		if (instance == null) {
			synchronized (ChannelDispatcher.class) {
				if (instance == null) {
					instance = new ChannelDispatcher();
				}
			}
		}
		return instance;
	}

	private static Object createPart(String className) {
		try {
			// Each part class needs a public static no-argument getInstance; invoke(null) calls it
			// without an object.
			return Class.forName(className).getMethod("getInstance").invoke(null);
		} catch (ReflectiveOperationException e) {
			// A missing class or method, or an exception thrown by getInstance, ends up here with
			// the class named.
			throw new IllegalStateException("no channel part " + className, e);
		}
	}

	public void init(Activity act) {
		sdk.init(act);
	}

	public void exit(Activity act) {
		sdk.exit(act);
	}

	public String getChannelVersion() {
		return sdk.getChannelVersion();
	}

	public boolean isChannelHasExitDialog() {
		return sdk.isChannelHasExitDialog();
	}

	public boolean callExtendApi(Activity act, int apiType) {
		// The meaning of apiType and of the result rests with the channel's Sdk part.
		return sdk.callExtendApi(act, apiType);
	}

	public void login(Activity act) {
		user.login(act);
	}

	public void logout(Activity act) {
		user.logout(act);
	}

	public void submitRoleInfo(Activity act, RoleInfo info, int type) {
		user.submitRoleInfo(act, info, type);
	}

	public String getChannelLoginParams() {
		return user.getChannelLoginParams();
	}

	public void pay(Activity act, OrderInfo orderInfo, RoleInfo roleInfo) {
		pay.pay(act, orderInfo, roleInfo);
	}

	public String getChannelPayParams() {
		return pay.getChannelPayParams();
	}

	/** a report of the role, not a game event: type 0; no role yet, no report */
	public void reportRoleInfo(Activity act, RoleInfo info) {
		if (info != null) {
			user.submitRoleInfo(act, info, 0);
		}
	}

	public void report(Context context, String stacktrace) {
		// MODE_PRIVATE replaces the file each time, so only the latest trace is kept.
		try (FileOutputStream out = context.openFileOutput(CRASH_REPORT_FILE, Context.MODE_PRIVATE)) {
			out.write(stacktrace.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			// A write failure is only logged; the caller never sees it.
			ErrorUtils.printExceptionInfo(e);
		}
	}

	public void onApplicationInit(Context context) {
		// The channel sees a lifecycle event only if the host forwards it from the matching
		// callback.
		lifecycle.onApplicationInit(context);
	}

	public void onCreate(Activity activity) {
		lifecycle.onCreate(activity);
	}

	public void onStart(Activity activity) {
		lifecycle.onStart(activity);
	}

	public void onResume(Activity activity) {
		lifecycle.onResume(activity);
	}

	public void onPause(Activity activity) {
		lifecycle.onPause(activity);
	}

	public void onStop(Activity activity) {
		lifecycle.onStop(activity);
	}

	public void onDestroy(Activity activity) {
		lifecycle.onDestroy(activity);
	}

	public void onRestart(Activity activity) {
		lifecycle.onRestart(activity);
	}

	public void onNewIntent(Activity activity, Intent intent) {
		lifecycle.onNewIntent(activity, intent);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		lifecycle.onActivityResult(activity, requestCode, resultCode, data);
	}
}
