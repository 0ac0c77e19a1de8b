/*
 * Stand-in for the AppLovin SDK (an ad service, not served here): only the members the app calls.
 * Loading is answered as loaded and a show as displayed then hidden; callbacks are posted to the
 * main looper.
 */
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {

    private AppLovinAdDisplayListener displayListener;

    public AppLovinInterstitialAd(Context context) {
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener displayListener) {
        this.displayListener = displayListener;
    }

    public void setAdClickListener(AppLovinAdClickListener clickListener) {
    }

    public void load(AppLovinAdLoadListener loadListener) {
        AppLovinSdk.post(() -> loadListener.adReceived(new AppLovinAd()));
    }

    public void show(AppLovinAd ad) {
        AppLovinSdk.post(() -> {
            displayListener.adDisplayed(ad);
            displayListener.adHidden(ad);
        });
    }
}
