package com.ad.crosspromo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.VideoView;

import com.ad.wrapper.Rx;

import org.json.JSONObject;

/**
 * Shows the promo video as an interstitial, or as a rewarded video when the "Bundle" extra says
 * "rewarded".
 */
public class VideoActivity extends Activity {

    private static final String TAG = "Promo";

    private boolean rewarded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rewarded = getIntent().getBundleExtra("Bundle").getBoolean("rewarded");
        JSONObject promo = Trenshot.getPromo();
        String video = promo == null ? "" : promo.optString("video");
        if (!RxUtils.MediaPlayer.videoExist(this, video).toBlocking().first()) {
            // Nothing synced to show: closes at once.
            finish();
            return;
        }
        setContentView(R.layout.video_banner);
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        // The reward is earned only by playing the video to its end.
        videoView.setOnCompletionListener(player -> {
            if (rewarded) {
                Rx.publish("rewarded_rewarded", TAG);
            }
        });
        RxUtils.MediaPlayer.getRawURI(this, video).subscribe(videoView::setVideoURI);
        RxUtils.viewClickAsObservable(this, R.id.close_cross_image).subscribe(click -> finish());
        videoView.start();
        Rx.publish(rewarded ? "rewarded_shown" : "promo_interstitial_shown", TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // AdManager restarts its timer on promo_interstitial_closed.
        Rx.publish(rewarded ? "rewarded_closed" : "promo_interstitial_closed", TAG);
    }
}
