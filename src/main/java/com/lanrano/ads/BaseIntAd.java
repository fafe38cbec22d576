package com.lanrano.ads;

import android.app.Activity;
import android.os.Build;

/**
 * An interstitial or rewarded provider, created by IntAdsManager with (AdsInfo, IntAdsManager).
 * It reports loads and its opening and closing to the manager, from any thread.
 */
public abstract class BaseIntAd {
	protected final AdsInfo info;
	private final IntAdsManager man;

	public BaseIntAd(AdsInfo info, IntAdsManager man) {
		this.info = info;
		this.man = man;
	}

	public abstract boolean isAvailable(Activity act);

	public abstract void load(Activity act);

	public abstract void show(Activity act);

	public void resume() {
	}

	public void pause() {
	}

	public void release() {
	}

	protected int getOSVersion() {
		return Build.VERSION.SDK_INT;
	}

	protected void setLoadStatus(boolean ok) {
		man.onProviderStatus(ok);
	}

	protected void setOpenStatus(boolean ok) {
		setOpenStatus(ok, 0);
	}

	protected void setOpenStatus(boolean ok, int userState) {
		man.onProviderOpenStatus(ok, userState);
	}
}
