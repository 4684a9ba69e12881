/*
 * Loads and shows Xiaomi Mimo banner and rewarded-video ads behind the AdsProvider interface. Each
 * load, show, click and close is reported through HippoReport and passed on to an IAdsListener.
 * init confirms the Mimo SDK class is present and sets sdkExists, which the banner, reward-video,
 * interstitial and full-screen methods check first. While MimoSdk is not ready, loads reschedule
 * themselves on a timer until the SDK is ready or init has reported failure, and failed loads also
 * retry. Loaded workers go into static maps keyed by adId, which hasAd and showRewardVideo read.
 * Interstitial, full-screen and native calls only log or do nothing.
 */
package com.sydedex.ads.platform;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.sydedex.ads.api.HippoReport;
import com.sydedex.ads.bean.BannerPosition;
import com.sydedex.ads.listener.IAdsListener;
import com.sydedex.ads.platform.base.AdsProvider;
import com.sydedex.ads.utils.ClassUtil;
import com.sydedex.ads.utils.DisplayUtil;
import com.sydedex.ads.utils.Logger;
import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.ad.IRewardVideoAdWorker;
import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class XiaomiAdsImpl extends AdsProvider {
    /**
     * Set only when init finds the Mimo SDK class. While it is false, the ad methods log a warning
     * and return before touching the SDK.
     */
    private static boolean sdkExists;
    /**
     * Set by the Mimo init-failure callback. The timer-driven retries in loadBanner and
     * loadRewardVideo check it before calling again, so a failed init ends those retry chains.
     */
    private static boolean sdkInitFailed;
    /**
     * Static, and overwritten by loadBanner, loadRewardVideo and showRewardVideo. Callbacks from
     * any earlier request therefore reach the most recently supplied listener, and the failure
     * retries pass this same listener back in.
     */
    private static IAdsListener sHippoAdsListener;
    /**
     * Keyed by adId. A reward worker is added once it loads and removed once playback starts,
     * so only loaded, unplayed videos stay here. hasAd and showRewardVideo both depend on this.
     */
    private static Map<String, IRewardVideoAdWorker> sRewardVideoWorkers;
    /**
     * Banner workers keyed by adId, with the map created on the first successful banner load. An
     * entry is removed only when a later banner load for that adId fails.
     */
    private static Map<String, IAdWorker> sBannerWorkers;
    /**
     * Holds the worker from the latest loadBanner call on this instance. showBanner needs both it
     * and mBannerContainer to be non-null before it attaches anything.
     */
    private IAdWorker bannerAdWorker;
    /**
     * The view the Mimo banner worker renders into. showBanner later places this same container
     * inside sAdContainer.
     */
    private LinearLayout mBannerContainer;

    @Override
    public void init(Context context, final String appId, final String appSecret, final String appName, String channel) {
        // Checking the class by name lets the provider run when the Mimo library is absent. In
        // that case init returns before setting sContext or sdkExists.
        if (!ClassUtil.classExist("com.miui.zeus.mimo.sdk.MimoSdk")) {
            Logger.w("XiaoMiAds init error: xiaomi-sdk is not exist!");
            return;
        }
        sdkExists = true;
        sContext = context;
        Logger.d("XiaoMiAds set context success!");
        MimoSdk.setEnableUpdate(false);
        // The result arrives asynchronously: success only logs, and failure sets sdkInitFailed.
        // The load methods poll MimoSdk.isSdkReady rather than waiting for this callback.
        MimoSdk.init(
                context,
                appId,
                appSecret,
                appName,
                new IMimoSdkListener() {
                    @Override
                    public void onSdkInitSuccess() {
                        Logger.i("XiaoMiAds init success：appId=" + appId + ", appName=" + appName);
                    }

                    @Override
                    public void onSdkInitFailed() {
                        Log.e("hippo_sdk","HippoSDK XiaoMiAds init failed：appId=" + appId + ", appName=" + appName);
                        sdkInitFailed = true;
                    }
                }
        );
    }

    @Override
    public void showNativeAd(Activity activity, String type, String adId, IAdsListener adsListener) {
    }

    @Override
    public void loadBanner(String hippoAdId,final String adId, final int width, final int height, IAdsListener adsListener) {
        if (!sdkExists) {
            Logger.w("loadBanner xiaomi sdk is not exist!");
            return;
        }
        super.loadBanner(hippoAdId,adId, width, height, adsListener);
        sHippoAdsListener = adsListener;
        try {
            if (MimoSdk.isSdkReady()) {
                Logger.d("Xiaomi loadBanner. ");
                // Each call replaces the previous container and worker, so showBanner attaches the
                // container from the most recent call.
                mBannerContainer = new LinearLayout(sContext);
                bannerAdWorker = AdWorkerFactory.getAdWorker(sContext,
                        mBannerContainer,
                        new BannerListener(hippoAdId, adId),
                        AdType.AD_BANNER);
                // Keeps the shared container hidden while the banner loads into mBannerContainer.
                // showBanner makes it visible once the banner has been added.
                sAdContainer.setVisibility(View.INVISIBLE);
                bannerAdWorker.loadAndShow(adId);
            } else {
                Logger.d("Xiaomi loadBanner sdk is ready: false");
                // SDK not ready yet: retry on the UI thread after 5 seconds
                final Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        // Cancelling the one-shot Timer ends its background thread; each retry
                        // creates a new Timer.
                        timer.cancel();
                        // The retry needs an Activity to reach the UI thread. With any other kind
                        // of context it only logs, and no further retry is scheduled.
                        if (sContext instanceof Activity) {
                            ((Activity) sContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!sdkInitFailed) {
                                        // Calling loadBanner again re-checks isSdkReady, so the
                                        // 5-second retries continue until the SDK is ready or
                                        // sdkInitFailed is set.
                                        loadBanner(hippoAdId,adId, width, height, adsListener);
                                    }
                                }
                            });
                        } else {
                            Logger.w("Xiaomi loadBanner error: sContext is not Activity");
                        }
                    }
                };
                timer.schedule(task, 5000);
            }
        } catch (Exception e) {
            // SDK errors are only logged here; the listener gets no error callback for them.
            Logger.w("Xiaomi loadBanner error:" + e.getMessage());
        }
    }

    @Override
    public void showBanner(Activity showBannerActivity, String type, String adId, BannerPosition bannerPosition, IAdsListener adsListener) {
        if (!sdkExists) {
            Logger.w("showBanner xiaomi sdk is not exist!");
            return;
        }
        // Clears the shared container first, so the call leaves it empty even when no banner is
        // available to add.
        sAdContainer.removeAllViews();
        // If this instance has not run loadBanner, nothing is added and the container stays empty.
        if (bannerAdWorker != null && mBannerContainer != null) {
            Logger.d("Xiaomi showBanner. ");
            try {
                Point point = DisplayUtil.getScreenMetrics(showBannerActivity);
                // banner spans the screen width, height keeps the banner's aspect ratio
                int realHeight = (int) (bannerHeight * 1.0 / (bannerWidth * 1.0) * point.x);
                // Example: a 640x100 banner on a screen 1080 pixels wide gives realHeight = 100 /
                // 640 * 1080 = 168.75, which truncates to 168, so the layout is 1080 by 168.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        point.x,
                        realHeight
                );
                Logger.v("height:" + point.y + ", width:" + point.x + ",width / height = " + point.x * 1.0 / realHeight);
                // Any position other than TOP, including null, places the banner at the bottom,
                // because TOP.equals(null) is false.
                if (BannerPosition.TOP.equals(bannerPosition)) {
                    params.gravity = Gravity.TOP;
                } else {
                    Logger.v("It is phone height：" + realHeight);
                    params.gravity = Gravity.BOTTOM;
                }
                params.setMargins(0, 0, 0, 0);
                // The same mBannerContainer is added again on every call. The removeAllViews above
                // detaches it first, since Android refuses to add a view that already has a
                // parent.
                sAdContainer.addView(mBannerContainer, params);
                sAdContainer.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                Log.e("hippo_sdk", "Xiaomi showBanner error:" + e.getMessage());
            }
        }
    }

    @Override
    public void hideBanner() {
        if (!sdkExists) {
            Logger.w("hideBanner xiaomi sdk is not exist!");
            return;
        }
        if (sAdContainer != null) {
            Logger.d("Xiaomi hideBanner. ");
            // Removing the views takes the banner off the screen but keeps bannerAdWorker and its
            // sBannerWorkers entry. showBanner can therefore attach it again without a reload.
            sAdContainer.removeAllViews();
        }
    }

    @Override
    public void loadRewardVideo(final String hippoAdId,final String adId, IAdsListener adsListener) {
        if (!sdkExists) {
            Logger.w("loadRewardVideo xiaomi sdk is not exist!");
            return;
        }
        try {
            if (MimoSdk.isSdkReady()) {
                // The listener is stored only once the SDK is ready; until then it is carried
                // through the retry closure.
                sHippoAdsListener = adsListener;
                Logger.d("Xiaomi loadRewardVideo. ");
                // Creates a new worker per call. Once it loads, it replaces any earlier worker for
                // that adId.
                IRewardVideoAdWorker rewardVideoAdWorker = AdWorkerFactory.getRewardVideoAdWorker(sContext, adId, AdType.AD_REWARDED_VIDEO);
                // The listener holds its own worker so that onAdLoaded can register exactly this
                // worker under adId.
                rewardVideoAdWorker.setListener(new RewardVideoListener(hippoAdId, adId, rewardVideoAdWorker));
                // The outcome comes back through RewardVideoListener. Nothing is registered for
                // adId until onAdLoaded runs.
                rewardVideoAdWorker.load();
            } else {
                Logger.d("Xiaomi loadRewardVideo sdk is ready: false");
                // SDK not ready yet: retry after 5 seconds
                final Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        // Unlike the banner retry, this one runs on the Timer's background thread.
                        // It keeps rescheduling every 5 seconds until the SDK is ready or
                        // sdkInitFailed is set.
                        timer.cancel();
                        if (!sdkInitFailed) {
                            loadRewardVideo(hippoAdId,adId, adsListener);
                        }
                    }
                };
                timer.schedule(task, 5000);
            }
        } catch (Exception e) {
            Log.e("hippo_sdk", "Xiaomi loadRewardVideo error:" + e.getMessage(), e.getCause());
        }
    }

    @Override
    public void showRewardVideo(Activity showVideoActivity, String type, final String adId, IAdsListener adsListener) {
        if (!sdkExists) {
            Logger.w("showRewardVideo xiaomi sdk is not exist!");
            return;
        }
        sHippoAdsListener = adsListener;
        // Only a loaded video that has not started can be shown. If no worker is stored for adId,
        // nothing plays and the listener gets no callback, although it has already been stored.
        if (sRewardVideoWorkers != null && sRewardVideoWorkers.containsKey(adId)) {
            Logger.d("Xiaomi showRewardVideo. ");
            try {
                // Starting playback fires onVideoStart, which removes this entry so the same
                // worker is not shown twice.
                sRewardVideoWorkers.get(adId).show();
            } catch (Exception e) {
                Log.e("hippo_sdk", "Xiaomi showRewardVideo error:" + e.getMessage(), e.getCause());
            }
        }
    }

    @Override
    public void loadInterstitial(String hippoAdId,String adId, int width, int height, IAdsListener adsListener) {
        if (!sdkExists) {
            Logger.w("loadInterstitial xiaomi sdk is not exist!");
            return;
        }
        Logger.d("Xiaomi loadInterstitial. ");
    }

    @Override
    public void showInterstitial(Activity showInterActivity, String type, String adId, IAdsListener adsListener) {
        if (!sdkExists) {
            Logger.w("showInterstitial xiaomi sdk is not exist!");
            return;
        }
        Logger.d("Xiaomi showInterstitial. ");
    }

    @Override
    public void loadNativeAd(String hippoAdId,final String adId, final int width, final int height, IAdsListener adsListener) {

    }

    @Override
    public void release() {
    }

    @Override
    public boolean hasAd(String adId) {
        // True for a loaded reward video that has not started, or for any banner worker stored
        // under adId. Banner entries survive showing and hiding, so a banner stays counted until a
        // load for its adId fails.
        if (sRewardVideoWorkers != null && sRewardVideoWorkers.containsKey(adId)) {
            return true;
        }
        return sBannerWorkers != null && sBannerWorkers.containsKey(adId);
    }

    @Override
    public void loadFullScreenVideo(String hippoAdId,String adId, IAdsListener adsListener) {
        if (!sdkExists) {
            Logger.w("loadFullScreenVideo xiaomi sdk is not exist!");
            return;
        }
        Logger.d("Xiaomi loadFullScreenVideo. ");
    }

    @Override
    public void showFullScreenVideo(Activity showVideoActivity, String type, String adId, IAdsListener adsListener) {
        if (!sdkExists) {
            Logger.w("showFullScreenVideo xiaomi sdk is not exist!");
            return;
        }
        Logger.d("Xiaomi showFullScreenVideo. ");
    }

    /**
     * Receives Mimo banner callbacks for one hippoAdId and adId pair. It reports each event,
     * forwards it to the shared listener and, on failure, schedules a reload.
     */
    public class BannerListener implements MimoAdListener {
        private String hippoAdId;
        private String adId;

        public BannerListener(String hippoAdId, String adId) {
            this.hippoAdId = hippoAdId;
            this.adId = adId;
        }

        @Override
        public void onAdLoaded(int i) {
            Logger.d("Xiaomi BannerAds load success");
            Map<String, String> stringMap = new HashMap<>();
            stringMap.put("adType", "banner");
            stringMap.put("platform", "xiaomi");
            stringMap.put("status", "success");
            stringMap.put("hippoAdId", hippoAdId);
            HippoReport.report(sContext, "hp_sdk_ad_load", stringMap);
            if (sBannerWorkers == null) {
                sBannerWorkers = new ConcurrentHashMap<>();
            }
            if (sBannerWorkers != null && bannerAdWorker != null) {
                // Registers the outer instance's current bannerAdWorker, the one from its latest
                // loadBanner call, under this listener's adId so that hasAd reports it.
                sBannerWorkers.put(adId, bannerAdWorker);
            }
            if (sHippoAdsListener != null) {
                sHippoAdsListener.hippoAdsLoaded(hippoAdId, "banner");
            }
        }

        @Override
        public void onAdFailed(String message) {
            // Mimo's failure callback supplies only a message, so this fixed code goes to both the
            // report and the listener.
            int errCode = 10086;
            Logger.e("Xiaomi loadBannerAd failed errCode:" + errCode + ", message:" + message);
            Map<String, String> stringMap = new HashMap<>();
            stringMap.put("adType", "banner");
            stringMap.put("platform", "xiaomi");
            stringMap.put("status", "failed");
            stringMap.put("hippoAdId", hippoAdId);
            stringMap.put("message", "errCode:" + errCode + ", message:" + message);
            HippoReport.report(sContext, "hp_sdk_ad_load", stringMap);
            if (sBannerWorkers != null) {
                // Dropping the worker makes hasAd false for this adId until a reload succeeds.
                sBannerWorkers.remove(adId);
            }
            // Also clears any banner that is currently shown in the shared container.
            sAdContainer.removeAllViews();
            if (sHippoAdsListener != null) {
                sHippoAdsListener.hippoAdsError(hippoAdId, "banner", errCode, message);
            }
            // retry loading the banner on the UI thread after 10 seconds
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    Map<String, String> stringMap = new HashMap<>();
                    stringMap.put("adType", "banner");
                    stringMap.put("hippoAdId", hippoAdId);
                    stringMap.put("platform", "xiaomi");
                    HippoReport.report(sContext, "hp_sdk_ad_retry_toload", stringMap);
                    // The TimerTask runs on the Timer's own thread, so the reload is posted to the
                    // main looper where views can be created.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Uses the outer instance's bannerWidth and bannerHeight and the
                            // current shared listener. Each new failure schedules another attempt,
                            // so a banner that keeps failing is retried every 10 seconds with no
                            // limit.
                            loadBanner(hippoAdId, adId, bannerWidth, bannerHeight, sHippoAdsListener);
                        }
                    });
                }
            };
            timer.schedule(task, 10 * 1000);
        }

        @Override
        public void onAdPresent() {
            Logger.v("Xiaomi showBanner onAdPresent");
        }

        @Override
        public void onAdClick() {
            Logger.v("Xiaomi showBanner onAdClick");
            Map<String, String> stringMap = new HashMap<>();
            stringMap.put("adType", "banner");
            stringMap.put("hippoAdId", hippoAdId);
            stringMap.put("platform", "xiaomi");
            HippoReport.report(sContext, "hp_sdk_ad_clicked", stringMap);
            if (sHippoAdsListener != null) {
                sHippoAdsListener.hippoAdsClicked(hippoAdId, "banner");
            }
        }

        @Override
        public void onAdDismissed() {
            Logger.v("Xiaomi showBanner onAdDismissed");
            if (sHippoAdsListener != null) {
                // Only forwards the close with an empty extra; no reload is started after a banner
                // is dismissed.
                sHippoAdsListener.hippoAdsClosed(hippoAdId, "banner", "");
            }

        }

        @Override
        public void onStimulateSuccess() {
            Logger.v("Xiaomi showBanner onStimulateSuccess");
        }
    }

    /**
     * Follows one reward worker from load through playback. The worker is registered in
     * sRewardVideoWorkers on load, removed on start, and a fresh load begins on dismiss.
     */
    public class RewardVideoListener implements MimoRewardVideoListener {
        private String hippoAdId;
        private String adId;
        /**
         * Held so that onAdLoaded stores this exact worker rather than one from a later load.
         */
        private IRewardVideoAdWorker rewardVideoAdWorker;

        public RewardVideoListener(String hippoAdId, String adId, IRewardVideoAdWorker rewardVideoAdWorker) {
            this.hippoAdId = hippoAdId;
            this.adId = adId;
            this.rewardVideoAdWorker = rewardVideoAdWorker;
        }

        @Override
        public void onVideoStart() {
            Logger.v("Xiaomi showRewardVideo onVideoStart");
            Map<String, String> stringMap = new HashMap<>();
            stringMap.put("adType", "rewardVideo");
            stringMap.put("platform", "xiaomi");
            stringMap.put("hippoAdId", hippoAdId);
            HippoReport.report(sContext, "hp_sdk_ad_show", stringMap);
            if (sRewardVideoWorkers != null) {
                // Because the entry is removed at start rather than at dismiss, hasAd turns false
                // while the video is still playing.
                sRewardVideoWorkers.remove(adId);
            }
            if (sHippoAdsListener != null) {
                sHippoAdsListener.hippoAdsShown(hippoAdId, "rewardVideo");
            }
        }

        @Override
        public void onVideoPause() {
            Logger.v("Xiaomi showRewardVideo onVideoPause");
        }

        @Override
        public void onVideoComplete() {
            Logger.v("Xiaomi showRewardVideo onVideoComplete");
            if (sHippoAdsListener != null) {
                // The listener learns of completion only here; onStimulateSuccess just logs.
                sHippoAdsListener.hippoAdsVideoComplete(hippoAdId, "rewardVideo", "");
            }
        }

        @Override
        public void onAdLoaded(int i) {
            Logger.d("Xiaomi RewardVideoAds load success");
            Map<String, String> stringMap = new HashMap<>();
            stringMap.put("adType", "rewardVideo");
            stringMap.put("platform", "xiaomi");
            stringMap.put("status", "success");
            stringMap.put("hippoAdId", hippoAdId);
            HippoReport.report(sContext, "hp_sdk_ad_load", stringMap);
            if (sRewardVideoWorkers == null) {
                sRewardVideoWorkers = new ConcurrentHashMap<>();
            }
            // A later successful load for the same adId overwrites this entry, so only the newest
            // loaded worker for each adId is kept.
            sRewardVideoWorkers.put(adId, rewardVideoAdWorker);
            if (sHippoAdsListener != null) {
                sHippoAdsListener.hippoAdsLoaded(hippoAdId, "rewardVideo");
            }
        }

        @Override
        public void onAdFailed(String message) {
            // The failure callback carries only a message, so the same fixed code used for banners
            // is passed to the listener.
            int errCode = 10086;
            Logger.e("Xiaomi loadRewardVideoAd error: " + "message:" + message + ", adId:" + adId);
            Map<String, String> stringMap = new HashMap<>();
            stringMap.put("adType", "rewardVideo");
            stringMap.put("platform", "xiaomi");
            stringMap.put("status", "failed");
            stringMap.put("hippoAdId", hippoAdId);
            stringMap.put("message", "message:" + message);
            HippoReport.report(sContext, "hp_sdk_ad_load", stringMap);
            if (sHippoAdsListener != null) {
                sHippoAdsListener.hippoAdsError(hippoAdId, "rewardVideo", errCode, message);
            }
            // retry loading the reward video after 10 seconds
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    Map<String, String> stringMap = new HashMap<>();
                    stringMap.put("adType", "rewardVideo");
                    stringMap.put("hippoAdId", hippoAdId);
                    HippoReport.report(sContext, "hp_sdk_ad_retry_toload", stringMap);
                    // Runs on the Timer's thread and calls loadRewardVideo directly. Each failure
                    // schedules another attempt, so a video that keeps failing is retried every 10
                    // seconds with no limit.
                    loadRewardVideo(hippoAdId, adId, sHippoAdsListener);
                }
            };
            timer.schedule(task, 10 * 1000);
        }

        @Override
        public void onAdPresent() {
            Logger.v("Xiaomi showRewardVideo onAdPresent");
        }

        @Override
        public void onAdClick() {
            Logger.v("Xiaomi showRewardVideo onAdClick");
            Map<String, String> stringMap = new HashMap<>();
            stringMap.put("adType", "rewardVideo");
            stringMap.put("platform", "xiaomi");
            stringMap.put("hippoAdId", hippoAdId);
            HippoReport.report(sContext, "hp_sdk_ad_clicked", stringMap);
            if (sHippoAdsListener != null) {
                sHippoAdsListener.hippoAdsClicked(hippoAdId, "rewardVideo");
            }
        }

        @Override
        public void onAdDismissed() {
            Logger.v("Xiaomi showRewardVideo onAdDismissed");
            Map<String, String> stringMap = new HashMap<>();
            stringMap.put("adType", "rewardVideo");
            stringMap.put("platform", "xiaomi");
            stringMap.put("hippoAdId", hippoAdId);
            HippoReport.report(sContext, "hp_sdk_ad_closed", stringMap);
            if (sHippoAdsListener != null) {
                sHippoAdsListener.hippoAdsClosed(hippoAdId, "rewardVideo", "");
            }
            // Starts loading the next video right after a close, so one is ready for the next
            // showRewardVideo. Together with the failure retry, this keeps a video loading or
            // loaded for this adId.
            loadRewardVideo(hippoAdId, adId, sHippoAdsListener);
        }

        @Override
        public void onStimulateSuccess() {
            Logger.v("Xiaomi showRewardVideo onStimulateSuccess");
        }
    }
}
