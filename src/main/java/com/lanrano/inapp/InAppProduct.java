package com.lanrano.inapp;

/**
 * A product as the store describes it. type is InAppManager.TYPE_INAPP or TYPE_SUBS.
 */
public class InAppProduct {
	public final String productId, price, title, info;
	public final int type;

	public InAppProduct(String productId, String price, String title, String info, int type) {
		this.productId = productId;
		this.price = price;
		this.title = title;
		this.info = info;
		this.type = type;
	}
}
