// Stand-in for the voice engine's native library (outside code). audio_process_post leaves the samples as they
// are; amr_decode hands AMR-NB decoding on to FFmpeg's decoder, one decoder per speaker number.
package com.yunva.jni;

import static org.bytedeco.ffmpeg.global.avcodec.*;
import static org.bytedeco.ffmpeg.global.avutil.av_channel_layout_default;
import static org.bytedeco.ffmpeg.global.avutil.av_frame_alloc;
import static org.bytedeco.ffmpeg.global.avutil.av_frame_free;

import org.bytedeco.ffmpeg.avcodec.AVCodec;
import org.bytedeco.ffmpeg.avcodec.AVCodecContext;
import org.bytedeco.ffmpeg.avcodec.AVPacket;
import org.bytedeco.ffmpeg.avutil.AVDictionary;
import org.bytedeco.ffmpeg.avutil.AVFrame;
import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.FloatPointer;

import java.util.HashMap;
import java.util.Map;

public class Native {
	private static final Map<Integer, AVCodecContext> sDecoders = new HashMap<Integer, AVCodecContext>();

	public static void audio_process_post(short[] pcm, int length) {
	}

	/** Decodes one AMR-NB frame (TOC byte first) into pcm from offset on; returns the samples written. */
	public static synchronized int amr_decode(int number, byte[] frame, short[] pcm, int offset) {
		AVCodecContext ctx = sDecoders.get(number);
		if (ctx == null) {
			AVCodec codec = avcodec_find_decoder(AV_CODEC_ID_AMR_NB);
			ctx = avcodec_alloc_context3(codec);
			ctx.sample_rate(8000);
			av_channel_layout_default(ctx.ch_layout(), 1);
			avcodec_open2(ctx, codec, (AVDictionary) null);
			sDecoders.put(number, ctx);
		}
		AVPacket pkt = av_packet_alloc();
		AVFrame decoded = av_frame_alloc();
		BytePointer data = new BytePointer(frame);
		pkt.data(data);
		pkt.size(frame.length);
		int samples = 0;
		if (avcodec_send_packet(ctx, pkt) >= 0 && avcodec_receive_frame(ctx, decoded) >= 0) {
			samples = Math.min(decoded.nb_samples(), pcm.length - offset);
			FloatPointer floats = new FloatPointer(decoded.data(0)).capacity(decoded.nb_samples());
			for (int i = 0; i < samples; i++) {
				float sample = Math.max(-1f, Math.min(1f, floats.get(i)));
				pcm[offset + i] = (short) Math.round(sample * Short.MAX_VALUE);
			}
		}
		pkt.data(null);
		av_packet_free(pkt);
		av_frame_free(decoded);
		data.close();
		return samples;
	}
}
