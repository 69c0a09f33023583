// Stand-in for the TT (Pangle) ad SDK (not served by any registry): only the members this project calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;

/** Answers every load on the main thread with the ads the slot asks for, or onError for an empty code id. */
public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        load(slot, listener, () -> listener.onFeedAdLoad(ads(slot, n -> new TTFeedAd(context, slot, n))));
    }

    public void loadStream(AdSlot slot, FeedAdListener listener) {
        loadFeedAd(slot, listener);
    }

    public void loadNativeAd(AdSlot slot, NativeAdListener listener) {
        load(slot, listener, () -> listener.onNativeAdLoad(ads(slot, n -> new TTNativeAd(context, slot, n))));
    }

    public void loadDrawFeedAd(AdSlot slot, DrawFeedAdListener listener) {
        load(slot, listener, () -> listener.onDrawFeedAdLoad(ads(slot, n -> new TTDrawFeedAd(context, slot, n))));
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        load(slot, listener, () -> listener.onNativeExpressAdLoad(ads(slot, n -> new TTNativeExpressAd(context, slot, n))));
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        // Reported cached right away, as no video is fetched.
        load(slot, listener, () -> {
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd(context, slot, 1);
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached(ad);
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        load(slot, listener, () -> {
            TTRewardVideoAd ad = new TTRewardVideoAd(context, slot, 1);
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached(ad);
        });
    }

    /**
     * The timeout is ignored and onTimeout never fires, unlike the SDK.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        load(slot, listener, () -> listener.onSplashAdLoad(new TTSplashAd(context, slot, 1)));
    }

    /**
     * No request leaves the device: any non-empty code id succeeds on a later main-loop turn,
     * while the SDK fetches ads over the network and can fail for other reasons.
     */
    private static void load(AdSlot slot, CommonListener listener, Runnable success) {
        TTAdBase.MAIN.post(() -> {
            if (TextUtils.isEmpty(slot.codeId)) {
                listener.onError(40006, "code id is empty");
            } else {
                success.run();
            }
        });
    }

    /**
     * Gives exactly max(1, adCount) ads, so adCount 0 still gives one, where the SDK's server may
     * fill fewer than asked.
     */
    private static <T> List<T> ads(AdSlot slot, IntFunction<T> factory) {
        List<T> ads = new ArrayList<>();
        for (int n = 1; n <= Math.max(1, slot.adCount); n++) {
            ads.add(factory.apply(n));
        }
        return ads;
    }

    public interface CommonListener {
        void onError(int code, String message);
    }

    public interface FeedAdListener extends CommonListener {
        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface NativeAdListener extends CommonListener {
        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    public interface DrawFeedAdListener extends CommonListener {
        void onDrawFeedAdLoad(List<TTDrawFeedAd> ads);
    }

    public interface NativeExpressAdListener extends CommonListener {
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener extends CommonListener {
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
        void onFullScreenVideoCached();
        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener extends CommonListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);
        void onRewardVideoCached();
        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface SplashAdListener extends CommonListener {
        void onSplashAdLoad(TTSplashAd ad);
        void onTimeout();
    }
}
