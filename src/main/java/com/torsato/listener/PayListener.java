/*
 * Payment outcome callbacks; each one carries the cpOrderId.
 */
package com.torsato.listener;

public interface PayListener {
	void onSuccess(String orderId, String cpOrderId, String extraParams);

	void onFailed(String cpOrderId, String message);

	void onCancel(String cpOrderId);
}
