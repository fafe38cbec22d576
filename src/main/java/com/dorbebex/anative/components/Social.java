/*
 * Handles share and invite commands. Sharing builds a web URL from the market data in the command,
 * asks ANative to share it, and falls back to the system ACTION_SEND chooser when that returns
 * false. Invite availability is answered with 1 or 2; an invite itself sends no reply.
 */
package com.dorbebex.anative.components;

import android.annotation.SuppressLint;
import android.content.Intent;

import com.dorbebex.anative.ANative;
import com.dorbebex.anative.MarketData;
import com.dorbebex.anative.NativeConfig;

import org.json.JSONObject;

public class Social extends BaseComp{

	private static final int SOCIAL_SHARE = 1;
	private static final int SOCIAL_INVITE_AVAILABLE = 2;
	private static final int SOCIAL_INVITE = 3;

	private static final int R_SOCIAL_INVITE_AVAILABLE = 1;

	public Social(int compId, ANative aNative, NativeConfig conf) {
		super(compId, aNative, conf);
	}

	@Override
	public void handleCommand(int command, int reqId, int arg1, int arg2, JSONObject data) {
		switch (command) {
		case SOCIAL_SHARE:
			share(data);
			break;

		case SOCIAL_INVITE_AVAILABLE: 
			// checkOnly true with null URLs only asks whether inviting is possible; 1 means yes, 2
			// means no.
			send(R_SOCIAL_INVITE_AVAILABLE, reqId, invite(true, null, null) ? 1 : 2);
			break;

		case SOCIAL_INVITE:
			String url = data.optString("u");
			String imgUrl = data.optString("i");
			invite(false, url, imgUrl);
			break;
		}
	}


	@SuppressLint("NewApi")
	private void share(JSONObject data) {
		// The title comes from "ti", and the rest of data is read by MarketData to choose the
		// market.
		String title = data.optString("ti");
		MarketData md = new MarketData(data);
		String url = md.getMarket().getWebUrl();
		// If ANative reports it did not share, the URL is sent as plain text with the title as
		// subject through a chooser.
		if (!share(title, url)) {
			Intent sendIntent = new Intent(); 
			sendIntent.setAction(Intent.ACTION_SEND); 
			sendIntent.putExtra(Intent.EXTRA_TEXT, url);
			sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
			sendIntent.setType("text/plain"); 
			getActivity().startActivity(Intent.createChooser(sendIntent, "Share..."));
		}		
	}
	
}
