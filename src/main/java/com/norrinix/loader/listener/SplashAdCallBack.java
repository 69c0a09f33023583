package com.norrinix.loader.listener;

/**
 * A loaded splash ad, shown into the container the load was given.
 */
public abstract class SplashAdCallBack extends BiddingAdCallBack {
    public abstract void showSplashAd();
}
