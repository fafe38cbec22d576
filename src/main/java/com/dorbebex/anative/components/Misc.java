/*
 * Handles miscellaneous commands: alert dialogs, platform and hardware queries, toasts, the
 * package version and a repeating local notification. Queries are answered with a reply code and
 * the caller's reqId, and alerts reply only after the user acts. A notification is scheduled as a
 * repeating alarm that broadcasts to NotificationReceiver, and stopping rebuilds the same
 * PendingIntent to cancel it.
 */
package com.dorbebex.anative.components;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;
import android.widget.VideoView;

import com.lanrano.helper.ScreenInfo;
import com.dorbebex.anative.ANative;
import com.dorbebex.anative.NativeConfig;
import com.dorbebex.anative.NotificationReceiver;

import org.json.JSONObject;

public class Misc extends BaseComp{

	/**
	 * stopNotification clears the shown notification under this id, so whatever posts it must use
	 * the same value.
	 */
	public static final int NOTIFICATION_ID = 12;

	/**
	 * Request codes and reply codes are separate number spaces, so a reply need not reuse its
	 * request's code: MISC_ALERT (2) is answered with R_MISC_ALERT (3).
	 */
	private static final int MISC_UPGRADED = 1;
	private static final int MISC_ALERT = 2;
	private static final int MISC_GET_PLATFORM_VARIATION = 3;
	private static final int MISC_PLATFORM_HARDWARE = 4;
	private static final int MISC_TOAST = 5;
	private static final int MISC_GET_PACKAGE_VERSION = 6;
	private static final int MISC_OPEN_URL = 7;
	private static final int MISC_SCHEDULE_NOTIFICATION = 8;
	private static final int MISC_STOP_NOTIFICATION = 9;

	private static final int R_MISC_UPGRADED = 1;
	private static final int R_MISC_ACTIVITY = 2;
	private static final int R_MISC_ALERT = 3;
	private static final int R_MISC_GET_PLATFORM_VARIATION = 4;
	private static final int R_MISC_PLATFORM_HARDWARE = 5;
	private static final int R_MISC_GET_PACKAGE_VERSION = 6;

	@SuppressWarnings("unused")
	private VideoView vv;
	@SuppressWarnings("unused")
	private int vvMargin;
	@SuppressWarnings("unused")
	private int vvMinWH;


	public Misc(int compId, ANative aNative, NativeConfig conf) {
		super(compId, aNative, conf);
	}

	@Override
	public void handleCommand(int command, final int reqId, int arg1,
			int arg2, JSONObject data) {
		// A command with no case here is ignored and gets no reply.
		switch (command) {

		case MISC_ALERT:
			alert(reqId, data);
			break;

		case MISC_GET_PLATFORM_VARIATION:
			send(R_MISC_GET_PLATFORM_VARIATION, reqId, 1, 1, null);
			break;

		case MISC_PLATFORM_HARDWARE:
			// arg1 is 1 if the device is a TV, otherwise 2; arg2 is 1 if it is a tablet, otherwise
			// 2.
			send(R_MISC_PLATFORM_HARDWARE, reqId,
					ScreenInfo.isTV() ? 1 : 2,
					ScreenInfo.isTablet() ? 1 : 2, null);
			break;

		case MISC_TOAST: {
			// optString gives "" for a missing key, so the toast shows empty text rather than
			// failing, but data itself must not be null.
			Toast.makeText(getActivity(), data.optString("t"), Toast.LENGTH_SHORT).show();
		} break;

		case MISC_GET_PACKAGE_VERSION:
			getPackageVersion(reqId);
			break;

		case MISC_SCHEDULE_NOTIFICATION:
			scheduleNotification(data, arg1, arg2);
			break;

		case MISC_STOP_NOTIFICATION:
			stopNotification();
			break;

		}
	}

	/**
	 * Reads title "t", message "m", positive label "o" and negative label "c". The reply goes out
	 * later from a listener: arg1 1 for the positive button, 2 for the negative button or a
	 * cancel.
	 */
	private void alert(final int reqId, JSONObject data){
		String title = data.optString("t");
		String msg = data.optString("m");
		String okBut = data.optString("o");
		String cancelBut = data.optString("c");
		AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
		b.setTitle(title);
		b.setMessage(msg);
		if (okBut != null)
			b.setPositiveButton(okBut, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					send(R_MISC_ALERT, reqId, 1);
				}
			});
		if (cancelBut != null)
			b.setNegativeButton(cancelBut, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					send(R_MISC_ALERT, reqId, 2);
				}
			});
		// A dismissal without a button press, such as back, still answers reqId with 2, so the
		// caller is not left waiting.
		b.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				send(R_MISC_ALERT, reqId, 2);
			}
		});
		b.show();
	}

	/**
	 * Any failure while reading the version is swallowed and the reply is still sent, so the
	 * caller always gets an answer but must allow for a missing "v".
	 */
	private void getPackageVersion(int reqId) {
		JSONObject d = new JSONObject();
		try{
			d.putOpt("v", 
					getActivity().getPackageManager().getPackageInfo(
							getActivity().getPackageName(), 0).versionName);
		}catch (Exception e) { }
		send(R_MISC_GET_PACKAGE_VERSION, reqId, d);
	}

	/**
	 * arg1 is the delay and arg2 the repeat interval, both in seconds. With 60 and 3600 the first
	 * alarm fires at now + 60000 ms and then every 3600000 ms. Multiplying by 1000L keeps the
	 * values long; in int they would overflow past 2147483 seconds.
	 */
	private void scheduleNotification(JSONObject data, 
			int startInSeconds, int repeatInSeconds) {
		// Cancels any earlier alarm and clears a shown notification before the new one is set.
		stopNotification();
		String param = data.optString("p");
		String title = data.optString("t");
		String desc = data.optString("d");
		AlarmManager aMan = (AlarmManager) 
				getActivity().getSystemService(Context.ALARM_SERVICE);
		Intent i = getAlarmIntent();
		if (param != null)
			i.putExtra("p", param);
		i.putExtra("t", title);
		i.putExtra("d", desc);
		// An icon of 0 means none, so the "i" extra is left out.
		int icon = getActivity().getNotificationIcon();
		if (icon != 0)
			i.putExtra("i", icon);
		// Request code 1 and the NotificationReceiver target are what stopNotification rebuilds;
		// PendingIntent matching ignores extras, so the cancel finds this alarm whatever the title
		// or text.
		PendingIntent pi = PendingIntent.getBroadcast(
				getActivity(), 1, i, PendingIntent.FLAG_UPDATE_CURRENT);
		// RTC uses wall-clock time and does not wake a sleeping device.
		aMan.setRepeating(AlarmManager.RTC, 
				System.currentTimeMillis() + startInSeconds * 1000L, 
				repeatInSeconds * 1000L, pi);
	}

	private Intent getAlarmIntent() {
		return new Intent(getActivity(), NotificationReceiver.class);
	}

	private void stopNotification() {
		AlarmManager aMan = (AlarmManager) 
				getActivity().getSystemService(Context.ALARM_SERVICE);
		aMan.cancel(PendingIntent.getBroadcast(
				getActivity(), 1, getAlarmIntent(), PendingIntent.FLAG_UPDATE_CURRENT));
		((NotificationManager) getActivity().
				getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
	}

}
