/*
 * Converts density-independent pixels to whole pixels using the display's density.
 */
package com.ssd.utils;

import android.content.Context;

public final class Dips {

    private Dips() {
    }

    public static int dipsToIntPixels(float dips, Context context) {
        // For example, 33 dips at density 1.5 give 49.5, which rounds to 50.
        return Math.round(dips * context.getResources().getDisplayMetrics().density);
    }
}
