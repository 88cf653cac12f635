/*
 * Drives the playback classes with made-up AMR packets: PacketDispatcher2 decoding and buffering,
 * point-to-point filtering, buffer order, the PacketProcessTask2 mixer thread, the factor in Mix,
 * and the older PacketProcessTask. Threaded tests poll with time limits and record listener calls
 * in events.
 */
package com.prinodor.sdk.audio.play.mix.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.prinodor.sdk.Point2Point;
import com.prinodor.sdk.account.TroopState;
import com.prinodor.sdk.audio.play.mix.Mix;
import com.prinodor.sdk.audio.play.mix.model.AudioUser;
import com.prinodor.sdk.audio.play.mix.model.AudioUser2;
import com.prinodor.sdk.audio.play.mix.model.DecodePcmData;
import com.prinodor.sdk.audio.play.mix.model.PcmData;
import com.prinodor.sdk.tlv.protocol.message.VoiceMessageNotify;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The voice playback core: dispatch, mixing and the deprecated decode path. */
@RunWith(RobolectricTestRunner.class)
public class VoicePlaybackTest {
	/** 12.2 kbit/s: 32-byte frames */
	private static final int RATE_LEVEL = 7;
	/**
	 * Fixed seed, so every run feeds the same packets.
	 */
	private static final Random random = new Random(1);
	/**
	 * Copy-on-write because worker threads add to it while the test thread reads.
	 */
	private final List<String> events = new CopyOnWriteArrayList<String>();
	private final UserStateListener userState = new UserStateListener() {
		public void onUserActive(long yunvaId) {
			events.add("active " + yunvaId);
		}

		public void onUserKicked(long yunvaId) {
			events.add("kicked " + yunvaId);
		}
	};

	@After
	public void closePointToPoint() {
		// Point2Point is static, so these fields are reset for the next test.
		Point2Point.sIsOpen = false;
		Point2Point.sTimestampCallback = null;
	}

	/** 100 ms of made-up AMR-NB: five frames, each its TOC byte and a payload */
	static byte[] amrPacket() {
		// 160 bytes: five 32-byte frames for RATE_LEVEL 7.
		byte[] packet = new byte[5 * 32];
		random.nextBytes(packet);
		for (int i = 0; i < packet.length; i += 32) {
			// Frame type 7 in bits 3 to 6 with 0x04 set; the rest of each frame stays random.
			packet[i] = (byte) ((RATE_LEVEL << 3) | 0x04);
		}
		return packet;
	}

	static VoiceMessageNotify notify(Long yunvaId, byte[] amr, String expand) {
		VoiceMessageNotify msg = new VoiceMessageNotify();
		msg.setYunvaId(yunvaId);
		msg.setMsg(amr);
		msg.setExpand(expand);
		return msg;
	}

	private static boolean sounds(short[] pcm) {
		for (short sample : pcm) {
			// Any nonzero sample shows the decoder produced output and not just an empty array.
			if (sample != 0) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void dispatchDecodesBuffersAndTellsEachSpeakersPacket() {
		Map<Long, AudioUser2> users = new HashMap<Long, AudioUser2>();
		List<Object> ready = new ArrayList<Object>();
		List<String> calls = new ArrayList<String>();
		// Set before dispatching, since the expected calls carry seq 42.
		TroopState.getInstance().setSeq(42);
		PacketDispatcher2 dispatcher = new PacketDispatcher2(users, ready::add, RATE_LEVEL,
				(yunvaId, seq, expand) -> calls.add(yunvaId + " " + seq + " " + expand));

		dispatcher.dispatch(notify(11L, amrPacket(), "e1"));
		AudioUser2 speaker = users.get(11L);
		// The ready handler gets the speaker's buffer once per packet.
		assertEquals(List.of(speaker), ready);
		assertEquals(List.of("11 42 e1"), calls);
		PcmData pcm = speaker.getLastPacket();
		// Five frames of 160 samples each give 800.
		assertEquals(800, pcm.data.length);
		assertTrue(sounds(pcm.data));
		assertFalse(speaker.hasPacket());

		// A null id, a 0 id or null bytes still reach the callback but add no speaker.
		dispatcher.dispatch(notify(null, amrPacket(), "e2"));
		dispatcher.dispatch(notify(0L, amrPacket(), "e3"));
		dispatcher.dispatch(notify(12L, null, "e4"));
		assertEquals(List.of("null 42 e2", "0 42 e3", "12 42 e4"), calls.subList(1, 4));
		assertEquals(1, users.size());

		// While paused, dispatch makes no callback.
		dispatcher.pauseDispatch();
		dispatcher.dispatch(notify(11L, amrPacket(), "e5"));
		assertEquals(4, calls.size());
		dispatcher.resumeDispatch();
		dispatcher.dispatch(notify(11L, amrPacket(), "e6"));
		assertEquals(5, calls.size());
		// After resume, speaker 11 gets a packet again.
		assertTrue(speaker.hasPacket());
	}

	@Test
	public void pointToPointTakesPositionAndTimestampAndSkipsFlaggedPositions() {
		Map<Long, AudioUser2> users = new HashMap<Long, AudioUser2>();
		PacketDispatcher2 dispatcher = new PacketDispatcher2(users, user -> { }, RATE_LEVEL, null);
		Point2Point.sIsOpen = true;
		// Position 3 is flagged true and skipped; position 4 is flagged false and delivered.
		Point2Point.sMap.put(3, true);
		Point2Point.sMap.put(4, false);
		dispatcher.dispatch(notify(21L, amrPacket(), "{\"position\":3,\"timestamp\":1000}"));
		// No speaker is created for a skipped packet.
		assertNull(users.get(21L));
		dispatcher.dispatch(notify(21L, amrPacket(), "{\"position\":4,\"timestamp\":1100}"));
		// Position and timestamp come from the expand JSON of the delivered packet.
		PcmData pcm = users.get(21L).getLastPacket();
		assertEquals(4, pcm.position);
		assertEquals(1100, pcm.timestamp);
	}

	@Test
	public void speakersFramesAreTakenInOrder() {
		AudioUser2 speaker = new AudioUser2(5L);
		PcmData first = new PcmData();
		PcmData second = new PcmData();
		speaker.addPacketToBuffer(first, user -> { });
		speaker.addPacketToBuffer(second, user -> { });
		// The first packet added comes out first.
		assertSame(first, speaker.getLastPacket());
		assertSame(second, speaker.getLastPacket());
	}

	@Test
	public void mixerMixesReadySpeakersReportsThemAndStops() throws Exception {
		Map<Long, AudioUser2> users = new ConcurrentHashMap<Long, AudioUser2>();
		BlockingQueue<short[]> output = new LinkedBlockingQueue<short[]>();
		List<String> stamps = new CopyOnWriteArrayList<String>();
		// an earlier task still finishing its loop while the new one runs
		PacketProcessTask2 finishing = new PacketProcessTask2(null, users, output, RATE_LEVEL);
		new Thread(finishing).start();
		// Polls until the thread reports running, so stop lands on a running loop.
		while (!finishing.isRunning()) {
			Thread.sleep(10);
		}
		finishing.stop();
		PacketProcessTask2 task = new PacketProcessTask2(userState, users, output, RATE_LEVEL);
		// The dispatcher signals the mixer through the task's own ready handler.
		PacketDispatcher2 dispatcher = new PacketDispatcher2(users, task.getPaceketReadyHandler(), RATE_LEVEL, null);
		Point2Point.sIsOpen = true;
		Point2Point.sTimestampCallback = (position, timestamp) -> stamps.add(position + "@" + timestamp);
		Thread mixer = new Thread(task);
		mixer.start();
		// Gives the mixer time to start its loop before packets arrive.
		Thread.sleep(1000);

		dispatcher.dispatch(notify(31L, amrPacket(), "{\"position\":1,\"timestamp\":500}"));
		dispatcher.dispatch(notify(32L, amrPacket(), "{\"position\":2,\"timestamp\":600}"));
		// Waits up to 10 s for one mixed 800-sample frame.
		short[] mixed = output.poll(10, TimeUnit.SECONDS);
		assertNotNull(mixed);
		assertEquals(800, mixed.length);
		assertTrue(sounds(mixed));
		long waitUntil = System.currentTimeMillis() + 8000;
		// Each speaker is reported active and later kicked; this waits up to 8 s for all four
		// events.
		while (events.size() < 4 && System.currentTimeMillis() < waitUntil) {
			Thread.sleep(100);
		}
		assertTrue(events.toString(), events.containsAll(List.of("active 31", "active 32", "kicked 31", "kicked 32")));
		assertTrue(stamps.containsAll(List.of("1@500", "2@600")));

		task.stop();
		// Waits up to 6 s for the loop to notice stop.
		mixer.join(6000);
		assertFalse(mixer.isAlive());
	}

	@Test
	public void mixFactorDropsOnClippingAndRecovers() {
		Mix.mFactor = 1.0f;
		short[] loud = new short[800];
		java.util.Arrays.fill(loud, (short) 30000);
		// 30000 + 30000 = 60000 clips: the factor becomes about 0.546, rises to about 0.575, and
		// the sample is 32767.
		short[] mixed = Mix.Mixering_ex3(new short[][] { loud, loud }, 2, Mix.mFactor, 800);
		assertEquals(Short.MAX_VALUE, mixed[0]);
		assertTrue(Mix.mFactor < 1.0f);

		short[] quiet = new short[800];
		java.util.Arrays.fill(quiet, (short) 100);
		float dropped = Mix.mFactor;
		// At 200 per sample nothing clips, so each of the 800 samples moves the factor a sixteenth
		// closer to 1.
		Mix.Mixering_ex3(new short[][] { quiet, quiet }, 2, Mix.mFactor, 800);
		assertTrue(Mix.mFactor > dropped);

		Mix.mFactor = 1.0f;
		// With factor 1.0, 100 + 100 = 200 passes unchanged and the factor is not raised.
		short[] sum = Mix.Mixering_ex3(new short[][] { quiet, quiet }, 2, Mix.mFactor, 800);
		assertEquals(200, sum[0]);
		assertEquals(1.0f, Mix.mFactor, 0f);
	}

	@Test
	public void deprecatedDecoderDecodesEachSpeakersPacketAndReportsIt() throws Exception {
		BlockingQueue<DecodePcmData> decoded = new LinkedBlockingQueue<DecodePcmData>();
		// An empty speaker map, with decoded frames collected through the ready callback.
		PacketProcessTask task = new PacketProcessTask(userState, new HashMap<Long, AudioUser>(), null,
				RATE_LEVEL, data -> decoded.add((DecodePcmData) data));
		Thread decoder = new Thread(task);
		decoder.start();
		AudioUser speaker = new AudioUser(41L);
		AudioUser.AmrPacket packet = new AudioUser.AmrPacket();
		packet.data = amrPacket();
		// Adding with the task's handler is what wakes the decoder.
		speaker.addPacketToBuffer(packet, task.getPaceketReadyHandler());

		DecodePcmData pcm = decoded.poll(10, TimeUnit.SECONDS);
		assertEquals(41L, pcm.getYunvaId());
		short[] frame = pcm.getLastPacket();
		assertEquals(800, frame.length);
		assertTrue(sounds(frame));
		long waitUntil = System.currentTimeMillis() + 8000;
		while (events.size() < 2 && System.currentTimeMillis() < waitUntil) {
			Thread.sleep(100);
		}
		// Exactly these two events, with active first.
		assertArrayEquals(new Object[] { "active 41", "kicked 41" }, events.toArray());

		task.stop();
		decoder.join(6000);
		assertFalse(decoder.isAlive());
	}
}
