/*
 * STAND-IN for the AppLovin SDK's rewarded ad (ad services are not rebuilt here): preload holds
 * an ad or fails; showing it reports it displayed, the reward verified, then hidden.
 */
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;

public class AppLovinIncentivizedInterstitial {
	private final AppLovinSdk sdk;
	private AppLovinAd ad;

	private AppLovinIncentivizedInterstitial(AppLovinSdk sdk) {
		this.sdk = sdk;
	}

	public static AppLovinIncentivizedInterstitial create(Context ctx) {
		return new AppLovinIncentivizedInterstitial(AppLovinSdk.getInstance(ctx));
	}

	public void preload(final AppLovinAdLoadListener l) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ad = sdk.nextAd();
				if (ad != null) l.adReceived(ad);
				else l.failedToReceiveAd(AppLovinSdk.NO_FILL);
			}
		});
	}

	public boolean isAdReadyToDisplay() {
		return ad != null;
	}

	/**
	 * Reports displayed, reward verified and hidden at once, on the caller's thread, showing
	 * nothing, unlike the AppLovin SDK, which calls these as the ad plays.
	 */
	public void show(Activity act, AppLovinAdRewardListener rewardListener, Object videoListener,
			AppLovinAdDisplayListener displayListener) {
		AppLovinAd shown = ad;
		ad = null;
		displayListener.adDisplayed(shown);
		rewardListener.userRewardVerified(shown, new HashMap<String, String>());
		displayListener.adHidden(shown);
	}

	public void dismiss() {
	}
}
