package com.vallaren.libpd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;

import com.qquest.alquran.R;

import java.io.File;
import java.io.IOException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.puredata.android.io.AudioParameters;
import org.puredata.android.io.PdAudio;
import org.puredata.android.utils.PdUiDispatcher;
import org.puredata.core.PdBase;
import org.puredata.core.utils.IoUtils;

public class Libpd extends CordovaPlugin {

	private final static int MIN_SAMPLE_RATE = 44100;
	private static final String TAG = "libpd_plugin";

	private Context AppContext;
	private PdUiDispatcher dispatcher;
	private Exception exception;

	// Headphone Plug-in
	HeadsetBroadcastReceiver headsetReceiver = null;
	private CallbackContext headphoneRemovedContext;
	private CallbackContext thisCallbackContext;

	private Context getApplicationContext() {

		return cordova.getActivity().getApplicationContext();
	}

	/**
	 * Called thanks to Cordova Plugin Architecture
	 */
	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		Log.v(Libpd.TAG, "Init LIBPD PLUGIN");

	}

	private CordovaInterface cordovaInterface;

	@Override
	public boolean execute(final String action, final JSONArray args,
						   final CallbackContext callbackContext) throws JSONException {

		// Only init and openPatch are refused when no wired, A2DP or SCO output is active. The
		// error callback fires and false is returned before any argument is read.
		if (!isHeadsetEnabled()
				&& (action.equals("init") || action.equals("openPatch"))) {
			callbackContext.error("HEADPHONES_NOT_PLUGGED_IN");
			return false;
		}

		// These 2 lines of code are to make the @action method parameters
		// Because this is going to be used in the cordova.getThreadPool(), and
		// it requires them to be final
		final String passedArgument;
		final String passedArgument1;

		// A missing argument becomes null. Present JSON values are passed on as their toString()
		// text.
		if (args.length() > 0) {
			passedArgument = args.get(0).toString();
		} else {
			passedArgument = null;
		}

		if (args.length() > 1) {
			passedArgument1 = args.get(1).toString();
		} else {
			passedArgument1 = null;
		}

		if (action.equals("init")) {
			registerHeadPhoneCallback();
			this.thisCallbackContext = callbackContext;
			// This must be set before initPd(), which reaches the activity through it.
			this.cordovaInterface = Libpd.this.cordova;
			initPd();
		} else if (action.equals("addPath")) {

			addPath(passedArgument, callbackContext);
		} else if (action.equals("sendBang")) {
			sendBang(passedArgument, callbackContext);
		} else if (action.equals("sendFloat")) {
			sendFloat(passedArgument, passedArgument1, callbackContext);
		} else if (action.equals("sendMessageFloat1")) {
			sendMessageFloat1(args, callbackContext);
		} else if (action.equals("registerHeadPhoneCallback")) {
			headphoneRemovedContext = callbackContext;
		} else {
			// These actions finish on Cordova's thread pool, so execute() returns true before
			// their callback fires.
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					if (action.equals("openPatch")) {

						try {
							loadPatch(getApplicationContext(),
									passedArgument1, callbackContext);
						} catch (IOException e) {
							Log.e(Libpd.TAG, e.toString());
						}
					} else if (action.equals("deinit")) {
						deinit(callbackContext);
					} else if (action.equals("closePatch")) {
						Libpd.closePatch(callbackContext);
					} else if (action.equals("shutdown")) {
						shutdown(callbackContext);
					}

				}
			});

		}

		return true;
	}

	private void initPd() {

		try {

			// initAudio(Input sample rate, input channels, output channels,
			// ticks, use multiple threads);

			PdAudio.initAudio(AudioParameters.suggestSampleRate(),
					AudioParameters.suggestInputChannels(),
					AudioParameters.suggestOutputChannels(), 1, false);

			// The dispatcher is created and registered later on the UI thread, so initPd() can
			// return before PdBase has a receiver.
			this.cordovaInterface.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// the dispatcher is only used in the setup below - I don't
					// need it elsewhere in this example
					dispatcher = new PdUiDispatcher();
					PdBase.setReceiver(dispatcher);
				}
			});

		} catch (IOException e) {
			Log.e(Libpd.TAG, e.toString());
			thisCallbackContext.error("error: " + e.toString());
		}
	}

	private static void loadPatch(Context context, String patchName,
								  CallbackContext callbackContext) throws IOException {
		try {
			File dir = context.getFilesDir();

			// The bundled archive is extracted into the files directory on each open. With false
			// passed as the last argument, existing files are kept.
			IoUtils.extractZipResource(
					context.getResources().openRawResource(R.raw.al_quran_final_2),
					dir, false);

			// The given name, or Al_Quran.pd when none is given, has to match a .pd file inside the
			// extracted archive.
			File patchFile = new File(dir, null != patchName ? patchName : "Al_Quran.pd");

			PdBase.openPatch(patchFile.getAbsolutePath());

			// Audio starts only after the patch opened. An IOException skips this and goes to the
			// error callback.
			PdAudio.startAudio(context);

			callbackContext.success("success");

		} catch (IOException e) {

			Log.e(Libpd.TAG, e.toString());
			callbackContext.error("error: " + e.toString());
		}

	}

	protected static void shutdown(CallbackContext callbackContext) {
		try {
			// Stops the audio thread started by PdAudio.startAudio()
			PdAudio.stopAudio();

			PdAudio.release();

			// Clears the search paths and frees other global variables
			// associated with the Pd object.
			PdBase.release();
			callbackContext.success("success");

		} catch (Exception e) {
			callbackContext.error("Error: " + e.toString());
		}
	}

	protected static void deinit(CallbackContext callbackContext) {
		// Stops the audio thread started by PdAudio.startAudio()
		try {
			// Audio is stopped before PdAudio and PdBase are released. Any exception goes to the
			// error callback.
			PdAudio.stopAudio();

			PdAudio.release();

			// Clears the search paths and frees other global variables
			// associated with the Pd object.
			PdBase.release();

			callbackContext.success("success");

		} catch (Exception e) {
			callbackContext.error("Error: " + e.toString());
		}

	}

	/**
	 * This is a proxy method that let's the developer add any absolute directory
	 * path to the pd library search path. You will want to do this in order to
	 * open a patch in a different directory than the Libpd.loadPatch() default.
	 *
	 * @param absolutePatch String representing absolute path to your patch
	 */
	public static void addPath(String absolutePatch,
							   CallbackContext callbackContext) {
		PdBase.addToSearchPath(absolutePatch);
		callbackContext.success("success");
	}

	public static void closePatch(CallbackContext callbackContext) {
		callbackContext.success("success");

	}

	public static void sendBang(String receiver, CallbackContext callBackContext) {
		try {
			PdBase.sendBang(receiver);

			callBackContext.success("success");
		} catch (Exception e) {
			callBackContext.error("Error: " + e.toString());
		}

	}

	public static void sendFloat(String receiver, String value,
								 CallbackContext callBackContext) {

		try {
			// A null or non-numeric value throws here and is reported as an error. For example,
			// "0.5" is sent as 0.5f.
			PdBase.sendFloat(receiver, Float.parseFloat(value));

			callBackContext.success("success");
		} catch (Exception e) {
			callBackContext.error("Error: " + e.toString());
		}

	}

	/**
	 * Sends a message to a receiver via Pd's mailbox system.
	 *
	 * @param args
	 *            whose first element is an object holding "receiver",
	 *            "message" and a single float "arg1"
	 */
	public static void sendMessageFloat1(JSONArray args,
										 CallbackContext callBackContext) {
		try {
			// The first argument must be a JSONObject with receiver, message and arg1. A wrong
			// type or missing key is caught below.
			JSONObject params = (JSONObject) args.get(0);

			PdBase.sendMessage(params.get("receiver").toString(), params.get(
					"message").toString(), Float.parseFloat(params.get("arg1")
					.toString()));
			callBackContext.success("success");
		} catch (Exception e) {
			callBackContext.error("Error:" + e.toString());
		}

	}

	// ////////////////////////////////////////////////////////////////////
	/** This is a as good a way as any to determine the headset is plugged in. */
	private boolean isHeadsetEnabled() {

		AudioManager audioManager = (AudioManager) cordova.getActivity()
				.getSystemService(Context.AUDIO_SERVICE);

		// Any one of the three outputs counts as headphones.
		return (audioManager.isWiredHeadsetOn()
				|| audioManager.isBluetoothA2dpOn() || audioManager
				.isBluetoothScoOn());

	}

	private void registerHeadPhoneCallback() {
		// Repeated init calls keep a single registered receiver.
		if (null != this.headsetReceiver)
			return;
		this.headsetReceiver = new HeadsetBroadcastReceiver(this);
		cordova.getActivity().registerReceiver(headsetReceiver,
				new IntentFilter(Intent.ACTION_HEADSET_PLUG));

	}

	@Override
	public void onDestroy() {
		if (null != this.headsetReceiver)
			cordova.getActivity().unregisterReceiver(headsetReceiver);
	}

	protected void headsetChanged(int state) {
		// State 0 means the headset was unplugged
		if (state == 0) {
			if (null != headphoneRemovedContext) {

				// Kept open, so that each later unplug reaches the same callback.
				PluginResult result = new PluginResult(PluginResult.Status.OK, state);
				result.setKeepCallback(true);
				headphoneRemovedContext.sendPluginResult(result);
			}

		}
	}

	// ////////////////////////////////////////////////////////////////////
	public class HeadsetBroadcastReceiver extends BroadcastReceiver {
		protected Libpd watcher;

		public HeadsetBroadcastReceiver(Libpd watcher) {
			super();
			this.watcher = watcher;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d("ACTION_HEADSET_PLUG Received", action);
			if (action.compareTo(Intent.ACTION_HEADSET_PLUG) == 0) {
				// A missing "state" extra defaults to 0 and is treated the same as an unplug.
				int state = intent.getIntExtra("state", 0);
				watcher.headsetChanged(state);
			}
		}
	}
}
