/*
 * Keeps one process-wide FirebaseAnalytics handle, obtained from the given context each time init
 * is called.
 */
package com.lanrano.analytics;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class Analytics {
    private static FirebaseAnalytics fb;

    public static void init(Context ctx, String apiKey, boolean reportLocation, int osVer) {
        fb = FirebaseAnalytics.getInstance(ctx);
    }

    public static void startAnalytics(Context ctx) {

    }

    public static void stopAnalytics(Context ctx) {

    }
}
