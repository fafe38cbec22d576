package com.lanrano.ads;

import android.app.Activity;

/**
 * Activity lifecycle of an ad SDK that needs it, forwarded by ANative.
 */
public interface AdsLifecycleInt {
	public void onLifecycleCreate(Activity act);
	public void onLifecycleStart(Activity act);
	public void onLifecycleResume(Activity act);
	public void onLifecyclePause(Activity act);
	public void onLifecycleStop(Activity act);
	public void onLifecycleDestroy(Activity act);
	/**
	 * @return true when the back press was consumed.
	 */
	public boolean onLifecycleBackPressed(Activity act);
}
