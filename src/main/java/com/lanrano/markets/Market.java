package com.lanrano.markets;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * An app's page on Google Play, the one store of the Play platform variation.
 */
public class Market {

	public static class AppInfo {
		public final String pack;

		public AppInfo(String pack) {
			this.pack = pack;
		}
	}

	private final AppInfo appInfo;

	public Market(String pack) {
		appInfo = new AppInfo(pack);
	}

	public AppInfo getDefaultAppInfo() {
		return appInfo;
	}

	public String getWebUrl() {
		return "https://play.google.com/store/apps/details?id=" + appInfo.pack;
	}

	/**
	 * Opens the page in the store app, or the web page when no store app takes it.
	 */
	public void openMarketPage(Activity act, boolean newTask) {
		try {
			act.startActivity(viewIntent("market://details?id=" + appInfo.pack, newTask));
		} catch (ActivityNotFoundException e) {
			act.startActivity(viewIntent(getWebUrl(), newTask));
		}
	}

	private Intent viewIntent(String uri, boolean newTask) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		if (newTask) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return i;
	}
}
