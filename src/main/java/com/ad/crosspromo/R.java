package com.ad.crosspromo;

public final class R {
    public static final class string {
        public static final int app_name=0x7f090000;
    }
    public static final class layout {
        public static final int interstitial_banner=0x7f080000;
        public static final int video_banner=0x7f080010;
    }
    public static final class id {
        public static final int activity_player=0x7f060006;
        public static final int close_cross_image=0x7f06000b;
        public static final int imageView=0x7f060010;
        public static final int interstitial=0x7f060012;
        public static final int removeadsbtn=0x7f06001b;
        public static final int sound_button=0x7f06001e;
        public static final int video_downcounter=0x7f060024;
        public static final int video_view=0x7f060025;
    }
    public static final class drawable {
        public static final int mute_button=0x7f050001;
        public static final int remove_ads_round=0x7f05000e;
        public static final int rounded_button=0x7f05000f;
        public static final int timer_back_1=0x7f050010;
        public static final int unmute_button=0x7f050011;
    }
}
