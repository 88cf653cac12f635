/*
 * Eager singleton holding one volatile sequence number, so a seq set on one thread is read fresh
 * on any other.
 */
package com.prinodor.sdk.account;

/**
 * the current troop
 */
public class TroopState {
	private static final TroopState sInstance = new TroopState();
	private volatile long mSeq;

	public static TroopState getInstance() {
		return sInstance;
	}

	public long getSeq() {
		return mSeq;
	}

	public void setSeq(long seq) {
		mSeq = seq;
	}
}
