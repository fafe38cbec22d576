/*
 * Checks the Ads component through the same channel the game uses. Each test sends component 5
 * commands and then checks the banner's views or the replies. events() takes all replies off the
 * queue and reduces each to its codes, so each assertion covers only what the commands since the
 * last check caused.
 */
package com.dorbebex.anative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.applovin.sdk.AppLovinSdk;
import com.colortv.android.ColorTvSdk;
import com.dorbebex.anative.example.ExampleGame;
import com.lanrano.ads.AdsInfo;
import com.lanrano.ads.AdsManager;
import com.lanrano.ads.Admob;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

public class AdsTest extends GameHarness {

	private AdsManager banner() {
		for (int x = 0; x < act.getRootContentView().getChildCount(); x++)
			if (act.getRootContentView().getChildAt(x) instanceof AdsManager)
				return (AdsManager) act.getRootContentView().getChildAt(x);
		throw new AssertionError("no banner");
	}

	private static boolean shown(AdsManager m) {
		// Shown means exactly one child, an Admob view that is VISIBLE.
		return m.getChildCount() == 1 && m.getChildAt(0) instanceof Admob && m.getChildAt(0).getVisibility() == View.VISIBLE;
	}

	private List<String> events() throws Exception {
		List<String> r = new ArrayList<String>();
		for (JSONObject m : replies()) r.add(codes(m));
		return r;
	}

	@Test
	public void bannerShowHideAndAutoHide() throws Exception {
		command(5, 1, 1, 0, 0, null);
		AdsManager m = banner();
		assertTrue(shown(m));
		command(5, 2, 2, 0, 0, null);
		assertTrue(!shown(m));
		command(5, 1, 3, 5000, 0, null);
		assertTrue(shown(m));
		// Moving the looper clock past the 5000 ms given in arg1 lets the auto-hide run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5001));
		assertTrue(!shown(m));
		command(5, 1, 4, 5000, 0, null);
		assertTrue(shown(m));
	}

	@Test
	public void interstitialOnPhoneLoadsAppLovin() throws Exception {
		command(5, 3, 1, 0, 0, null);
		// "5/1 r0 a1 1" is a loaded event for an interstitial, sent with reqId 0 and not the
		// command's reqId.
		assertEquals(List.of("5/1 r0 a1 1 a2 0"), events());
		command(5, 4, 2, 0, 0, null);
		assertEquals(List.of("5/3 r0 a1 1 a2 0", "5/4 r0 a1 1 a2 0"), events());
	}

	@Test
	public void rewardedClosesWithRewardVerified() throws Exception {
		command(5, 5, 1, 0, 0, null);
		assertEquals(List.of("5/1 r0 a1 2 a2 0"), events());
		command(5, 6, 2, 0, 0, null);
		// The close event's a2 of 1 is the user state for a verified reward.
		assertEquals(List.of("5/3 r0 a1 2 a2 0", "5/4 r0 a1 2 a2 1"), events());
	}

	@Test
	@Config(qualifiers = "television")
	public void interstitialOnTvLoadsColorTvElseFallsBack() throws Exception {
		command(5, 3, 1, 0, 0, null);
		assertEquals(List.of("5/1 r0 a1 1 a2 0"), events());
		command(5, 4, 2, 0, 0, null);
		assertEquals(List.of("5/3 r0 a1 1 a2 0", "5/4 r0 a1 1 a2 0"), events());

		// When ColorTV loads fail on a TV, the interstitial is still reported as loaded, by the
		// next provider.
		ColorTvSdk.setLoadsFail(true);
		command(5, 3, 3, 0, 0, null);
		assertEquals(List.of("5/1 r0 a1 1 a2 0"), events());
	}

	@Test
	public void failedIsSentOnceWhenEveryProviderFails() throws Exception {
		AppLovinSdk.setLoadsFail(true);
		command(5, 3, 1, 0, 0, null);
		// 5/2 is the failed event, sent once when every provider in the list has failed.
		assertEquals(List.of("5/2 r0 a1 1 a2 0"), events());
		command(5, 5, 2, 0, 0, null);
		assertEquals(List.of("5/2 r0 a1 2 a2 0"), events());
	}

	@Test
	public void bannerMovesOnToTheNextProvider() throws Exception {
		// Type 2 has no provider class here and an AdMob banner without a unit id fails.
		AdsManager m = new AdsManager(act, new AdsInfo[] { new AdsInfo(2, "x"), new AdsInfo(1, null), new AdsInfo(1, "unit") });
		act.getRootContentView().addView(m);
		m.show();
		// show() is called directly rather than through a command, so settle is called here to let
		// the providers finish loading.
		ExampleGame.settle();
		assertTrue(shown(m));
	}
}
