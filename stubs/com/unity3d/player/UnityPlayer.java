/*
 * STAND-IN for Unity's player (the engine is not rebuilt here): it records each message that
 * the plug-in sends to the game's C# side, so tests can read them, and prints it.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
	public static final List<String> messages = new ArrayList<String>();

	public static void UnitySendMessage(String gameObject, String method, String message) {
		messages.add(message);
		System.out.println("unity " + gameObject + "." + method + " " + message);
	}
}
