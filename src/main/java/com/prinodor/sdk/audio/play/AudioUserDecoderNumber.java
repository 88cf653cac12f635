/*
 * Assigns each speaker id a fixed decoder number, in the order the ids are first seen.
 */
package com.prinodor.sdk.audio.play;

import java.util.HashMap;
import java.util.Map;

/**
 * gives each speaker the number of its own decoder
 */
public class AudioUserDecoderNumber {
	private static final AudioUserDecoderNumber sInstance = new AudioUserDecoderNumber();
	private final Map<Long, Integer> mNumbers = new HashMap<Long, Integer>();

	public static AudioUserDecoderNumber getInstance() {
		return sInstance;
	}

	public synchronized int getAndaddNumber(long yunvaId) {
		Integer number = mNumbers.get(yunvaId);
		if (number == null) {
			// Entries are never removed, so size() is the next unused number: after ids 7 and 9
			// got 0 and 1, a new id gets 2.
			number = mNumbers.size();
			mNumbers.put(yunvaId, number);
		}
		return number;
	}
}
