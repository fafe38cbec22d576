/*
 * Drives the store commands (first number 2) against BillingService. A product must be queried
 * with 2/4 before 2/5 can buy it. In queries a1 is the product type, 1 or 2, and a reply's a1 is 1
 * for found and 2 for not. Purchase data comes back under d.a.
 */
package com.dorbebex.anative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.vending.billing.BillingService;
import com.dorbebex.anative.example.ExampleGame;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class StoreTest extends GameHarness {

	private JSONObject purchase() throws Exception {
		return reply().getJSONObject("d").getJSONArray("a").getJSONObject(0);
	}

	/**
	 * Queries the product first, because buying one never queried does nothing, drops that reply,
	 * buys, and lets ExampleGame answer the purchase screen.
	 */
	private void pay(String productId) throws Exception {
		command(2, 4, 1, 1, 0, "{\"p\":\"" + productId + "\"}");
		replies();
		command(2, 5, 2, 1, 0, "{\"p\":\"" + productId + "\"}");
		ExampleGame.answerPurchases(act);
	}

	@Test
	public void storePageOpensInstalledAppElseMarket() throws Exception {
		command(2, 1, 1, 1, 0, "{\"pk\":\"" + act.getPackageName() + "\"}");
		Intent app = shadowOf(act).getNextStartedActivity();
		assertEquals(act.getComponentName(), app.getComponent());
		assertTrue((app.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		command(2, 1, 2, 1, 0, "{\"pk\":\"com.example.missing\"}");
		assertEquals("market://details?id=com.example.missing", shadowOf(act).getNextStartedActivity().getDataString());
		// a1 0: the page even when installed.
		command(2, 1, 3, 0, 0, "{\"pk\":\"" + act.getPackageName() + "\"}");
		assertEquals("market://details?id=" + act.getPackageName(), shadowOf(act).getNextStartedActivity().getDataString());
	}

	@Test
	public void availabilityRequestsWaitForTheServiceAndAreAnsweredOnce() throws Exception {
		// Sent straight through onMessage, the 2/7 requests get no reply until settle() lets the
		// billing connection answer; then each is answered once, in order, and the 2/2 itself gets
		// none.
		ANative.onMessage(2, 2, 1, 0, 0, null);
		ANative.onMessage(2, 7, 2, 0, 0, null);
		ANative.onMessage(2, 7, 3, 0, 0, null);
		assertTrue(replies().isEmpty());
		ExampleGame.settle();
		List<JSONObject> r = replies();
		assertEquals(2, r.size());
		assertEquals("2/4 r2 a1 1 a2 0", codes(r.get(0)));
		assertEquals("2/4 r3 a1 1 a2 0", codes(r.get(1)));
		command(2, 7, 4, 0, 0, null);
		assertEquals("2/4 r4 a1 1 a2 0", codes(reply()));
	}

	@Test
	public void apiAvailable() throws Exception {
		command(2, 8, 5, 0, 0, null);
		assertEquals("2/5 r5 a1 1 a2 0", codes(reply()));
	}

	@Test
	public void singleProductQuery() throws Exception {
		command(2, 2, 0, 0, 0, null);
		command(2, 4, 6, 1, 0, "{\"p\":\"coins_100\"}");
		JSONObject m = reply();
		assertEquals("2/3 r6 a1 1 a2 0", codes(m));
		// d holds price p, id i, title t, description d and type y; y 1 matches the query's a1 of
		// 1.
		assertEquals("{\"p\":\"$0.99\",\"i\":\"coins_100\",\"t\":\"100 coins\",\"d\":\"A bag of 100 coins\",\"y\":1}",
				m.getJSONObject("d").toString());
		command(2, 4, 7, 1, 0, "{\"p\":\"gems_999\"}");
		assertEquals("2/3 r7 a1 2 a2 0", codes(reply()));
		// Known, but not as a subscription.
		command(2, 4, 8, 2, 0, "{\"p\":\"coins_100\"}");
		assertEquals("2/3 r8 a1 2 a2 0", codes(reply()));
	}

	@Test
	public void listQuery() throws Exception {
		command(2, 2, 0, 0, 0, null);
		// gems_999 is unknown and left out, so the reply lists two products, vip_month second with
		// y 2 from its t 2.
		command(2, 9, 9, 0, 0, "{\"l\":[{\"t\":1,\"i\":\"no_ads\"},{\"t\":1,\"i\":\"gems_999\"},{\"t\":2,\"i\":\"vip_month\"}]}");
		JSONObject m = reply();
		assertEquals("2/6 r9 a1 1 a2 0", codes(m));
		assertEquals(2, m.getJSONObject("d").getJSONArray("l").length());
		assertEquals("vip_month", m.getJSONObject("d").getJSONArray("l").getJSONObject(1).getString("i"));
		assertEquals(2, m.getJSONObject("d").getJSONArray("l").getJSONObject(1).getInt("y"));
		command(2, 9, 10, 0, 0, "{\"l\":[{\"t\":1,\"i\":\"gems_999\"}]}");
		assertEquals("2/6 r10 a1 2 a2 0", codes(reply()));
	}

	@Test
	public void payUnpaid() throws Exception {
		command(2, 2, 0, 0, 0, null);
		pay("coins_100");
		// Unpaid by default, the purchase has state s 2 and an empty token c.
		assertEquals("{\"c\":\"\",\"i\":\"coins_100\",\"s\":2}", purchase().toString());
	}

	@Test
	public void payOfProductNeverQueriedDoesNothing() throws Exception {
		command(2, 2, 0, 0, 0, null);
		replies();
		command(2, 5, 1, 1, 0, "{\"p\":\"coins_100\"}");
		assertNull(shadowOf(act).getNextStartedActivity());
		assertTrue(replies().isEmpty());
	}

	@Test
	public void paidPurchaseIsRestoredUntilFinished() throws Exception {
		// Makes the purchase screen pay, so the purchase has s 1 and a token in c.
		BillingService.setPaying(true);
		command(2, 2, 0, 0, 0, null);
		pay("no_ads");
		JSONObject p = purchase();
		assertEquals("no_ads", p.getString("i"));
		assertEquals(1, p.getInt("s"));
		String tr = p.getString("c");

		// A restore answers with s 3 and r 0, not the request number; restored() gathers these
		// replies.
		command(2, 6, 3, 0, 0, "{\"l\":[\"coins_100\"]}");
		assertTrue(restored().contains("{\"c\":\"" + tr + "\",\"i\":\"no_ads\",\"s\":3}"));

		// 2/3 with the token as i finishes the purchase, so the next restore no longer lists it.
		command(2, 3, 4, 0, 0, "{\"i\":\"" + tr + "\"}");
		command(2, 6, 5, 0, 0, "{\"l\":[]}");
		assertTrue(!restored().contains(tr));
	}

	/**
	 * Drains the replies, checks each is a 2/2 reply with r0, a1 0 and a2 0, and joins their first
	 * purchases, one per line.
	 */
	private String restored() throws Exception {
		StringBuilder b = new StringBuilder();
		for (JSONObject m : replies()) {
			assertEquals("2/2 r0 a1 0 a2 0", codes(m));
			b.append(m.getJSONObject("d").getJSONArray("a").getJSONObject(0)).append('\n');
		}
		return b.toString();
	}
}
