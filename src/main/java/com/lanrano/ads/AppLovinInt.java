/*
 * Wraps the AppLovin interstitial dialog as a provider. load builds the dialog once and reports
 * readiness at once. The display listener reports opening and closing, and release dismisses the
 * dialog.
 */
package com.lanrano.ads;

import android.app.Activity;
import android.os.Build;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

class AppLovinInt extends BaseIntAd {
	
	private AppLovinInterstitialAdDialog adDialog;

	public AppLovinInt(AdsInfo info, IntAdsManager man) {
		super(info, man);
	}

	@Override
	public boolean isAvailable(Activity act) {
		// requires API 14 or later
		return getOSVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	@Override
	public void load(Activity act) {
		// Built only once; release sets it back to null, so the next load creates a new dialog for
		// the given activity.
		if (adDialog == null) {
			adDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(act), act);
			
			adDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
				
				@Override
				public void adDisplayed(AppLovinAd ad) {
					setOpenStatus(true);
				}
				
				@Override
				public void adHidden(AppLovinAd ad) {
					setOpenStatus(false);
				}		
			});
		}
		
		// Readiness is checked when load is called, so an ad that is not ready yet reports a
		// failed load.
		if (adDialog.isAdReadyToDisplay()) setLoadStatus(true);
		else setLoadStatus(false);
	}

	@Override
	public void show(Activity act) {
		if (adDialog.isAdReadyToDisplay()) {
			adDialog.show();
		} else {
			// Nothing ready to show, so a closed status is reported with no open status before it.
			setOpenStatus(false);
		}
	}

	@Override
	public void release() {
		if (adDialog != null) {
			adDialog.dismiss();
			adDialog = null;
		}
		super.release();
	}
}
