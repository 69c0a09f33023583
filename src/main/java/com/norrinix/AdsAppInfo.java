package com.norrinix;

/** The app id and key a config gives an ad network (ads_name). */
public class AdsAppInfo {
    public final String adsName;
    public final String appId;
    public final String appKey;

    public AdsAppInfo(String adsName, String appId, String appKey) {
        this.adsName = adsName;
        this.appId = appId;
        this.appKey = appKey;
    }
}
