/*
 * STAND-IN for the Play Games base activity (sign-in services are not rebuilt here): it creates
 * the GameHelper stand-in with the requested clients and hands sign-in to it.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends Activity {
	public static final int CLIENT_GAMES = 1;

	private GameHelper helper;
	private int requestedClients = CLIENT_GAMES;

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		initPlayServices();
	}

	protected void initPlayServices() {
		helper = new GameHelper(this, requestedClients);
	}

	protected void setRequestedClients(int clients) {
		requestedClients = clients;
	}

	public GameHelper getGameHelper() {
		return helper;
	}

	public View getViewForPopups() {
		return getWindow().getDecorView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		helper.onStart();
	}

	protected void beginUserInitiatedSignIn() {
		helper.beginUserInitiatedSignIn();
	}

	protected void signOut() {
		helper.signOut();
	}

	protected GoogleApiClient getApiClient() {
		return helper.getApiClient();
	}

	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();
}
