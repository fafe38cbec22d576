/*
 * STAND-IN for Firebase Analytics (analytics services are not rebuilt here): it hands out one
 * instance and records nothing.
 */
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {
	private static FirebaseAnalytics instance;

	public static synchronized FirebaseAnalytics getInstance(Context ctx) {
		if (instance == null) instance = new FirebaseAnalytics();
		return instance;
	}
}
