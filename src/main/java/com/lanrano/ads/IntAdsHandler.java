/*
 * Passes each message on the looper given at construction to IntAdsManager.handleMessage, where
 * interstitial and rewarded providers' results are handled.
 */
package com.lanrano.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * IntAdsManager's handler: hands each message to IntAdsManager.handleMessage.
 */
class IntAdsHandler extends Handler {
	private final IntAdsManager man;

	IntAdsHandler(IntAdsManager man, Looper looper) {
		super(looper);
		this.man = man;
	}

	@Override
	public void handleMessage(Message msg) {
		man.handleMessage(msg);
	}
}
