/*
 * Drives the rewarded video ad through one static instance that all the event handlers share. The
 * instance is fetched from MobileAds for the init activity and again on each activity create or
 * restart. Each fetch gets a listener that republishes callbacks as rewarded_* events. Load and
 * show requests, and the activity resume, pause and destroy calls, act on whichever instance the
 * field holds at that moment. Unlike the other formats, these subscriptions do not end on
 * disable_ad.
 */
package com.ad.admob;

import android.app.Activity;

import com.ad.wrapper.Rx;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.Map;

import rx.functions.Action1;
import rx.functions.Func1;

final class RewardedVideo {

  /**
   * Replaced by initRewardedVideoAd on each create or restart; null until init makes the first
   * assignment.
   */
  private static RewardedVideoAd rewardedVideoAd;

  static void init(Activity activity, String adUnitId) {
    // startWith runs the first assignment during this call, so the field is set before any event
    // below reads it.
    Rx.subscribeToLifecycle("activity_on_create")
        .mergeWith(Rx.subscribeToLifecycle("activity_on_restart"))
        .startWith(activity)
        .subscribe(RewardedVideo.initRewardedVideoAd());
    // The unit id is captured here and passed on every load, since loadAd takes it per call.
    Rx.subscribe("load_rewarded_network").subscribe(RewardedVideo.loadRewardedVideo(adUnitId));
    // Show requests that arrive while no video is loaded are dropped without any event.
    Rx.subscribe("show_rewarded_network")
        .filter(RewardedVideo.isRewardedVideoLoaded())
        .subscribe(RewardedVideo.showRewardedVideo());
    // The field is read on each event, so these calls go to the instance current at that time.
    Rx.subscribeToLifecycle("activity_on_resume").subscribe(a -> rewardedVideoAd.resume(a));
    Rx.subscribeToLifecycle("activity_on_pause").subscribe(a -> rewardedVideoAd.pause(a));
    Rx.subscribeToLifecycle("activity_on_destroy").subscribe(a -> rewardedVideoAd.destroy(a));
    Rx.publish("rewarded_init", Admob.ADMOB);
  }

  static Action1<Activity> initRewardedVideoAd() {
    return activity -> {
      // The listener is set on each fetched instance so callbacks keep reaching the event bus
      // after the field is replaced.
      RewardedVideo.rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
      RewardedVideo.rewardedVideoAd.setRewardedVideoAdListener(
          new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
              Rx.publish("rewarded_loaded", Admob.ADMOB);
            }

            // Opened, left-application and completed publish nothing; rewarded_shown is sent when
            // playback starts instead.
            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
              Rx.publish("rewarded_shown", Admob.ADMOB);
            }

            @Override
            public void onRewardedVideoAdClosed() {
              Rx.publish("rewarded_closed", Admob.ADMOB);
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
              // Only the reward amount is forwarded.
              Rx.publish("rewarded_rewarded", Admob.ADMOB, rewardItem.getAmount());
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int error) {
              Rx.publish("rewarded_failed", Admob.ADMOB, Admob.error(error));
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
          });
    };
  }

  static Action1<Map> loadRewardedVideo(String adUnitId) {
    return event -> {
      // An already loaded video is announced again instead of being reloaded.
      if (RewardedVideo.rewardedVideoAd.isLoaded()) {
        Rx.publish("rewarded_loaded", Admob.ADMOB);
      } else {
        RewardedVideo.rewardedVideoAd.loadAd(adUnitId, new AdRequest.Builder().build());
      }
    };
  }

  static Func1<Map, Boolean> isRewardedVideoLoaded() {
    return event -> RewardedVideo.rewardedVideoAd.isLoaded();
  }

  static Action1<Map> showRewardedVideo() {
    return event -> RewardedVideo.rewardedVideoAd.show();
  }
}
