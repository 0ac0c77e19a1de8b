package com.ad.analytiall_adapter;

import com.ad.wrapper.Wrapper;
import com.analytiall.Analytiall;

/**
 * Starts Analytiall analytics with the config's "AnalytiallID".
 */
public final class AnalytiallAdapter extends Wrapper {

    static {
        onConfigAndFirstActivity((json, activity) -> Analytiall.init(activity, json.optString("AnalytiallID")));
    }
}
