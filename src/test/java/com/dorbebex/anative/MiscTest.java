/*
 * Sends device commands (first number 4) and checks their effects through Robolectric shadows: an
 * alert dialog whose answer comes back as a1, the hardware kind, a toast, the package version in
 * d.v, and a repeating alarm whose broadcast posts a notification that a later command cancels.
 */
package com.dorbebex.anative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorbebex.anative.example.ExampleGame;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MiscTest extends GameHarness {

	@Test
	public void alertAnswersPositiveNegativeAndBack() throws Exception {
		// Each case pairs how the dialog is left with the expected a1: the positive button gives
		// 1, while the negative button and the back key (marked by 0) both give 2.
		int[][] cases = { { DialogInterface.BUTTON_POSITIVE, 1 }, { DialogInterface.BUTTON_NEGATIVE, 2 }, { 0, 2 } };
		for (int[] c : cases) {
			command(4, 2, 5, 0, 0, "{\"t\":\"Quit?\",\"m\":\"Leave now?\",\"o\":\"Yes\",\"c\":\"No\"}");
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Quit?", shadowOf(d).getTitle().toString());
			assertEquals("Leave now?", shadowOf(d).getMessage().toString());
			if (c[0] == 0) d.onBackPressed();
			else d.getButton(c[0]).performClick();
			// The answer is only in the replies after settle(), just as the availability requests
			// in StoreTest get no reply before it.
			ExampleGame.settle();
			assertEquals("4/3 r5 a1 " + c[1] + " a2 0", codes(reply()));
		}
	}

	@Test
	public void hardwareOnPhone() throws Exception {
		command(4, 4, 6, 0, 0, null);
		// On the default configuration both a1 and a2 are 2; the sw600dp-television qualifiers in
		// the next test turn both to 1.
		assertEquals("4/5 r6 a1 2 a2 2", codes(reply()));
	}

	@Test
	@Config(qualifiers = "sw600dp-television")
	public void hardwareOnTvTablet() throws Exception {
		command(4, 4, 6, 0, 0, null);
		assertEquals("4/5 r6 a1 1 a2 1", codes(reply()));
	}

	@Test
	public void toastShowsText() throws Exception {
		command(4, 5, 0, 0, 0, "{\"t\":\"Saved\"}");
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void packageVersion() throws Exception {
		command(4, 6, 8, 0, 0, null);
		assertEquals("1.0", reply().getJSONObject("d").getString("v"));
	}

	@Test
	public void scheduledNotificationFiresAndStops() throws Exception {
		long before = System.currentTimeMillis();
		// a1 and a2 are seconds: the alarm fires 60 s from now and repeats every 3600 s, checked
		// below as 60000 and 3600000 ms; p comes back as the open intent's sprm extra, t and d as
		// the notification's title and text.
		command(4, 8, 0, 60, 3600, "{\"p\":\"daily\",\"t\":\"Come back\",\"d\":\"Reward waiting\"}");
		ShadowAlarmManager am = shadowOf((AlarmManager) act.getSystemService(Context.ALARM_SERVICE));
		assertEquals(1, am.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = am.getScheduledAlarms().get(0);
		assertEquals(AlarmManager.RTC, alarm.getType());
		// The exact moment the clock was read is unknown, so the trigger is bounded by the time
		// before and after the command, each plus 60000 ms.
		assertTrue(alarm.getTriggerAtMs() >= before + 60000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60000);
		assertEquals(3600000, alarm.getIntervalMs());
		assertEquals(NotificationReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		// Sending the alarm's PendingIntent delivers its broadcast by hand; after settle() the
		// notification is posted with id 12.
		alarm.operation.send();
		ExampleGame.settle();
		NotificationManager nm = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(12);
		View v = n.contentView.apply(act, new FrameLayout(act));
		assertEquals("Come back", ((TextView) v.findViewById(R.id.notification_title)).getText().toString());
		assertEquals("Reward waiting", ((TextView) v.findViewById(R.id.notification_text)).getText().toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(act.getComponentName(), open.getComponent());
		assertEquals("daily", open.getStringExtra("sprm"));

		// Cancelling with 4/9 removes both the scheduled alarm and the posted notification.
		command(4, 9, 0, 0, 0, null);
		assertTrue(am.getScheduledAlarms().isEmpty());
		assertNull(shadowOf(nm).getNotification(12));
	}
}
