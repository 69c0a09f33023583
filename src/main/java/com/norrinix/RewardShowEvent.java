package com.norrinix;

/** A full-screen ad (reward video, interstitial, splash) was put on screen. */
public class RewardShowEvent extends EventDispatcher.Event {
    public final AdInfo2 adInfo;
    public final long time = System.currentTimeMillis();

    public RewardShowEvent(AdInfo2 adInfo) {
        this.adInfo = adInfo;
    }
}
