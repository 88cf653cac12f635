/*
 * One decoded packet: the speaker, the samples, and the point-to-point position and timestamp,
 * which stay 0 when not filled.
 */
package com.prinodor.sdk.audio.play.mix.model;

public class PcmData {
	public long yunvaId;
	public short[] data;
	public int position;
	public long timestamp;
}
