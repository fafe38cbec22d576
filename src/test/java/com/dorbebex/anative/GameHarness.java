/*
 * Gives each test a fresh game activity and an empty log of messages sent to Unity. stopGame ends
 * the activity and turns the stub SDK and billing switches back off; they are static, so a test's
 * setting would otherwise carry into the next test. Messages sent while the activity starts stay
 * in the log until the first replies() call.
 */
package com.dorbebex.anative;

import com.android.vending.billing.BillingService;
import com.applovin.sdk.AppLovinSdk;
import com.colortv.android.ColorTvSdk;
import com.dorbebex.anative.example.ExampleGame;
import com.dorbebex.anative.example.GameActivity;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the example game's activity for each test and talks to it as Unity does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHarness {
	protected ActivityController<? extends GameActivity> controller;
	protected GameActivity act;

	@Before
	public void startGame() {
		UnityPlayer.messages.clear();
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		act = controller.get();
	}

	@After
	public void stopGame() {
		controller.pause().stop().destroy();
		AppLovinSdk.setLoadsFail(false);
		ColorTvSdk.setLoadsFail(false);
		BillingService.setPaying(false);
	}

	protected void command(int component, int command, int reqId, int arg1, int arg2, String json) throws Exception {
		ANative.onMessage(component, command, reqId, arg1, arg2, json);
		// Settling after each command lets the work it posts, threads included, finish before
		// replies are read.
		ExampleGame.settle();
	}

	/**
	 * The messages sent to Unity since the last call, parsed.
	 */
	protected List<JSONObject> replies() throws Exception {
		List<JSONObject> r = new ArrayList<JSONObject>();
		// Each message must parse as a JSON object; clearing the log afterwards means each message
		// is returned once.
		for (String m : UnityPlayer.messages) r.add(new JSONObject(m));
		UnityPlayer.messages.clear();
		return r;
	}

	/**
	 * The one message sent since the last call.
	 */
	protected JSONObject reply() throws Exception {
		List<JSONObject> r = replies();
		if (r.size() != 1) throw new AssertionError("expected one reply, got " + r);
		return r.get(0);
	}

	protected static String codes(JSONObject m) {
		// {"co":5,"c":1,"r":0,"a1":1} gives "5/1 r0 a1 1 a2 0"; a missing key reads as 0.
		return m.optInt("co") + "/" + m.optInt("c") + " r" + m.optInt("r") + " a1 " + m.optInt("a1") + " a2 " + m.optInt("a2");
	}
}
