/*
 * Bridges AppLovin's incentivized interstitial to the bus through one lazily built instance that
 * answers the game's load and show requests with rewarded_* events sourced from Applovin.SDK. load
 * either announces an ad that is already ready or preloads one, reporting success or the error
 * code as text. show plays the ad only when the SDK says one is ready, and publishes the reward
 * amount, the display and the hide. The subscriptions live in the constructor, so getInstance must
 * run before any request is published.
 */
package com.ad.applovin;

import android.app.Activity;

import com.ad.wrapper.Rx;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;

import rx.exceptions.OnErrorNotImplementedException;

/**
 * AppLovin's rewarded video, answering the same events as Admob's RewardedVideo.
 */
final class RewardedVideo {

    /**
     * Later calls to getInstance ignore their activity argument and return this same instance.
     */
    private static RewardedVideo instance;

    private final AppLovinIncentivizedInterstitial rewardedAd;

    /**
     * Synchronized so two threads cannot build two instances, which would each subscribe and
     * answer every request twice.
     */
    static synchronized RewardedVideo getInstance(Activity activity) {
        if (instance == null) {
            instance = new RewardedVideo(activity);
        }
        return instance;
    }

    private RewardedVideo(Activity activity) {
        rewardedAd = new AppLovinIncentivizedInterstitial(activity);
        Rx.subscribe("load_rewarded_network")
                .subscribe(event -> load(), e -> { throw new OnErrorNotImplementedException(e); });
        // The filter drops show requests while no ad is ready; they are not queued for later.
        Rx.subscribe("show_rewarded_network")
                .filter(event -> rewardedAd.isAdReadyToDisplay())
                .subscribe(event -> show(), e -> { throw new OnErrorNotImplementedException(e); });
        // Comes after both subscriptions, so a load request sent in reply to rewarded_init is
        // already heard.
        Rx.publish("rewarded_init", Applovin.SDK);
    }

    /**
     * A loaded video is announced again instead of being loaded a second time.
     */
    private void load() {
        if (rewardedAd.isAdReadyToDisplay()) {
            Rx.publish("rewarded_loaded", Applovin.SDK);
        } else {
            rewardedAd.preload(new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd ad) {
                    Rx.publish("rewarded_loaded", Applovin.SDK);
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    // The error code is sent as a string, so -1 becomes "-1".
                    Rx.publish("rewarded_failed", Applovin.SDK, errorCode + "");
                }
            });
        }
    }

    private void show() {
        // The first callback forwards the amount it is given as the value of rewarded_rewarded.
        rewardedAd.show(
                (ad, amount) -> Rx.publish("rewarded_rewarded", Applovin.SDK, amount),
                new AppLovinAdDisplayListener() {
                    @Override
                    public void adDisplayed(AppLovinAd ad) {
                        Rx.publish("rewarded_shown", Applovin.SDK);
                    }

                    @Override
                    public void adHidden(AppLovinAd ad) {
                        Rx.publish("rewarded_closed", Applovin.SDK);
                    }
                });
    }
}
