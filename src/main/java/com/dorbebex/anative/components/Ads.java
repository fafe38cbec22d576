package com.dorbebex.anative.components;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.dorbebex.anative.ANative;
import com.dorbebex.anative.NativeConfig;
import com.lanrano.ads.AdsInfo;
import com.lanrano.ads.AdsManager;
import com.lanrano.ads.IntAdsManager;

import org.json.JSONObject;

/**
 * Joins the banner (conf.ads), interstitial (conf.intAds) and rewarded (conf.rewardAds) managers
 * to the channel. Ad events are sent with reqId 0 and arg1 telling the kind: AD_INTERSTITIAL or
 * AD_REWARDED.
 */
public class Ads extends BaseComp {

	private static final int ADS_BANNER_SHOW = 1;
	private static final int ADS_BANNER_HIDE = 2;
	private static final int ADS_INT_LOAD = 3;
	private static final int ADS_INT_SHOW = 4;
	private static final int ADS_REWARD_LOAD = 5;
	private static final int ADS_REWARD_SHOW = 6;

	private static final int R_ADS_LOADED = 1;
	private static final int R_ADS_FAILED = 2;
	private static final int R_ADS_OPENED = 3;
	/**
	 * arg2 carries the user state: 1 when a reward was verified, else 0.
	 */
	private static final int R_ADS_CLOSED = 4;

	private static final int AD_INTERSTITIAL = 1;
	private static final int AD_REWARDED = 2;

	private final AdsManager banner;
	private final IntAdsManager intAds, rewardAds;

	public Ads(int compId, ANative aNative, NativeConfig conf) {
		super(compId, aNative, conf);
		banner = new AdsManager(getActivity(), conf.ads);
		// At the bottom of the game's view, from where the banner slides up.
		getActivity().getRootContentView().addView(banner, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		intAds = new IntAdsManager(getActivity(), conf.intAds, new Callback(AD_INTERSTITIAL));
		rewardAds = new IntAdsManager(getActivity(), conf.rewardAds, new Callback(AD_REWARDED)) {
			@Override
			protected String getProviderName(AdsInfo adInfo) {
				return adInfo.type == 9 ? "AppLovinReward" : super.getProviderName(adInfo);
			}
		};
	}

	@Override
	public void handleCommand(int command, int reqId, int arg1, int arg2, JSONObject data) {
		switch (command) {
		case ADS_BANNER_SHOW:
			// arg1 is the auto-hide delay in ms: 0 none, -1 keep the current one.
			banner.show(arg1);
			break;

		case ADS_BANNER_HIDE:
			banner.hide();
			break;

		case ADS_INT_LOAD:
			intAds.loadAd();
			break;

		case ADS_INT_SHOW:
			intAds.showAd();
			break;

		case ADS_REWARD_LOAD:
			rewardAds.loadAd();
			break;

		case ADS_REWARD_SHOW:
			rewardAds.showAd();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		banner.resume();
		intAds.resume();
		rewardAds.resume();
	}

	@Override
	public void onPause() {
		banner.pause();
		intAds.pause();
		rewardAds.pause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		banner.release();
		intAds.release();
		rewardAds.release();
	}

	private class Callback implements IntAdsManager.IntAdsCallback {
		private final int kind;

		Callback(int kind) {
			this.kind = kind;
		}

		@Override
		public void onIntAdLoaded() {
			send(R_ADS_LOADED, 0, kind);
		}

		@Override
		public void onIntAdFailed() {
			send(R_ADS_FAILED, 0, kind);
		}

		@Override
		public void onIntAdOpened() {
			send(R_ADS_OPENED, 0, kind);
		}

		@Override
		public void onIntAdClosed(int userState) {
			send(R_ADS_CLOSED, 0, kind, userState, null);
		}
	}
}
