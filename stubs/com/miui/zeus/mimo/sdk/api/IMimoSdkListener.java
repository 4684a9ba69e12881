/* Stand-in for Xiaomi's ad SDK, which no registry serves: only what XiaomiAdsImpl calls, done at once. */
package com.miui.zeus.mimo.sdk.api;

public interface IMimoSdkListener {
    void onSdkInitSuccess();

    void onSdkInitFailed();
}
