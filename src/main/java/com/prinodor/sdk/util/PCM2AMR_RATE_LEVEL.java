/*
 * Gives the number of bytes in 100 ms for a rate level.
 */
package com.prinodor.sdk.util;

/**
 * AMR-NB rate levels 0..7: 4.75, 5.15, 5.9, 6.7, 7.4, 7.95, 10.2, 12.2 kbit/s
 */
public class PCM2AMR_RATE_LEVEL {
	/** bytes of one 20 ms frame, its TOC byte included */
	private static final int[] FRAME_SIZES = { 13, 14, 16, 18, 20, 21, 27, 32 };

	public static int getBytesPer100Ms(int rateLevel) {
		// Level 7 gives 32 * 5 = 160; levels outside 0..7 throw ArrayIndexOutOfBoundsException.
		return FRAME_SIZES[rateLevel] * 5;
	}
}
