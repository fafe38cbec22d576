/*
 * Wraps the AppLovin rewarded interstitial as a provider. load creates the interstitial once and
 * preloads it with this object as the listener, so adReceived and failedToReceiveAd report the
 * load result. show passes a reward listener and a display listener that share adClosed, so only
 * the first closing callback reports the ad as closed.
 */
package com.lanrano.ads;

import android.app.Activity;
import android.os.Build;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;

import java.util.Map;

class AppLovinReward extends BaseIntAd implements AppLovinAdLoadListener {
	private AppLovinIncentivizedInterstitial myIncent;
	
	/**
	 * Set to false on each show and to true by the first closing callback, so the closed status is
	 * reported once per show.
	 */
	private boolean adClosed;

	public AppLovinReward(AdsInfo info, IntAdsManager man) {
		super(info, man);
	}

	@Override
	public boolean isAvailable(Activity act) {
		// requires API 14 or later
		return getOSVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	@Override
	public void load(Activity act) {
		if (myIncent == null) myIncent = AppLovinIncentivizedInterstitial.create(act);
		
		myIncent.preload(this);
	}

	@Override
	public void show(Activity act) {
		if (myIncent.isAdReadyToDisplay()) {
			adClosed = false;
			
			myIncent.show(act, new AppLovinAdRewardListener() {
				
				@Override
				public void userRewardVerified(AppLovinAd ad, Map resp) {
					// Only a verified reward passes user state 1. After it, adHidden finds
					// adClosed set and reports nothing.
					if (!adClosed) {
						adClosed = true;
						// user state 1: reward verified
						setOpenStatus(false, 1);
					}
				}
				
				@Override
				public void userOverQuota(AppLovinAd ad, Map resp) {
					if (!adClosed) {
						adClosed = true;
						setOpenStatus(false);
					}
				}
				
				@Override
				public void userRewardRejected(AppLovinAd ad, Map resp) {
					if (!adClosed) {
						adClosed = true;
						setOpenStatus(false);
					}
				}
				
				@Override
				public void validationRequestFailed(AppLovinAd ad, int e) {
					if (!adClosed) {
						adClosed = true;
						setOpenStatus(false);
					}
				}
				
				@Override
				public void userDeclinedToViewAd(AppLovinAd ad) {
					if (!adClosed) {
						adClosed = true;
						setOpenStatus(false);
					}
				}
			}, null, new AppLovinAdDisplayListener() {
				
				@Override
				public void adDisplayed(AppLovinAd ad) {
					// The open status is reported on each display, whatever adClosed holds.
					setOpenStatus(true);
				}

				@Override
				public void adHidden(AppLovinAd ad) {
					if (!adClosed) {
						adClosed = true;
						setOpenStatus(false);
					}
				}
				
			});
		} else {
			setOpenStatus(false);
		}
	}

	@Override
	public void release() {
		if (myIncent != null) {
			myIncent.dismiss();
			myIncent = null;
		}
		super.release();
	}

	@Override
	public void adReceived(AppLovinAd ad) {
		setLoadStatus(true);
	}

	@Override
	public void failedToReceiveAd(int errorCode) {
		setLoadStatus(false);
	}
}
