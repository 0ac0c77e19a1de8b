/*
 * Creates one interstitial ad per init call and connects it to the event bus. Listener callbacks
 * are republished as interstitial_* events, load_interstitial_network requests a load and
 * show_interstitial_network shows the ad. Both request streams stop once disable_ad fires.
 */
package com.ad.admob;

import android.app.Activity;

import com.ad.wrapper.Rx;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Map;

import rx.functions.Action1;
import rx.functions.Func1;

final class Interstitial {

  static void init(Activity activity, String adUnitId) {
    InterstitialAd interstitialAd = new InterstitialAd(activity);
    interstitialAd.setAdUnitId(adUnitId);
    interstitialAd.setAdListener(
        new AdListener() {
          public void onAdClosed() {
            Rx.publish("interstitial_closed", Admob.ADMOB);
          }

          public void onAdFailedToLoad(int error) {
            Rx.publish("interstitial_failed", Admob.ADMOB, Admob.error(error));
          }

          // Leaving the app is reported as a click.
          public void onAdLeftApplication() {
            Rx.publish("interstitial_clicked", Admob.ADMOB);
          }

          public void onAdOpened() {
            Rx.publish("interstitial_shown", Admob.ADMOB);
          }

          public void onAdLoaded() {
            Rx.publish("interstitial_loaded", Admob.ADMOB);
          }
        });
    Rx.subscribe("load_interstitial_network")
        .takeUntil(Admob.disableAd)
        .subscribe(Interstitial.loadIfNeeded(interstitialAd));
    // Show requests that arrive while no ad is loaded are dropped without any event.
    Rx.subscribe("show_interstitial_network")
        .filter(Interstitial.isInterstitialLoaded(interstitialAd))
        .takeUntil(Admob.disableAd)
        .subscribe(Interstitial.showInterstitial(interstitialAd));
    Rx.publish("interstitial_init", Admob.ADMOB);
  }

  static Action1<Map> loadIfNeeded(InterstitialAd interstitialAd) {
    return event -> {
      // An already loaded ad is announced again instead of being reloaded; while a load is in
      // progress the request is ignored, so at most one load runs at a time.
      if (interstitialAd.isLoaded()) {
        Rx.publish("interstitial_loaded", Admob.ADMOB);
      } else if (!interstitialAd.isLoading()) {
        interstitialAd.loadAd(new AdRequest.Builder().build());
      }
    };
  }

  static Func1<Map, Boolean> isInterstitialLoaded(InterstitialAd interstitialAd) {
    return event -> interstitialAd.isLoaded();
  }

  static Action1<Map> showInterstitial(InterstitialAd interstitialAd) {
    return event -> interstitialAd.show();
  }
}
