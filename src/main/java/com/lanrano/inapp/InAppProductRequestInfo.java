package com.lanrano.inapp;

/**
 * One product to look up: its type (InAppManager.TYPE_INAPP or TYPE_SUBS) and id.
 */
public class InAppProductRequestInfo {
	public final int type;
	public final String productId;

	public InAppProductRequestInfo(int type, String productId) {
		this.type = type;
		this.productId = productId;
	}
}
