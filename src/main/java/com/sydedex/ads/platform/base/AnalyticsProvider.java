/*
 * Base for analytics back ends: session resume and pause hooks, plus named custom events with
 * string parameters.
 */
package com.sydedex.ads.platform.base;

import android.content.Context;

import java.util.Map;

public abstract class AnalyticsProvider {
    public abstract void onAppResume(Context context);

    public abstract void onAppPause(Context context);

    public abstract void sendCustomEvent(Context context, String eventId, Map<String, String> params);
}
