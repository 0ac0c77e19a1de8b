/*
 * Drives VideoActivity against a local promo server. Before each test, the server's URL goes into
 * the promo address property, the game activity starts, and the test waits until a promo has
 * synced. Each test then publishes a show request, takes the intent the game started, checks its
 * rewarded flag and builds the video screen from it.
 */
package com.ad.crosspromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.ad.wrapper.BusLog;
import com.ad.wrapper.Rx;
import com.elnedor.Bacter.ioEvolution.UnityPlayerActivity;

import crosspromo.PromoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    private final PromoServer server = new PromoServer();
    private BusLog bus;
    private UnityPlayerActivity game;

    /**
     * Declared so the server field initializer, whose constructor throws IOException, compiles.
     * Each test instance gets its own server on a fresh loopback port.
     */
    public VideoActivityTest() throws Exception {
    }

    @Before
    public void syncPromo() {
        // Set before the game activity is built so that the promo request goes to this test's
        // server.
        System.setProperty(Trenshot.URL_PROPERTY, server.url());
        bus = new BusLog();
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        BusLog.until(() -> Trenshot.getPromo() != null, "the promo");
    }

    @After
    public void stopServer() {
        server.close();
    }

    /**
     * Takes the next activity the game started after the request. The rewarded flag inside the
     * "Bundle" extra must match: false for show_promo_interstitial, true for show_promo_rewarded.
     */
    private ActivityController<VideoActivity> startVideo(String request, boolean rewarded) {
        Rx.publish(request, "Game");
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(rewarded, intent.getBundleExtra("Bundle").getBoolean("rewarded"));
        return Robolectric.buildActivity(VideoActivity.class, intent).setup();
    }

    @Test
    public void interstitialIsShownAndClosed() {
        ActivityController<VideoActivity> video = startVideo("show_promo_interstitial", false);
        assertEquals(1, bus.named("promo_interstitial_shown").size());

        video.get().findViewById(R.id.close_cross_image).performClick();
        assertTrue(video.get().isFinishing());
        video.pause().stop().destroy();
        assertEquals(1, bus.named("promo_interstitial_closed").size());
    }

    @Test
    public void rewardedVideoRewardsOnlyOnceItPlaysToTheEnd() {
        ActivityController<VideoActivity> video = startVideo("show_promo_rewarded", true);
        VideoView view = video.get().findViewById(R.id.video_view);
        assertTrue(shadowOf(view).getVideoURIString().endsWith("/raw/promo_video"));
        assertEquals(1, bus.named("rewarded_shown").size());
        assertEquals(0, bus.named("rewarded_rewarded").size());

        // Calls the completion listener directly to simulate the video reaching its end. Only then
        // does the reward event appear, with source Promo, and the screen stays open until close
        // is clicked.
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertEquals("Promo", bus.await("rewarded_rewarded").get("source"));
        assertFalse(video.get().isFinishing());
        video.get().findViewById(R.id.close_cross_image).performClick();
        video.pause().stop().destroy();
        assertEquals(1, bus.named("rewarded_closed").size());
    }

    @Test
    public void resourcesKeepTheCommittedIds() {
        String packageName = game.getPackageName();
        assertEquals(R.layout.video_banner,
                game.getResources().getIdentifier("video_banner", "layout", packageName));
        assertEquals(R.id.video_view, game.getResources().getIdentifier("video_view", "id", packageName));
        assertEquals(R.id.close_cross_image,
                game.getResources().getIdentifier("close_cross_image", "id", packageName));
    }
}
