/*
 * Turns each host activity callback into a bus event sourced from Wrapper, so modules react
 * through Rx.subscribeToLifecycle instead of hooking the activity. The host calls these from its
 * own matching callbacks. onCreate has to come after Wrapper.create, because modules subscribe in
 * the static blocks that create runs. Callbacks with extra arguments put them under named keys
 * next to the activity.
 */
package com.ad.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Publishes the host activity's lifecycle on the bus, with the activity as "value".
 */
public final class ActivityLifecycle {

    private ActivityLifecycle() {
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        // Uses the pairs form so the bundle travels under "bundle", while the activity stays under
        // "value", where subscribeToLifecycle reads it.
        Rx.publish("activity_on_create", Wrapper.WRAPPER, Rx.VALUE, activity, "bundle", savedInstanceState);
    }

    public static void onStart(Activity activity) {
        Rx.publish("activity_on_start", Wrapper.WRAPPER, activity);
    }

    public static void onResume(Activity activity) {
        Rx.publish("activity_on_resume", Wrapper.WRAPPER, activity);
    }

    public static void onPause(Activity activity) {
        Rx.publish("activity_on_pause", Wrapper.WRAPPER, activity);
    }

    public static void onStop(Activity activity) {
        Rx.publish("activity_on_stop", Wrapper.WRAPPER, activity);
    }

    public static void onDestroy(Activity activity) {
        Rx.publish("activity_on_destroy", Wrapper.WRAPPER, activity);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The activity again goes under "value", so lifecycle subscribers that only need the
        // activity can still read it.
        Rx.publish("activity_on_activity_result", Wrapper.WRAPPER, Rx.VALUE, activity,
                "request_code", requestCode, "result_code", resultCode, "data", data);
    }

    public static void onBackPressed(Activity activity) {
        Rx.publish("activity_on_back_pressed", Wrapper.WRAPPER, activity);
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Rx.publish("activity_on_configuration_changed", Wrapper.WRAPPER, Rx.VALUE, activity,
                "configuration", newConfig);
    }
}
