package com.lanrano.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * IntAdsManager's handler: hands each message to IntAdsManager.handleMessage.
 */
class INTHN extends Handler {
	private final IntAdsManager man;

	INTHN(IntAdsManager man, Looper looper) {
		super(looper);
		this.man = man;
	}

	@Override
	public void handleMessage(Message msg) {
		man.handleMessage(msg);
	}
}
