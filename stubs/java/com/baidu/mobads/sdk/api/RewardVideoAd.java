// Stand-in for the Baidu ad SDK (not served by any registry): only the members this project calls.
// show() plays nothing: it reports show, completion, the reward and the close on the main thread.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class RewardVideoAd extends StandInAd {
    private final RewardVideoAdListener listener;
    int downloadConfirmPolicy;

    public RewardVideoAd(Context context, String codeId, RewardVideoAdListener listener, boolean flag) {
        super(codeId);
        this.listener = listener;
    }

    public void setDownloadAppConfirmPolicy(int policy) {
        downloadConfirmPolicy = policy;
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        post(listener::onAdShow);
        post(listener::playCompletion);
        post(() -> listener.onRewardVerify(true));
        post(() -> listener.onAdClose(1f));
    }

    @Override
    void loaded() {
        listener.onAdLoaded();
        post(listener::onVideoDownloadSuccess);
    }

    @Override
    void failed(int code, String msg) {
        listener.onAdFailed(msg);
    }

    public interface RewardVideoAdListener {
        void onAdLoaded();

        void onAdFailed(String msg);

        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdSkip(float playScale);

        void playCompletion();

        void onRewardVerify(boolean rewardVerify);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();
    }
}
