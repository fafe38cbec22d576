package com.lanrano.inapp;

/**
 * A purchase the user owns. state is STATE_PURCHASED for a purchase just made and
 * STATE_RESTORED for one reported by restore.
 */
public class InAppReceipt {
	public static final int STATE_PURCHASED = 1;
	public static final int STATE_RESTORED = 2;

	public final String transactionId, productId;
	public final int state;

	public InAppReceipt(String transactionId, String productId, int state) {
		this.transactionId = transactionId;
		this.productId = productId;
		this.state = state;
	}
}
