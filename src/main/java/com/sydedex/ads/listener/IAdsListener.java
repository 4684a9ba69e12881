package com.sydedex.ads.listener;

/** The caller's callbacks for its ads, each with the caller's own hippoAdId and the ad's type. */
public interface IAdsListener {
    void hippoAdsLoaded(String hippoAdId, String adType);

    void hippoAdsShown(String hippoAdId, String adType);

    void hippoAdsClicked(String hippoAdId, String adType);

    void hippoAdsClosed(String hippoAdId, String adType, String extra);

    void hippoAdsVideoComplete(String hippoAdId, String adType, String extra);

    void hippoAdsError(String hippoAdId, String adType, int code, String message);
}
