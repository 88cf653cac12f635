/*
 * Static flags and a callback that the voice threads share for point-to-point playback;
 * JsonUtil.formJson fills Info.
 */
package com.prinodor.sdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * point-to-point mode: packets carry their position and timestamp in the expand JSON
 */
public class Point2Point {
	public static volatile boolean sIsOpen = false;
	/** position to flag: true skips that position's packets */
	public static final Map<Integer, Boolean> sMap = new ConcurrentHashMap<Integer, Boolean>();
	/**
	 * Volatile so a callback set on one thread is seen on the others; it is null when none is set.
	 */
	public static volatile TimestampCallback sTimestampCallback;

	public interface TimestampCallback {
		void onTimestampCallback(int position, long timestamp);
	}

	public static class Info {
		public int position;
		public long timestamp;
	}
}
