/*
 * STAND-IN for the AppLovin SDK's interstitial factory (ad services are not rebuilt here).
 */
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
	public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context ctx) {
		return new AppLovinInterstitialAdDialog(sdk);
	}
}
