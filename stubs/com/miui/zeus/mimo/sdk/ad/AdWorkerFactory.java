/* Stand-in for Xiaomi's ad SDK, which no registry serves: only what XiaomiAdsImpl calls, done at once. */
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

public class AdWorkerFactory {
    /** A banner worker: loadAndShow puts a placeholder banner into the container; a tap on it is a click. */
    public static IAdWorker getAdWorker(final Context context, final ViewGroup container, final MimoAdListener listener, AdType adType) {
        // Loads and shows at once on the calling thread with a fixed placeholder view and ignores
        // adType. Xiaomi's SDK fetches the ad over the network and calls back later.
        return new IAdWorker() {
            @Override
            public void loadAndShow(String adId) {
                if (TextUtils.isEmpty(adId)) {
                    listener.onAdFailed("no ad for an empty adId");
                    return;
                }
                TextView banner = new TextView(context);
                banner.setText("AD");
                banner.setGravity(Gravity.CENTER);
                banner.setTextColor(Color.WHITE);
                banner.setBackgroundColor(Color.rgb(0, 90, 160));
                banner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClick();
                    }
                });
                container.removeAllViews();
                container.addView(banner, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onAdLoaded(1);
                listener.onAdPresent();
            }
        };
    }

    /** A reward video worker for adId: load loads it, show plays it through at once. */
    public static IRewardVideoAdWorker getRewardVideoAdWorker(Context context, final String adId, AdType adType) {
        return new IRewardVideoAdWorker() {
            private MimoRewardVideoListener listener;

            @Override
            public void setListener(MimoRewardVideoListener listener) {
                this.listener = listener;
            }

            @Override
            public void load() {
                if (TextUtils.isEmpty(adId)) {
                    listener.onAdFailed("no ad for an empty adId");
                } else {
                    listener.onAdLoaded(1);
                }
            }

            // Fires every playback callback at once with no video shown, whereas the real SDK
            // calls them as playback proceeds.
            @Override
            public void show() {
                listener.onAdPresent();
                listener.onVideoStart();
                listener.onVideoComplete();
                listener.onStimulateSuccess();
                listener.onAdDismissed();
            }
        };
    }
}
