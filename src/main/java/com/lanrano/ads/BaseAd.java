package com.lanrano.ads;

import android.content.Context;
import android.os.Handler;
import android.widget.FrameLayout;

/**
 * A banner provider: the view that AdsManager adds, slides in and out. It is created on the
 * loader thread with (Context, AdsInfo, Handler); load() runs on the main thread and the provider
 * answers through the handler with AdsManager.MSG_START_OK once its ad is in, or
 * AdsManager.MSG_LOAD_FAILED.
 */
public abstract class BaseAd extends FrameLayout {
	protected final AdsInfo info;
	private final Handler handler;
	private boolean live;

	public BaseAd(Context ctx, AdsInfo info, Handler handler) {
		super(ctx);
		this.info = info;
		this.handler = handler;
	}

	/**
	 * Whether the provider can run on this device.
	 */
	public boolean isAvailable() {
		return true;
	}

	public abstract void load();

	public boolean isLive() {
		return live;
	}

	public void resume() {
		live = true;
	}

	public void pause() {
		live = false;
	}

	public void release() {
	}

	protected void setLoadStatus(boolean ok) {
		handler.sendEmptyMessage(ok ? AdsManager.MSG_START_OK : AdsManager.MSG_LOAD_FAILED);
	}
}
