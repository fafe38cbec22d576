/*
 * Passes each message on the looper given at construction to AdsManager.handleMessage, where
 * banner providers' load results are handled.
 */
package com.lanrano.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * AdsManager's handler: hands each message to AdsManager.handleMessage.
 */
class AdsHandler extends Handler {
	private final AdsManager man;

	AdsHandler(AdsManager man, Looper looper) {
		super(looper);
		this.man = man;
	}

	@Override
	public void handleMessage(Message msg) {
		man.handleMessage(msg);
	}
}
