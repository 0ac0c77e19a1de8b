/*
 * Stand-in for the AppLovin SDK (an ad service, not served here): only the members the app calls.
 * Loading is answered as loaded and a show as displayed then hidden; callbacks are posted to the
 * main looper.
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AppLovinSdk {

    private AppLovinSdk() {
    }

    public static void initializeSdk(Context context) {
    }

    /**
     * Runs an SDK callback on the main looper.
     */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
