/*
 * Checks that a failed AdMob interstitial load puts the error text on the bus. The config gives an
 * empty interstitial ad unit ID, and the test expects "request error" back. The computation
 * scheduler is swapped for the immediate one, so work the module moves there runs in the calling
 * thread.
 */
package com.ad.admob;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ad.wrapper.ActivityLifecycle;
import com.ad.wrapper.BusLog;
import com.ad.wrapper.Rx;
import com.ad.wrapper.Wrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class AdmobLoadFailureTest {

    @After
    public void resetHooks() {
        // The hooks are global, so resetting them keeps the scheduler swap out of other tests.
        RxJavaHooks.reset();
    }

    @Test
    public void failedLoadReportsTheErrorText() {
        RxJavaHooks.setOnComputationScheduler(scheduler -> Schedulers.immediate());
        BusLog bus = new BusLog();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Wrapper.create(activity, "{\"AdMobFullscreenAdUnitID\":\"\"}", Admob.class);
        ActivityLifecycle.onResume(activity);

        Rx.publish("load_interstitial_network", "Game");
        // Idling the main looper runs the work posted there before the assertion reads the bus.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("request error", bus.value("interstitial_failed"));
    }
}
