/*
 * Queue of decoded PcmData for each speaker, one entry per dispatched packet.
 */
package com.prinodor.sdk.audio.play.mix.model;

/**
 * a speaker and its decoded PCM frames
 */
public class AudioUser2 extends PacketBuffer<PcmData> {

	public AudioUser2(long yunvaId) {
		super(yunvaId);
	}
}
