package com.norrinix;

/** Callback of ISDKWrapper's direct load calls (preloadAd, loadAd2); every wrapper leaves them empty, so none calls it. */
public interface AdCallback {
}
