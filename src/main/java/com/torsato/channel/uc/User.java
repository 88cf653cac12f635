/*
 * Carries out the framework's user operations on UCGameSdk and exposes callbacks that forward
 * channel results to the framework listeners. login, logout and submitRoleInfo call into the
 * channel SDK. loginSuccess and switchAccountSuccess wrap the channel's id, name and session in a
 * new UserInfo and hand it to TorsaTo.huLogin with the matching listener. The other callbacks
 * forward straight to their listener. The static loginFailedRecently and loginFailTime are set by
 * loginFailed, cleared by login, and read and reset by Sdk.exit.
 */
package com.torsato.channel.uc;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.param.SDKParams;

import com.torsato.TorsaTo;
import com.torsato.base.IUserBase;
import com.torsato.bean.RoleInfo;
import com.torsato.bean.UserInfo;
import com.torsato.error.ErrorUtils;

public class User implements IUserBase {
	public String logTag = Sdk.logTagPrefix + "user";
	/**
	 * Shared with Sdk.exit, which ignores an exit arriving within 1000 ms of loginFailTime while
	 * this is true.
	 */
	public static Boolean loginFailedRecently = false;
	public static long loginFailTime = 0;
	private static volatile User instance = null;
	private UserInfo userInfo = null;

	private User(){
	}

	public static User getInstance(){
		if (instance == null)
			synchronized (User.class){
				if (instance == null){
					instance = new User();
				}
			}
		return instance;
	}

	@Override
	public void login(Activity act) {
		Log.d(logTag, "login");
		try{
			// Cleared first so that a failure from an earlier attempt cannot suppress an exit
			// after this new attempt.
			loginFailedRecently = false;
			loginFailTime = 0;
			UCGameSdk.defaultSdk().login(act, null);
		}catch(AliLackActivityException e){
			Log.d(logTag, "login AliLackActivityException");
			ErrorUtils.printExceptionInfo(e);
		}catch(AliNotInitException e){
			Log.d(logTag, "login AliNotInitException");
			ErrorUtils.printExceptionInfo(e);
			
			//重新走一次非闪屏模式的渠道初始化流程
			Log.d(logTag, "do login AliNotInitException channel init");
			Sdk.splashInitMode = false;
			Sdk.getInstance().doChannelInit(act);
		}
	}

	@Override
	public void logout(Activity act) {
		Log.d(logTag, "logout");
		try{
			UCGameSdk.defaultSdk().logout(act, null);
		}catch(Exception e){
			ErrorUtils.printExceptionInfo(e);
		}
	}

	@Override
	public void submitRoleInfo(final Activity act, RoleInfo info, int type) {
		Log.d(logTag, "submitRoleInfo");
		try{
			// The info is stored first, and id, names, server and level are then read back from
			// RoleInfoUtil, while the creation time is taken from info directly.
			RoleInfoUtil.setRoleInfo(info);
			
			String createTimeStr = info.getRoleCreateTime();
			if (!TextUtils.isEmpty(createTimeStr)){
				// A 13-digit millisecond timestamp is cut to its first 10 digits, giving seconds,
				// e.g. "1234567890123" becomes "1234567890"; other lengths pass unchanged.
				if (createTimeStr.length() == 13){
					createTimeStr = createTimeStr.substring(0, 10);
				}
			}
			long level = 0;
			try{
				// A non-numeric level is sent as 0; the log shows the raw level from info.
				level = Long.parseLong(RoleInfoUtil.getRoleLevel());
			}catch(NumberFormatException exp){
				level = 0;
				Log.e(logTag, "submitRoleInfo, roleLevel can't convert to long type:" + info.getRoleLevel());
			}
			long createTime = 0;
			try{
				// A null, empty or non-numeric creation time makes Long.parseLong throw
				// NumberFormatException, so 0 is sent.
				createTime = Long.parseLong(createTimeStr);
			}catch(NumberFormatException exp){
				createTime = 0;
				Log.e(logTag, "submitRoleInfo, createTime can't convert to long type:" + info.getRoleCreateTime());
			}
			SDKParams params = new SDKParams();  
			params.put("roleId", RoleInfoUtil.getRoleId());// 角色id
			params.put("roleName", RoleInfoUtil.getRoleName()); // 角色名称
			params.put("roleLevel", level); // 角色等级
			params.put("roleCTime", createTime); //角色创建时间 单位秒
			params.put("zoneId", RoleInfoUtil.getServerId());
			params.put("zoneName", RoleInfoUtil.getServerName());
			UCGameSdk.defaultSdk().submitRoleData(act, params); 
			
		}catch(Exception e){
			ErrorUtils.printExceptionInfo(e);
		}
	}

	@Override
	public String getChannelLoginParams() {
		return null;
	}


	/**
	 * 对应的回调函数接口
	 */
	public void loginSuccess(Activity act, String userId, final String userName, final String sessionId){
		Log.d(logTag, "loginSuccess");
		// Only the flag is cleared; loginFailTime keeps its old value, which Sdk.exit checks only
		// while the flag is true.
		loginFailedRecently = false;
		// The user info is stored even when no login listener is set.
		userInfo = new UserInfo();
		userInfo.setUid(userId);
		userInfo.setUsername(userName);
		userInfo.setToken(sessionId);
		if (TorsaTo.getInstance().getLoginListener() != null)
			TorsaTo.huLogin(act, userInfo, TorsaTo.getInstance().getLoginListener());
	}

	public void loginFailed(final String msg){
		Log.e(logTag, "loginFailed msg:" + msg);
		loginFailedRecently = true;
		// Time of the failure in milliseconds, compared by Sdk.exit against the current time.
		loginFailTime = System.currentTimeMillis();
		if (TorsaTo.getInstance().getLoginListener() != null)
			TorsaTo.getInstance().getLoginListener().onFailed(msg);
	}

	public void loginCancel(){
		Log.d(logTag, "loginCancel");
		if (TorsaTo.getInstance().getLoginListener() != null)
			TorsaTo.getInstance().getLoginListener().onCancel();
	}

	public void switchAccountSuccess(Activity act, String userId, final String userName, final String sessionId){
		Log.d(logTag, "switchAccountSuccess");
		// A successful switch replaces the stored user info, as loginSuccess does.
		userInfo = new UserInfo();
		userInfo.setUid(userId);
		userInfo.setUsername(userName);
		userInfo.setToken(sessionId);
		if (TorsaTo.getInstance().getSwitchAccountListener() != null)
			TorsaTo.huLogin(act, userInfo, TorsaTo.getInstance().getSwitchAccountListener());
	}

	public void switchAccountFailed(final String msg){
		Log.e(logTag, "switchAccountFailed msg:" + msg);
		if (TorsaTo.getInstance().getSwitchAccountListener() != null)
			TorsaTo.getInstance().getSwitchAccountListener().onFailed(msg);
	}

	public void switchAccountCancel(){
		Log.d(logTag, "switchAccountCancel");
		if (TorsaTo.getInstance().getSwitchAccountListener() != null)
			TorsaTo.getInstance().getSwitchAccountListener().onCancel();
	}

	public void logoutSuccess(){
		Log.d(logTag, "logoutSuccess");
		if (TorsaTo.getInstance().getLogoutListener() != null)
			TorsaTo.getInstance().getLogoutListener().onSuccess();
	}

	public void logoutFailed(final String msg){
		Log.e(logTag, "logoutFailed msg:" + msg);
		if (TorsaTo.getInstance().getLogoutListener() != null)
			TorsaTo.getInstance().getLogoutListener().onFailed(msg);
	}
}
