/*
 * Initializes the AppLovin SDK once, on the first activity creation, then creates the interstitial
 * and rewarded video helpers for each ad type whose configured network list names this network.
 * The app configuration arrives on the "app_json" event and is held in a subject, while the latest
 * ad_enabled or ad_disabled event decides whether the interstitial is set up.
 */
package com.ad.applovin;

import android.util.Pair;

import com.ad.wrapper.Rx;
import com.ad.wrapper.Wrapper;
import com.applovin.sdk.AppLovinSdk;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.exceptions.OnErrorNotImplementedException;
import rx.subjects.BehaviorSubject;

public class Applovin extends Wrapper {
    static final String TAG = "SSDLOG-Applovin", SDK = "Applovin";
    /**
     * Starts as an empty object so getValue never returns null; only the first app_json event
     * replaces it.
     */
    private static BehaviorSubject<JSONObject> appJson = BehaviorSubject.create(new JSONObject());

    static {
        Rx.subscribe("app_json", JSONObject.class).take(1)
                .subscribe(j -> appJson.onNext(j),
                        e -> {
                            throw new OnErrorNotImplementedException(e);
                        });
        // Pair.second is true when ad_disabled was the last of the two events; withLatestFrom
        // drops creation events that come before either event.
        Rx.subscribeToLifecycle("activity_on_create")
                .withLatestFrom(Rx.subscribe("ad_enabled").map(event -> false).mergeWith(Rx.subscribe("ad_disabled").map(event -> true)), Pair::create).take(1)
                .subscribe(activityAd -> {
                            JSONObject adType = appJson.getValue().optJSONObject("ad_nets");
                            Iterator<String> types = adType.keys();

                            AppLovinSdk.initializeSdk(activityAd.first);

                            while (types.hasNext()) {
                                String type = types.next();
                                JSONArray adnets = adType.optJSONArray(type);
                                for (int i = 0; i < adnets.length(); i++) {
                                    String adnet = adnets.optString(i);

                                    // Matches the lowercase name "applovin"; the break stops
                                    // scanning this type's list after the first match.
                                    if (adnet.equals(Applovin.SDK.toLowerCase())) {
                                        if (type.equals("interstitial") && !activityAd.second) {
                                            Video.getInstance(activityAd.first);
                                        }

                                        // The rewarded video helper is created whatever the ad
                                        // flag says.
                                        if (type.equals("rewarded_video")) {
                                            RewardedVideo.getInstance(activityAd.first);
                                        }
                                        break;
                                    }

                                }
                            }
                        },
                        e -> {
                            throw new OnErrorNotImplementedException(e);
                        });
    }
}
