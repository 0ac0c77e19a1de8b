/*
 * Shows cross-promotion banners, interstitials and rewarded videos in response to wrapper events,
 * all wired up in the static initializer. The first activity creation, the banner-type flag and
 * the app configuration are zipped to sync the promo cache, and the same creation sets the cache
 * directory that banner file URLs are built from. A banner request builds a WebView on the main
 * thread for the latest resumed activity and publishes it as "promo_banner_loaded". Interstitial
 * and rewarded requests start VideoActivity with a "rewarded" flag. The banner and interstitial
 * chains end on ad_disabled.
 */
package com.ad.crosspromo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.ad.wrapper.Rx;
import com.ad.wrapper.Wrapper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.OnErrorNotImplementedException;

/**
 * This class is used for showing cross promo banners and interstitials.
 * Wrapper callbacks used in this class:
 * - is_standard_banner_type
 * - ad_disabled
 * - show_promo_banner
 * - promo_banner_available
 * - show_promo_interstitial
 * - show_promo_rewarded
 * - activity_on_resume
 * - activity_on_create
 * - app_json
 */
public final class CacheCrossPromo extends Wrapper {
    private static final String TAG = "Promo";

    /**
     * share lets the several chains below that use these streams subscribe to one upstream each.
     */
    private static final Observable<Void> adDisabled = Rx.subscribeVoid("ad_disabled").share();
    private static final Observable<Activity> onResume = Rx.subscribe("activity_on_resume", Activity.class).share();
    private static final Observable<Activity> onCreate = Rx.subscribeToLifecycle("activity_on_create").share();
    /**
     * The event payload is a map whose "value" entry must be a Boolean, or the cast fails the zip
     * chain.
     */
    private static final Observable<Boolean> isStandardBanner = Rx.subscribe("is_standard_banner_type")
            .map(CacheCrossPromo::extractValue)
            .cast(Boolean.class);

    /**
     * Set on the first activity creation and read by makeBannerWebView, so a banner must not be
     * built before that.
     */
    private static File cache;

    static {

        // zip pairs the first emission of each stream, so the sync runs once and only after all
        // three have arrived.
        Observable.zip(
                isStandardBanner,
                onCreate,
                Rx.subscribe("app_json", JSONObject.class),
                CacheCrossPromo::buildParams)
                .take(1)
                .subscribe(CacheCrossPromo::syncBanner,
                        e -> {
                            throw new OnErrorNotImplementedException(e);
                        });

        // Separate from the zip, so the cache directory is set even if the banner-type flag or
        // app_json never arrives.
        onCreate.take(1)
                .map(CacheCrossPromo::resolveCacheDir)
            .subscribe(CacheCrossPromo::setCache);

        //Loads the promo banner once it is requested and available, then builds its view
        Observable.combineLatest(
                Rx.subscribeVoid("show_promo_banner"),
                Rx.subscribeVoid("promo_banner_available").take(1),
                CacheCrossPromo::loadBannerJson)
                .flatMap(CacheCrossPromo::identity)
                .observeOn(AndroidSchedulers.mainThread())
                .withLatestFrom(onResume,
                        (jo, activity) -> makeBannerWebView(jo, activity))
                .takeUntil(adDisabled)

                .subscribe(CacheCrossPromo::publishBannerLoaded,
                        e -> {
                            throw new OnErrorNotImplementedException(e);
                        });

        //Builds and shows the promo interstitial
        Rx.subscribeVoid("show_promo_interstitial")
                .withLatestFrom(onResume,
                        CacheCrossPromo::newVideoPair)
                .takeUntil(adDisabled)
                .subscribe(CacheCrossPromo::startInterstitial,
                        e -> {
                            throw new OnErrorNotImplementedException(e);
                        });

        //Builds and shows the promo rewarded video
        Rx.subscribeVoid("show_promo_rewarded")
                .withLatestFrom(onResume, CacheCrossPromo::newRewardedPair)
                .subscribe(CacheCrossPromo::startRewarded,
                        e -> {
                            throw new OnErrorNotImplementedException(e);
                        });
    }

    static Object extractValue(Map x) {
        return x.get("value");
    }

    static Map buildParams(Boolean isStandardBanner, Activity context, JSONObject appJson) {
        Map<String,Object> map = new HashMap<>();
        map.put("isStandardBanner", isStandardBanner);
        map.put("context", context);
        map.put("appJson", appJson);
        return map;
    }

    static void syncBanner(Map map) {
        Trenshot.syncCache((Activity) map.get("context"),
                (JSONObject) map.get("appJson"),
                (Boolean) map.get("isStandardBanner"));
    }

    static File resolveCacheDir(Activity context) {
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache directory is used then.
        return context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
    }

    static void setCache(File path) {
        cache = path;
    }

    /**
     * Called each time show_promo_banner fires after the first promo_banner_available, because
     * that stream is limited to one event. flatMap through identity then flattens the returned
     * stream, so each banner JSON goes on to be built.
     */
    static Observable<JSONObject> loadBannerJson(Void first, Void second) {
        return Trenshot.getBannerJson();
    }

    static Observable<JSONObject> identity(Observable<JSONObject> o) {
        return o;
    }

    static void publishBannerLoaded(WebView v) {
        Rx.publish("promo_banner_loaded", TAG, "value", v);
    }

    static Pair<Activity, Intent> newVideoPair(Void ignored, Activity context) {
        // Both launch paths use the same VideoActivity, and only the "rewarded" boolean inside the
        // "Bundle" extra tells them apart.
        return Pair.create(context, new Intent(context, VideoActivity.class));
    }

    static void startInterstitial(Pair<Activity, Intent> pair) {
        Bundle b = new Bundle();
        b.putBoolean("rewarded", false);
        pair.second.putExtra("Bundle", b);
        pair.first.startActivity(pair.second);
    }

    /**
     * The rewarded chain has no takeUntil, so it keeps launching after ad_disabled.
     */
    static Pair<Activity, Intent> newRewardedPair(Void ignored, Activity context) {
        return Pair.create(context, new Intent(context, VideoActivity.class));
    }

    static void startRewarded(Pair<Activity, Intent> pair) {
        Bundle b = new Bundle();
        b.putBoolean("rewarded", true);
        pair.second.putExtra("Bundle", b);
        pair.first.startActivity(pair.second);
    }

    /**
     * Runs on the main thread through observeOn, and it sends the impression request each time a
     * banner is built.
     */
    static WebView makeBannerWebView(JSONObject jo, Activity activity) {

        /*
         * Builds the banner view from the image file stored in the cache directory
         */
        final String marketUrl = jo.optString("market_url"),
                clickStatUrl = jo.optString("click_stat");

        WebView webView = new WebView(activity);
        //Disables hardware acceleration for this view
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(false);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);

        final String url = String.format("file://%s/%s.%s",
                cache.toString(),
                jo.optString("banner_hash"),
                MimeTypeMap.getFileExtensionFromUrl(jo.optString("img")));
        webView.loadUrl(url);

        // Only ACTION_DOWN opens the market URL and hits the click-stat URL; returning false
        // leaves the event unconsumed.
        webView.setOnTouchListener((View v, MotionEvent event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(marketUrl)));
                RxUtils.Network.get(clickStatUrl);
            }
            return false;
        });

        RxUtils.Network.get(jo.optString("imp_stat"));

        // A missing "w" or "h" becomes 0 through optInt, which gives a zero-size view.
        final int currentBannerWidth = toPixelUnits(jo.optInt("w"), activity),
                currentBannerHeight = toPixelUnits(jo.optInt("h"), activity);
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(currentBannerWidth, currentBannerHeight);
        webView.setLayoutParams(lp);

        return webView;
    }

    private static int toPixelUnits(int dipUnit, Context context) {
        // Converts dp to pixels by screen density, rounded: 50 dp at density 1.5 is 75 px, and 33
        // dp gives 49.5, which rounds to 50.
        return Math.round(dipUnit * context.getResources().getDisplayMetrics().density);
    }
}
