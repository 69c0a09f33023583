package com.norrinix.loader.listener;

import com.norrinix.AsyncHandler;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public abstract class SimpleRewardVideoCallBack extends RewardeVideoCallBack {
    public static final String TAG = "SimpleRewardVideoCallBack";

    /**
     * 在广告已被回调后通知监听器视频已缓存，否则延迟后再次检查。
     */
    public void setRewardVideoCached(final RewardedVideoAdListener rewardedVideoAdListener) {
        Logger.d(TAG, "setRewardVideoCached. " + getAdInfo());
        checkRewardVideoCached(rewardedVideoAdListener);
    }

    /**
     * Checks every 500 ms until the ad has been called back, then posts onRewardVideoCached on the
     * main thread. Because mIsCallback is tested first, a discard only stops the polling before
     * the callback.
     */
    private void checkRewardVideoCached(final RewardedVideoAdListener rewardedVideoAdListener) {
        if (mIsCallback) {
            MainThreadPoster.post(new MainThreadPoster.Task() {
                @Override
                public void run() {
                    Logger.d(TAG, "checkRewardVideoCached reaper_callback onRewardVideoCached. " + getAdInfo());
                    rewardedVideoAdListener.onRewardVideoCached();
                }
            });
        } else {
            if (mIsDiscard) {
                Logger.d(TAG, "checkRewardVideoCached is discard. ignore");
                return;
            }
            AsyncHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkRewardVideoCached(rewardedVideoAdListener);
                }
            }, 500);
        }
    }

}
