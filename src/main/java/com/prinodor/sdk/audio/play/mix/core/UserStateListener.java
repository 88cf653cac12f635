/*
 * Receives notice that a speaker id has become active, or has been dropped after silence.
 */
package com.prinodor.sdk.audio.play.mix.core;

public interface UserStateListener {

	void onUserActive(long yunvaId);

	void onUserKicked(long yunvaId);
}
