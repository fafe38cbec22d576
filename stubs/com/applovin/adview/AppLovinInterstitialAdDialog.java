/*
 * STAND-IN for the AppLovin SDK's interstitial dialog (ad services are not rebuilt here): it
 * shows nothing; showing reports the ad displayed, then hidden.
 */
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAdDialog {
	private final AppLovinSdk sdk;
	private AppLovinAdDisplayListener displayListener;

	AppLovinInterstitialAdDialog(AppLovinSdk sdk) {
		this.sdk = sdk;
	}

	public void setAdDisplayListener(AppLovinAdDisplayListener l) {
		displayListener = l;
	}

	public boolean isAdReadyToDisplay() {
		return sdk.nextAd() != null;
	}

	public void show() {
		AppLovinAd ad = sdk.nextAd();
		if (ad != null && displayListener != null) {
			displayListener.adDisplayed(ad);
			displayListener.adHidden(ad);
		}
	}

	public void dismiss() {
	}
}
