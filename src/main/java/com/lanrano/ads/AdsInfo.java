package com.lanrano.ads;

/**
 * One ad provider entry of a NativeConfig list: the provider type and its id (app or unit id).
 */
public class AdsInfo {
	public final int type;
	public final String id;

	public AdsInfo(int type, String id) {
		this.type = type;
		this.id = id;
	}
}
