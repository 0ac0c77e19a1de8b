package com.ad.amplitude;

import com.ad.wrapper.Wrapper;
import com.amplitude.api.Amplitude;

/**
 * Starts Amplitude analytics with the config's "AmplitudeID".
 */
public final class AmplitudeAdapter extends Wrapper {

    static {
        onConfigAndFirstActivity((json, activity) -> Amplitude.init(activity, json.optString("AmplitudeID")));
    }
}
