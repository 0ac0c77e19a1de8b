/*
 * Shows a banner ad that is rebuilt, loaded and destroyed in response to events. Each boolean
 * banner_enable builds a new AdView for the latest resumed activity and publishes it on the main
 * thread as banner_get. That destroys the previous view, and banner_load loads whichever view is
 * current. disable_ad or banner_disable destroys the current view, and the view's listener reports
 * loaded, failed and clicked events.
 */
package com.ad.admob;

import android.app.Activity;
import android.content.res.Configuration;
import android.widget.RelativeLayout;

import com.ad.wrapper.Rx;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ssd.utils.Dips;
import com.ssd.utils.info.DeviceInfo;

import java.util.Map;

import rx.Observable;
import rx.functions.Func2;

final class Banner {

  static void init(Activity activity, String adUnit) {
    // withLatestFrom drops banner_enable events until the activity stream has emitted; startWith
    // seeds it with the init activity so the first enable works before any resume.
    Rx.subscribe("banner_enable", Boolean.class)
        .withLatestFrom(
            Rx.subscribeToLifecycle("activity_on_resume").startWith(activity),
            Banner.createAdView(adUnit))
        .takeUntil(Admob.disableAd)
        .subscribe(Banner::publishBannerGet);
    // An AdView replaced by a later banner_get is destroyed.
    Rx.subscribe("banner_get", AdView.class)
        .buffer(2, 1)
        .subscribe(views -> Banner.destroyAdView(views.get(0)));
    // combineLatest fires on either input once both have emitted, so after one banner_load every
    // new banner_get view is loaded as well.
    Observable.combineLatest(
            Rx.subscribe("banner_load"),
            Rx.subscribe("banner_get", AdView.class),
            Banner::selectAdView)
        .takeUntil(Admob.disableAd)
        .subscribe(Banner::loadBannerAd);
    // Events arriving before any banner_get are dropped by withLatestFrom, as there is no view to
    // destroy yet.
    Admob.disableAd
        .mergeWith(Rx.subscribe("banner_disable"))
        .withLatestFrom(Rx.subscribe("banner_get", AdView.class), Banner::selectAdView)
        .subscribe(Banner::destroyAdView);
    Rx.publish("banner_init", Admob.ADMOB);
  }

  static Func2<Boolean, Activity, AdView> createAdView(String adUnit) {
    // A true flag asks for the standard size. On a tablet, false gives LEADERBOARD in landscape
    // and FULL_BANNER in portrait; a phone, or true, gets BANNER.
    return (standard, activity) -> {
      AdView adView = new AdView(activity);
      // Tablets get larger sizes unless the standard banner is requested
      adView.setAdSize(
          DeviceInfo.isTablet(activity) && !standard
              ? (DeviceInfo.getOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE
              ? AdSize.LEADERBOARD
              : AdSize.FULL_BANNER)
              : AdSize.BANNER);
      adView.setAdUnitId(adUnit);
      adView.setAdListener(
          new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
              Rx.publish("banner_failed", Admob.ADMOB, Admob.error(errorCode));
            }

            @Override
            public void onAdLoaded() {
              Rx.publish("banner_loaded", Admob.ADMOB, adView);
            }

            @Override
            public void onAdClicked() {
              Rx.publish("banner_clicked", Admob.ADMOB);
            }
          });
      // Sizes the view to the chosen ad size, converting its dip width and height to pixels for
      // the activity.
      adView.setLayoutParams(
          new RelativeLayout.LayoutParams(
              Dips.dipsToIntPixels(adView.getAdSize().getWidth(), activity),
              Dips.dipsToIntPixels(adView.getAdSize().getHeight(), activity)));
      return adView;
    };
  }

  static void publishBannerGet(AdView view) {
    Rx.publishMainThread("banner_get", Admob.ADMOB, view);
  }

  static AdView selectAdView(Map ignoreEvent, AdView adView) {
    return adView;
  }

  static void loadBannerAd(AdView view) {
    view.loadAd(new AdRequest.Builder().build());
  }

  static void destroyAdView(AdView adView) {
    adView.destroy();
  }
}
