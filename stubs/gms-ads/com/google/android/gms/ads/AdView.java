/*
 * Stand-in for Google Mobile Ads (an ad service, not served here): only the members the app calls.
 * Requests never leave the machine; callbacks are posted to the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener = new AdListener() {
    };
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * A destroyed view loads nothing more.
     */
    public void loadAd(AdRequest request) {
        if (!destroyed) {
            AdServer.load(adUnitId, adListener::onAdLoaded, adListener::onAdFailedToLoad);
        }
    }

    public void destroy() {
        destroyed = true;
    }
}
