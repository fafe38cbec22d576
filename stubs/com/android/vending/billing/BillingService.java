/*
 * STAND-IN for the store's in-app billing service (billing services are not rebuilt here).
 * It sells the products of a catalogue file, stubs/billing-catalogue.json or the file that the
 * system property "billing.catalogue" names, and keeps what the user owns. Its purchase screen
 * answers unpaid unless a test's own call to setPaying(true) makes it pay.
 */
package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillingService {
	public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
	public static final String EXTRA_PURCHASE = "purchase";

	public interface Connection {
		/** Called on the main thread with the service, or null when the device has no billing. */
		void onConnected(BillingService service);
	}

	private static boolean paying;
	private static int orders;
	private static JSONObject catalogue;
	/** Purchases the user owns, by purchase token. */
	private static final Map<String, JSONObject> owned = new LinkedHashMap<String, JSONObject>();

	private BillingService() {
	}

	public static void setPaying(boolean pay) {
		paying = pay;
	}

	/**
	 * @return whether the device has the billing service; the connection answers either way.
	 */
	public static boolean bind(Context ctx, final Connection connection) {
		final boolean there = readCatalogue().optBoolean("billing");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				connection.onConnected(there ? new BillingService() : null);
			}
		});
		return there;
	}

	public boolean isBillingSupported(String type) {
		JSONArray types = readCatalogue().optJSONArray("types");
		for (int x = 0; types != null && x < types.length(); x++)
			if (type.equals(types.optString(x))) return true;
		return false;
	}

	/**
	 * @return the catalogue entry (id, type, price, title, description), or null when the
	 * catalogue has no product of that id and type.
	 */
	public JSONObject getProductDetails(String type, String productId) {
		JSONArray products = readCatalogue().optJSONArray("products");
		for (int x = 0; products != null && x < products.length(); x++) {
			JSONObject p = products.optJSONObject(x);
			if (p.optString("id").equals(productId) && p.optString("type").equals(type)) return p;
		}
		return null;
	}

	/**
	 * The intent of the store's purchase screen, to start for a result.
	 */
	public Intent getBuyIntent(String productId, String type) {
		return new Intent(ACTION_PURCHASE).putExtra("id", productId).putExtra("type", type);
	}

	/**
	 * What the purchase screen answers to a buy intent: null when not paid, else the result data
	 * with the new purchase (token, productId) as JSON under EXTRA_PURCHASE.
	 */
	public static Intent purchaseScreen(Intent buyIntent) {
		String id = buyIntent.getStringExtra("id");
		if (!paying || new BillingService().getProductDetails(
				buyIntent.getStringExtra("type"), id) == null) return null;
		JSONObject purchase = new JSONObject();
		try {
			purchase.put("token", "order." + (++orders));
			purchase.put("productId", id);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		owned.put(purchase.optString("token"), purchase);
		return new Intent().putExtra(EXTRA_PURCHASE, purchase.toString());
	}

	public List<JSONObject> getPurchases() {
		return new ArrayList<JSONObject>(owned.values());
	}

	/**
	 * @return whether the purchase was owned; it no longer is.
	 */
	public boolean consume(String token) {
		return owned.remove(token) != null;
	}

	/**
	 * The catalogue, read from its file on first use.
	 */
	private static JSONObject readCatalogue() {
		if (catalogue != null) return catalogue;
		try {
			return catalogue = new JSONObject(new String(Files.readAllBytes(Paths.get(
					System.getProperty("billing.catalogue", "stubs/billing-catalogue.json"))), "UTF-8"));
		} catch (Exception e) {
			throw new RuntimeException("billing catalogue not readable", e);
		}
	}
}
