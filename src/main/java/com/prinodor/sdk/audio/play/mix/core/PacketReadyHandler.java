/*
 * A callback through which a buffer reports that a target has packets ready.
 */
package com.prinodor.sdk.audio.play.mix.core;

public interface PacketReadyHandler<T> {
	void onPacketReady(T target);
}
