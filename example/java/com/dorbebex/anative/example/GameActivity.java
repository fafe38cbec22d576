package com.dorbebex.anative.example;

import android.os.Build;
import android.os.Bundle;

import com.dorbebex.anative.NativeConfig;
import com.dorbebex.anative.aNativeActivity;
import com.lanrano.ads.AdsInfo;
import com.lanrano.analytics.Analytics;

/**
 * The example game's activity, as a Unity game's main activity would be.
 */
public class GameActivity extends aNativeActivity {

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		Analytics.init(this, "example-analytics-key", false, Build.VERSION.SDK_INT);
	}

	@Override
	protected NativeConfig initNativeConfig() {
		// Banner: the AdMob provider (1). Interstitials: ColorTV (8, TV only), then AppLovin (9).
		// Rewarded: AppLovin. AppLovin takes its id from the manifest, so its AdsInfo id is null.
		return new NativeConfig(
				new AdsInfo[] { new AdsInfo(1, "example-banner-unit") },
				new AdsInfo[] { new AdsInfo(8, "example-colortv-app"), new AdsInfo(9, null) },
				new AdsInfo[] { new AdsInfo(9, null) },
				"example-inapp-id", true);
	}
}
