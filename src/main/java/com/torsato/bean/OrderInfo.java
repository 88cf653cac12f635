/*
 * Mutable order bean with no checks; ChannelDispatcher passes it unchanged to the channel's
 * IPayBase.pay.
 */
package com.torsato.bean;

/**
 * an order, filled by the game
 */
public class OrderInfo {
	/**
	 * PayListener callbacks carry a value of the same name.
	 */
	private String cpOrderId;
	private String sdkOrderId;
	/**
	 * A double, so decimal amounts such as 0.1 are stored inexactly.
	 */
	private double amount;
	private String callbackUrl;
	private String serverMessage;
	/**
	 * Free text; PayListener.onSuccess has an extraParams argument of the same name.
	 */
	private String extraParams;

	public String getCpOrderId() {
		return cpOrderId;
	}

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public String getSdkOrderId() {
		return sdkOrderId;
	}

	public void setSdkOrderId(String sdkOrderId) {
		this.sdkOrderId = sdkOrderId;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getCallbackUrl() {
		return callbackUrl;
	}

	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	public String getServerMessage() {
		return serverMessage;
	}

	public void setServerMessage(String serverMessage) {
		this.serverMessage = serverMessage;
	}

	public String getExtraParams() {
		return extraParams;
	}

	public void setExtraParams(String extraParams) {
		this.extraParams = extraParams;
	}
}
