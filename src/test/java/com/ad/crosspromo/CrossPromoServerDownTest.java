/*
 * Checks that a failed promo sync leaves the game running and publishing no promo. It starts the
 * game activity, waits for a log under the Promo tag, then asks over the bus for a banner and an
 * interstitial. The interstitial request still launches VideoActivity, which reports only a close.
 * No banner event and no promo_video_available event may appear anywhere in the bus log.
 */
package com.ad.crosspromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ad.wrapper.BusLog;
import com.ad.wrapper.Rx;
import com.elnedor.Bacter.ioEvolution.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The build points the cross-promo address at a closed loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public class CrossPromoServerDownTest {

    @Test
    public void unreachableServerPublishesNothingAndTheAppRuns() {
        BusLog bus = new BusLog();
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Pumps the main looper until something is logged under the Promo tag, taken as the sign
        // that the sync has failed. The show requests below then run after the sync attempt rather
        // than before it.
        BusLog.until(() -> !ShadowLog.getLogsForTag("Promo").isEmpty(), "the sync failure");

        Rx.publish("show_promo_banner", "Game");
        Rx.publish("show_promo_interstitial", "Game");
        Intent intent = shadowOf(game.get()).getNextStartedActivity();
        ActivityController<VideoActivity> video = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        // With no promo synced the video closes at once.
        assertTrue(video.get().isFinishing());
        video.pause().stop().destroy();
        assertEquals(1, bus.named("promo_interstitial_closed").size());
        assertEquals(0, bus.named("promo_interstitial_shown").size());

        for (String event : bus.names()) {
            assertFalse(event, event.startsWith("promo_banner") || event.equals("promo_video_available"));
        }
        game.pause().stop().destroy();
    }
}
