/*
 * STAND-IN for the ColorTV SDK (ad services are not rebuilt here). Once initialised with an app
 * id it loads an ad whenever asked, unless a test's own call to setLoadsFail(true) makes loads
 * fail; showing the ad closes it at once, completed. Listeners hear on the main thread.
 */
package com.colortv.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class ColorTvSdk {
	private static final List<ColorTvAdListener> listeners = new ArrayList<ColorTvAdListener>();
	private static String appId;
	private static boolean loadsFail;

	public static void setLoadsFail(boolean fail) {
		loadsFail = fail;
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context ctx, String id) {
		appId = id;
	}

	public static void setRecordAudioEnabled(boolean enabled) {
	}

	public static void registerAdListener(ColorTvAdListener l) {
		listeners.add(l);
	}

	public static void onCreate() {
	}

	public static void loadAd(final String placement) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (ColorTvAdListener l : new ArrayList<ColorTvAdListener>(listeners)) {
					if (appId == null || loadsFail) l.onAdError(placement, new ColorTvError("no ad"));
					else l.onAdLoaded(placement);
				}
			}
		});
	}

	public static void showAd(String placement) {
		for (ColorTvAdListener l : new ArrayList<ColorTvAdListener>(listeners))
			l.onAdClosed(placement, true);
	}

	public static void onDestroy() {
		listeners.clear();
		appId = null;
	}

	public static void clearOnCurrencyEarnedListeners() {
	}
}
