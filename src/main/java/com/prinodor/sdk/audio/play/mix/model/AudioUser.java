/*
 * Buffer of raw AMR packets for each speaker, used by the deprecated decode path.
 */
package com.prinodor.sdk.audio.play.mix.model;

/**
 * a speaker and its AMR packets, waiting to be decoded
 */
@Deprecated
public class AudioUser extends PacketBuffer<AudioUser.AmrPacket> {

	public AudioUser(long yunvaId) {
		super(yunvaId);
	}

	public static class AmrPacket {
		public byte[] data;
	}
}
