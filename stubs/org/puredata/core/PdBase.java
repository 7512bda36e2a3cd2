// Stand-in for libpd (a native audio engine that no registry here serves): each call only logs what it got.
package org.puredata.core;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

import org.puredata.android.utils.PdUiDispatcher;

public class PdBase {

	private static final String TAG = "PdBase";

	public static void addToSearchPath(String path) {
		Log.i(TAG, "addToSearchPath " + path);
	}

	/**
	 * Returns nothing, where libpd returns the patch's handle; only a missing file fails here.
	 */
	public static void openPatch(String path) throws IOException {
		if (!new File(path).isFile()) {
			throw new FileNotFoundException(path);
		}
		Log.i(TAG, "openPatch " + path);
	}

	public static void sendBang(String receiver) {
		Log.i(TAG, "sendBang " + receiver);
	}

	public static void sendFloat(String receiver, float value) {
		Log.i(TAG, "sendFloat " + receiver + " " + value);
	}

	public static void sendMessage(String receiver, String message, Object... args) {
		Log.i(TAG, "sendMessage " + receiver + " " + message + " " + Arrays.toString(args));
	}

	public static void setReceiver(PdUiDispatcher receiver) {
		Log.i(TAG, "setReceiver " + receiver.getClass().getSimpleName());
	}

	public static void release() {
		Log.i(TAG, "release");
	}
}
