/*
 * STAND-IN for an AppLovin ad (ad services are not rebuilt here).
 */
package com.applovin.sdk;

public class AppLovinAd {
}
