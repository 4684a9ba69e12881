/* Stand-in for Xiaomi's ad SDK, which no registry serves: only what XiaomiAdsImpl calls, done at once. */
package com.miui.zeus.mimo.sdk.ad;

public interface IAdWorker {
    void loadAndShow(String adId);
}
