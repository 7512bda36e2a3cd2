// Stand-in for libpd (a native audio engine that no registry here serves): plain device defaults.
package org.puredata.android.io;

public class AudioParameters {

	public static int suggestSampleRate() {
		return 44100;
	}

	public static int suggestInputChannels() {
		return 1;
	}

	public static int suggestOutputChannels() {
		return 2;
	}
}
