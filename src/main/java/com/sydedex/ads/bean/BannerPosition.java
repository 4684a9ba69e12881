/*
 * The edge of the ad overlay that showBanner aligns the banner to.
 */
package com.sydedex.ads.bean;

public enum BannerPosition {
    TOP,
    BOTTOM
}
