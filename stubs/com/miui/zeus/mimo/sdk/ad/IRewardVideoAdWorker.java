/* Stand-in for Xiaomi's ad SDK, which no registry serves: only what XiaomiAdsImpl calls, done at once. */
package com.miui.zeus.mimo.sdk.ad;

import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;

public interface IRewardVideoAdWorker {
    void setListener(MimoRewardVideoListener listener);

    void load();

    void show();
}
