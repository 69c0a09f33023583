package com.norrinix;

/** Result of ISDKWrapper.requestAd(int, AdInfo2); every wrapper returns null. */
public class AdRequestResult {
}
