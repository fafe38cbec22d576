/*
 * Sends sign-in commands (first number 1) and checks the replies: 1/1 answers a sign-in, 1/2 a
 * status request, and a1 is 1 when signed in, 2 when not or when the sign-in failed.
 */
package com.dorbebex.anative;

import static org.junit.Assert.assertEquals;

import com.google.example.games.basegameutils.GameHelper;

import org.junit.Test;

public class GameLibTest extends GameHarness {

	@Test
	public void signInThenStatus() throws Exception {
		// No sign-in by itself at start.
		command(1, 3, 1, 0, 0, null);
		assertEquals("1/2 r1 a1 2 a2 0", codes(reply()));
		command(1, 1, 2, 0, 0, null);
		assertEquals("1/1 r0 a1 1 a2 0", codes(reply()));
		command(1, 3, 3, 0, 0, null);
		assertEquals("1/2 r3 a1 1 a2 0", codes(reply()));
	}

	@Test
	public void signOutThenStatus() throws Exception {
		command(1, 1, 1, 0, 0, null);
		command(1, 2, 2, 0, 0, null);
		// Drops the sign-in and sign-out replies so that reply() below reads the status answer.
		replies();
		command(1, 3, 3, 0, 0, null);
		assertEquals("1/2 r3 a1 2 a2 0", codes(reply()));
	}

	@Test
	public void failedSignIn() throws Exception {
		GameHelper.failNextSignIn();
		command(1, 1, 1, 0, 0, null);
		assertEquals("1/1 r0 a1 2 a2 0", codes(reply()));
	}
}
