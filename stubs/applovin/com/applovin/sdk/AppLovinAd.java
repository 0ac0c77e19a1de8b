/*
 * Stand-in for the AppLovin SDK (an ad service, not served here): only the members the app calls.
 * Loading is answered as loaded and a show as displayed then hidden; callbacks are posted to the
 * main looper.
 */
package com.applovin.sdk;

/**
 * One loaded ad.
 */
public final class AppLovinAd {
}
