package com.ad.wrapper;

/**
 * Which cross-promo ad types the config's "crosspromo_parameters" asks for; Wrapper.create sets them.
 */
final class AdInstance {

    static boolean isCrossPromoInterstitialNeeded;

    static boolean isCrossPromoVideoNeeded;

    private AdInstance() {
    }
}
