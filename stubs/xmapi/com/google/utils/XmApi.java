/*
 * Stand-in for the outside XmApi SDK: not served here, so only the four lifecycle calls
 * UnityPlayerActivity makes, doing nothing.
 */
package com.google.utils;

import android.app.Activity;

public final class XmApi {

    private XmApi() {
    }

    public static void onCreate(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }
}
