/*
 * Answers each is_internet_available with internet_is_available carrying a boolean, checked
 * against the most recently created activity. Requests that arrive before any activity_on_create
 * are dropped, since withLatestFrom emits nothing until its other source has.
 */
package com.ad.internet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ad.wrapper.Rx;
import com.ad.wrapper.Wrapper;

import rx.exceptions.OnErrorNotImplementedException;

/**
 * Answers the game's "is_internet_available" with "internet_is_available".
 */
public final class InternetChecking extends Wrapper {

    private static final String INTERNET_CHECKING = "InternetChecking";

    static {
        Rx.subscribe("is_internet_available")
                .withLatestFrom(Rx.subscribeToLifecycle("activity_on_create"),
                        (event, activity) -> isInternetAvailable(activity))
                .subscribe(available -> Rx.publish("internet_is_available", INTERNET_CHECKING, available)
                        , e -> { throw new OnErrorNotImplementedException(e); });
    }

    /**
     * Gives true only when there is an active network and it reports itself connected; no active
     * network gives false.
     */
    static boolean isInternetAvailable(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
