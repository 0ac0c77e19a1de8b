package com.elnedor.Bacter.ioEvolution;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ad.wrapper.Wrapper;

import crosspromo.PromoServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start, not a test (kept out of the test run by its name): plays the host's part, starting
 * the app under Robolectric beside the cross-promo stand-in and printing each event on the bus.
 * Run by README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        try (PromoServer promoServer = new PromoServer()) {
            System.setProperty("crosspromo.url", promoServer.url());
            Wrapper.events.subscribe(event -> System.out.println("bus: " + event));
            ActivityController<UnityPlayerActivity> app =
                    Robolectric.buildActivity(UnityPlayerActivity.class).setup();
            for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            app.get().finish();
            app.pause().stop().destroy();
        }
    }
}
