// Stand-in for libpd (a native audio engine that no registry here serves): each call only logs what it got.
package org.puredata.android.io;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

public class PdAudio {

	private static final String TAG = "PdAudio";

	/**
	 * Never throws here, though declared; libpd's opens the audio device.
	 */
	public static void initAudio(int sampleRate, int inChannels, int outChannels,
								 int ticksPerBuffer, boolean restart) throws IOException {
		Log.i(TAG, "initAudio " + sampleRate + " " + inChannels + " " + outChannels + " "
				+ ticksPerBuffer + " " + restart);
	}

	public static void startAudio(Context context) {
		Log.i(TAG, "startAudio");
	}

	public static void stopAudio() {
		Log.i(TAG, "stopAudio");
	}

	public static void release() {
		Log.i(TAG, "release");
	}
}
