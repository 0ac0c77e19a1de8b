package com.ad.flurry;

import com.ad.wrapper.Wrapper;
import com.flurry.android.FlurryAgent;

/**
 * Starts Flurry analytics with the config's "FlurryID".
 */
public final class Flurry extends Wrapper {

    static {
        onConfigAndFirstActivity((json, activity) -> FlurryAgent.init(activity, json.optString("FlurryID")));
    }
}
