/*
 * Sends the SDK's ad events through one static UmengAnalyticsImpl that all callers share; report
 * passes its arguments straight to sendCustomEvent.
 */
package com.sydedex.ads.api;

import android.content.Context;

import com.sydedex.ads.platform.UmengAnalyticsImpl;
import com.sydedex.ads.platform.base.AnalyticsProvider;

import java.util.Map;

/** Reports the SDK's own ad events to analytics. */
public class HippoReport {
    private static final AnalyticsProvider sAnalytics = new UmengAnalyticsImpl();

    public static void report(Context context, String eventId, Map<String, String> params) {
        sAnalytics.sendCustomEvent(context, eventId, params);
    }
}
