/*
 * Stand-in for the Analytiall analytics SDK: its service can't be reached from here and the real SDK
 * would send traffic out, so it only keeps the key it was started with.
 */
package com.analytiall;

import android.content.Context;

public final class Analytiall {

    private static String apiKey;

    private Analytiall() {
    }

    public static void init(Context context, String key) {
        apiKey = key;
    }

    /**
     * The key the SDK was started with, or null before it starts.
     */
    public static String getApiKey() {
        return apiKey;
    }
}
