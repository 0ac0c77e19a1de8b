/*
 * Stand-in for the AppLovin SDK (an ad service, not served here): only the members the app calls.
 * Loading is answered as loaded and a show as displayed then hidden; callbacks are posted to the
 * main looper.
 */
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinSdk;

/**
 * A rewarded video: one preloaded ad, watched to its end when shown.
 */
public class AppLovinIncentivizedInterstitial {

    /**
     * The reward a watched video gives.
     */
    private static final int REWARD_AMOUNT = 1;

    private AppLovinAd preloaded;

    public AppLovinIncentivizedInterstitial(Context context) {
    }

    public boolean isAdReadyToDisplay() {
        return preloaded != null;
    }

    public void preload(AppLovinAdLoadListener loadListener) {
        AppLovinSdk.post(() -> {
            preloaded = new AppLovinAd();
            loadListener.adReceived(preloaded);
        });
    }

    public void show(AppLovinAdRewardListener rewardListener, AppLovinAdDisplayListener displayListener) {
        AppLovinAd ad = preloaded;
        preloaded = null;
        AppLovinSdk.post(() -> {
            displayListener.adDisplayed(ad);
            rewardListener.userRewarded(ad, REWARD_AMOUNT);
            displayListener.adHidden(ad);
        });
    }
}
