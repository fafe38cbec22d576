package com.lanrano.inapp;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.BillingService;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * In-app billing through the store's billing service. Every callback runs on the main thread.
 */
public class InAppManager {
	public static final int TYPE_INAPP = 1;
	public static final int TYPE_SUBS = 2;

	private static final int REQUEST_BUY = 10001;

	private InAppCallback cb;
	private BillingService service;
	private final boolean apiAvailable;
	/**
	 * The product whose purchase screen is open, answered in onActivityResult.
	 */
	private String buyingProductId;

	public InAppManager(Activity act, String inAppId, InAppCallback callback) {
		cb = callback;
		// The service answers once, after this constructor returns.
		apiAvailable = BillingService.bind(act, new BillingService.Connection() {
			@Override
			public void onConnected(BillingService s) {
				service = s;
				if (cb != null)
					cb.onInAppBillingAvailable(InAppManager.this,
							s != null && s.isBillingSupported(typeName(TYPE_INAPP)),
							s != null && s.isBillingSupported(typeName(TYPE_SUBS)));
			}
		});
	}

	public boolean isAPIAvailable() {
		return apiAvailable;
	}

	/**
	 * Answers with the products that the store knows, an empty list when none is known or the
	 * service has not answered yet.
	 */
	public void getProductsInfo(ArrayList<InAppProductRequestInfo> requests, Object userData) {
		ArrayList<InAppProduct> products = new ArrayList<InAppProduct>();
		if (service != null)
			for (InAppProductRequestInfo r : requests) {
				JSONObject d = service.getProductDetails(typeName(r.type), r.productId);
				if (d != null)
					products.add(new InAppProduct(r.productId, d.optString("price"),
							d.optString("title"), d.optString("description"), r.type));
			}
		cb.onInAppProductsInfo(products, userData);
	}

	/**
	 * Opens the store's purchase screen; its answer arrives in onActivityResult.
	 */
	public void buy(Activity act, InAppProduct product) {
		if (service != null) {
			buyingProductId = product.productId;
			act.startActivityForResult(service.getBuyIntent(product.productId, typeName(product.type)), REQUEST_BUY);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_BUY || buyingProductId == null || cb == null) return;
		String productId = buyingProductId;
		buyingProductId = null;
		JSONObject purchase = null;
		if (resultCode == Activity.RESULT_OK && data != null) {
			try {
				purchase = new JSONObject(data.getStringExtra(BillingService.EXTRA_PURCHASE));
			} catch (Exception ignore) { }
		}
		// No purchase: cancelled or not paid.
		if (purchase == null) cb.onInAppProductPurchased(null, productId);
		else cb.onInAppProductPurchased(receipt(purchase, InAppReceipt.STATE_PURCHASED), null);
	}

	/**
	 * Consumes the purchase, so the user no longer owns it.
	 */
	public void finishTransaction(InAppReceipt receipt) {
		if (service != null) service.consume(receipt.transactionId);
	}

	/**
	 * Reports each purchase that the user owns, restored. Consumables still owned are the ones not
	 * finished yet, so they are reported too; neither argument narrows the report.
	 */
	public void restore(boolean userRequest, ArrayList<String> consumableIds) {
		if (service != null)
			for (JSONObject p : service.getPurchases())
				cb.onInAppProductPurchased(receipt(p, InAppReceipt.STATE_RESTORED), null);
	}

	public void onDestroy() {
		cb = null;
		service = null;
	}

	private static InAppReceipt receipt(JSONObject purchase, int state) {
		return new InAppReceipt(purchase.optString("token"), purchase.optString("productId"), state);
	}

	private static String typeName(int type) {
		return type == TYPE_SUBS ? "subs" : "inapp";
	}

	public interface InAppCallback {
		public abstract void onInAppBillingAvailable(InAppManager manager,
				boolean isBillingAvailable, boolean areSubscriptionsAvailable);
		public abstract void onInAppProductsInfo(ArrayList<InAppProduct> products, Object userData);
		/**
		 * receipt is null when the purchase of canceledProductId was not paid.
		 */
		public abstract void onInAppProductPurchased(InAppReceipt receipt, String canceledProductId);
	}
}
