/*
 * Initializes AdMob once the app configuration JSON and a resumed activity have both arrived, then
 * sets up each ad format whose unit id the configuration contains. The static initializer wires
 * this through Rx event streams. Rewarded video starts together with MobileAds, while banner and
 * interstitial wait for a further ad_enabled event. The format classes use the error helper and
 * the shared disableAd stream, ending their subscriptions when disable_ad fires.
 */
package com.ad.admob;

import android.app.Activity;

import com.ad.wrapper.Rx;
import com.ad.wrapper.Wrapper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.exceptions.OnErrorNotImplementedException;
import rx.subjects.BehaviorSubject;

@SuppressWarnings("unused")
public final class Admob extends Wrapper {

  private static final String ADMOB_APP_ID = "AdMobAppID";
  private static final String ADMOB_REWARDED_VIDEO_AD_UNIT_ID = "AdMobRewardedVideoAdUnitID";
  private static final String ADMOB_STANDARD_AD_UNIT_ID = "AdMobStandardAdUnitID";
  private static final String ADMOB_FULLSCREEN_AD_UNIT_ID = "AdMobFullscreenAdUnitID";

  static final String ADMOB = "admob";

  /**
   * Completes after the first disable_ad event; share lets the format classes' takeUntil calls use
   * one upstream subscription.
   */
  static Observable<Map<String, Object>> disableAd = Rx.subscribe("disable_ad").first().share();

  static {
    // Holds the latest resumed activity, so the getValue reads below return the most recent one
    // rather than the activity zipped with the JSON.
    BehaviorSubject<Activity> activitySubject = BehaviorSubject.create();
    Rx.subscribeOnComputation("activity_on_resume", Activity.class)
        .subscribe(activitySubject::onNext);
    Rx.subscribeOnComputation("app_json", JSONObject.class)
        .zipWith(activitySubject, (json, activity) -> json)
        .doOnNext(
            json -> {
              Activity activity = activitySubject.getValue();
              MobileAds.initialize(activity, json.optString(ADMOB_APP_ID));
              if (json.has(ADMOB_REWARDED_VIDEO_AD_UNIT_ID)) {
                RewardedVideo.init(activity, json.optString(ADMOB_REWARDED_VIDEO_AD_UNIT_ID));
              }
            })
        .zipWith(Rx.subscribeOnComputation("ad_enabled"), (json, event) -> json)
        .first()
        .subscribe(
            json -> {
              // Runs only for the first JSON paired with an ad_enabled event, because first() ends
              // the chain after it.
              Activity activity = activitySubject.getValue();
              if (json.has(ADMOB_STANDARD_AD_UNIT_ID)) {
                Banner.init(activity, json.optString(ADMOB_STANDARD_AD_UNIT_ID));
              }
              if (json.has(ADMOB_FULLSCREEN_AD_UNIT_ID)) {
                Interstitial.init(activity, json.optString(ADMOB_FULLSCREEN_AD_UNIT_ID));
              }
            },
            throwable -> {
              throw new OnErrorNotImplementedException(throwable);
            });
  }

  /**
   * Maps an AdRequest error code to a short label; any other code falls through to its decimal
   * text, so 7 becomes "7".
   */
  static String error(int errorCode) {
    switch (errorCode) {
      case AdRequest.ERROR_CODE_INTERNAL_ERROR:
        return "internal error";
      case AdRequest.ERROR_CODE_INVALID_REQUEST:
        return "request error";
      case AdRequest.ERROR_CODE_NETWORK_ERROR:
        return "network error";
      case AdRequest.ERROR_CODE_NO_FILL:
        return "no fill";
      default:
        return errorCode + "";
    }
  }
}
