package com.lanrano.ads;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

/**
 * Banner provider type 1: an AdMob banner whose unit id is the AdsInfo id.
 */
public class Admob extends BaseAd {
	private AdView adView;

	public Admob(Context ctx, AdsInfo info, Handler handler) {
		super(ctx, info, handler);
	}

	@Override
	public void load() {
		// Runs on the main thread, where the SDK's view may be created.
		adView = new AdView(getContext());
		adView.setAdUnitId(info.id);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				setLoadStatus(true);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				setLoadStatus(false);
			}
		});
		addView(adView);
		adView.loadAd();
	}

	@Override
	public void release() {
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
	}
}
