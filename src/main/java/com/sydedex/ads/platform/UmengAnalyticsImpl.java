/*
 * Reports app lifecycle events and custom events to Umeng analytics through MobclickAgent. Before
 * that, init configures the Umeng SDK as a phone app in the game scenario. init must run first
 * because it sets the shared initSuccess flag, and sendCustomEvent drops events while that flag is
 * false. The resume and pause hooks forward to MobclickAgent without checking the flag. init also
 * logs the device ID and MAC that getDeviceInfo reads.
 */
package com.sydedex.ads.platform;

import android.content.Context;
import android.util.Log;

import com.sydedex.ads.platform.base.AnalyticsProvider;
import com.sydedex.ads.utils.Logger;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.util.Map;

public class UmengAnalyticsImpl extends AnalyticsProvider {
    /**
     * Static, so one init call enables events for every instance. Only init assigns it, setting it
     * to true right after the SDK setup calls return, and nothing in this class clears it.
     */
    private static boolean initSuccess;

    /**
     * Returns a two-element array holding the device ID, then the MAC. A slot stays null when
     * context is null or when its lookup throws, because the exception is swallowed and the array
     * is still returned.
     */
    public static String[] getDeviceInfo(Context context) {
        String[] deviceInfo = new String[2];
        if (context != null) {
            try {
                deviceInfo[0] = DeviceConfig.getDeviceIdForGeneral(context);
                deviceInfo[1] = DeviceConfig.getMac(context);
            } catch (Exception e) {
            }
        }
        return deviceInfo;
    }

    @Override
    public void onAppResume(Context context) {
        MobclickAgent.onResume(context);
        Logger.d("UmengAnalytics onAppResume");
    }

    public void init(Context context, String appId, String appName, String channel) {
        UMConfigure.init(context, appId, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_GAME);
        initSuccess = true;
        String[] deviceInfo = getDeviceInfo(context);
        if (deviceInfo != null && deviceInfo.length > 1) {
            Log.i("hippo_sdk","UmengAnalticsImpl init success: appId=" + appId + ", appName=" + appName + ", channel=" + channel + "\n" +
                    "Umeng device_info:\n" +  "{\"device_id\":\"" + deviceInfo[0] + "\",\"mac\":\"" + deviceInfo[1] + "\"}");
        } else {
            Logger.w("UmengAnalticsImpl init success but UmengAnalticsImpl getTestDeviceInfo error: testDeviceInfo is null or testDeviceInfo.length <= 1");
        }
    }

    @Override
    public void sendCustomEvent(Context context, String eventId, Map<String, String> params) {
        if (initSuccess) {
            // A null or empty map falls through to the plain onEvent overload, so the event is
            // still sent, only without attributes.
            if (params != null && params.size() >= 1) {
                Logger.v("UmengAnalytics sendCustomEvent event：" + eventId + "  param: " + params);
                MobclickAgent.onEvent(context, eventId, params);
            } else {
                Logger.d("UmengAnalytics sendCustomEvent no param event：" + eventId);
                MobclickAgent.onEvent(context, eventId);
            }
        } else {
            Logger.e("umeng send event error: " + "initSuccess is false!");
        }
    }

    @Override
    public void onAppPause(Context context) {
        MobclickAgent.onPause(context);
        Logger.d("UmengAnalytics onAppPause");
    }
}
