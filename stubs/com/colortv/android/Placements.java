/*
 * STAND-IN for the ColorTV SDK's placement names (ad services are not rebuilt here).
 */
package com.colortv.android;

public class Placements {
	public static final String BETWEEN_LEVELS = "BetweenLevels";
}
