package com.ad.crosspromo;

import android.app.Activity;
import android.webkit.MimeTypeMap;

import com.ad.wrapper.Rx;
import com.ssd.utils.Logger;

import java.io.File;

import org.json.JSONObject;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Syncs the promo from the cross-promo server into the cache: its banner image, and the banner
 * JSON that CacheCrossPromo builds the banner view from.
 */
final class Trenshot {

    private static final String TAG = "Promo";

    /**
     * A JVM setting that takes the place of the config's cross-promo server address.
     */
    static final String URL_PROPERTY = "crosspromo.url";

    /**
     * The last synced promo: the banner fields and the name of its "video".
     */
    private static final BehaviorSubject<JSONObject> promo = BehaviorSubject.create();

    private Trenshot() {
    }

    static void syncCache(Activity activity, JSONObject appJson, Boolean isStandardBanner) {
        String url = System.getProperty(URL_PROPERTY,
                appJson.optJSONObject("crosspromo_parameters").optString("url"));
        File cache = CacheCrossPromo.resolveCacheDir(activity);
        Observable
                .fromCallable(() -> new JSONObject()
                        .put("package", activity.getPackageName())
                        .put("standard", isStandardBanner)
                        .toString())
                .concatMap(request -> RxUtils.Network.POST(url, request))
                .concatMap(response -> Observable.fromCallable(() -> new JSONObject(response)))
                .concatMap(jo -> RxUtils.Network
                        .download(jo.optString("img"), new File(cache, jo.optString("banner_hash")
                                + "." + MimeTypeMap.getFileExtensionFromUrl(jo.optString("img"))))
                        .andThen(RxUtils.MediaPlayer.videoExist(activity, jo.optString("video")))
                        .doOnNext(videoExists -> {
                            promo.onNext(jo);
                            Rx.publish("promo_banner_available", TAG);
                            if (videoExists) {
                                Rx.publish("promo_video_available", TAG);
                            }
                        }))
                .subscribe(videoExists -> { },
                        e -> Logger.w(TAG, "Cross promo not synced from " + url + ": " + e));
    }

    static Observable<JSONObject> getBannerJson() {
        return promo.take(1);
    }

    /**
     * The synced promo, or null before one is synced.
     */
    static JSONObject getPromo() {
        return promo.getValue();
    }
}
