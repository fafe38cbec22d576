/*
 * Answers a status request with whether the device has a connected active network, sending the
 * caller's reqId back with the reply.
 */
package com.dorbebex.anative.components;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorbebex.anative.ANative;
import com.dorbebex.anative.NativeConfig;

import org.json.JSONObject;

/**
 * Tells whether the device is online now.
 */
public class Network extends BaseComp {

	private static final int NETWORK_STATUS = 1;

	private static final int R_NETWORK_STATUS = 1;

	public Network(int compId, ANative aNative, NativeConfig conf) {
		super(compId, aNative, conf);
	}

	@Override
	public void handleCommand(int command, int reqId, int arg1, int arg2, JSONObject data) {
		switch (command) {
		case NETWORK_STATUS:
			// arg1 is 1 when a network is connected and 2 when not.
			ConnectivityManager cm = (ConnectivityManager)
					getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			// Null when there is no active network, which counts as offline.
			NetworkInfo ni = cm.getActiveNetworkInfo();
			// Sending the request's reqId back lets the game match this reply to its request.
			send(R_NETWORK_STATUS, reqId, ni != null && ni.isConnected() ? OK : ERROR);
			break;
		}
	}
}
