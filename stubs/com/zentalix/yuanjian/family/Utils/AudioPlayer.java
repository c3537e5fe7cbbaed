// Stand-in for the camera SDK demo's AudioPlayer (not served): plays the stream's decoded 8 kHz mono PCM through an AudioTrack.
package com.zentalix.yuanjian.family.Utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class AudioPlayer {
	private static final int SAMPLE_RATE = 8000;
	private final AudioTrack track;

	public AudioPlayer() {
		int size = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
		track.play();
	}

	public void write(byte[] pcm, int len) {
		track.write(pcm, 0, len);
	}

	public void stop() {
		track.stop();
		track.release();
	}
}
