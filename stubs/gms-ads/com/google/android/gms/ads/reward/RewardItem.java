/*
 * Stand-in for Google Mobile Ads (an ad service, not served here): only the members the app calls.
 * Requests never leave the machine; callbacks are posted to the main looper.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {

    int getAmount();
}
