/*
 * Checks how the ad manager paces interstitials: the starting delay, the game's override of it,
 * and the commercial-loaded answer. It also checks a show gate that shuts when an ad is shown and
 * reopens once the delay has passed after a close. Computation-scheduler time is replaced by a
 * TestScheduler, so seconds pass only when the test advances them.
 */
package com.ad.wrapper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elnedor.Bacter.ioEvolution.UnityPlayerActivity;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /**
     * The timer and the show throttle run on the computation scheduler, driven here by hand.
     */
    private final TestScheduler time = new TestScheduler();

    @After
    public void resetHooks() {
        // Restores the default schedulers so the computation hook does not carry into later tests.
        RxJavaHooks.reset();
    }

    @Test
    public void pacesInterstitialsByDelayAndLoadedAd() {
        // Installed before the activity starts, so timers created during startup already run on
        // the hand-driven clock.
        RxJavaHooks.setOnComputationScheduler(scheduler -> time);
        BusLog bus = new BusLog();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();

        // The delay comes from the asset, then from the game.
        Map<String, Object> assetDelay = bus.await("set_current_interstitial_delay");
        assertEquals(60L, assetDelay.get("value"));
        assertEquals("AdManager", assetDelay.get("source"));
        Rx.publish("set_interstitial_delay", "Game", 3L);
        assertEquals(3L, bus.value("set_current_interstitial_delay"));

        Rx.publish("is_commercial_loaded", "Game");
        assertEquals(false, bus.value("commercial_is_loaded"));
        Rx.publish("interstitial_loaded", "Network");
        Rx.publish("is_commercial_loaded", "Game");
        assertEquals(true, bus.value("commercial_is_loaded"));
        assertEquals(true, bus.value("interstitial_ready"));
        assertEquals(true, bus.value("commercial_interstitial_ready"));

        Rx.publish("show_interstitial", "Game");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, bus.named("show_interstitial_network").size());

        // A show closes the gate; closing restarts the timer, which opens it after the delay.
        Rx.publish("interstitial_shown", "Network");
        assertEquals(false, bus.value("interstitial_ready"));
        Rx.publish("interstitial_closed", "Network");
        Rx.publish("interstitial_loaded", "Network");
        // Worked timing with the delay at 3 s: after 2 s the gate is still shut and
        // interstitial_after_time reads 2. After the third second, the gate opens.
        time.advanceTimeBy(2, TimeUnit.SECONDS);
        assertEquals(false, bus.value("interstitial_ready"));
        assertEquals(2L, bus.value("interstitial_after_time"));
        time.advanceTimeBy(1, TimeUnit.SECONDS);
        assertEquals(true, bus.value("interstitial_ready"));

        time.advanceTimeBy(5, TimeUnit.SECONDS);
        // The gate is open and an ad is loaded, yet with ads disabled the show count must stay at
        // the earlier single show.
        Rx.publish("ad_disabled", "Game");
        Rx.publish("show_interstitial", "Game");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, bus.named("show_interstitial_network").size());
    }
}
