package com.lanrano.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import java.lang.reflect.Constructor;

public class IntAdsManager {
	/**
	 * arg1 carries ok as 1 or 0; arg2 carries the user state for open status.
	 */
	private final static int
		MSG_PROVIDER_STATUS = 1,
		MSG_OPEN_STATUS = 2;
	
	private IntAdsCallback cb;
	
	private AdsInfo[] info;
	
	/**
	 * One provider per type: two entries with the same type share the instance built from the
	 * first one's AdsInfo.
	 */
	private SparseArray<BaseIntAd> 
		providers;
	
	/**
	 * Entry currently in use; reset to 0 after a show and after the list is exhausted.
	 */
	private int providerIndex;
	
	/**
	 * Provider of the last shown ad; it stays the current one until the next load.
	 */
	private BaseIntAd shownAd;
	
	private final boolean hasAds;
	
	private boolean 
		released, 
		hasLoaded,
		isLoading;
	
	private IntAdsHandler handler;
	
	private Activity act;

	/**
	 * Constructor
	 * 
	 * @param ctx
	 * @param info
	 * @param cb
	 */
	public IntAdsManager(Context ctx ,AdsInfo[] info, IntAdsCallback cb) {
		// The cast runs before any check, so ctx must be an Activity even when ads are off.
		this.act = (Activity)ctx;
		
		// make sure that the ads configuration passed is OK
		if (info != null && info.length > 0 && !AdsManager.isMonkey()) {
			// we have ads, mark them
			hasAds = true;
			
			// lets use this info
			this.cb = cb;
			this.info = info;
			
			handler = new IntAdsHandler(this, Looper.getMainLooper());
		} else {
			hasAds = false;
		}
	}
	
	public IntAdsCallback getCallback() {
		return cb;
	}
	
	
	/**
	 * Return a provider based on the provider type.
	 */
	private BaseIntAd getProviderById(AdsInfo adInfo) {
		BaseIntAd baseIntAd;
		if (adInfo == null) {
			baseIntAd = null;
		} else {
			// lazily create the provider cache
			if (providers == null) {
				providers = new SparseArray<BaseIntAd>(info.length);
			}
			
			baseIntAd = providers.get(adInfo.type);
			if (baseIntAd == null) {

				String name = getProviderName(adInfo);
				if (name != null) {
					// Class resolved by name in this package, with a constructor taking AdsInfo
					// and IntAdsManager, so subclasses find it too. A failed creation is not
					// cached and is retried on the next lookup.
					try {
						@SuppressWarnings("unchecked")
						Class<BaseIntAd> cls = (Class<BaseIntAd>) Class.forName("com.lanrano.ads." + name);

						Constructor<BaseIntAd> ctr = cls.getConstructor(
								new Class<?>[] { AdsInfo.class, IntAdsManager.class });

						baseIntAd = ctr.newInstance(
								new Object[] { adInfo, this });

						// it's created, cache the provider
						providers.put(adInfo.type, baseIntAd);
						return baseIntAd;

					} catch (Exception e) {}
				}
				baseIntAd = null;
			}
		}
		return baseIntAd;
	}
	
	protected String getProviderName(AdsInfo adInfo) {
		String s = null;
		// Unlisted types give null, which loadAd treats as a failed provider.
		switch (adInfo.type) {
			case 7:
				s = "ChartboostInt";
				break;

			case 1:
				s = "AdmobInt";
				break;
	
			case 2:
				s = "MMediaInt";
				break;
	
			case 3:
				s = "AmazonInt";
				break;
		
			case 6:
				s = "UnityInt";
				break;
	
			case 5:
				s = "SmaatoInt";
				break;
	
			case 8:
				s = "ColorTVInt";
				break;
	
			case 9:
				s = "AppLovinInt";
				break;
		}
		return s;
	}
	
	/**
	 * Resume the current running provider if any.
	 */
	public void resume() {
		BaseIntAd ba = getCurrentAd();
		if (ba != null) ba.resume();
	}
	
	/**
	 * Pause the current running provider if any.
	 */
	public void pause() {
		BaseIntAd ba = getCurrentAd();
		if (ba != null) ba.pause();
	}
	
	/**
	 * Release and clear any holds left.
	 */
	public void release() {
		if (hasAds) {
			// Every cached provider is released, not only the current one.
			for (int x = 0; providers != null && x < providers.size(); x++) providers.valueAt(x).release();
			released = true;
			act = null;
			providers = null;
			cb = null;
		}
	}
	
	public boolean hasAds() {
		return hasAds;
	}
	
	
	public void loadAd() {
		// One load at a time, and none while a loaded ad waits to be shown.
		if (hasAds && !isLoading && !released && !hasLoaded) {
			isLoading = true;
			shownAd = null;
			BaseIntAd ba = getProviderById(info[providerIndex]);
			// Failure is handled directly, not through the handler, so the next entry is tried
			// immediately; the recursion is bounded by the list length.
			if (ba == null || !ba.isAvailable(act)) {
				onProviderStatusInternal(false);
			} else {
				ba.load(act);
			}
		}
	}
	
	protected BaseIntAd getCurrentAd() {
		// May create and cache the provider as a side effect.
		return hasAds && !released ? (shownAd != null ? shownAd : getProviderById(info[providerIndex])) : null; 
	}
	
	public boolean hasLoaded() {
		return hasLoaded;
	}
	
	
	/*
	 * shows the loaded ad and resets the provider index
	 */
	public boolean showAd() {
		boolean ok = false;
		if (hasAds && !released && hasLoaded) {
			BaseIntAd ba = getProviderById(info[providerIndex]);
			// True means show was requested; the provider reports open or closed later through the
			// callback.
			ba.show(act);
			shownAd = ba;
			hasLoaded = false;
			// The next load starts from the first entry again.
			providerIndex = 0;
			ok = true;
		}
		return ok;
	}
	
	public void onProviderStatus(boolean ok) {
		// Posted to the main looper so callbacks reach the app on the main thread, whatever thread
		// a provider reports from.
		handler.sendMessage(Message.obtain(null, MSG_PROVIDER_STATUS , ok ? 1 : 0, 0));
	}
	
	public void onProviderOpenStatus(boolean ok, int userState) {
		handler.sendMessage(Message.obtain(null, MSG_OPEN_STATUS , ok ? 1 : 0, userState));
	}
	
	private void onProviderStatusInternal(boolean ok) {
		if (!released) {
			
			// clear loading state
			isLoading = false;
			if (ok) {
				hasLoaded = true;
				cb.onIntAdLoaded();
			} else {
				boolean failCalled = false;
				// A loaded ad that fails later reports onIntAdFailed at once, then falls back;
				// exhausting the list does not report it twice.
				if (hasLoaded) {
					hasLoaded = false;
					failCalled = true;
					cb.onIntAdFailed();
				}
				/*
				 * something went wrong
				 * go to the next provider
				 */
				if (providerIndex < info.length - 1) {
					// With 3 entries, failures at 0 and 1 move on to 2; a failure at 2 resets to 0
					// and calls onIntAdFailed.
					providerIndex++;
					loadAd();
				} else {
					/*
					 * we have no more providers
					 * reset index to 0 for next loads
					 */
					providerIndex = 0;
					if (!failCalled) cb.onIntAdFailed();
				}
			}
		}
	}
	
	
	private void onProviderOpenStatusInternal(boolean ok, int userState) {
		if (!released) {
			if (ok) cb.onIntAdOpened();
			else cb.onIntAdClosed(userState);
		}
	}
	
	/**
	 * No released check here; both handlers check it themselves.
	 */
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_PROVIDER_STATUS:
				onProviderStatusInternal(msg.arg1 == 1);
			break;
			case MSG_OPEN_STATUS:
				onProviderOpenStatusInternal(msg.arg1 == 1, msg.arg2);
			break;
		}
	}

	public interface IntAdsCallback {
		public abstract void onIntAdLoaded();
		public abstract void onIntAdFailed();
		public abstract void onIntAdOpened();
		/**
		 * called when the ad is closed, with the user state reported by the provider
		 * */
		public abstract void onIntAdClosed(int userState);
	}
}
