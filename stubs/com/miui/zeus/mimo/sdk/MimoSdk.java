/* Stand-in for Xiaomi's ad SDK, which no registry serves: only what XiaomiAdsImpl calls, done at once. */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;

public class MimoSdk {
    private static boolean sReady;

    public static void setEnableUpdate(boolean enableUpdate) {
    }

    /** An empty appId fails; any other succeeds and makes the SDK ready. */
    public static void init(Context context, String appId, String appKey, String appToken, IMimoSdkListener listener) {
        sReady = !TextUtils.isEmpty(appId);
        if (sReady) {
            listener.onSdkInitSuccess();
        } else {
            listener.onSdkInitFailed();
        }
    }

    public static boolean isSdkReady() {
        return sReady;
    }
}
