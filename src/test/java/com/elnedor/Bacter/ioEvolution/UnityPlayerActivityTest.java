/*
 * Starts the game activity and checks its content view, its touch handling, the config and
 * lifecycle events it publishes, and the analytics keys it starts with. The config JSON must come
 * before ad_enabled, which must come before activity_on_create. Each lifecycle event must carry
 * the activity itself through create, start and resume, and then pause, stop and destroy.
 */
package com.elnedor.Bacter.ioEvolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.ViewGroup;

import com.ad.wrapper.BusLog;
import com.amplitude.api.Amplitude;
import com.analytiall.Analytiall;
import com.flurry.android.FlurryAgent;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    @Test
    public void startPublishesConfigAndLifecycleAndStartsAnalytics() throws Exception {
        BusLog bus = new BusLog();
        ActivityController<UnityPlayerActivity> controller =
                Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = controller.get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        // A touch-down at (1,1) must be reported as consumed, which a true return from
        // onTouchEvent means.
        assertTrue(activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));

        JSONObject appJson = (JSONObject) bus.value("app_json");
        assertEquals("YOUR_APPLOVIN_SDK_KEY", appJson.getString("AppLovinKey"));
        List<String> names = bus.names();
        // Modules read the config when the activity is created, so it comes first.
        assertTrue(names.indexOf("app_json") < names.indexOf("ad_enabled"));
        assertTrue(names.indexOf("ad_enabled") < names.indexOf("activity_on_create"));
        for (String event : new String[] {"activity_on_create", "activity_on_start", "activity_on_resume"}) {
            // Requires the very same activity instance, not just an equal one, and uses the event
            // name as the failure message.
            assertSame(event, activity, bus.value(event));
        }

        // Each analytics SDK keeps the key it was started with, so these checks show that each was
        // started with its configured key.
        assertEquals("YOUR_FLURRY_API_KEY", FlurryAgent.getApiKey());
        assertEquals("YOUR_AMPLITUDE_API_KEY", Amplitude.getApiKey());
        assertEquals("YOUR_ANALYTIALL_ID", Analytiall.getApiKey());

        controller.pause().stop().destroy();
        for (String event : new String[] {"activity_on_pause", "activity_on_stop", "activity_on_destroy"}) {
            assertSame(event, activity, bus.value(event));
        }
    }
}
