/*
 * Checks the online-status command (7/1): a1 is 1 while Robolectric reports an active network, and
 * 2 once the ConnectivityManager shadow's active network info is set to null.
 */
package com.dorbebex.anative;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;

public class NetworkTest extends GameHarness {

	@Test
	public void onlineStatus() throws Exception {
		command(7, 1, 3, 0, 0, null);
		assertEquals("7/1 r3 a1 1 a2 0", codes(reply()));
		shadowOf((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		command(7, 1, 4, 0, 0, null);
		assertEquals("7/1 r4 a1 2 a2 0", codes(reply()));
	}
}
