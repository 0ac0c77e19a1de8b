/*
 * Syncs the cross promo from a local PromoServer and checks the whole banner path: the synced JSON
 * and cached image, the WebView that loads the image, the impression the server counts, and the
 * store intent and click that a touch produces. The system property points Trenshot at the server
 * before the activity starts, so the sync run during setup reaches it. The server is closed after
 * each test.
 */
package com.ad.crosspromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.ad.wrapper.BusLog;
import com.ad.wrapper.Rx;
import com.elnedor.Bacter.ioEvolution.UnityPlayerActivity;

import crosspromo.PromoServer;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrossPromoBannerTest {

    private final PromoServer server = new PromoServer();

    public CrossPromoBannerTest() throws Exception {
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void syncedBannerShowsCountsAndOpensTheStore() {
        // Has to be set before the activity is built, because syncCache reads it then.
        System.setProperty(Trenshot.URL_PROPERTY, server.url());
        BusLog bus = new BusLog();
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

        // Both must arrive, since the video flag is published only after the banner flag.
        bus.await("promo_banner_available");
        bus.await("promo_video_available");
        JSONObject banner = Trenshot.getPromo();
        assertEquals(50, banner.optInt("h"));
        // The image is cached under banner_hash plus the extension from the image URL, here
        // ".png".
        File image = new File(CacheCrossPromo.resolveCacheDir(activity), banner.optString("banner_hash") + ".png");
        assertTrue(image.length() > 0);

        Rx.publish("show_promo_banner", "Game");
        WebView view = (WebView) bus.await("promo_banner_loaded").get("value");
        assertEquals("file://" + image, shadowOf(view).getLastLoadedUrl());
        // Polls until the server has counted exactly one impression, since it is reported over the
        // network.
        BusLog.until(() -> server.impressions() == 1, "the impression");

        // A single ACTION_DOWN at (1, 1) is enough to open the store.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent opens the promo's market_url.
        assertEquals(banner.optString("market_url"), store.getDataString());
        BusLog.until(() -> server.clicks() == 1, "the click");
    }
}
