package com.dorbebex.anative.components;

import com.dorbebex.anative.ANative;
import com.dorbebex.anative.NativeConfig;

import org.json.JSONObject;

/**
 * Game sign-in through the activity's game services. For both replies, arg1 1 means signed in
 * and 2 means not.
 */
public class GameLib extends BaseComp {

	private static final int GAME_SIGN_IN = 1;
	private static final int GAME_SIGN_OUT = 2;
	private static final int GAME_IS_SIGNED_IN = 3;

	private static final int R_GAME_LOGIN_STATUS = 1;
	private static final int R_GAME_IS_SIGNED_IN = 2;

	public GameLib(int compId, ANative aNative, NativeConfig conf) {
		super(compId, aNative, conf);
	}

	@Override
	public void handleCommand(int command, int reqId, int arg1, int arg2, JSONObject data) {
		switch (command) {
		case GAME_SIGN_IN:
			// The result arrives through onLoginStatus.
			getActivity().beginUserInitiatedSignIn();
			break;

		case GAME_SIGN_OUT:
			getActivity().signOut();
			break;

		case GAME_IS_SIGNED_IN:
			send(R_GAME_IS_SIGNED_IN, reqId, getActivity().getApiClient().isConnected() ? OK : ERROR);
			break;
		}
	}

	/**
	 * Every sign-in result, asked for or not, is sent with reqId 0.
	 */
	public void onLoginStatus(boolean signedIn) {
		send(R_GAME_LOGIN_STATUS, 0, signedIn ? OK : ERROR);
	}
}
