/*
 * STAND-IN for Play services' API client (sign-in services are not rebuilt here): it only holds
 * whether the player is connected.
 */
package com.google.android.gms.common.api;

public class GoogleApiClient {
	private boolean connected;

	public boolean isConnected() {
		return connected;
	}

	public void connect() {
		connected = true;
	}

	public void disconnect() {
		connected = false;
	}
}
