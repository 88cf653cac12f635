/*
 * Mixes one frame; callers pass mFactor in, and it is written back for the next frame.
 */
package com.prinodor.sdk.audio.play.mix;

/**
 * sums the speakers' samples under an attenuation factor: the factor drops when a sum would clip and climbs
 * back toward 1 otherwise
 */
public class Mix {
	/** the factor carried from one mixed frame to the next */
	public static float mFactor = 1.0f;
	private static final int STEPS_TO_RECOVER = 16;

	public static short[] Mixering_ex3(short[][] frames, int count, float factor, int length) {
		short[] mixed = new short[length];
		for (int i = 0; i < length; i++) {
			int sum = 0;
			for (int j = 0; j < count; j++) {
				if (i < frames[j].length) {
					sum += frames[j][i];
				}
			}
			int out = (int) (sum * factor);
			if (out > Short.MAX_VALUE) {
				// Two speakers at 30000 sum to 60000, so factor becomes 32767/60000 ≈ 0.546 and
				// the sample clips to 32767.
				factor = (float) Short.MAX_VALUE / sum;
				out = Short.MAX_VALUE;
			} else if (out < Short.MIN_VALUE) {
				factor = (float) Short.MIN_VALUE / sum;
				out = Short.MIN_VALUE;
			}
			// The factor then climbs a sixteenth of the gap, to about 0.575; a zero sum never
			// clips, so this never divides by zero.
			if (factor < 1) {
				factor += (1 - factor) / STEPS_TO_RECOVER;
			}
			mixed[i] = (short) out;
		}
		mFactor = factor;
		return mixed;
	}
}
