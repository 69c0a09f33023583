/*
 * Carries the same splash events as SplashViewListener, but failures arrive through
 * AdListener.onFailed with a request id.
 */
package com.norrinix.loader.listener;

import org.json.JSONObject;
public interface SplashAdListener extends AdListener {
    void onSplashAdPresent();

    void onSplashAdShow();

    void onSplashAdClick();

    void onJumpClicked();

    void onSplashAdDismiss();

    void onAdInfo(JSONObject adInfo);
}
