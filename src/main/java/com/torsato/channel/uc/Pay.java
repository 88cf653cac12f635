/*
 * Starts a UC SDK payment from an OrderInfo and reports the outcome to the TorsaTo pay listener.
 * pay() remembers the order, copies the payer's role into the stored role info, and builds
 * SDKParams from the order and the current user before calling the SDK. The SDK reports the result
 * through Lifecycle's receiver, which calls paySuccess or payCancel. Both of those read the stored
 * orderInfo, so they need a prior pay() call that had an order.
 */
package com.torsato.channel.uc;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.param.SDKParams;

import com.torsato.TorsaTo;
import com.torsato.base.IPayBase;
import com.torsato.bean.OrderInfo;
import com.torsato.bean.RoleInfo;
import com.torsato.error.ErrorUtils;

import org.json.JSONObject;

public class Pay implements IPayBase {

	private static volatile Pay instance = null;
	static public  String logTag = Sdk.logTagPrefix + "pay";
	/**
	 * This is the SDK order id of the last pay. When it is empty, getOrderId falls back to the CP
	 * order id.
	 */
	private String orderId;
	private OrderInfo orderInfo;
	
	@Override
	public void pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo) {
		Log.d(logTag, "pay");

		if (orderInfo == null) {
			payFailed("没有订单信息");

		} else {
			
			// The order is stored before the params are built, because getOrderId and the later
			// result callbacks read these fields.
			orderId = orderInfo.getSdkOrderId();

			this.orderInfo = orderInfo;
			
			//同步角色信息到base
            try {
				// Any exception here, such as one from a null roleInfo, is only logged, so the
				// payment still goes ahead.
				RoleInfo storedRoleInfo = RoleInfoUtil.getRoleInfo();
				if (storedRoleInfo != null) {
					storedRoleInfo.setServerId(roleInfo.getServerId());
					storedRoleInfo.setServerName(roleInfo.getServerName());
					storedRoleInfo.setRoleId(roleInfo.getRoleId());
					storedRoleInfo.setRoleName(roleInfo.getRoleName());
					storedRoleInfo.setRoleLevel(roleInfo.getRoleLevel());
					storedRoleInfo.setVipLevel(roleInfo.getVipLevel());
                    RoleInfoUtil.setRoleInfo(storedRoleInfo);
				}
        	} catch (Exception e) {
        		ErrorUtils.printExceptionInfo(e);
        	}

        	try {
                SDKParams params = new SDKParams();
                params.put("notifyUrl", orderInfo.getCallbackUrl());
                // The amount is cast to int and ".00" is appended, so 30 becomes "30.00" and 6.9
                // becomes "6.00".
                params.put("amount", (int)orderInfo.getAmount() + ".00");
                params.put("cpOrderId", this.getOrderId());
                // A missing user info throws here, and the catch below reports it through
                // payFailed.
                params.put("accountId", TorsaTo.getInstance().getUserInfo().getUid());
                params.put("signType", "MD5");

                // The sign is taken from the "sign" field of the server message JSON. If it is
                // missing, pay is called without it. Malformed JSON throws, so pay is skipped and
                // the pay listener hears the failure.
                String serverMessage = orderInfo.getServerMessage();
                if(!TextUtils.isEmpty(serverMessage)) {
                    JSONObject json = new JSONObject(serverMessage);
                    String sign = json.optString("sign");
                    if(!TextUtils.isEmpty(sign)) {
                        params.put("sign", sign);
                    } else {
                        Log.e(logTag, "do pay but s is empty");
                    }
                } else {
                    Log.e(logTag, "do pay but s m is empty");
                }

                // The result is not returned here; it arrives later as an SDK event through
                // Lifecycle's receiver.
                UCGameSdk.defaultSdk().pay(activity, params);
			} catch (Exception e) {
				ErrorUtils.printExceptionInfo(e);
				// Some exceptions have a null message, and it is passed through to the listener
				// unchanged.
				payFailed(e.getMessage());
			}


		}
	}

	@Override
    public String getChannelPayParams() {
        // This channel adds no extra pay parameters.
        return null;
    }

	
	/**
	 * For example, an SDK order id "" with CP order id "A1" gives "A1", and an SDK order id "S9"
	 * gives "S9". An empty value with no stored order throws.
	 */
	public String getOrderId() {
		if (TextUtils.isEmpty(orderId)) {
			return orderInfo.getCpOrderId();
		}
		return orderId;
	}




	/**
	 * 同步角色信息到BASE
	 */
	private static void syncRoleInfo(RoleInfo payRoleInfo) {
    	try {
			RoleInfo storedRoleInfo = RoleInfoUtil.getRoleInfo();
			if (storedRoleInfo != null) {
				storedRoleInfo.setServerId(payRoleInfo.getServerId());
				storedRoleInfo.setServerName(payRoleInfo.getServerName());
				storedRoleInfo.setRoleId(payRoleInfo.getRoleId());
				storedRoleInfo.setRoleName(payRoleInfo.getRoleName());
				storedRoleInfo.setRoleLevel(payRoleInfo.getRoleLevel());
				storedRoleInfo.setVipLevel(payRoleInfo.getVipLevel());
                RoleInfoUtil.setRoleInfo(storedRoleInfo);
			}
    	} catch (Exception e) {
    		ErrorUtils.printExceptionInfo(e);
    	}
	}

	/**
	 * Reports the SDK order id, the CP order id and the extra params of the last order passed to
	 * pay(), not of any order named in the event.
	 */
	public void paySuccess() {
		Log.d(logTag, "paySuccess");
		if (TorsaTo.getInstance().getPayListener() != null) {
			TorsaTo.getInstance().getPayListener().onSuccess(this.orderId, this.orderInfo.getCpOrderId(), this.orderInfo.getExtraParams());
		}
	}

	/**
	 * Called by pay() when the order is null or when building params or calling the SDK throws.
	 */
	public void payFailed(String message) {
		Log.e(logTag, "payFailed msg:" + message);
		if (TorsaTo.getInstance().getPayListener() != null) {
			// no order is known yet when pay() was called without one
			String cpOrderId = this.orderInfo == null ? "" : this.orderInfo.getCpOrderId();
			TorsaTo.getInstance().getPayListener().onFailed(cpOrderId, message);
		}
	}

	/**
	 * Cancel reports only the CP order id of the last order.
	 */
	public void payCancel() {
		Log.d(logTag, "payCancel");
		if (TorsaTo.getInstance().getPayListener() != null) {
			TorsaTo.getInstance().getPayListener().onCancel(this.orderInfo.getCpOrderId());
		}
	}



	public static Pay getInstance() {
		if (instance == null) {
			synchronized(Pay.class) {
				if (instance == null) {
					instance = new Pay();
				}
			}
		}
		return instance;
	}

	private Pay() {
	}
}
