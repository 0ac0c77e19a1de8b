/*
 * Decides when an interstitial may be shown and publishes readiness and show commands over Rx
 * topics. Readiness is built from three inputs: a network-loaded flag, cross-promo availability
 * flags, and a seconds timer compared against a configurable delay. The state lives in static
 * BehaviorSubjects, so the latest values can be read synchronously with getValue. The timer
 * restarts on each close event and counts seconds until the next show event. When
 * show_interstitial arrives and the ad is ready, a show command is published for one source. Each
 * call to init adds another full set of subscriptions.
 */
package com.ad.wrapper;

import android.app.Activity;

import com.ssd.utils.AssetsUtils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.OnErrorNotImplementedException;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

class AdManager {

    /**
     * Sender name passed with every publish from this class.
     */
    private static final String AD_MANAGER = "AdManager";
    /**
     * Fallback delay in seconds, used when the project file has no interstitial_delay value.
     */
    private static final long REGLAMENT_DELAY = 60;

    /**
     * Current timer threshold in seconds. It is written by the delay subscription in init and read
     * on every timer tick.
     */
    private static long delay = REGLAMENT_DELAY;

    /**
     * Becomes true on interstitial_loaded and false on interstitial_shown; starts false.
     */
    private static BehaviorSubject<Boolean> interstitialLoaded =
            BehaviorSubject.create(false);

    /**
     * Latched to true at most once, and never reset here. The latch happens only if
     * AdInstance.isCrossPromoInterstitialNeeded is set when a promo_video_available event arrives.
     */
    private static BehaviorSubject<Boolean> promoInterstitialAvailable =
            BehaviorSubject.create(false);

    /**
     * Same latch as the promo flag, driven by hard_promo_available.
     */
    private static BehaviorSubject<Boolean> hardPromoAvailable =
            BehaviorSubject.create(false);

    /**
     * Overall readiness written by the combineLatest in init; the show handler reads it to decide
     * whether to act.
     */
    private static BehaviorSubject<Boolean> isReady =
            BehaviorSubject.create(false);

    /**
     * Readiness counting only the network interstitial: the timer gate and the loaded flag.
     */
    private static BehaviorSubject<Boolean> isCommercialReady =
            BehaviorSubject.create(false);

    /**
     * Seconds since the last restart_timer; the seeded 0 is skipped by its subscribers.
     */
    private static BehaviorSubject<Long> timer =
            BehaviorSubject.create(0L);

    /**
     * Starts true, so the gate is open before any restart_timer has run.
     */
    private static BehaviorSubject<Boolean> timerPassed =
            BehaviorSubject.create(true);

    static void init() {
        // Replies to each query with the current load state rather than waiting for a change.
        Rx.subscribe("is_commercial_loaded")
                .subscribe(m -> Rx.publish("commercial_is_loaded", AD_MANAGER, interstitialLoaded.getValue())
                        , e -> { throw new OnErrorNotImplementedException(e); });

        Observable.merge
                (
                        Rx.subscribe("interstitial_loaded").map(v -> true)
                        , Rx.subscribe("interstitial_shown").map(v -> false)
                )
                .subscribe(interstitialLoaded::onNext
                        , e -> { throw new OnErrorNotImplementedException(e); });


        // share lets one upstream topic subscription serve several downstream subscribers.
        Observable<Activity> activityObservable = Rx.subscribe("activity_on_create", Activity.class)
                .share();

        Observable<Map<String, Object>> adDisabled = Rx.subscribe("ad_disabled")
                .share();

        // Completing timer ends its timer.skip(1) subscriptions, so timerPassed stops following
        // ticks and later ticks pushed into timer are not re-emitted.
        adDisabled.subscribe(b -> timer.onCompleted()
                , e -> { throw new OnErrorNotImplementedException(e); });

        // Initial delay comes from the project assets; it can be overridden later
        Observable.merge
                (
                        activityObservable.take(1).concatMap(AdManager::getDelayFromAmProject)
                        , Rx.subscribe("set_interstitial_delay").map(m -> m.get("value"))
                                .cast(Long.class)
                )
                .subscribe(c -> { delay = c; Rx.publish("set_current_interstitial_delay", AD_MANAGER, c); }
                        , e -> { throw new OnErrorNotImplementedException(e); });

        // A promo_video_available event arriving while the flag is off is dropped by the filter,
        // and the chain keeps waiting; take(1) then stops after the first event that passes.
        Rx.subscribe("promo_video_available")
                .filter(i -> AdInstance.isCrossPromoInterstitialNeeded)
                .take(1)
                .subscribe(r -> promoInterstitialAvailable.onNext(true)
                        , e -> { throw new OnErrorNotImplementedException(e); });

        Rx.subscribe("hard_promo_available")
                .filter(i -> AdInstance.isCrossPromoInterstitialNeeded)
                .take(1)
                .subscribe(r -> hardPromoAvailable.onNext(true)
                        , e -> { throw new OnErrorNotImplementedException(e); });

        // skip(1) drops the seeded 0, so the gate stays at its initial true until a real tick
        // arrives. The delay is read on every tick, so a new delay applies from the next tick. With
        // a delay of 60, ticks 0 to 59 give false and 60 gives true.
        timer.skip(1)
                .map(t -> t >= delay)
                .distinctUntilChanged()
                .subscribe(b -> timerPassed.onNext(b)
                        , e -> { throw new OnErrorNotImplementedException(e); });

        // Reports every tick value, including those below the delay.
        timer.skip(1)
                .subscribe(t -> Rx.publish("interstitial_after_time", AD_MANAGER, t)
                        , e -> { throw new OnErrorNotImplementedException(e); });

        // Closing either kind of interstitial restarts the count via restart_timer, handled
        // further down.
        Observable
                .merge
                (
                        Rx.subscribe("interstitial_closed")
                        , Rx.subscribe("promo_interstitial_closed")
                )
                .subscribe(x -> Rx.publish("restart_timer", AD_MANAGER)
                        , e -> { throw new OnErrorNotImplementedException(e); });

        // Only the timing of these events matters, so each payload is replaced by null. The merge
        // is not shared, so each subscriber subscribes to both topics separately.
        Observable<Map<String, Object>> shown = Observable
                .merge
                (
                        Rx.subscribe("interstitial_shown")
                        , Rx.subscribe("promo_interstitial_shown")
                )
                .map(x -> null);

        // A show closes the gate at once instead of waiting for the timer to drop below the delay.
        shown.subscribe(i -> timerPassed.onNext(false)
                        , e -> { throw new OnErrorNotImplementedException(e); });

        // Counts seconds from 0 until the next interstitial is shown
        Rx.subscribe("restart_timer")
                .switchMap(x ->
                        Observable
                                .interval(1, TimeUnit.SECONDS)
                                .startWith(-1L)
                                .map(t -> t + 1)
                                .takeUntil(shown)
                )
                .subscribe(timer::onNext
                        , e -> { throw new OnErrorNotImplementedException(e); });

        // skip(1) drops the seeded false, so only real changes are published.
        isCommercialReady.skip(1).distinctUntilChanged()
                .subscribe(ready -> Rx.publish("commercial_interstitial_ready", AD_MANAGER, ready)
                        , e -> { throw new OnErrorNotImplementedException(e); });

        // All three inputs start with a value, so combineLatest emits at once; skip(1) discards
        // that first result. Example: timer true, interstitial false, promo true and
        // AdInstance.isCrossPromoVideoNeeded true gives isReady true but isCommercialReady false.
        // The distinct check is keyed on isReady, so interstitial_ready is published only when
        // overall readiness flips.
        Observable
                .combineLatest
                (
                        timerPassed
                        , interstitialLoaded.distinctUntilChanged()
                        , Observable.combineLatest
                        (
                                promoInterstitialAvailable
                                , hardPromoAvailable
                                , Boolean::logicalOr
                        ).distinctUntilChanged()
                        , (timer, interstitial, promo) ->
                        {
                            isCommercialReady.onNext(timer && interstitial);
                            // Promo sources count only while AdInstance.isCrossPromoVideoNeeded
                            // holds at the time of combination.
                            isReady.onNext(timer && (interstitial
                                    || (promo && AdInstance.isCrossPromoVideoNeeded)));
                            // Key/value pairs for the publish; isReady.getValue returns the value
                            // set just above.
                            return new Object[] {"value", isReady.getValue(),
                                    "timer_passed", timer, "commercial", interstitial,
                                    "promo", promo};
                        }
                )
                .skip(1)
                .distinctUntilChanged(p -> isReady.getValue())
                .subscribe(p -> Rx.publish("interstitial_ready", AD_MANAGER, p)
                        , e -> { throw new OnErrorNotImplementedException(e); });

        // Shows the first available source: network, promo, then hard promo
        Rx.subscribe("show_interstitial")
                .takeUntil(adDisabled)
                .throttleFirst(5000, TimeUnit.MILLISECONDS)
                .map(i -> isReady.getValue())
                .filter(v -> v)
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(x -> Observable.concat
                        (
                                Observable.just(interstitialLoaded.getValue())
                                        .filter(b -> b)
                                        .doOnNext(i -> Rx.publish("show_interstitial_network", AD_MANAGER))
                                        ,
                                Observable.just(promoInterstitialAvailable.getValue())
                                        .filter(available -> available)
                                        .doOnNext(i -> Rx.publish("show_promo_interstitial", AD_MANAGER))
                                ,
                                Observable.just(hardPromoAvailable.getValue())
                                        .filter(available -> available)
                                        .doOnNext(i -> Rx.publish("show_hard_interstitial", AD_MANAGER))
                        )
                        .take(1)
                )
                .subscribe(i -> {}
                        , e -> { throw new OnErrorNotImplementedException(e); });
    }

    /**
     * Reads am_project.txt from the assets, parses it as JSON and emits one delay on the io
     * scheduler. A read or parse error propagates to the subscriber in init, which throws it.
     */
    static Observable<Long> getDelayFromAmProject(Activity a)
    {
        return Observable
                .fromCallable(() -> AssetsUtils.getAllFileData(a, "am_project.txt"))
                .concatMap(v -> Observable.fromCallable(() -> new JSONObject(v)))
                .map(jo ->
                {
                    // Falls back to 60 when the key is absent or its value cannot be read as a
                    // number.
                    return jo.optLong("interstitial_delay", REGLAMENT_DELAY);
                })
                .subscribeOn(Schedulers.io());
    }
}
