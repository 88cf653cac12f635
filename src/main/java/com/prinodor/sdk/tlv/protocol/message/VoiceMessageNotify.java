/*
 * Plain carrier of a voice packet's speaker id, AMR bytes and expand text, set field by field.
 */
package com.prinodor.sdk.tlv.protocol.message;

import yaya.tlv.signal.TlvSignal;

/**
 * a speaker's voice packet: 100 ms of AMR-NB
 */
public class VoiceMessageNotify extends TlvSignal {
	/**
	 * Boxed, so it can be null.
	 */
	private Long yunvaId;
	private byte[] msg;
	private String expand;

	public Long getYunvaId() {
		return yunvaId;
	}

	public void setYunvaId(Long yunvaId) {
		this.yunvaId = yunvaId;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public byte[] getMsg() {
		return msg;
	}

	public void setMsg(byte[] msg) {
		this.msg = msg;
	}

	public String getExpand() {
		return expand;
	}

	public void setExpand(String expand) {
		this.expand = expand;
	}
}
