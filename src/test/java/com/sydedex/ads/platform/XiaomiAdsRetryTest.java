/*
 * Covers XiaomiAdsImpl's failure paths with real sleeps, because the retries run on Timer threads
 * that Robolectric's looper does not drive. setUp leaves init to each test so each can choose
 * success or failure.
 */
package com.sydedex.ads.platform;

import static com.sydedex.ads.platform.UmengAnalyticsImplTest.hippoLogs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sydedex.ads.bean.BannerPosition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The failure paths, which retry on Timer threads after 5 and 10 seconds. Each test leaves the
 * SDK's init failed, so a retry that fires later ends at the readiness check; surefire runs this
 * class in a JVM of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class XiaomiAdsRetryTest {
    private Activity activity;
    private XiaomiAdsImpl ads;
    private RecordingListener listener;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ads = new XiaomiAdsImpl();
        listener = new RecordingListener();
    }

    @Test
    public void failedLoadsReportErrorsClearHasAdAndRetry() throws InterruptedException {
        ads.init(activity, "mimo-app", "secret", "game", "channel");
        ads.loadBanner("h1", "banner-1", 640, 100, listener);
        ads.showBanner(activity, "banner", "banner-1", BannerPosition.TOP, listener);
        assertTrue(ads.hasAd("banner-1"));

        // The stub fails only on an empty adId, so a no-fill failure is raised by calling the
        // banner callback directly.
        ads.new BannerListener("h1", "banner-1").onAdFailed("no fill");
        assertFalse(ads.hasAd("banner-1"));
        assertEquals("error h1 banner 10086 no fill", listener.calls.get(1));
        Thread.sleep(10500);
        // There are still two calls after the retry delay because the reload reports back through
        // the main looper, which runs only on idle.
        assertEquals(2, listener.calls.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("loaded h1 banner", listener.calls.get(2));

        // An empty adId makes the stub fail the load, so hasAd stays false and showing the video
        // reports the stub's error message.
        ads.loadRewardVideo("h2", "", listener);
        assertFalse(ads.hasAd(""));
        ads.showRewardVideo(activity, "rewardVideo", "", listener);
        assertEquals("error h2 rewardVideo 10086 no ad for an empty adId", listener.calls.get(listener.calls.size() - 1));
        ads.init(activity, "", "secret", "game", "channel");
    }

    @Test
    public void initFailureEndsTheReadinessRetries() throws InterruptedException {
        ads.init(activity, "", "secret", "game", "channel");
        ads.loadRewardVideo("h2", "video-2", listener);
        Thread.sleep(6000);
        // In the first retry window the not-ready line appears once, and the listener gets
        // nothing, not even an error.
        assertEquals(1, Collections.frequency(hippoLogs(), "Xiaomi loadRewardVideo sdk is ready: false"));
        assertTrue(listener.calls.isEmpty());
    }
}
