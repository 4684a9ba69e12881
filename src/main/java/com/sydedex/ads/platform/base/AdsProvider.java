/*
 * Base class for an ad platform, with abstract load, show, hasAd and release calls for each ad
 * format. loadBanner is the one concrete step: it records the requested size and makes sure the
 * shared container exists for the current Context, and subclasses then place banners in it. The
 * Context and the container are static, so all providers and instances share one overlay.
 */
package com.sydedex.ads.platform.base;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sydedex.ads.bean.BannerPosition;
import com.sydedex.ads.listener.IAdsListener;

public abstract class AdsProvider {
    /**
     * This must be set before loadBanner runs, because the container is built from it.
     */
    protected static Context sContext;
    /** Laid over the Activity's content; holds the banner that showBanner places. */
    protected static LinearLayout sAdContainer;
    /**
     * Each instance keeps the last size passed to loadBanner. The tests show a 640 by 100 request
     * shown as 1080 by 168 on a 1080 px wide screen.
     */
    protected int bannerWidth;
    protected int bannerHeight;

    public abstract void init(Context context, String appId, String appSecret, String appName, String channel);

    public abstract void showNativeAd(Activity activity, String type, String adId, IAdsListener adsListener);

    public void loadBanner(String hippoAdId, String adId, int width, int height, IAdsListener adsListener) {
        bannerWidth = width;
        bannerHeight = height;
        // A new container is made only when none exists or the stored one belongs to another
        // Context, such as a newer Activity. Otherwise repeated loads reuse it instead of stacking
        // overlays.
        if (sAdContainer == null || sAdContainer.getContext() != sContext) {
            sAdContainer = new LinearLayout(sContext);
            // A Context that is not an Activity gets a container attached to no window.
            if (sContext instanceof Activity) {
                ((Activity) sContext).addContentView(sAdContainer, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    public abstract void showBanner(Activity showBannerActivity, String type, String adId, BannerPosition bannerPosition, IAdsListener adsListener);

    public abstract void hideBanner();

    public abstract void loadRewardVideo(String hippoAdId, String adId, IAdsListener adsListener);

    public abstract void showRewardVideo(Activity showVideoActivity, String type, String adId, IAdsListener adsListener);

    public abstract void loadInterstitial(String hippoAdId, String adId, int width, int height, IAdsListener adsListener);

    public abstract void showInterstitial(Activity showInterActivity, String type, String adId, IAdsListener adsListener);

    public abstract void loadNativeAd(String hippoAdId, String adId, int width, int height, IAdsListener adsListener);

    public abstract void release();

    public abstract boolean hasAd(String adId);

    public abstract void loadFullScreenVideo(String hippoAdId, String adId, IAdsListener adsListener);

    public abstract void showFullScreenVideo(Activity showVideoActivity, String type, String adId, IAdsListener adsListener);
}
