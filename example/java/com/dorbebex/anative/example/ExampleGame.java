/*
 * Drives the game activity from a text script under Robolectric and prints only what changed after
 * each command. run passes each line to ANative.onMessage, then report settles the main looper and
 * checks toasts, dialogs, started purchase screens, the banner, alarms and notifications, in that
 * order. The instance fields hold what the last report saw, so the next report can print
 * differences. settle is public and static, so the test harness reuses it to wait for a command's
 * work.
 */
package com.dorbebex.anative.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.vending.billing.BillingService;
import com.dorbebex.anative.ANative;
import com.dorbebex.anative.R;
import com.lanrano.ads.AdsManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The example's host: Unity's part. It starts the game activity, hands each line of a commands
 * file (-Dcommands=..., default example/commands.txt) to ANative.onMessage as
 * "component command reqId arg1 arg2 [json]", lets the main looper run, and prints what the
 * command caused. The Unity stand-in prints each message sent to the game. The system's part is
 * played here too: a dialog is answered with its first button (back when it has none), a
 * scheduled alarm is fired, and the store's purchase screen answers a purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
	/**
	 * Set in run before the first report; every report reads the banner, alarms and notifications
	 * through it.
	 */
	private GameActivity act;
	/**
	 * toasts is the toast count at the last report and dialogs is the index of the next shown
	 * dialog still to answer; both only grow.
	 */
	private int toasts, dialogs;
	/**
	 * Descriptions seen at the last report; each report replaces them, and an old string missing
	 * from the new list is printed as cancelled or removed.
	 */
	private List<String> alarms = new ArrayList<String>(), notifications = new ArrayList<String>();
	/**
	 * The last banner state printed; starting at "none" makes the first report print the banner's
	 * state, whichever it is.
	 */
	private String banner = "none";

	@Test
	public void run() throws Exception {
		// setup() takes the activity through create, start and resume, so it is running and
		// visible before the first command.
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		act = controller.get();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("commands", "example/commands.txt")))) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) continue;
			System.out.println("> " + line);
			// A limit of 6 pieces keeps the JSON, which may contain spaces, whole in p[5]; "5 1 3
			// 5000 0" gives five parts and a null payload. Fewer than five fields, or a non-number
			// among them, throws and ends the run.
			String[] p = line.split("\\s+", 6);
			ANative.onMessage(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]),
					Integer.parseInt(p[3]), Integer.parseInt(p[4]), p.length > 5 ? p[5] : null);
			// A report follows every command, even one that changed nothing, so work that a
			// command sets off later is still printed.
			report();
		}
		// Ends the activity in order after the last command, so each component's pause and destroy
		// handling runs.
		controller.pause().stop().destroy();
	}

	/**
	 * Runs the main looper until it has nothing ready to run and the threads started from it (the
	 * banner's loader) have ended, for at most about 5 s.
	 */
	public static void settle() throws InterruptedException {
		// Threads started from the test thread join its group, and activeCount counts the test
		// thread too, so a count of 1 means no other thread is live.
		ThreadGroup mainGroup = Thread.currentThread().getThreadGroup();
		// 250 rounds with a 20 ms sleep make the 5 s limit; at the limit settle returns without an
		// error.
		for (int x = 0; x < 250; x++) {
			// idle runs everything ready on the main looper, including messages posted by other
			// threads since the last round.
			shadowOf(Looper.getMainLooper()).idle();
			if (mainGroup.activeCount() <= 1 && shadowOf(Looper.getMainLooper()).isIdle()) break;
			Thread.sleep(20);
		}
	}

	/**
	 * The store's purchase screen answers each purchase that the activity started.
	 */
	public static void answerPurchases(android.app.Activity act) throws InterruptedException {
		ShadowActivity sa = shadowOf(act);
		ShadowActivity.IntentForResult r;
		// Each entry returned is taken off the list, so the loop ends once every started activity
		// is handled and a later call does not answer it again.
		while ((r = sa.getNextStartedActivityForResult()) != null) {
			System.out.println("  activity started: " + describe(r.intent));
			// A wrapping intent carries its target in EXTRA_INTENT; the target is printed on its
			// own line, and describe leaves that extra out.
			Intent inner = r.intent.getParcelableExtra(Intent.EXTRA_INTENT);
			if (inner != null) System.out.println("    of: " + describe(inner));
			if (BillingService.ACTION_PURCHASE.equals(r.intent.getAction())) {
				// A null answer from the purchase screen becomes RESULT_CANCELED, which
				// InAppManager.onActivityResult reports as a canceled product.
				Intent data = BillingService.purchaseScreen(r.intent);
				sa.receiveResult(r.intent, data == null ? android.app.Activity.RESULT_CANCELED : android.app.Activity.RESULT_OK, data);
			}
		}
		// Settles after all results, so replies sent from onActivityResult are posted before the
		// caller looks.
		settle();
	}

	private static String describe(Intent i) {
		// Builds "action data, type T, for component, key=value…" with each part present only when
		// set; an intent with no action starts with "null".
		StringBuilder b = new StringBuilder(String.valueOf(i.getAction()));
		if (i.getData() != null) b.append(' ').append(i.getData());
		if (i.getType() != null) b.append(", type ").append(i.getType());
		if (i.getComponent() != null) b.append(", for ").append(i.getComponent().flattenToShortString());
		if (i.getExtras() != null)
			for (String k : i.getExtras().keySet())
				if (!Intent.EXTRA_INTENT.equals(k)) b.append(", ").append(k).append('=').append(i.getExtras().get(k));
		return b.toString();
	}

	private void report() throws InterruptedException {
		// Settles first, so everything the command set off has run before anything is read.
		settle();
		// Only the latest text is printed, so two toasts from one command show as a single line
		// with the second toast's text.
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// The shown list keeps dialogs already answered, so the index makes each dialog be
		// answered once. A dialog shown by an answer raises the size and is answered in the same
		// loop. A dialog that is not an AlertDialog makes the cast throw.
		for (; dialogs < shown.size(); dialogs++) answer((AlertDialog) shown.get(dialogs));
		// Comes after the dialogs, so a purchase started by a dialog's button is answered in the
		// same report.
		answerPurchases(act);
		reportBanner();
		reportAlarms();
		reportNotifications();
	}

	private void answer(AlertDialog d) throws InterruptedException {
		System.out.println("  dialog: title \"" + shadowOf(d).getTitle() + "\", message \"" + shadowOf(d).getMessage() + "\"");
		Button first = null;
		// Positive is checked before negative, so a dialog with both is answered with its positive
		// button; the neutral button is never considered.
		for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
			Button b = d.getButton(which);
			// Only a button that is present and visible is listed and can be chosen.
			if (b != null && b.getVisibility() == View.VISIBLE) {
				System.out.println("    button \"" + b.getText() + "\"");
				if (first == null) first = b;
			}
		}
		System.out.println("    answered: " + (first == null ? "back" : "\"" + first.getText() + "\""));
		if (first == null) d.onBackPressed();
		else first.performClick();
		settle();
	}

	private void reportBanner() {
		// Every AdsManager found among the root's children updates the same banner field.
		FrameLayout root = act.getRootContentView();
		for (int x = 0; x < root.getChildCount(); x++)
			if (root.getChildAt(x) instanceof AdsManager) {
				AdsManager m = (AdsManager) root.getChildAt(x);
				// An empty manager, or one whose first child is not VISIBLE, counts as hidden.
				String now = m.getChildCount() > 0 && m.getChildAt(0).getVisibility() == View.VISIBLE ? "visible" : "hidden";
				if (!now.equals(banner)) System.out.println("  banner: " + now);
				banner = now;
			}
	}

	private void reportAlarms() throws InterruptedException {
		AlarmManager am = (AlarmManager) act.getSystemService(Context.ALARM_SERVICE);
		List<String> now = new ArrayList<String>();
		List<ShadowAlarmManager.ScheduledAlarm> fire = new ArrayList<ShadowAlarmManager.ScheduledAlarm>();
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
			// Rounds the time left to whole seconds by adding 500 ms before dividing: 59,600 ms
			// left gives (59,600 + 500) / 1000 = 60 s.
			String s = "type " + a.getType() + ", in " + (a.getTriggerAtMs() - System.currentTimeMillis() + 500) / 1000
					+ " s, every " + a.getIntervalMs() / 1000 + " s, for " + shadowOf(a.operation).getSavedIntent().getComponent().getClassName();
			now.add(s);
			// Only alarms whose description is new since the last report are fired.
			if (!alarms.contains(s)) {
				System.out.println("  alarm set: " + s);
				fire.add(a);
			}
		}
		for (String s : alarms) if (!now.contains(s)) System.out.println("  alarm cancelled: " + s);
		alarms = now;
		// Firing comes after alarms is replaced, so an alarm set while a fired one is handled
		// shows up at the next report.
		for (ShadowAlarmManager.ScheduledAlarm a : fire) {
			System.out.println("  alarm fired");
			try {
				// send delivers the saved intent to the class it names; its checked exception is
				// rethrown unchecked, which stops the run.
				a.operation.send();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			settle();
		}
	}

	private void reportNotifications() {
		NotificationManager nm = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
		List<String> now = new ArrayList<String>();
		for (StatusBarNotification sbn : shadowOf(nm).getActiveNotifications()) {
			Notification n = sbn.getNotification();
			// The custom content view is inflated into a throwaway FrameLayout so its title and
			// text views can be read.
			View v = n.contentView.apply(act, new FrameLayout(act));
			String s = sbn.getId() + ": title \"" + ((TextView) v.findViewById(R.id.notification_title)).getText()
					+ "\", text \"" + ((TextView) v.findViewById(R.id.notification_text)).getText()
					+ "\", opens " + describe(shadowOf(n.contentIntent).getSavedIntent());
			now.add(s);
			// The whole description is compared, so a changed text prints as a new notification
			// and the old one as removed.
			if (!notifications.contains(s)) System.out.println("  notification " + s);
		}
		for (String s : notifications) if (!now.contains(s)) System.out.println("  notification removed: " + s);
		notifications = now;
	}
}
