/*
 * STAND-IN for the ColorTV SDK's error (ad services are not rebuilt here).
 */
package com.colortv.android;

public class ColorTvError {
	public final String message;

	ColorTvError(String message) {
		this.message = message;
	}
}
