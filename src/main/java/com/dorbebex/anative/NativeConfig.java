/*
 * Holds the ad provider lists, the in-app id and the cloud-storage flag read by ANative, its
 * components and the activity; the shorter constructors fill what they omit with null and false.
 */
package com.dorbebex.anative;

import com.lanrano.ads.AdsInfo;

public class NativeConfig {
    public final AdsInfo[] ads, intAds, rewardAds;
    public final boolean enableCloudStorage;

    public final String inAppId;

    public NativeConfig() {
        this(null, null, null, null);
    }

    public NativeConfig(AdsInfo[] ads, AdsInfo[] intAds, AdsInfo[] rewardAds, String inAppId) {
        this(ads, intAds, rewardAds, inAppId, false);
    }

    public NativeConfig(AdsInfo[] ads, AdsInfo[] intAds, AdsInfo[] rewardAds, String inAppId, boolean enableCloudStorage) {
        this.ads = ads;
        this.intAds = intAds;
        this.rewardAds = rewardAds;
        this.inAppId = inAppId;
        this.enableCloudStorage = enableCloudStorage;
    }
}
