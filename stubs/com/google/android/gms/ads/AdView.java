/*
 * STAND-IN for the Google Mobile Ads SDK's banner view (ad services are not rebuilt here): a
 * plain solid placeholder marked "Ad". Asked to load, it answers on the main thread: loaded, or
 * failed when no ad unit id is set.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	public static final int ERROR_CODE_INVALID_REQUEST = 1;

	private String adUnitId;
	private AdListener listener;

	public AdView(Context ctx) {
		super(ctx);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF1565C0);
		setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
	}

	public void setAdUnitId(String id) {
		adUnitId = id;
	}

	public void setAdListener(AdListener l) {
		listener = l;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adUnitId == null || adUnitId.isEmpty()) listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
				else listener.onAdLoaded();
			}
		});
	}

	public void destroy() {
		listener = new AdListener() { };
	}
}
