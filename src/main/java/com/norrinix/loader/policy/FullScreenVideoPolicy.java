package com.norrinix.loader.policy;

import com.norrinix.Preconditions;
import com.norrinix.loader.listener.AdListener;
import com.norrinix.loader.listener.RewardedVideoAdListener;

public class FullScreenVideoPolicy implements AdRequestPolicy {

    public RewardedVideoAdListener adListener;
    public int orientation;

    /**
     * Unlike the other policies this constructor is public. An instance made directly has a null
     * listener and orientation 0 until set.
     */
    public FullScreenVideoPolicy() {

    }

    @Override
    public int getType() {
        return 10;
    }

    @Override
    public String getTypeName() {
        return "POLICY_FULL_SCREEN_VIDEO";
    }

    @Override
    public long getTimeOut() {
        return 0;
    }

    @Override
    public AdListener getListener() {
        return adListener;
    }

    /**
     * 广告的展示方向
     */
    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        // The orientation stays mutable after build, so a policy already handed out can still
        // change.
        this.orientation = orientation;
    }

    public static class Builder implements AdRequestPolicyBuilder {

        public RewardedVideoAdListener listener;
        public int orientation;

        @Override
        public AdRequestPolicy build() {
            // build rejects a builder whose listener was never set. setListener only guards
            // against an explicit null.
            Preconditions.checkNotNull(listener, "FullScreenVideoAdListener");
            FullScreenVideoPolicy strategy = new FullScreenVideoPolicy();
            strategy.adListener = listener;
            // The orientation is copied as given, with no range check. It stays 0 when never set.
            strategy.orientation = orientation;

            return strategy;
        }

        /**
         * @param listener 视频事件回调接口
         */
        public Builder setListener(RewardedVideoAdListener listener) {
            Preconditions.checkNotNull(listener, "listener不能为null");
            this.listener = listener;
            return this;
        }

        /**
         * 设置广告的展示方向
         */
        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }
    }
}
