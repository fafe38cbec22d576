/*
 * STAND-IN for the ColorTV SDK's ad listener (ad services are not rebuilt here).
 */
package com.colortv.android;

public abstract class ColorTvAdListener {
	public void onAdLoaded(String placement) {
	}

	public void onAdError(String placement, ColorTvError error) {
	}

	public void onAdClosed(String placement, boolean completed) {
	}

	public void onAdExpired(String placement) {
	}
}
