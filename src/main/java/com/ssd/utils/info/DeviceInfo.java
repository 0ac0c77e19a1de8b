/*
 * Reads the screen size class and orientation from the current resource configuration.
 */
package com.ssd.utils.info;

import android.content.Context;
import android.content.res.Configuration;

public final class DeviceInfo {

    private DeviceInfo() {
    }

    /**
     * Large and extra-large screens count as tablets.
     */
    public static boolean isTablet(Context context) {
        // Masking leaves only the size class; the comparison relies on its values rising from
        // small to extra-large.
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * One of the Configuration.ORIENTATION_* values.
     */
    public static int getOrientation(Context context) {
        // Follows the current configuration, so it changes after a rotation.
        return context.getResources().getConfiguration().orientation;
    }
}
