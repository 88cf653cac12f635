/*
 * Runs on its own thread and mixes one PCM frame from each speaker that has one into a single
 * frame, about every 100 ms. Ready users arrive through the handler from getPaceketReadyHandler,
 * which adds them to mUserPackets and wakes the loop. Each pass takes a frame per user through
 * getLastPacket, mixes the frames, passes the result to Native.audio_process_post and offers it to
 * the output queue. Users with empty buffers leave mUserPackets, and users silent for
 * STANDBY_TRESHOLD ms are reported kicked by the pass or by kickSilentUsers, which
 * PacketProcessTask also calls.
 */
package com.prinodor.sdk.audio.play.mix.core;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.Point2Point;
import com.prinodor.sdk.audio.core.Func;
import com.prinodor.sdk.audio.play.mix.Mix;
import com.prinodor.sdk.audio.play.mix.model.AudioUser2;
import com.prinodor.sdk.audio.play.mix.model.DecodePcmData;
import com.prinodor.sdk.audio.play.mix.model.PcmData;
import com.yunva.jni.Native;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

/**
 * 混音
 */

public class PacketProcessTask2 implements Runnable {
	private static final String TAG = "PacketProcessTask";
	private static final int STANDBY_TRESHOLD = 5000;
	private final UserStateListener mUserStateListener;
	private final Map<Long, AudioUser2> mUsers;
	private final BlockingQueue<short[]> mOutputQueue;
	private final Map<Long, Boolean> mUserActiveState;
	private final Map<Long, Long> mLastPacketTimeMap;
	private final Map<Long, AudioUser2> mUserPackets;

	private final PacketReadyHandler mPacketReadyHandler;

	private final Map<Long, DecodePcmData> mDecodePcmData;
	private boolean mShouldRun;

	public PacketProcessTask2(UserStateListener listener,
			Map<Long, AudioUser2> users, BlockingQueue<short[]> outputQueue,
			int rateLevel) {
		this(listener, users, outputQueue, rateLevel, null);
	}

	public PacketProcessTask2(UserStateListener listener,
			Map<Long, AudioUser2> users, BlockingQueue<short[]> outputQueue,
			int rateLevel, PacketReadyHandler packetReadyHandler) {
		mUserStateListener = listener;
		mUsers = users;
		mOutputQueue = outputQueue;
		mUserActiveState = new HashMap<Long, Boolean>();
		mLastPacketTimeMap = new HashMap<Long, Long>();
		mUserPackets = new HashMap<Long, AudioUser2>();
		mPacketReadyHandler = packetReadyHandler;
		mDecodePcmData = new HashMap<Long, DecodePcmData>();
	}

	public PacketReadyHandler getPaceketReadyHandler() {
		// Each call returns a new handler, but all of them feed the same mUserPackets, so any of
		// them can wake this task.
		return new PacketReadyHandler<AudioUser2>() {

			@Override
			public void onPacketReady(AudioUser2 user) {
				synchronized (mUserPackets) {
					if (!mUserPackets.containsKey(user.getYunvaId())) {
						mUserPackets.put(user.getYunvaId(), user);
						mUserPackets.notifyAll();
					}
				}
			}
		};
	}

	@Override
	public void run() {
		MLog.d(TAG, "start tid = " + Thread.currentThread().getId());
		try {
			processLoop();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		MLog.d(TAG, "end tid = " + Thread.currentThread().getId());
	}

	public void stop() {
		mShouldRun = false;
	}

	public boolean isRunning() {
		return mShouldRun;
	}

	private void processLoop() throws InterruptedException {
		mShouldRun = true;
		// Reused by every pass and cleared at its start. It holds references to the users' sample
		// arrays, not copies of them.
		List<short[]> mix = new ArrayList<short[]>();
		while (mShouldRun && !Thread.currentThread().isInterrupted()) {
			Thread.sleep(0);
			MLog.d(TAG, "PacketProcessTask2 Mix ---------");
			mix.clear();
			long timestamp_start = System.currentTimeMillis();
			synchronized (mUserPackets) {
				for (Iterator<AudioUser2> it = mUserPackets.values().iterator(); it
						.hasNext();) {
					AudioUser2 user = it.next();
					long yunvaId = user.getYunvaId();
					long currentTime = System.currentTimeMillis();
					if (user.hasPacket()) {
						PcmData pcmData = user.getLastPacket();
						mix.add(pcmData.data);
						// The timestamp callback runs while the mUserPackets lock is held, so a
						// slow callback also holds up ready handlers.
						if (Point2Point.sIsOpen
								&& Point2Point.sTimestampCallback != null) {
							Point2Point.sTimestampCallback.onTimestampCallback(
									pcmData.position, pcmData.timestamp);
						}
						// Only a frame taken here refreshes the last-heard time, and the user is
						// reported active once per frame.
						mLastPacketTimeMap.put(yunvaId, currentTime);
						if (mUserStateListener != null)
							mUserStateListener.onUserActive(yunvaId);
					} else {
						it.remove();
						if (mLastPacketTimeMap.containsKey(yunvaId)
								&& currentTime - mLastPacketTimeMap.get(yunvaId) >= STANDBY_TRESHOLD) {
							if (mUserStateListener != null) {
								mUserStateListener.onUserKicked(yunvaId);
							}
							mLastPacketTimeMap.remove(yunvaId);
						}

					}
				}
				kickSilentUsers(mLastPacketTimeMap, mUserStateListener,
						STANDBY_TRESHOLD);
			}
			// At least one user gave a frame, and len is the number of frames mixed. Example:
			// three speakers with frames give a frames array of length 3.
			if (!mix.isEmpty()) {
				int len = mix.size();
				short[][] frames = new short[len][];
				for (int i = 0; i < len; i++) {
					frames[i] = mix.get(i);
				}
				short[] mixed_short = Mix.Mixering_ex3(frames, len, Mix.mFactor,
						800);

				Native.audio_process_post(mixed_short, mixed_short.length);
				// offer does not block, so when a bounded queue is full the mixed frame is dropped
				// and the loop carries on.
				mOutputQueue.offer(mixed_short);

				// keep roughly one mixed frame per 100 ms
				long timestamp_end = System.currentTimeMillis();
				long time = timestamp_end - timestamp_start;
				// Example: if the pass took 30 ms the thread sleeps 68 ms, so the pass lasts about
				// 98 ms. A pass that takes longer than 98 ms starts the next one at once.
				long sleep_time = 98 - time;
				if (sleep_time > 0) {
					Thread.sleep(sleep_time);
				}
			} else {
				// No user had a frame, and the removals above have left mUserPackets empty, so the
				// thread waits for input.
				pauseForInput();
			}
		}
		mLastPacketTimeMap.clear();
	}

	/**
	 * A speaker leaves mUserPackets as soon as it has no packet, so the loop never sees one silent for
	 * the threshold: speakers are kicked here, after each pass and each wait for input.
	 */
	static void kickSilentUsers(Map<Long, Long> lastPacketTimes,
			UserStateListener listener, long threshold) {
		long currentTime = System.currentTimeMillis();
		for (Iterator<Map.Entry<Long, Long>> it = lastPacketTimes.entrySet()
				.iterator(); it.hasNext();) {
			Map.Entry<Long, Long> entry = it.next();
			// Example: with a threshold of 5000, an id last heard at 10000 is kicked at the first
			// check at or after 15000. It is then removed, so it is reported only once.
			if (currentTime - entry.getValue() >= threshold) {
				if (listener != null) {
					listener.onUserKicked(entry.getKey());
				}
				it.remove();
			}
		}
	}

	private void pauseForInput() throws InterruptedException {
		synchronized (mUserPackets) {
			while (mShouldRun && mUserPackets.isEmpty()) {
				mUserPackets.wait(STANDBY_TRESHOLD);
				kickSilentUsers(mLastPacketTimeMap, mUserStateListener,
						STANDBY_TRESHOLD);
			}
		}
	}

	/**
	 * Opens a fixed file for raw mixed PCM and returns null if the file cannot be opened. write
	 * and close treat null as nothing to do.
	 */
	private FileOutputStream init() {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream("/mnt/sdcard/yaya/mix.pcm");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return fos;
	}

	private void write(FileOutputStream fos, short[] data) {
		if (fos != null) {
			// Samples become bytes through Func.shortArray2ByteArray, so the byte order is
			// whatever that method produces.
			byte[] bytes = Func.shortArray2ByteArray(data);
			try {
				fos.write(bytes);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void close(FileOutputStream fos) {
		if (fos != null) {
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
