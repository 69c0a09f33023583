package com.norrinix;

/** Callback of ISDKWrapper's direct load calls (preloadAd, loadAd2): the ad's URL to open. */
public interface AdCallback {
    void onUrlReady(String url);
}
