package com.ad.wrapper;

import android.app.Activity;
import android.util.Pair;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.exceptions.OnErrorNotImplementedException;
import rx.functions.Action2;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

/**
 * The base class of the wrapper's modules, and the start that joins them: each module subscribes
 * to the bus in its static block.
 */
public class Wrapper {

    static final String WRAPPER = "Wrapper";

    /**
     * The bus's subject. Modules publish from several threads, so it is serialized.
     */
    public static final Subject<Map<String, Object>, Map<String, Object>> events =
            PublishSubject.<Map<String, Object>>create().toSerialized();

    private static boolean adManagerStarted;

    /**
     * Initializes each wrapper class so its static block subscribes, then publishes the config.
     * All of this comes before ActivityLifecycle.onCreate, which modules wait for.
     */
    public static synchronized void create(Activity activity, String json, Class... wrappers) {
        if (!adManagerStarted) {
            adManagerStarted = true;
            AdManager.init();
        }
        try {
            for (Class<?> wrapper : wrappers) {
                // A class literal does not run the static block; forName with initialize does.
                Class.forName(wrapper.getName(), true, wrapper.getClassLoader());
            }
            JSONObject appJson = new JSONObject(json);
            JSONObject crossPromo = appJson.optJSONObject("crosspromo_parameters");
            if (crossPromo != null) {
                AdInstance.isCrossPromoInterstitialNeeded = crossPromo.optBoolean("interstitial");
                AdInstance.isCrossPromoVideoNeeded = crossPromo.optBoolean("video");
                Rx.publish("is_standard_banner_type", WRAPPER, crossPromo.optBoolean("standard"));
            }
            Rx.publish("app_json", WRAPPER, appJson);
            Rx.publish("ad_enabled", WRAPPER);
        } catch (ClassNotFoundException | JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Runs start once, when the config and the first created activity have both come.
     */
    protected static void onConfigAndFirstActivity(Action2<JSONObject, Activity> start) {
        Rx.subscribe("app_json", JSONObject.class)
                .zipWith(Rx.subscribeToLifecycle("activity_on_create"), Pair::create)
                .take(1)
                .subscribe(pair -> start.call(pair.first, pair.second)
                        , e -> { throw new OnErrorNotImplementedException(e); });
    }
}
