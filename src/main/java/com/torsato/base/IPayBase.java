/*
 * Channel payment part: starts a payment and returns the channel's payment parameters.
 */
package com.torsato.base;

import android.app.Activity;

import com.torsato.bean.OrderInfo;
import com.torsato.bean.RoleInfo;

public interface IPayBase {
	void pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo);

	String getChannelPayParams();
}
