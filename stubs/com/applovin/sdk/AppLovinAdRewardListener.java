/*
 * STAND-IN for the AppLovin SDK's reward listener (ad services are not rebuilt here).
 */
package com.applovin.sdk;

import java.util.Map;

public interface AppLovinAdRewardListener {
	void userRewardVerified(AppLovinAd ad, Map resp);

	void userOverQuota(AppLovinAd ad, Map resp);

	void userRewardRejected(AppLovinAd ad, Map resp);

	void validationRequestFailed(AppLovinAd ad, int errorCode);

	void userDeclinedToViewAd(AppLovinAd ad);
}
