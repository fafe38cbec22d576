/*
 * STAND-IN for the AppLovin SDK (ad services are not rebuilt here). Once initialised it has an
 * ad ready whenever one is asked for, unless a test's own call to setLoadsFail(true) makes every
 * load fail.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
	public static final int NO_FILL = 204;

	private static final AppLovinSdk instance = new AppLovinSdk();
	private static boolean loadsFail;

	private boolean initialized;

	public static void initializeSdk(Context ctx) {
		instance.initialized = true;
	}

	public static AppLovinSdk getInstance(Context ctx) {
		return instance;
	}

	public static void setLoadsFail(boolean fail) {
		loadsFail = fail;
	}

	/**
	 * A new ad, or null when none can be had.
	 */
	public AppLovinAd nextAd() {
		return initialized && !loadsFail ? new AppLovinAd() : null;
	}
}
