/*
 * Stand-in for Google Mobile Ads (an ad service, not served here): only the members the app calls.
 * Requests never leave the machine; callbacks are posted to the main looper.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdServer;

public class RewardedVideoAd {

    /**
     * The reward a watched video gives.
     */
    private static final RewardItem REWARD = () -> 1;

    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * A destroyed ad loads nothing more.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        if (!destroyed) {
            AdServer.load(adUnitId, () -> {
                loaded = true;
                listener.onRewardedVideoAdLoaded();
            }, listener::onRewardedVideoAdFailedToLoad);
        }
    }

    /**
     * A loaded video is watched to its end: it opens, starts, rewards, completes and closes.
     */
    public void show() {
        if (loaded) {
            loaded = false;
            AdServer.post(() -> {
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                listener.onRewarded(REWARD);
                listener.onRewardedVideoCompleted();
                listener.onRewardedVideoAdClosed();
            });
        }
    }

    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    public void destroy(Context context) {
        destroyed = true;
    }
}
