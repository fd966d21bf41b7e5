/*
 * Feeds a raw PCM file through a MediaCodec AMR-NB encoder and writes the encoded frames after the
 * AMR file header. A single loop alternates between queuing input chunks until end of file and
 * draining output, ending only when the codec emits its end-of-stream buffer. The finally block
 * stops and releases the codec and closes both streams on every path.
 */
package com.ellaza.meldeza.launcher.util;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * PCM（8 kHz、16 位、单声道）编码为 AMR-NB 文件，用系统的 AMR-NB 编码器（MediaCodec "audio/3gpp"）。
 */
public class AmrEncoder {
	private static final String MIME = MediaFormat.MIMETYPE_AUDIO_AMR_NB;
	private static final int SAMPLE_RATE = 8000;
	/**
	 * Bit rate in bits per second, set on the encoder format.
	 */
	private static final int BIT_RATE = 12200;
	/**
	 * Each dequeue waits at most 10 ms, so the loop keeps alternating between input and output
	 * instead of blocking on either.
	 */
	private static final long TIMEOUT_US = 10000;

	/**
	 * 把 pcmPath 的 PCM 编码成 amrPath（"#!AMR\n" 文件头加各帧）。成功返回 true。
	 */
	public static boolean pcm2Amr(String pcmPath, String amrPath) {
		MediaCodec codec = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			MediaFormat format = MediaFormat.createAudioFormat(MIME, SAMPLE_RATE, 1);
			format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
			codec = MediaCodec.createEncoderByType(MIME);
			codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			codec.start();
			in = new FileInputStream(pcmPath);
			out = new FileOutputStream(amrPath);
			out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));

			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			byte[] chunk = new byte[320]; // 20 ms
			boolean inputDone = false;
			boolean outputDone = false;
			long presentationUs = 0;
			while (!outputDone) {
				if (!inputDone) {
					int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
					if (inIndex >= 0) {
						ByteBuffer buffer = codec.getInputBuffer(inIndex);
						buffer.clear();
						// The read is capped by the input buffer's remaining space, so a buffer
						// smaller than 320 bytes still receives a chunk that fits.
						int len = in.read(chunk, 0, Math.min(chunk.length, buffer.remaining()));
						// read returns -1 at end of file; an empty input buffer flagged
						// end-of-stream tells the codec to flush its last frames.
						if (len <= 0) {
							codec.queueInputBuffer(inIndex, 0, 0, presentationUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
							inputDone = true;
						} else {
							buffer.put(chunk, 0, len);
							codec.queueInputBuffer(inIndex, 0, len, presentationUs, 0);
							// 16-bit mono at 8000 Hz is 16000 bytes per second, so a full 320-byte
							// chunk advances the timestamp by 320 × 1000000 / 16000 = 20000 µs.
							presentationUs += len * 1000000L / (SAMPLE_RATE * 2);
						}
					}
				}
				int outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
				if (outIndex >= 0) {
					// Codec-config buffers and empty buffers are skipped, so only encoded frames
					// follow the header.
					if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
						ByteBuffer buffer = codec.getOutputBuffer(outIndex);
						byte[] frame = new byte[info.size];
						buffer.position(info.offset);
						buffer.get(frame);
						out.write(frame);
					}
					codec.releaseOutputBuffer(outIndex, false);
					// The end-of-stream flag can come on a buffer that also carries a final frame,
					// which is why the frame is written before this check.
					if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
						outputDone = true;
					}
				}
			}
			return true;
		} catch (Exception e) {
			AppUtils.writeTxtToFile("AmrEncoder: " + e);
			return false;
		} finally {
			if (codec != null) {
				try {
					// stop can throw if the codec never started; that exception is swallowed so
					// release still runs.
					codec.stop();
				} catch (Exception e) {
				}
				codec.release();
			}
			close(in);
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
