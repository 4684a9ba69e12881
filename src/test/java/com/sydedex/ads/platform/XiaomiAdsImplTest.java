/*
 * Drives XiaomiAdsImpl under Robolectric against the stub SDK, whose workers answer synchronously.
 * It checks the calls a RecordingListener receives, the overlay's views and layout, hasAd, and the
 * analytics log lines. Each test gets a fresh Activity and a provider initialised with a non-empty
 * appId. Because the container is static in AdsProvider, loadBanner builds a new overlay for each
 * test's Activity.
 */
package com.sydedex.ads.platform;

import static com.sydedex.ads.platform.UmengAnalyticsImplTest.hippoLogs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sydedex.ads.bean.BannerPosition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XiaomiAdsImplTest {
    private Activity activity;
    private XiaomiAdsImpl ads;
    private RecordingListener listener;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ads = new XiaomiAdsImpl();
        listener = new RecordingListener();
        ads.init(activity, "mimo-app", "secret", "game", "channel");
    }

    /** The container that loadBanner laid over the Activity's content. */
    private ViewGroup adContainer() {
        // The content view's last child is the container, since addContentView appends the overlay
        // after whatever the Activity already holds.
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void initLogsSuccess() {
        assertTrue(hippoLogs().contains("XiaoMiAds init success：appId=mimo-app, appName=game"));
    }

    @Test
    public void bannerLoadsShowsAtTopAndBottomHidesAndTaps() {
        ads.loadBanner("h1", "banner-1", 640, 100, listener);
        assertEquals(Collections.singletonList("loaded h1 banner"), listener.calls);
        ViewGroup container = adContainer();
        // Loading alone leaves the overlay invisible until showBanner.
        assertEquals(View.INVISIBLE, container.getVisibility());

        ads.showBanner(activity, "banner", "banner-1", BannerPosition.TOP, listener);
        // Robolectric runs main-looper tasks, layout included, only on idle. Without this call the
        // visibility and the banner's position are not yet settled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, container.getVisibility());
        // This is the wrapper that showBanner puts in the container; the worker's clickable view
        // is its first child.
        View banner = container.getChildAt(0);
        assertEquals(0, banner.getTop());

        ads.showBanner(activity, "banner", "banner-1", BannerPosition.BOTTOM, listener);
        shadowOf(Looper.getMainLooper()).idle();
        // Showing again moves the same banner instead of adding another.
        assertEquals(1, container.getChildCount());
        assertEquals(container.getHeight(), banner.getBottom());
        assertTrue(banner.getTop() > 0);

        ((ViewGroup) banner).getChildAt(0).performClick();
        // The click is at index 1 because the two showBanner calls recorded nothing between the
        // load and the click.
        assertEquals("clicked h1 banner", listener.calls.get(1));

        ads.hideBanner();
        assertEquals(0, container.getChildCount());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void bannerHeightScalesWithTheScreenWidth() {
        ads.loadBanner("h1", "banner-1", 640, 100, listener);
        ads.showBanner(activity, "banner", "banner-1", BannerPosition.TOP, listener);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adContainer().getChildAt(0).getLayoutParams();
        // 360 dp at xxhdpi, a density of 3, is 1080 px, the full screen width. The height is then
        // cut to the int 168, not rounded up to 169.
        assertEquals(1080, params.width);
        // 100 / 640 * 1080 = 168.75
        assertEquals(168, params.height);
    }

    @Test
    public void rewardVideoLoadsPlaysClosesAndPreloadsTheNext() {
        ads.loadRewardVideo("h2", "video-1", listener);
        ads.showRewardVideo(activity, "rewardVideo", "video-1", listener);
        // The stub plays the video through at once. Video start and the reward are not forwarded,
        // and the dismissal preloads the next video, which gives the second loaded.
        assertEquals(Arrays.asList("loaded h2 rewardVideo", "shown h2 rewardVideo", "complete h2 rewardVideo",
                "closed h2 rewardVideo", "loaded h2 rewardVideo"), listener.calls);
    }

    @Test
    public void startedRewardVideoIsNotShownTwice() {
        ads.loadRewardVideo("h2", "video-2", listener);
        // Firing onVideoStart directly marks the video as used. A null IAdsListener is enough
        // because that call never reaches it.
        ads.new RewardVideoListener("h2", "video-2", null).onVideoStart();
        assertFalse(ads.hasAd("video-2"));
        ads.showRewardVideo(activity, "rewardVideo", "video-2", listener);
        // Only a shown call follows the load: the started video is not played again, so no
        // complete, closed or preload appears.
        assertEquals(Arrays.asList("loaded h2 rewardVideo", "shown h2 rewardVideo"), listener.calls);
    }

    @Test
    public void hasAdForLoadedBannersAndVideos() {
        assertFalse(ads.hasAd("video-3"));
        ads.loadRewardVideo("h3", "video-3", listener);
        ads.loadBanner("h3", "banner-3", 640, 100, listener);
        assertTrue(ads.hasAd("video-3"));
        assertTrue(ads.hasAd("banner-3"));
    }

    @Test
    public void adEventsReachAnalyticsOnceItIsInitialised() {
        ads.loadRewardVideo("h4", "video-4", listener);
        // Before any Umeng init, the ad event is refused and an error is logged instead.
        assertTrue(hippoLogs().contains("umeng send event error: initSuccess is false!"));

        // Init on a separate instance is enough, so the ready state that ad events check is not
        // tied to one instance.
        new UmengAnalyticsImpl().init(activity, "umeng-key", "game", "channel");
        ads.loadBanner("h4", "banner-4", 640, 100, listener);
        List<String> logs = hippoLogs();
        String bannerLoad = "UmengAnalytics sendCustomEvent event：hp_sdk_ad_load  param: "
                + "{hippoAdId=h4, adType=banner, platform=xiaomi, status=success}";
        // Exactly once: one load event per banner load.
        assertEquals(1, Collections.frequency(logs, bannerLoad));
    }
}
