/*
 * Takes each decoded TLV signal through dispatch.
 */
package com.prinodor.sdk.tcp;

import yaya.tlv.signal.TlvSignal;

public interface ResponseDispatcher {
	void dispatch(TlvSignal msg);
}
