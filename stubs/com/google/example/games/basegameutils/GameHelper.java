/*
 * STAND-IN for the Play Games sign-in helper (sign-in services are not rebuilt here). A sign-in
 * connects the client and succeeds, unless a test's own call to failNextSignIn() makes the next
 * one fail. Automatic sign-in at start is tried at most setMaxAutoSignInAttempts times.
 */
package com.google.example.games.basegameutils;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
	private static boolean nextSignInFails;

	private final BaseGameActivity listener;
	private final int requestedClients;
	private final GoogleApiClient client = new GoogleApiClient();
	private int maxAutoSignInAttempts = 3, autoSignInAttempts;

	GameHelper(BaseGameActivity listener, int requestedClients) {
		this.listener = listener;
		this.requestedClients = requestedClients;
	}

	public static void failNextSignIn() {
		nextSignInFails = true;
	}

	public void setMaxAutoSignInAttempts(int max) {
		maxAutoSignInAttempts = max;
	}

	void onStart() {
		if (autoSignInAttempts < maxAutoSignInAttempts) {
			autoSignInAttempts++;
			beginUserInitiatedSignIn();
		}
	}

	void beginUserInitiatedSignIn() {
		if (nextSignInFails) {
			nextSignInFails = false;
			listener.onSignInFailed();
		} else {
			client.connect();
			listener.onSignInSucceeded();
		}
	}

	void signOut() {
		client.disconnect();
	}

	GoogleApiClient getApiClient() {
		return client;
	}
}
