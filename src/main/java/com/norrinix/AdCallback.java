package com.norrinix;

/** Callback of ISDKWrapper's direct load calls (preloadAd, loadAd2), which no wrapper serves here. */
public interface AdCallback {
}
