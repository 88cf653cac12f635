/*
 * Drives the voice mixer from end to end. Three packets from each of two speakers go through
 * PacketDispatcher2, which is given the same user map and rate level as PacketProcessTask2. The
 * task runs on its own thread. The mixed frames are then drained from the output queue and printed
 * with their peak level. Nothing is asserted; the test only prints what the listener, the dispatch
 * callback and the queue report.
 */
package com.prinodor.sdk.example;

import com.prinodor.sdk.audio.play.mix.core.PacketDispatcher2;
import com.prinodor.sdk.audio.play.mix.core.PacketProcessTask2;
import com.prinodor.sdk.audio.play.mix.core.UserStateListener;
import com.prinodor.sdk.audio.play.mix.model.AudioUser2;
import com.prinodor.sdk.tlv.protocol.message.VoiceMessageNotify;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Plays the transport, which hands two speakers' packets on, and the player, which takes mixed frames. */
@RunWith(RobolectricTestRunner.class)
public class VoiceExample {
	/** 12.2 kbit/s: 32-byte frames, five to a 100 ms packet */
	private static final int RATE_LEVEL = 7;

	@Test
	public void mixTwoSpeakers() throws Exception {
		// Both the task and the dispatcher get this one map, so it is shared between the calling
		// thread and the mixer thread, hence a concurrent map.
		Map<Long, AudioUser2> users = new ConcurrentHashMap<Long, AudioUser2>();
		// The loop at the end takes mixed frames from here. An unbounded queue never makes a
		// writer wait for space.
		BlockingQueue<short[]> output = new LinkedBlockingQueue<short[]>();
		PacketProcessTask2 task = new PacketProcessTask2(new UserStateListener() {
			public void onUserActive(long yunvaId) {
				System.out.println("speaker " + yunvaId + " active");
			}

			public void onUserKicked(long yunvaId) {
				System.out.println("speaker " + yunvaId + " kicked");
			}
		}, users, output, RATE_LEVEL);
		// The dispatcher gets the task's ready handler, which links the two, and a callback that
		// prints the three values it is handed.
		PacketDispatcher2 dispatcher = new PacketDispatcher2(users, task.getPaceketReadyHandler(), RATE_LEVEL,
				(yunvaId, seq, expand) -> System.out.println("dispatched " + yunvaId + " seq " + seq + " " + expand));
		Thread mixer = new Thread(task);
		mixer.start();

		// A fixed seed makes the random payload the same on every run.
		Random random = new Random(7);
		for (int packet = 0; packet < 3; packet++) {
			for (long yunvaId = 101; yunvaId <= 102; yunvaId++) {
				byte[] amr = new byte[160];
				random.nextBytes(amr);
				// i takes 0, 32, 64, 96 and 128. The first byte of each of the five 32-byte frames
				// becomes the TOC byte 7 << 3 | 0x04 = 0x3C, and the other 31 bytes stay random.
				for (int i = 0; i < amr.length; i += 32) {
					amr[i] = (byte) ((RATE_LEVEL << 3) | 0x04);
				}
				VoiceMessageNotify msg = new VoiceMessageNotify();
				msg.setYunvaId(yunvaId);
				msg.setMsg(amr);
				msg.setExpand("{\"packet\":" + packet + "}");
				dispatcher.dispatch(msg);
			}
		}
		short[] frame;
		// Drains until no frame comes for a whole second, so the loop ends once the mixer goes
		// quiet rather than after a set count.
		while ((frame = output.poll(1, TimeUnit.SECONDS)) != null) {
			int peak = 0;
			for (short sample : frame) {
				// Math.abs works on the sample widened to int, so -32768 gives 32768 instead of
				// overflowing.
				peak = Math.max(peak, Math.abs(sample));
			}
			System.out.println("mixed frame: " + frame.length + " samples, peak " + peak);
		}
		task.stop();
		mixer.join();
	}
}
