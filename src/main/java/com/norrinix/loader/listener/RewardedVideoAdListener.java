/*
 * Hears a reward video load: one callback on load, then playback events with no callback argument,
 * plus onRewardVerify with whether the reward holds, its amount and its name.
 */
package com.norrinix.loader.listener;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardVideoAdLoad(RewardeVideoCallBack callBack);

    void onRewardVideoCached();

    void onAdShow();

    void onAdShowError(String error);

    void onAdVideoBarClick();

    void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

    void onVideoComplete();

    void onVideoError();

    void onSkippedVideo();

    void onAdClose();
}
