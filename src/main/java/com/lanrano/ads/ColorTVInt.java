/*
 * Wraps the ColorTV SDK as an interstitial provider, available only on Lollipop or later and only
 * on a TV. The first load starts the SDK and registers one listener. Each load then asks for an ad
 * in the between-levels placement. hasAd records whether a loaded ad is held: load sets it, and
 * errors, expiry and show clear it.
 */
package com.lanrano.ads;

import android.app.Activity;
import android.os.Build;

import com.colortv.android.ColorTvAdListener;
import com.colortv.android.ColorTvError;
import com.colortv.android.ColorTvSdk;
import com.colortv.android.Placements;
import com.lanrano.helper.ScreenInfo;

class ColorTVInt extends BaseIntAd {
	/**
	 * inited guards the one-time SDK setup. release clears it, so a later load runs the setup
	 * again.
	 */
	private boolean hasAd, inited;

	public ColorTVInt(AdsInfo info, IntAdsManager man) {
		super(info, man);
	}

	@Override
	public boolean isAvailable(Activity act) {
		// ScreenInfo is set up from the activity before isTV is asked.
		ScreenInfo.init(act);
		return getOSVersion() >= Build.VERSION_CODES.LOLLIPOP && ScreenInfo.isTV();
	}

	@Override
	public void load(Activity act) {
		if (!inited) {
			inited = true;
			// disable ColorTV debug logging
			ColorTvSdk.setDebugMode(false);

			// initialize the ColorTV SDK
			ColorTvSdk.init(act, info.id);

			// don't use the device's microphone
			ColorTvSdk.setRecordAudioEnabled(false);

			ColorTvSdk.registerAdListener(new ColorTvAdListener() {
				@Override
				public void onAdLoaded(String placement) {
					super.onAdLoaded(placement);
					hasAd = true;
					setLoadStatus(true);
				}

				@Override
				public void onAdError(String placement, ColorTvError colorTvError) {
					super.onAdError(placement, colorTvError);
					// Any error drops the held ad and reports a failed load.
					hasAd = false;
					setLoadStatus(false);
				}

				@Override
				public void onAdClosed(String placement, boolean completed) {
					super.onAdClosed(placement, completed);
					setOpenStatus(false);
				}

				@Override
				public void onAdExpired(String placement) {
					super.onAdExpired(placement);
					// Expiry reports a failed load only while an ad is held, so a second expiry
					// sends nothing.
					if (hasAd) {
						hasAd = false;
						setLoadStatus(false);
					}
				}
			});

			ColorTvSdk.onCreate();
		}
		ColorTvSdk.loadAd(Placements.BETWEEN_LEVELS);
	}

	@Override
	public void show(Activity act) {
		if (hasAd) {
			// Cleared before showing so the same ad is not shown twice. The open status is
			// reported before the SDK call.
			hasAd = false;
			setOpenStatus(true);
			ColorTvSdk.showAd(Placements.BETWEEN_LEVELS);
		} else {
			setOpenStatus(false);
		}
	}

	@Override
	public void release() {
		if (inited) {
			ColorTvSdk.onDestroy();
			ColorTvSdk.clearOnCurrencyEarnedListeners();
			inited = false;
		}
		super.release();
	}
}
