package com.lanrano.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Questions about the other apps on the device.
 */
public class EnvInfo {

	public static boolean isPackageAvailable(Context ctx, String pack) {
		try {
			ctx.getPackageManager().getPackageInfo(pack, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Starts the launch activity of the package, if it has one, in a new task and/or on top of a
	 * cleared task.
	 */
	public static void openApplication(Context ctx, String pack, boolean newTask, boolean clearTop) {
		Intent i = ctx.getPackageManager().getLaunchIntentForPackage(pack);
		if (i != null) {
			if (newTask) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (clearTop) i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ctx.startActivity(i);
		}
	}
}
