/* Stand-in for Xiaomi's ad SDK, which no registry serves: only what XiaomiAdsImpl calls, done at once. */
package com.xiaomi.ad.common.pojo;

public enum AdType {
    AD_BANNER,
    AD_REWARDED_VIDEO
}
