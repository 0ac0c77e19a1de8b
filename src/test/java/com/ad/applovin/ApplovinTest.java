/*
 * Runs the AppLovin interstitial and rewarded flows through the bus in the app's own activity,
 * whose config routes both to AppLovin. Each request is published as if from "Game", and the main
 * looper is then idled. The assertions check the order of the events AppLovin published, leaving
 * out the init events that setup produces.
 */
package com.ad.applovin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ad.wrapper.BusLog;
import com.ad.wrapper.Rx;
import com.elnedor.Bacter.ioEvolution.UnityPlayerActivity;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's own config names applovin for interstitial and rewarded video.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplovinTest {

    private BusLog bus;

    @Before
    public void start() {
        bus = new BusLog();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    private void publish(String event) {
        Rx.publish(event, "Game");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Keeps, in order, the names published with source Applovin.SDK that start with the prefix,
     * and drops "_init" ones; for example "rewarded_init" is dropped while "rewarded_loaded"
     * stays.
     */
    private List<String> fromApplovin(String prefix) {
        return bus.names(Applovin.SDK).stream()
                .filter(name -> name.startsWith(prefix) && !name.endsWith("_init"))
                .collect(Collectors.toList());
    }

    @Test
    public void interstitialLoadsShowsAndCloses() {
        publish("load_interstitial_network");
        publish("show_interstitial_network");
        // Matching the exact list also shows that no event was published twice.
        assertEquals(List.of("interstitial_loaded", "interstitial_shown", "interstitial_closed"),
                fromApplovin("interstitial_"));
    }

    @Test
    public void rewardedVideoRewardsWhenWatched() {
        publish("load_rewarded_network");
        publish("show_rewarded_network");
        assertEquals(List.of("rewarded_loaded", "rewarded_shown", "rewarded_rewarded", "rewarded_closed"),
                fromApplovin("rewarded_"));
        // The amount AppLovin reports goes out as the value 1.
        assertEquals(1, bus.value("rewarded_rewarded"));
    }
}
