/*
 * Splits a packet into fixed-size frames and hands each frame to the native decoder along with its
 * 160-sample offset in one PCM array.
 */
package com.prinodor.sdk.audio.play.mix;

import com.prinodor.sdk.util.PCM2AMR_RATE_LEVEL;
import com.yunva.jni.Native;

import java.util.Arrays;

/**
 * AMR-NB packets to 8 kHz mono 16-bit PCM, by each speaker's own decoder
 */
public class Amr2Pcm {
	private static final int FRAMES_PER_100MS = 5;
	private static final int SAMPLES_PER_FRAME = 160;
	private final int mFrameSize;

	public Amr2Pcm(int rateLevel) {
		// Bytes per frame: level 7 gives 160 / 5 = 32.
		mFrameSize = PCM2AMR_RATE_LEVEL.getBytesPer100Ms(rateLevel) / FRAMES_PER_100MS;
	}

	public short[] decodeOnePacket(byte[] amr, int number) {
		// A partial last frame is dropped; 160 bytes at level 7 give 5 frames, which is 800
		// samples.
		int frames = amr.length / mFrameSize;
		short[] pcm = new short[frames * SAMPLES_PER_FRAME];
		for (int i = 0; i < frames; i++) {
			byte[] frame = Arrays.copyOfRange(amr, i * mFrameSize, (i + 1) * mFrameSize);
			Native.amr_decode(number, frame, pcm, i * SAMPLES_PER_FRAME);
		}
		return pcm;
	}
}
