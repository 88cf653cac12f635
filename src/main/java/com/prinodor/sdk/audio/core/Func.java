/*
 * Packs PCM samples into bytes, two per sample.
 */
package com.prinodor.sdk.audio.core;

public class Func {

	/** 16-bit little-endian */
	public static byte[] shortArray2ByteArray(short[] data) {
		byte[] bytes = new byte[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			// 0x1234 gives 0x34 then 0x12; each cast keeps only the low 8 bits, so negative
			// samples work too.
			bytes[2 * i] = (byte) data[i];
			bytes[2 * i + 1] = (byte) (data[i] >> 8);
		}
		return bytes;
	}
}
