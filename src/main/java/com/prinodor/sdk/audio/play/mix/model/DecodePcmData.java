/*
 * Queue of PCM frames for each speaker; addFrameToBuffer queues a frame and then notifies the
 * handler, just as addPacketToBuffer does.
 */
package com.prinodor.sdk.audio.play.mix.model;

import com.prinodor.sdk.audio.play.mix.core.PacketReadyHandler;

/**
 * a speaker's decoded PCM frames
 */
public class DecodePcmData extends PacketBuffer<short[]> {

	public DecodePcmData(long yunvaId) {
		super(yunvaId);
	}

	public void addFrameToBuffer(short[] frame, PacketReadyHandler handler) {
		addPacketToBuffer(frame, handler);
	}
}
