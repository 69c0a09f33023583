package com.norrinix;

/** Result of ISDKWrapper.requestAd(int, AdInfo2), which no wrapper serves here (all return null). */
public class AdRequestResult {
}
