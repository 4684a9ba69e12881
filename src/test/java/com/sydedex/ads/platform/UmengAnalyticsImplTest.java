/*
 * Checks UmengAnalyticsImpl only through the lines it logs under the hippo_sdk tag: the init line
 * with device info, custom events with and without parameters, and session resume and pause. Each
 * test starts from a fresh Activity and an instance already initialised with a non-empty key.
 */
package com.sydedex.ads.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UmengAnalyticsImplTest {
    private Activity activity;
    private UmengAnalyticsImpl analytics;

    /**
     * Returns the messages logged under Logger's tag, in order; the other platform tests import it
     * statically.
     */
    static List<String> hippoLogs() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("hippo_sdk")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        analytics = new UmengAnalyticsImpl();
        analytics.init(activity, "umeng-key", "game", "channel");
    }

    @Test
    public void initLogsTheDeviceInfo() {
        // The array holds the device id and then the MAC, the order in which the init log embeds
        // them in its JSON.
        String[] info = UmengAnalyticsImpl.getDeviceInfo(activity);
        assertTrue(hippoLogs().contains("UmengAnalticsImpl init success: appId=umeng-key, appName=game, channel=channel\n"
                + "Umeng device_info:\n{\"device_id\":\"" + info[0] + "\",\"mac\":\"" + info[1] + "\"}"));
        // A null Context gives two nulls, not an exception.
        assertArrayEquals(new String[2], UmengAnalyticsImpl.getDeviceInfo(null));
    }

    @Test
    public void customEventsAreSentWithAndWithoutParams() {
        analytics.sendCustomEvent(activity, "level_up", Collections.singletonMap("level", "3"));
        analytics.sendCustomEvent(activity, "game_start", Collections.<String, String>emptyMap());
        List<String> logs = hippoLogs();
        // The match must be exact, including the full-width colon and the double space before
        // param.
        assertTrue(logs.contains("UmengAnalytics sendCustomEvent event：level_up  param: {level=3}"));
        // An empty map takes the no-param log line.
        assertTrue(logs.contains("UmengAnalytics sendCustomEvent no param event：game_start"));
    }

    @Test
    public void sessionResumesAndPauses() {
        analytics.onAppResume(activity);
        analytics.onAppPause(activity);
        List<String> logs = hippoLogs();
        assertTrue(logs.contains("UmengAnalytics onAppResume"));
        assertTrue(logs.contains("UmengAnalytics onAppPause"));
    }
}
