/*
 * Bridges AppLovin's interstitial to the bus with a lazily built singleton that answers
 * load_interstitial_network and show_interstitial_network with interstitial_* events sourced from
 * Applovin.SDK. Unlike the rewarded video, it keeps the loaded ad itself: load stores it in
 * loadedAd under the instance lock, and show hands it to the SDK and clears it, so each loaded ad
 * is shown at most once. The loading flag turns overlapping load requests into one SDK request.
 * Both callbacks clear it, so after a failure the next request tries again.
 */
package com.ad.applovin;

import android.app.Activity;

import com.ad.wrapper.Rx;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;

import rx.exceptions.OnErrorNotImplementedException;

/**
 * AppLovin's interstitial, answering the same events as Admob's Interstitial.
 */
final class Video {

    /**
     * Later calls to getInstance ignore their activity and return this instance.
     */
    private static Video instance;

    private final AppLovinInterstitialAd interstitialAd;

    /**
     * The loaded ad, until it is shown.
     */
    private AppLovinAd loadedAd;

    /**
     * True from the SDK load request until its success or failure callback; read and written only
     * under the instance lock.
     */
    private boolean loading;

    static synchronized Video getInstance(Activity activity) {
        if (instance == null) {
            instance = new Video(activity);
        }
        return instance;
    }

    private Video(Activity activity) {
        interstitialAd = new AppLovinInterstitialAd(activity);
        // The display and click listeners are set once here, so they report every ad this view
        // shows.
        interstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {
                Rx.publish("interstitial_shown", Applovin.SDK);
            }

            @Override
            public void adHidden(AppLovinAd ad) {
                Rx.publish("interstitial_closed", Applovin.SDK);
            }
        });
        interstitialAd.setAdClickListener(ad -> Rx.publish("interstitial_clicked", Applovin.SDK));
        Rx.subscribe("load_interstitial_network")
                .subscribe(event -> load(), e -> { throw new OnErrorNotImplementedException(e); });
        // Show requests that come before an ad is loaded are dropped, not queued.
        Rx.subscribe("show_interstitial_network")
                .filter(event -> loadedAd != null)
                .subscribe(event -> show(), e -> { throw new OnErrorNotImplementedException(e); });
        // Published after the subscriptions so that replies to it are handled.
        Rx.publish("interstitial_init", Applovin.SDK);
    }

    /**
     * A loaded ad is announced again instead of reloaded, and a request in flight is not repeated.
     */
    private synchronized void load() {
        if (loadedAd != null) {
            Rx.publish("interstitial_loaded", Applovin.SDK);
        } else if (!loading) {
            loading = true;
            interstitialAd.load(new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd ad) {
                    // Takes the same monitor as load and show, since this callback runs outside
                    // them.
                    synchronized (Video.this) {
                        loading = false;
                        loadedAd = ad;
                    }
                    // Sent once loadedAd is set, so a show request made in reply passes the
                    // filter.
                    Rx.publish("interstitial_loaded", Applovin.SDK);
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    synchronized (Video.this) {
                        loading = false;
                    }
                    Rx.publish("interstitial_failed", Applovin.SDK, errorCode + "");
                }
            });
        }
    }

    private synchronized void show() {
        // Cleared before showing, so a second show request is filtered out until a new ad is
        // loaded.
        AppLovinAd ad = loadedAd;
        loadedAd = null;
        interstitialAd.show(ad);
    }
}
