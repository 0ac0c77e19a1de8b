/*
 * Creates the wrapper on a plain activity with a config that enables every cross-promo kind, then
 * announces a promo video. Interstitial readiness must then come from the promo alone. A show
 * request must go to the promo interstitial, not the network one.
 */
package com.ad.wrapper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdManagerPromoTest {

    @Test
    public void showsThePromoWhenNoNetworkAdIsLoaded() {
        BusLog bus = new BusLog();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Wrapper.create(activity,
                "{\"crosspromo_parameters\":{\"standard\":true,\"interstitial\":true,\"video\":true}}");
        ActivityLifecycle.onCreate(activity, null);

        Rx.publish("promo_video_available", "Promo");
        assertEquals(true, bus.value("interstitial_ready"));
        // Commercial readiness counts network ads alone.
        assertEquals(0, bus.named("commercial_interstitial_ready").stream()
                .filter(e -> Boolean.TRUE.equals(e.get("value"))).count());

        Rx.publish("show_interstitial", "Game");
        // Runs posted main-looper work so the routed show request is on the bus before the events
        // are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, bus.named("show_promo_interstitial").size());
        assertEquals(0, bus.named("show_interstitial_network").size());
    }
}
