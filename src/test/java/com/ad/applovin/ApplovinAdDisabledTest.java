/*
 * Checks that when ad_disabled follows the first ad_enabled, before the activity is created,
 * AppLovin still starts its rewarded video but never its interstitial. The subscription is made
 * before the activity is built, so it answers ad_enabled as soon as the activity's setup publishes
 * it.
 */
package com.ad.applovin;

import static org.junit.Assert.assertEquals;

import com.ad.wrapper.BusLog;
import com.ad.wrapper.Rx;
import com.elnedor.Bacter.ioEvolution.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplovinAdDisabledTest {

    @Test
    public void adsDisabledBeforeCreateLeaveOnlyTheRewardedVideo() {
        BusLog bus = new BusLog();
        // The game disables ads between the config and the activity's creation.
        Rx.subscribe("ad_enabled").take(1).subscribe(event -> Rx.publish("ad_disabled", "Game"));
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();

        // The rewarded video reports its init under AppLovin's source even with ads disabled.
        assertEquals(Applovin.SDK, bus.await("rewarded_init").get("source"));
        assertEquals(0, bus.named("interstitial_init").size());
    }
}
