/*
 * Bridges in-app billing commands to an InAppManager and turns its callbacks into replies. Product
 * info from onInAppProductsInfo is cached by product id so pay can find it, and purchase receipts
 * are cached by transaction id so finishTransaction can hand them back. Billing availability
 * requests wait in a queue until onInAppBillingAvailable reports, then all are answered. The
 * manager is created by STORE_INIT or STORE_API_AVAILABLE, and the other manager commands call it
 * directly, so one of those must come first.
 */
package com.dorbebex.anative.components;

import android.content.Intent;

import com.lanrano.helper.EnvInfo;
import com.lanrano.inapp.InAppManager;
import com.lanrano.inapp.InAppProduct;
import com.lanrano.inapp.InAppProductRequestInfo;
import com.lanrano.inapp.InAppReceipt;
import com.lanrano.markets.Market;
import com.dorbebex.anative.ANative;
import com.dorbebex.anative.MarketData;
import com.dorbebex.anative.NativeConfig;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Store extends BaseComp implements InAppManager.InAppCallback{

	private static final int STORE_PAGE = 1;
	private static final int STORE_INIT = 2;
	private static final int STORE_FINISH_TR = 3;
	private static final int STORE_GET_PRODUCT = 4;
	private static final int STORE_PAY = 5;
	private static final int STORE_RESTORE = 6;
	private static final int STORE_AVAILABLE = 7;
	private static final int STORE_API_AVAILABLE = 8;
	private static final int STORE_GET_PRODUCTS = 9;

	protected static final int R_TR_STATE = 2;
	protected static final int R_STORE_GET_PRODUCT = 3;
	private static final int R_STORE_AVAILABLE = 4;
	private static final int R_STORE_API_AVAILABLE = 5;
	private static final int R_STORE_GET_PRODUCTS = 6;

	/**
	 * Together with OK (1) and ERROR (2), one of the three values sent in a receipt's "s" field.
	 */
	protected static final int TR_STATE_RESTORED = 3;

	private InAppManager manager;

	/**
	 * -1 while unknown, then 1 or 0 once onInAppBillingAvailable has reported.
	 */
	private int billingAvailable = -1;
	/**
	 * reqIds waiting for the availability answer; null when none are pending.
	 */
	private ArrayList<Integer> billingAvailableReqs;
	
	/**
	 * Filled only by onInAppProductsInfo, so pay works only for products that were fetched
	 * earlier.
	 */
	private HashMap<String, InAppProduct> productsMap = new HashMap<String, InAppProduct>();
	private HashMap<String, InAppReceipt> receiptsMap = new HashMap<String, InAppReceipt>();

	public Store(int compId, ANative aNative, NativeConfig conf) {
		super(compId, aNative, conf);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (manager != null)
			manager.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Pending availability requests are dropped without a reply, and both caches are emptied.
	 */
	@Override
	public void onDestroy() {
		if (manager != null)
			manager.onDestroy();
		billingAvailableReqs = null;
		productsMap.clear();
		receiptsMap.clear();
	}

	@Override
	public void handleCommand(int command, int reqId, int arg1, int arg2, JSONObject data) {
		switch (command) {

		case STORE_PAGE:
			// arg1 == 1 prefers opening the installed store app over the market page.
			openStorePage(data, arg1 == 1);
			break;

		case STORE_FINISH_TR:
			finishTransaction(data.optString("i"));
			break;

		case STORE_PAY:
			pay(data.optString("p"), arg1);
			break;

		case STORE_INIT:
			initManager();
			break;

		case STORE_RESTORE:
			restore(data);
			break;			

		case STORE_AVAILABLE: 
			checkBillingAvailable(reqId);
			break;
			
		case STORE_API_AVAILABLE:
			checkStoreAPI(reqId);
			break;
			
		case STORE_GET_PRODUCT:
			getProduct(data.optString("p"), arg1, reqId);
			break;
			
		case STORE_GET_PRODUCTS:
			getProducts(reqId, data);
			break;
		}
	}

	/**
	 * The userData pair {reqId, productId} marks a single-product request, so the callback answers
	 * with R_STORE_GET_PRODUCT; getProducts passes a bare Integer instead.
	 */
	private void getProduct(String productId, int type, int reqId){
		ArrayList<InAppProductRequestInfo> products = 
				new ArrayList<InAppProductRequestInfo>();
		products.add(new InAppProductRequestInfo(type, productId));
		manager.getProductsInfo(products, new Object[]{reqId, productId});
	}

	/**
	 * If the product is not in productsMap, nothing happens and no reply is sent.
	 */
	private void pay(String productId, int productType) {
		InAppProduct product = productsMap.get(productId);
		if (product != null)
			manager.buy(getActivity(), product);
	}

	/**
	 * An empty or unknown transaction id is ignored; a finished receipt stays in receiptsMap.
	 */
	private void finishTransaction(String trId) {
		if (trId != null && !trId.equals("")){
			InAppReceipt receipt = receiptsMap.get(trId);
			if (receipt != null)
				manager.finishTransaction(receipt);
		}
	}

	/**
	 * "l" lists consumable product ids; a missing or empty list passes null. Restored purchases
	 * come back through onInAppProductPurchased.
	 */
	private void restore(JSONObject data) {
		ArrayList<String> consumableIds = null;
		JSONArray list = data.optJSONArray("l");
		if (list != null){
			int cnt = list.length();
			if (cnt > 0){
				consumableIds = new ArrayList<String>(cnt);
				for (int x=0; x<cnt; x++)
					consumableIds.add(list.optString(x));
			}
		}
		manager.restore(false, consumableIds);
	}

	private void openStorePage(JSONObject data, boolean openAppIfInstalled) {
		MarketData md = new MarketData(data);
		Market m = md.getMarket();
		if (openAppIfInstalled && 
				EnvInfo.isPackageAvailable(getActivity(), m.getDefaultAppInfo().pack))
			EnvInfo.openApplication(getActivity(), m.getDefaultAppInfo().pack, true, false);
		else
			m.openMarketPage(getActivity(), true);
	}

	private void checkStoreAPI(int reqId) {
		initManager();
		send(R_STORE_API_AVAILABLE, reqId, manager.isAPIAvailable() ? 1 : 2);
	}

	/**
	 * Until the answer is known, each reqId is queued. For example, requests 5 and 7 both wait,
	 * and if billing then proves available both are answered with 1.
	 */
	private void checkBillingAvailable(int reqId) {
		if (billingAvailable == -1){
			if (billingAvailableReqs == null)
				billingAvailableReqs = new ArrayList<Integer>();
			billingAvailableReqs.add(reqId);
		}else
			send(R_STORE_AVAILABLE, reqId, billingAvailable == 1 ? 1 : 2);		
	}

	/**
	 * The queue is set back to null after it is drained, so each reqId is answered once.
	 */
	private void runBillingAvailableCB() {
		if (billingAvailableReqs != null){
			for (int reqId: billingAvailableReqs)
				send(R_STORE_AVAILABLE, reqId, billingAvailable == 1 ? 1 : 2);
			billingAvailableReqs = null;
		}
	}

	/**
	 * Each list entry is an object with type "t" and product id "i".
	 */
	private void getProducts(int reqId, JSONObject data) {
		JSONArray list = data.optJSONArray("l");
		int cnt = list.length();
		ArrayList<InAppProductRequestInfo> products = 
				new ArrayList<InAppProductRequestInfo>(cnt);
		for (int x=0; x<cnt; x++){
			JSONObject ob = list.optJSONObject(x);
			products.add(new InAppProductRequestInfo(ob.optInt("t"), ob.optString("i")));
		}					
		manager.getProductsInfo(products, reqId);

	}

	@Override
	public void onInAppProductsInfo(ArrayList<InAppProduct> products, Object userData) {
		int reqId;
		String productId;
		if (userData instanceof Object[]){
			Object[] o = (Object[]) userData;
			reqId = (Integer) o[0];
			productId = (String) o[1];
		}else{
			reqId = (Integer) userData;
			productId = null;
		}
		if (products == null || products.size() <= 0){
			if (productId != null)
				send(R_STORE_GET_PRODUCT, reqId, 2);
			else
				send(R_STORE_GET_PRODUCTS, reqId, 2);
		}else{
			JSONArray arr = productId == null ? new JSONArray() : null;
			for (InAppProduct product: products){
				productsMap.put(product.productId, product);
				JSONObject p = new JSONObject();
				try {
					// putOpt skips null values, so a product without a title or info simply lacks
					// that key.
					p.putOpt("p", product.price);
					p.putOpt("i", product.productId);
					p.putOpt("t", product.title);
					p.putOpt("d", product.info);
					p.putOpt("y", product.type);
				} catch (JSONException e) { }
				if (productId != null && productId.equals(product.productId)){
					send(R_STORE_GET_PRODUCT, reqId, 1, 0, p);
					break;
				}else if (arr != null)
					arr.put(p);
			}
			if (arr != null){
				JSONObject result = new JSONObject();
				try {
					result.put("l", arr);
				} catch (JSONException e) { }
				send(R_STORE_GET_PRODUCTS, reqId, 1, 0, result);
			}
		}
	}

	@Override
	public void onInAppProductPurchased(InAppReceipt receipt,
			String canceledProductId) {
		JSONObject result = new JSONObject();
		JSONArray arr = new JSONArray();
		JSONObject r = new JSONObject();
		try{
			result.put("a", arr);
			arr.put(r);
			if (receipt != null){
				r.put("c", receipt.transactionId);
				r.put("i", receipt.productId);
				r.put("s", receipt.state == 1 ? OK : TR_STATE_RESTORED);
				receiptsMap.put(receipt.transactionId, receipt);
			}else{
				r.put("c", "");
				r.put("i", canceledProductId);
				r.put("s", ERROR);
				
			}
		}catch (Exception e){ }
		send(R_TR_STATE, 0, result);	
	}

	@Override
	public void onInAppBillingAvailable(InAppManager manager, 
			boolean isBillingAvailable, boolean areSubscriptionsAvailable) {
		// Stored so that later checkBillingAvailable calls are answered at once.
		billingAvailable = isBillingAvailable ? 1 : 0;
		runBillingAvailableCB();
	}

	/**
	 * Safe to call repeatedly; only the first call creates the manager.
	 */
	private void initManager() {
		if (manager == null)
			manager = new InAppManager(getActivity(), getConfig().inAppId, this);
	}

}
