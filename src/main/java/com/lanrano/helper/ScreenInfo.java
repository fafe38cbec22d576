package com.lanrano.helper;

import android.content.Context;
import android.content.res.Configuration;

/**
 * What kind of device this is, read from the configuration of the context given to init.
 */
public class ScreenInfo {
	private static boolean isTV, isTablet;

	/**
	 * A TV is a device in television UI mode; a tablet one whose smallest width is 600dp or more.
	 * Calling it again reads the device again.
	 */
	public static void init(Context ctx) {
		Configuration c = ctx.getResources().getConfiguration();
		isTV = (c.uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
		isTablet = c.smallestScreenWidthDp >= 600;
	}

	public static boolean isTV() {
		return isTV;
	}

	public static boolean isTablet() {
		return isTablet;
	}
}
