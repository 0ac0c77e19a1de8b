/*
 * Stand-in for Google Mobile Ads (an ad service, not served here): only the members the app calls.
 * Requests never leave the machine; callbacks are posted to the main looper.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.IntConsumer;

/**
 * The ad service as this stand-in plays it: a request that names an ad unit loads, any other fails.
 */
public final class AdServer {

    private AdServer() {
    }

    public static void load(String adUnitId, Runnable loaded, IntConsumer failed) {
        post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                failed.accept(AdRequest.ERROR_CODE_INVALID_REQUEST);
            } else {
                loaded.run();
            }
        });
    }

    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
