package com.vallaren.libpd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LibpdTest {

	private final CordovaHost host = new CordovaHost();

	/** What reached Pd through the libpd stand-in, in order. */
	private static List<String> pd() {
		// Keeps only the PdBase and PdAudio entries, dropping Android's and Cordova's own logs.
		return ShadowLog.getLogs().stream().filter(log -> log.tag.startsWith("Pd"))
				.map(log -> log.msg).collect(Collectors.toList());
	}

	@Test
	public void initAndOpenPatchNeedHeadphones() throws Exception {
		assertEquals("init: ERROR \"HEADPHONES_NOT_PLUGGED_IN\"", host.call("init", "[]"));
		assertEquals("openPatch: ERROR \"HEADPHONES_NOT_PLUGGED_IN\"", host.call("openPatch", "[]"));
		assertTrue(pd().isEmpty());
	}

	@Test
	public void initSetsUpAudioAndOpenPatchExtractsAndStarts() throws Exception {
		host.headset(1);
		// A successful init answers nothing within the second.
		assertNull(host.call("init", "[]"));
		assertEquals(List.of("initAudio 44100 1 2 1 false", "setReceiver PdUiDispatcher"), pd());

		assertEquals("openPatch: OK \"success\"", host.call("openPatch", "[]"));
		File patch = new File(host.activity.getFilesDir(), "Al_Quran.pd");
		assertTrue(patch.isFile());
		// Skips the two entries that init logged.
		assertEquals(List.of("openPatch " + patch.getAbsolutePath(), "startAudio"), pd().subList(2, 4));
	}

	@Test
	public void openPatchFailureIsAnError() throws Exception {
		host.headset(1);
		new File(host.activity.getFilesDir(), "Al_Quran.pd").mkdirs();
		assertTrue(host.call("openPatch", "[]").startsWith("openPatch: ERROR \"error: java.io.FileNotFoundException"));
		assertFalse(pd().contains("startAudio"));
	}

	@Test
	public void sendsReachPd() throws Exception {
		// No headset here: sends go through regardless.
		assertEquals("addPath: OK \"success\"", host.call("addPath", "[\"/sdcard/pd\"]"));
		assertEquals("sendBang: OK \"success\"", host.call("sendBang", "[\"start\"]"));
		assertEquals("sendFloat: OK \"success\"", host.call("sendFloat", "[\"volume\", 0.5]"));
		assertEquals("sendMessageFloat1: OK \"success\"", host.call("sendMessageFloat1",
				"[{\"receiver\": \"volume\", \"message\": \"set\", \"arg1\": 0.25}]"));
		// The extra arguments of sendMessage log as an array, hence [0.25].
		assertEquals(List.of("addToSearchPath /sdcard/pd", "sendBang start", "sendFloat volume 0.5",
				"sendMessage volume set [0.25]"), pd());
	}

	@Test
	public void badValuesAreErrors() throws Exception {
		assertTrue(host.call("sendFloat", "[\"volume\", \"loud\"]").startsWith("sendFloat: ERROR"));
		// A bare string where an object with receiver, message and arg1 is expected.
		assertTrue(host.call("sendMessageFloat1", "[\"volume\"]").startsWith("sendMessageFloat1: ERROR"));
		assertTrue(pd().isEmpty());
	}

	@Test
	public void unplugCallsTheHeadphoneCallback() throws Exception {
		host.headset(1);
		host.call("init", "[]");
		assertNull(host.call("registerHeadPhoneCallback", "[]"));
		host.headset(1);
		// Plugging in again gives no answer; only unplugging does.
		assertNull(host.answers.poll());
		host.headset(0);
		// The answer carries the new state, 0.
		assertEquals("registerHeadPhoneCallback: OK 0", host.answers.poll());
		host.headset(1);
		host.headset(0);
		// The callback is kept, so a second unplug answers again.
		assertEquals("registerHeadPhoneCallback: OK 0", host.answers.poll());
	}

	@Test
	public void deinitShutdownAndClosePatchAnswer() throws Exception {
		assertEquals("deinit: OK \"success\"", host.call("deinit", "[]"));
		assertEquals("shutdown: OK \"success\"", host.call("shutdown", "[]"));
		assertEquals("closePatch: OK \"success\"", host.call("closePatch", "[]"));
		List<String> release = List.of("stopAudio", "release", "release");
		// deinit and shutdown each log the same three calls in turn.
		assertEquals(release, pd().subList(0, 3));
		assertEquals(release, pd().subList(3, 6));
	}
}
