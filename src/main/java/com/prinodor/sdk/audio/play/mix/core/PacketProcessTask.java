/*
 * Runs on its own thread, decoding buffered packets for the speakers that have reported ready and
 * tracking when each one was last heard. The handler from getPaceketReadyHandler adds a user to
 * mUserPackets and wakes the loop. Each pass then decodes one packet per waiting user into that
 * user's DecodePcmData and removes users whose buffer has run dry. A user is reported active on
 * each packet and reported kicked after STANDBY_TRESHOLD ms without one. Synchronizing on
 * mUserPackets keeps the handler, the pass and the wait from running at the same time.
 */
package com.prinodor.sdk.audio.play.mix.core;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.audio.play.mix.Amr2Pcm;
import com.prinodor.sdk.audio.play.mix.model.AudioUser;
import com.prinodor.sdk.audio.play.mix.model.DecodePcmData;
import com.prinodor.sdk.audio.play.mix.model.PcmData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

/**
 * the audio packet decoder
 */
@Deprecated
public class PacketProcessTask implements Runnable {
	private static final String TAG = "AudioPlayTAG";
	private static final int STANDBY_TRESHOLD = 5000;
	private final UserStateListener mUserStateListener;
	private final Map<Long, AudioUser> mUsers;
	private final BlockingQueue<PcmData[]> mOutputQueue;
	private final Map<Long, Boolean> mUserActiveState;
	/**
	 * Holds the time of the last decoded packet for each id, in milliseconds. An id stays here
	 * until it is kicked, so this map also covers users already removed from mUserPackets.
	 */
	private final Map<Long, Long> mLastPacketTimeMap;
	private final Map<Long, AudioUser> mUserPackets;

	private final PacketReadyHandler mPacketReadyHandler;
	private final Amr2Pcm mAmr2Pcm;

	private final Map<Long, DecodePcmData> mDecodePcmData;
	private boolean mShouldRun;

	public PacketProcessTask(UserStateListener listener,
			Map<Long, AudioUser> users, BlockingQueue<PcmData[]> outputQueue,
			int rateLevel, PacketReadyHandler packetReadyHandler) {
		mUserStateListener = listener;
		mUsers = users;
		mOutputQueue = outputQueue;
		mUserActiveState = new HashMap<Long, Boolean>();
		mLastPacketTimeMap = new HashMap<Long, Long>();
		mUserPackets = new HashMap<Long, AudioUser>();
		mAmr2Pcm = new Amr2Pcm(rateLevel);
		mPacketReadyHandler = packetReadyHandler;
		mDecodePcmData = new HashMap<Long, DecodePcmData>();
	}

	public PacketReadyHandler getPaceketReadyHandler() {
		return new PacketReadyHandler<AudioUser>() {

			@Override
			public void onPacketReady(AudioUser user) {
				synchronized (mUserPackets) {
					// A user that is already queued is neither added again nor notified again. The
					// loop keeps taking its packets until its buffer is empty.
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
		// Returns false until run has started the loop, and false again after stop.
		return mShouldRun;
	}

	private void processLoop() throws InterruptedException {
		mShouldRun = true;
		while (mShouldRun && !Thread.currentThread().isInterrupted()) {
			int count = 0;
			long timestamp_start = System.currentTimeMillis();

			synchronized (mUserPackets) {
				for (Iterator<AudioUser> it = mUserPackets.values().iterator(); it
						.hasNext();) {
					AudioUser user = it.next();
					long yunvaId = user.getYunvaId();
					int number = user.getNumber();
					long currentTime = System.currentTimeMillis();
					if (user.hasPacket()) {
						// decode packet
						short[] decode_short = mAmr2Pcm.decodeOnePacket(user
								.getLastPacket().data, number);

						DecodePcmData decodeUser = mDecodePcmData.get(yunvaId);
						if (decodeUser == null) {
							decodeUser = new DecodePcmData(yunvaId);
							mDecodePcmData.put(yunvaId, decodeUser);
						}

						decodeUser.addFrameToBuffer(decode_short,
								mPacketReadyHandler);
						count++;
						mLastPacketTimeMap.put(yunvaId, currentTime);
						if (mUserStateListener != null)
							mUserStateListener.onUserActive(yunvaId);
					} else {
						it.remove();
						// A user removed here is kicked at once only if its last packet is already
						// old enough. Example: last heard at 1000 and now 4000 gives 3000, which
						// is under 5000, so the entry stays and kickSilentUsers reports it later.
						if (mLastPacketTimeMap.containsKey(yunvaId)
								&& currentTime - mLastPacketTimeMap.get(yunvaId) >= STANDBY_TRESHOLD) {
							if (mUserStateListener != null) {
								mUserStateListener.onUserKicked(yunvaId);
							}
							mLastPacketTimeMap.remove(yunvaId);
						}

					}
				}
				PacketProcessTask2.kickSilentUsers(mLastPacketTimeMap, mUserStateListener,
						STANDBY_TRESHOLD);
			}
			long timestamp_end = System.currentTimeMillis();
			MLog.d(TAG,"decode timestamp:" + (timestamp_end - timestamp_start)
					+ " count:" + count);
				// Nothing was decoded because every queued user had just run dry or none was
				// queued, so the map is now empty and the thread waits instead of spinning.
				if (count == 0) {
					pauseForInput();
				}
		}
		mLastPacketTimeMap.clear();

	}

	private void pauseForInput() throws InterruptedException {
		synchronized (mUserPackets) {
			// Wakes on a newly ready user, or every 5000 ms so silent users get kicked. It leaves
			// once stop has cleared mShouldRun.
			while (mShouldRun && mUserPackets.isEmpty()) {
				mUserPackets.wait(STANDBY_TRESHOLD);
				PacketProcessTask2.kickSilentUsers(mLastPacketTimeMap, mUserStateListener,
						STANDBY_TRESHOLD);
			}
		}
	}

}
