/*
 * Checks the share and invite commands (first number 3). A share turns pk into a Play Store
 * details link and sends it with ti as the subject; SharingGame's share() takes both and no
 * activity starts, while with the plain GameActivity a chooser wrapping a text/plain ACTION_SEND
 * is started.
 */
package com.dorbebex.anative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorbebex.anative.example.GameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SocialTest extends GameHarness {

	/**
	 * Records what share() receives and returns true, so the test can read the text and subject.
	 */
	public static class SharingGame extends GameActivity {
		String text, subject;

		@Override
		public boolean share(String text, String subject) {
			this.text = text;
			this.subject = subject;
			return true;
		}
	}

	@Test
	public void activityShareGetsUrlAsText() throws Exception {
		// The harness's activity is shut down in order before controller points at a new
		// SharingGame.
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(SharingGame.class).setup();
		SharingGame game = (SharingGame) controller.get();
		command(3, 1, 1, 0, 0, "{\"ti\":\"Play with me\",\"pk\":\"com.example.game\"}");
		assertEquals("https://play.google.com/store/apps/details?id=com.example.game", game.text);
		assertEquals("Play with me", game.subject);
		assertEquals(null, shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void shareFallsBackToChooser() throws Exception {
		command(3, 1, 1, 0, 0, "{\"ti\":\"Play with me\",\"pk\":\"com.example.game\"}");
		Intent chooser = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("https://play.google.com/store/apps/details?id=com.example.game", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Play with me", send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void inviteIsNotAvailable() throws Exception {
		command(3, 2, 4, 0, 0, null);
		assertEquals("3/1 r4 a1 2 a2 0", codes(reply()));
		command(3, 3, 5, 0, 0, "{\"u\":\"https://example.com\",\"i\":\"https://example.com/i.png\"}");
		// The 3/3 command with u and i gets no reply at all, not even a failure code.
		assertTrue(replies().isEmpty());
	}
}
