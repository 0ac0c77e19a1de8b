/*
 * Passes warnings to Android's log under the caller's tag.
 */
package com.ssd.utils;

import android.util.Log;

public final class Logger {

    private Logger() {
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }
}
