/*
 * Sends plugin calls through Cordova's PluginManager and collects every result in one queue, named
 * by the action stored under its callback id. call must record the action before exec, since a
 * result can arrive at once. headset fakes the device and flushes the main looper so receivers
 * have run before it returns.
 */
package com.vallaren.libpd;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.robolectric.Robolectric;

/**
 * Cordova's own host under Robolectric: its PluginManager creates Libpd from res/xml/config.xml and
 * runs each call as the JavaScript bridge does. Answers are kept as Cordova hands them to the
 * JavaScript: the action, the status name and the message.
 */
class CordovaHost {

	final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
	final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
	/**
	 * Written by call and read by sendPluginResult, which may run on another thread.
	 */
	private final Map<String, String> actions = new ConcurrentHashMap<>();
	private final PluginManager plugins;

	CordovaHost() {
		ConfigXmlParser config = new ConfigXmlParser();
		config.parse(activity);
		CordovaWebViewImpl webView = new CordovaWebViewImpl(null) {
			@Override
			public void sendPluginResult(PluginResult result, String callbackId) {
				// A status of 1 maps to OK by enum order; string messages arrive JSON-quoted,
				// which is why the answers read "success" with the quotes.
				answers.add(actions.get(callbackId) + ": "
						+ PluginResult.Status.values()[result.getStatus()] + " " + result.getMessage());
			}
		};
		plugins = new PluginManager(webView, new CordovaInterfaceImpl(activity), config.getPluginEntries());
	}

	/** Runs one call and waits a short time for its first answer; null when none comes. */
	String call(String action, String args) throws InterruptedException {
		// The map grows by one entry per call, so ids run Libpd0, Libpd1 and so on and never
		// repeat.
		String callbackId = "Libpd" + actions.size();
		actions.put(callbackId, action);
		plugins.exec("Libpd", action, callbackId, args);
		// Later answers to the same id stay queued for the caller to poll.
		return answers.poll(1, TimeUnit.SECONDS);
	}

	/** The device's part: the wired headset goes on or off and the system says so. */
	void headset(int state) {
		activity.getSystemService(AudioManager.class).setWiredHeadsetOn(state == 1);
		activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
		// Runs the queued broadcast now, so the plugin has seen the change on return.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
