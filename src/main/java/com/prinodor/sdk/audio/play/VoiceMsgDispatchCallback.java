/*
 * Receives each voice packet's speaker id, which may be null, a seq and the packet's expand text.
 */
package com.prinodor.sdk.audio.play;

public interface VoiceMsgDispatchCallback {
	void onVoiceMsgDispatch(Long yunvaId, long seq, String expand);
}
