/*
 * Starts the AppLovin SDK for an activity and rejects any configuration that carries an id. Every
 * lifecycle callback does nothing, and a back press is never consumed.
 */
package com.lanrano.ads;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinLifecycle implements AdsLifecycleInt {

	public AppLovinLifecycle(Activity act, AdsInfo info) {
		// Any non-null id makes the constructor throw, since the id is read from the manifest.
		if (info.id != null) {
			throw new RuntimeException("AppLovin id set in AdsInfo, which is wrong. The AppLovin id must be set in Manifest");
		}
		AppLovinSdk.initializeSdk(act);
	}

	@Override
	public void onLifecycleCreate(Activity act) { }

	@Override
	public void onLifecycleStart(Activity act) { }

	@Override
	public void onLifecycleResume(Activity act) { }

	@Override
	public void onLifecyclePause(Activity act) { }

	@Override
	public void onLifecycleStop(Activity act) { }

	@Override
	public void onLifecycleDestroy(Activity act) { }

	@Override
	public boolean onLifecycleBackPressed(Activity act) { return false; }
}
