package com.dorbebex.anative;

import com.lanrano.markets.Market;

import org.json.JSONObject;

/**
 * The app that a command's payload names under "pk" (its package), on the store of this
 * platform variation (ANative.VARIANT_PLAY).
 */
public class MarketData {
	private final String pack;

	public MarketData(JSONObject data) {
		pack = data.optString("pk");
	}

	public Market getMarket() {
		return new Market(pack);
	}
}
