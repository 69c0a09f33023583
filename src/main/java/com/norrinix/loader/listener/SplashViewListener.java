package com.norrinix.loader.listener;

import org.json.JSONObject;
/**
 * Listener of ReaperLoadManager.loadSplashAd: unlike the other listeners, a failure comes with its
 * reason only.
 */
public interface SplashViewListener {
    void onSplashAdPresent();

    void onSplashAdShow();

    void onSplashAdClick();

    void onJumpClicked();

    void onSplashAdDismiss();

    void onSplashAdFailed(String reason);

    void onAdInfo(JSONObject adInfo);
}
