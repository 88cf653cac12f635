// Stand-in for the UC channel SDK, a sign-in and billing service not to be had here. It answers each call with
// the channel's events, worked out from what it is given; pay is billing and answers unpaid (the pay screen left).
package cn.uc.gamesdk;

import android.app.Activity;
import android.util.Log;

import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.param.SDKParams;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UCGameSdk {
	private static final String TAG = "UCGameSdk";
	private static final UCGameSdk sInstance = new UCGameSdk();
	private final List<SDKEventReceiver> mReceivers = new ArrayList<SDKEventReceiver>();
	private boolean mInitialized;
	private boolean mLoggedIn;
	private boolean mOrderCreatedForTest;

	public static UCGameSdk defaultSdk() {
		return sInstance;
	}

	public synchronized void registerSDKEventReceiver(SDKEventReceiver receiver) {
		if (!mReceivers.contains(receiver)) {
			mReceivers.add(receiver);
		}
	}

	public synchronized void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
		mReceivers.remove(receiver);
	}

	public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
		if (activity == null) {
			throw new AliLackActivityException();
		}
		GameParamInfo info = (GameParamInfo) params.get("gameParams");
		mInitialized = info != null && info.getGameId() > 0;
		if (mInitialized) {
			send(1, null);
		} else {
			send(2, "bad game id");
		}
	}

	public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
		if (!mInitialized) {
			throw new AliNotInitException();
		}
		mLoggedIn = true;
		// Login ends at once here, with a random identifier and no sign-in screen, while the real
		// SDK shows its own login screen and reports the result later.
		send(4, UUID.randomUUID().toString());
	}

	public void logout(Activity activity, SDKParams params) {
		send(mLoggedIn ? 13 : 14, null);
		mLoggedIn = false;
	}

	public void submitRoleData(Activity activity, SDKParams params) {
		// Role data is only logged here; the real SDK sends it on to the channel's servers.
		Log.d(TAG, "submitRoleData " + params);
	}

	public void pay(Activity activity, SDKParams params) {
		Log.d(TAG, "pay " + params);
		send(mOrderCreatedForTest ? 7 : 8, null);
	}

	public void exit(Activity activity, SDKParams params) {
		send(15, null);
	}

	/** Only a test calls this: it makes pay answer that the order was created. */
	public void setOrderCreatedForTest(boolean created) {
		mOrderCreatedForTest = created;
	}

	private void send(int event, String text) {
		List<SDKEventReceiver> receivers;
		synchronized (this) {
			receivers = new ArrayList<SDKEventReceiver>(mReceivers);
		}
		for (SDKEventReceiver receiver : receivers) {
			for (Method method : receiver.getClass().getDeclaredMethods()) {
				Subscribe subscribe = method.getAnnotation(Subscribe.class);
				if (subscribe == null || subscribe.event() != event) {
					continue;
				}
				try {
					method.setAccessible(true);
					if (method.getParameterCount() == 1) {
						method.invoke(receiver, text);
					} else {
						method.invoke(receiver);
					}
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
