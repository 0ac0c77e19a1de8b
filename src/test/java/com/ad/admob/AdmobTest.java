/*
 * Drives the Admob module through the bus in a Robolectric activity with a large landscape screen,
 * checking banner sizing and teardown, the interstitial and rewarded flows, and a rewarded video
 * tied to a destroyed activity. Setup publishes the config and a resume, then runs the computation
 * work queued so far. Each publish in a test then idles the main looper, so main-thread work
 * finishes before the assertions read BusLog.
 */
package com.ad.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ad.wrapper.ActivityLifecycle;
import com.ad.wrapper.BusLog;
import com.ad.wrapper.Rx;
import com.ad.wrapper.Wrapper;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * Admob starts from the config, a resumed activity and ad_enabled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large-land")
public class AdmobTest {

    private static final String CONFIG = "{\"AdMobAppID\":\"app\",\"AdMobStandardAdUnitID\":\"banner-unit\","
            + "\"AdMobFullscreenAdUnitID\":\"interstitial-unit\",\"AdMobRewardedVideoAdUnitID\":\"rewarded-unit\"}";

    /**
     * A TestScheduler runs computation work only when triggerActions is called, so setup chooses
     * when the module's startup work happens.
     */
    private final TestScheduler computation = new TestScheduler();
    private BusLog bus;

    @Before
    public void startAdmob() {
        RxJavaHooks.setOnComputationScheduler(scheduler -> computation);
        bus = new BusLog();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Wrapper.create(activity, CONFIG, Admob.class);
        ActivityLifecycle.onResume(activity);
        // Runs the work queued by create and onResume; the tests never trigger the scheduler
        // again.
        computation.triggerActions();
    }

    @After
    public void resetHooks() {
        RxJavaHooks.reset();
    }

    /**
     * Each event is sent as if from "Game", with its value under "value".
     */
    private void publish(String event, Object value) {
        Rx.publish(event, "Game", value);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerIsSizedLoadedAndDestroyed() {
        // A tablet gets the larger size unless the standard banner is asked for.
        publish("banner_enable", true);
        // With true, the standard size is used even though this screen counts as a tablet.
        assertSame(AdSize.BANNER, ((AdView) bus.value("banner_get")).getAdSize());
        publish("banner_enable", false);
        AdView banner = (AdView) bus.value("banner_get");
        // With false, the large-land qualifier makes DeviceInfo.isTablet true, so the leaderboard
        // size is used.
        assertSame(AdSize.LEADERBOARD, banner.getAdSize());
        float density = banner.getResources().getDisplayMetrics().density;
        // The width is the leaderboard's 728 dips converted with the same rounding as
        // Dips.dipsToIntPixels, e.g. 1092 pixels at density 1.5.
        assertEquals(Math.round(728 * density), banner.getLayoutParams().width);

        publish("banner_load", null);
        assertSame(banner, bus.value("banner_loaded"));

        // After banner_disable, a further load adds no banner_loaded, so the count stays at the
        // first one.
        publish("banner_disable", null);
        publish("banner_load", null);
        assertEquals(1, bus.named("banner_loaded").size());
    }

    @Test
    public void interstitialLoadsShowsAndCloses() {
        publish("show_interstitial_network", null);
        // A show request before any load produces nothing.
        assertEquals(0, bus.named("interstitial_shown").size());

        publish("load_interstitial_network", null);
        // The loaded answer comes from the Admob module, whose source is "admob".
        assertEquals("admob", bus.await("interstitial_loaded").get("source"));
        publish("show_interstitial_network", null);
        assertEquals(1, bus.named("interstitial_shown").size());
        // Shown and closed both arrive within the single show publish.
        assertEquals(1, bus.named("interstitial_closed").size());
    }

    @Test
    public void rewardedVideoRewardsWhenWatched() {
        publish("load_rewarded_network", null);
        bus.await("rewarded_loaded");
        publish("show_rewarded_network", null);
        assertEquals(1, bus.named("rewarded_shown").size());
        // The reward is published with the value 1.
        assertEquals(1, bus.value("rewarded_rewarded"));
        assertEquals(1, bus.named("rewarded_closed").size());
    }

    @Test
    public void rewardedVideoOfARecreatedActivityIsDestroyedWithIt() {
        // A second activity is created and destroyed before the load; the rewarded video goes with
        // it, so no rewarded_loaded follows.
        Activity recreated = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLifecycle.onCreate(recreated, null);
        ActivityLifecycle.onDestroy(recreated);
        publish("load_rewarded_network", null);
        assertEquals(0, bus.named("rewarded_loaded").size());
    }
}
