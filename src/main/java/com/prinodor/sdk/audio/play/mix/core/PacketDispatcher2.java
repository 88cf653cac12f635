/*
 * Takes incoming signals as a ResponseDispatcher, keeps only voice notifications and decodes each
 * one into PCM held in a per-speaker AudioUser2 buffer. The user map belongs to the caller, and
 * new speakers are added to it on their first packet. With point-to-point mode on, the expand JSON
 * gives each frame a position and a timestamp. The buffer reports ready users to the
 * PacketReadyHandler, and an optional callback hears of every dispatched notification.
 */
package com.prinodor.sdk.audio.play.mix.core;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.Point2Point;
import com.prinodor.sdk.account.TroopState;
import com.prinodor.sdk.audio.play.AudioUserDecoderNumber;
import com.prinodor.sdk.audio.play.VoiceMsgDispatchCallback;
import com.prinodor.sdk.audio.play.mix.Amr2Pcm;
import com.prinodor.sdk.audio.play.mix.model.AudioUser2;
import com.prinodor.sdk.audio.play.mix.model.PcmData;
import com.prinodor.sdk.tcp.ResponseDispatcher;
import com.prinodor.sdk.tlv.protocol.message.VoiceMessageNotify;
import com.prinodor.sdk.util.JsonUtil;
import com.prinodor.sdk.util.PCM2AMR_RATE_LEVEL;

import java.util.Map;

import yaya.tlv.signal.TlvSignal;

public class PacketDispatcher2 implements ResponseDispatcher {

	private final Map<Long, AudioUser2> mUsers;
	private final PacketReadyHandler mPacketReadyHandler;
	private final Amr2Pcm mAmr2Pcm;
	private final int mAmrFrameSize;
	private boolean mIsPaused;
	private int mRateLevel;
	private VoiceMsgDispatchCallback mCallback;

	private static final String TAG = "PacketDispatcher";

	/**
	 * the constructor
	 * 
	 * @param users
	 *            ;the users container
	 */
	public PacketDispatcher2(Map<Long, AudioUser2> users,
			PacketReadyHandler packetReadyHandler, int rateLevel,
			VoiceMsgDispatchCallback callback) {
		if (users == null) {
			throw new NullPointerException();
		}
		mRateLevel = rateLevel;
		mAmr2Pcm = new Amr2Pcm(rateLevel);
		mUsers = users;
		mIsPaused = false;
		mPacketReadyHandler = packetReadyHandler;
		mCallback = callback;
		mAmrFrameSize = PCM2AMR_RATE_LEVEL.getBytesPer100Ms(rateLevel);
	}

	public void pauseDispatch() {
		mIsPaused = true;
	}

	public void resumeDispatch() {
		mIsPaused = false;
	}

	@Override
	public void dispatch(TlvSignal msg) {
		// While paused, signals are dropped rather than held, and the callback is skipped as well.
		if (mIsPaused) {
			return;
		}
		if (msg instanceof VoiceMessageNotify) {
			VoiceMessageNotify vmn = (VoiceMessageNotify) msg;
			addPacketToUser(vmn);
			// The callback runs for every notification that gets this far, even one that checkData
			// or the point-to-point filter has just discarded.
			if (mCallback != null) {
				mCallback.onVoiceMsgDispatch(vmn.getYunvaId(), TroopState.getInstance().getSeq(),
						vmn.getExpand());
			}
		}
	}

	private void addPacketToUser(VoiceMessageNotify msg) {
		if (!checkData(msg)) {
			return;
		}
		PcmData pcmData = new PcmData();
		if (Point2Point.sIsOpen) {
			Point2Point.Info info = JsonUtil.formJson(msg.getExpand());
			pcmData.position = info.position;
			pcmData.timestamp = info.timestamp;
			// A frame whose position is flagged true in Point2Point.sMap is dropped before
			// decoding, and a missing or false entry lets it through.
			Boolean flag = Point2Point.sMap.get(pcmData.position);
			if (flag != null && flag) {
				return;
			}
		}

		long yunvaId = msg.getYunvaId();
		// The same number is passed to the decoder and stored on the user.
		int number = AudioUserDecoderNumber.getInstance().getAndaddNumber(yunvaId);
		short[] decode_short = mAmr2Pcm.decodeOnePacket(msg.getMsg(), number);
		pcmData.yunvaId = yunvaId;
		pcmData.data = decode_short;
		AudioUser2 user = mUsers.get(yunvaId);
		if (user == null) {
			user = new AudioUser2(yunvaId);
			mUsers.put(yunvaId, user);
		}
		user.setNumber(number);
		user.addPacketToBuffer(pcmData, mPacketReadyHandler);
	}

	/**
	 * 检查数据有效性
	 */
	private boolean checkData(VoiceMessageNotify msg) {

		boolean result = true;
		// An id of zero or below is rejected the same way as a null one, and the packet is then
		// skipped without decoding.
		if (null == msg.getYunvaId() || msg.getYunvaId() <= 0) {
			MLog.e(TAG, "bad yunvaId");
			result = false;
		} else if (null == msg.getMsg()) {
			MLog.e(TAG, "null msg");
			result = false;
		}
		return result;
	}
}
