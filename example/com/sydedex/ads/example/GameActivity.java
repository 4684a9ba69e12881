/*
 * Hooks the SDK into one game screen. onCreate sets up analytics first, then the Xiaomi provider,
 * and requests one banner and one reward video with this Activity as the listener for both. The
 * SDK answers through the IAdsListener callbacks. hippoAdsLoaded tells the two ads apart by the
 * caller-side id and calls the matching show method; the other callbacks only log. onResume and
 * onPause forward to analytics so it can follow the session.
 */
package com.sydedex.ads.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.sydedex.ads.bean.BannerPosition;
import com.sydedex.ads.listener.IAdsListener;
import com.sydedex.ads.platform.UmengAnalyticsImpl;
import com.sydedex.ads.platform.XiaomiAdsImpl;

/**
 * An example game screen: it inits analytics and ads, shows a banner at the bottom once it is
 * loaded, shows the reward video the first time it is loaded, and logs every ad callback.
 */
public class GameActivity extends Activity implements IAdsListener {
    private static final String TAG = "example_game";
    /**
     * Each ad has two ids: the hippo id is this game's own label, which every callback echoes
     * back, and the ad id is the platform slot that load and show take.
     */
    private static final String BANNER_HIPPO_AD_ID = "main_banner";
    private static final String BANNER_AD_ID = "mimo-banner-1";
    private static final String VIDEO_HIPPO_AD_ID = "level_reward";
    private static final String VIDEO_AD_ID = "mimo-video-1";

    private final UmengAnalyticsImpl analytics = new UmengAnalyticsImpl();
    private final XiaomiAdsImpl ads = new XiaomiAdsImpl();
    /**
     * After a reward video closes, the provider loads the next one and reports it loaded again.
     * Without this flag that callback would show the video again and again.
     */
    private boolean videoShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics.init(this, "example-umeng-key", "Example Game", "example");
        // Ads init comes before the loads because AdsProvider.loadBanner builds its overlay from
        // the static sContext.
        ads.init(this, "example-mimo-app", "example-secret", "Example Game", "example");
        ads.loadBanner(BANNER_HIPPO_AD_ID, BANNER_AD_ID, 640, 100, this);
        ads.loadRewardVideo(VIDEO_HIPPO_AD_ID, VIDEO_AD_ID, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.onAppResume(this);
    }

    @Override
    protected void onPause() {
        analytics.onAppPause(this);
        super.onPause();
    }

    @Override
    public void hippoAdsLoaded(String hippoAdId, String adType) {
        Log.i(TAG, "hippoAdsLoaded: " + hippoAdId + ", " + adType);
        if (BANNER_HIPPO_AD_ID.equals(hippoAdId)) {
            ads.showBanner(this, adType, BANNER_AD_ID, BannerPosition.BOTTOM, this);
        } else if (VIDEO_HIPPO_AD_ID.equals(hippoAdId) && !videoShown) {
            // The flag is set before showing because the show plays the video to its end and
            // preloads the next one. That preload's loaded callback re-enters this method before
            // showRewardVideo returns.
            videoShown = true;
            ads.showRewardVideo(this, adType, VIDEO_AD_ID, this);
        }
    }

    @Override
    public void hippoAdsShown(String hippoAdId, String adType) {
        Log.i(TAG, "hippoAdsShown: " + hippoAdId + ", " + adType);
    }

    @Override
    public void hippoAdsClicked(String hippoAdId, String adType) {
        Log.i(TAG, "hippoAdsClicked: " + hippoAdId + ", " + adType);
    }

    @Override
    public void hippoAdsClosed(String hippoAdId, String adType, String extra) {
        Log.i(TAG, "hippoAdsClosed: " + hippoAdId + ", " + adType + ", extra=" + extra);
    }

    @Override
    public void hippoAdsVideoComplete(String hippoAdId, String adType, String extra) {
        Log.i(TAG, "hippoAdsVideoComplete: " + hippoAdId + ", " + adType + ", extra=" + extra);
    }

    @Override
    public void hippoAdsError(String hippoAdId, String adType, int code, String message) {
        Log.i(TAG, "hippoAdsError: " + hippoAdId + ", " + adType + ", code=" + code + ", message=" + message);
    }
}
