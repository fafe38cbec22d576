/*
 * Builds and posts a notification when a broadcast arrives, taking the icon from extra i, title
 * from t, text from d and an optional parameter from p, which is passed to the launch intent as
 * sprm. Tapping it opens the app's launch activity, or the leanback one on TV. Every post uses the
 * same id from Misc, so a new notification replaces the previous one.
 */
package com.dorbebex.anative;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.widget.RemoteViews;

import com.lanrano.helper.ScreenInfo;
import com.dorbebex.anative.components.Misc;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onReceive(Context context, Intent intent) {
        // Initialised before isTV is queried below.
        ScreenInfo.init(context);

        Notification.Builder nb = new Notification.Builder(context);
        nb.setAutoCancel(true);
        // Any exception in this block drops the notification without a trace.
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            int iconId = intent.getIntExtra("i", 0);
            // An icon extra of 0, or no extra at all, falls back to the application icon.
            if (iconId == 0) iconId = ai.icon;
            nb.setSmallIcon(iconId);

            Intent startIntent;
            if (ScreenInfo.isTV()) startIntent = pm.getLeanbackLaunchIntentForPackage(context.getPackageName());
            else startIntent = pm.getLaunchIntentForPackage(context.getPackageName());
            String param = intent.getStringExtra("p");
            if (param != null) startIntent.putExtra("sprm", param);

            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.native_notification);
            rv.setTextViewText(R.id.notification_title, intent.getStringExtra("t"));
            rv.setTextViewText(R.id.notification_text, intent.getStringExtra("d"));
            rv.setImageViewBitmap(R.id.notification_image, ((BitmapDrawable)ai.loadIcon(pm)).getBitmap());
            nb.setContent(rv);
            // With the fixed request code 1 and FLAG_UPDATE_CURRENT, each new notification
            // overwrites the extras of the previous pending intent.
            nb.setContentIntent(PendingIntent.getActivity(context, 1, startIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            NotificationManager man = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            man.notify(Misc.NOTIFICATION_ID, nb.build());
        } catch (Exception ignore) {}
    }
}
