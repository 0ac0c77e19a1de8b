/*
 * Asks over the bus whether internet is available and reads the last internet_is_available value.
 * It is true with Robolectric's default active network, and false after the shadow connectivity
 * manager's active network info is set to null.
 */
package com.ad.internet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.ad.wrapper.BusLog;
import com.ad.wrapper.Rx;
import com.elnedor.Bacter.ioEvolution.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InternetCheckingTest {

    @Test
    public void answersFromTheActiveNetwork() {
        BusLog bus = new BusLog();
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

        Rx.publish("is_internet_available", "Game");
        assertEquals(true, bus.value("internet_is_available"));

        ConnectivityManager manager =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is the only change between the two queries, so the second answer shows that the
        // active network is read again on each request.
        shadowOf(manager).setActiveNetworkInfo(null);
        Rx.publish("is_internet_available", "Game");
        assertEquals(false, bus.value("internet_is_available"));
    }
}
