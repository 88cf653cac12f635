/*
 * FIFO of one speaker's packets, kept with that speaker's id and decoder number; adding a packet
 * tells a handler that this buffer has work.
 */
package com.prinodor.sdk.audio.play.mix.model;

import com.prinodor.sdk.audio.play.mix.core.PacketReadyHandler;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * one speaker's buffered packets: one thread adds while another takes
 */
public class PacketBuffer<T> {
	private final long mYunvaId;
	private final ConcurrentLinkedQueue<T> mPackets = new ConcurrentLinkedQueue<T>();
	private volatile int mNumber;

	public PacketBuffer(long yunvaId) {
		mYunvaId = yunvaId;
	}

	public long getYunvaId() {
		return mYunvaId;
	}

	public int getNumber() {
		return mNumber;
	}

	public void setNumber(int number) {
		mNumber = number;
	}

	@SuppressWarnings("unchecked")
	public void addPacketToBuffer(T packet, PacketReadyHandler handler) {
		mPackets.offer(packet);
		// Runs after offer, so the handler always finds the new packet queued; a null handler
		// throws with the packet already queued.
		handler.onPacketReady(this);
	}

	public boolean hasPacket() {
		return !mPackets.isEmpty();
	}

	/** takes the oldest buffered packet */
	public T getLastPacket() {
		// Null when the queue is empty.
		return mPackets.poll();
	}
}
