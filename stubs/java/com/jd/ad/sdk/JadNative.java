// Stand-in for the JD (JadYun) ad SDK (not served by any registry): only the members this project calls.
package com.jd.ad.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jd.ad.sdk.core.an.JadNativeAd;
import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.model.error.JadError;

/**
 * Each load here ignores the context and posts one placeholder ad to the main thread, failing with
 * code 40001 only when the placement id is empty, where the real SDK requests ads over the
 * network.
 */
public class JadNative {
    private static final JadNative INSTANCE = new JadNative();

    public static JadNative getInstance() {
        return INSTANCE;
    }

    public void loadSplashAd(Context context, JadNativeSlot slot, JadNativeAdCallback callback) {
        load(slot, callback);
    }

    public void loadInterstitialAd(Context context, JadNativeSlot slot, JadNativeAdCallback callback) {
        load(slot, callback);
    }

    public void loadBannerAd(Context context, JadNativeSlot slot, JadNativeAdCallback callback) {
        load(slot, callback);
    }

    public void loadFeedAd(Context context, JadNativeSlot slot, JadNativeAdCallback callback) {
        load(slot, callback);
    }

    private void load(JadNativeSlot slot, JadNativeAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            JadNativeAd ad = new JadNativeAd(slot.getPlacementId());
            if (TextUtils.isEmpty(slot.getPlacementId())) {
                callback.nativeAdDidFail(ad, new JadError(40001, "placement id is empty"));
            } else {
                callback.nativeAdDidLoad(ad);
            }
        });
    }
}
