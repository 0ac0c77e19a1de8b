/*
 * Hosts the Unity player as the whole content view of a full-screen activity and forwards Android
 * lifecycle, memory, focus, configuration and input callbacks to it. During creation it also
 * starts the ad/analytics Wrapper from a JSON configuration string and a fixed list of adapter
 * classes. Most lifecycle callbacks are then passed to ActivityLifecycle, and some also to XmApi,
 * so those components follow the activity's state. mUnityPlayer is set in onCreate, and every
 * later callback relies on it being non-null.
 */
package com.elnedor.Bacter.ioEvolution;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.ad.admob.Admob;
import com.ad.amplitude.AmplitudeAdapter;
import com.ad.analytiall_adapter.AnalytiallAdapter;
import com.ad.applovin.Applovin;
import com.ad.crosspromo.CacheCrossPromo;
import com.ad.dummywrapper.DummyWrapper;
import com.ad.flurry.Flurry;
import com.ad.internet.InternetChecking;
import com.ad.wrapper.ActivityLifecycle;
import com.ad.wrapper.Rx;
import com.ad.wrapper.Wrapper;
import com.google.utils.XmApi;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity {
	protected UnityPlayer mUnityPlayer; 

	// Setup activity layout
	@Override protected void onCreate (Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		getWindow().setFormat(PixelFormat.RGBX_8888);

		// The player view fills the activity and takes focus, so key events reach it first.
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();

        // The JSON holds service keys, cross-promotion settings and, for each ad placement, the
        // ordered list of networks to use. The class arguments list the adapters the wrapper may
        // load.
        Wrapper.create (
            this,
            "{\"FlurryID\":\"YOUR_FLURRY_API_KEY\",\"AdMobStandardAdUnitID\":\"ca-app-pub-0000000000000000/0000000000\",\"AmplitudeID\":\"YOUR_AMPLITUDE_API_KEY\",\"AppLovinKey\":\"YOUR_APPLOVIN_SDK_KEY\",\"AnalytiallID\":\"YOUR_ANALYTIALL_ID\",\"crosspromo_parameters\":{\"url\":\"https://crosspromo.example/go/9\",\"standard\":true,\"interstitial\":false,\"video\":false},\"ad_nets\":{\"banner\":[\"admob\",\"crosspromo\"],\"rewarded_video\":[\"applovin\"],\"native\":[],\"interstitial\":[\"applovin\"]},\"build_tech_version\":80,\"versions\":{\"admob\":\"4.0.0-SNAPSHOT\",\"flurry\":\"4.0.0\",\"amplitude\":\"3.1.0\",\"analytiall-adapter\":\"3.0.0\",\"crosspromo\":\"2.1.3\",\"dummywrapper\":\"8.4.1\",\"internetChecking\":\"1.0.0\",\"applovin\":\"3.0.0-SNAPSHOT\"},\"project_type\":\"unity\",\"cost\":[\"adlov\",\"flurry\",\"amplitude\",\"analytiall\"]}",
            Admob.class,
            Flurry.class,
            AmplitudeAdapter.class,
            AnalytiallAdapter.class,
            CacheCrossPromo.class,
            DummyWrapper.class,
            InternetChecking.class,
            Applovin.class
        );

        // Runs after Wrapper.create, so the adapters it created receive onCreate with the saved
        // state.
        ActivityLifecycle.onCreate(this, savedInstanceState);

        XmApi.onCreate(this);
	}

    @Override
    protected void onNewIntent(Intent intent) {
        // Keep the latest intent available through getIntent().
		setIntent(intent);
    }

    // Quit Unity
    @Override protected void onDestroy () {
		// The wrapper is notified while the Unity player is still alive; quit() then shuts the
		// player down before the activity's own teardown.
		ActivityLifecycle.onDestroy(this);

		mUnityPlayer.quit();
		
        super.onDestroy();

        XmApi.onDestroy(this);
	}

	// Pause Unity
    @Override protected void onPause() {
		// Pause is the reverse of resume: the wrapper hears first and Unity pauses last. In
		// onResume, Unity resumes before the wrapper is notified.
		ActivityLifecycle.onPause(this);

        super.onPause();
		mUnityPlayer.pause();

        XmApi.onPause(this);
	}

	// Resume Unity
	@Override protected void onResume() {
		super.onResume();
		mUnityPlayer.resume();

		ActivityLifecycle.onResume(this);

        XmApi.onResume(this);
	}

	@Override public void onLowMemory()
	{
		super.onLowMemory();
		mUnityPlayer.lowMemory();
	}

	@Override public void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
		// Only the RUNNING_CRITICAL level is passed on as low memory; milder trim levels are
		// ignored here.
		if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
			mUnityPlayer.lowMemory();
		}
	}

	// Notify Unity of the focus change.
	@Override public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	// Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)     { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)   { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event)          { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event)  { return mUnityPlayer.injectEvent(event); }
	@Override public boolean dispatchKeyEvent(KeyEvent event) {
	    int action = event.getAction();
	    // ACTION_MULTIPLE events, such as a repeated key or a character string, go to Unity as
	    // they are. All other events use normal dispatch, which can reach the onKeyDown and
	    // onKeyUp overrides above.
	    if (action == KeyEvent.ACTION_MULTIPLE) {
			return mUnityPlayer.injectEvent(event);
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

    @Override protected void onStart() {
        super.onStart ();
        ActivityLifecycle.onStart(this);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Adapters see the activity result before the default handling runs.
        ActivityLifecycle.onActivityResult(this, requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override protected void onStop () {
        ActivityLifecycle.onStop(this);
        super.onStop();
    }

    @Override public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Broadcasts on the wrapper's event stream, passing this activity, so listeners can act
        // once a window exists.
        Rx.publish(Wrapper.events, "activity_on_attached_to_window", "Wrapper", "value", this);
    }

    @Override public void onBackPressed() {
        ActivityLifecycle.onBackPressed(this);
        super.onBackPressed();
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Unity adjusts to the new configuration before the wrapper is told about it.
        mUnityPlayer.configurationChanged(newConfig);

        ActivityLifecycle.onConfigurationChanged(this, newConfig);
    }

}
