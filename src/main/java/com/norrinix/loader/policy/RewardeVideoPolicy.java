/*
 * Holds the settings for a rewarded video request: a required listener, optional server
 * verification options, and an orientation value. The nested Builder stores these and checks the
 * listener in build() before copying them into a new policy. The policy's constructor is private.
 * Three deprecated builder setters accept arguments but store nothing.
 */
package com.norrinix.loader.policy;

import com.norrinix.Preconditions;
import com.norrinix.common.ReaperJSONObject;
import com.norrinix.loader.adspace.ServerVerificationOptions;
import com.norrinix.loader.listener.RewardedVideoAdListener;

public class RewardeVideoPolicy implements AdRequestPolicy {
    public RewardedVideoAdListener mListener;
    public ServerVerificationOptions mServerVerificationOptions;
    /**
     * Defaults to 0 when setOrientation is never called; the value is passed through without
     * checks.
     */
    public int orientation;

    public int getOrientation() {
        return orientation;
    }

    public ServerVerificationOptions getServerVerificationOptions() {
        // Null unless the builder was given options.
        return mServerVerificationOptions;
    }

    private RewardeVideoPolicy() {
    }

    @Override
    public RewardedVideoAdListener getListener() {
        return mListener;
    }

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public long getTimeOut() {
        return 0;
    }

    @Override
    public String getTypeName() {
        return "POLICY_REWARD_VIDEO";
    }

    @Override
    public String toString() {
        ReaperJSONObject jsonObject = new ReaperJSONObject();
        jsonObject.put("type", getTypeName());
        jsonObject.put("Listener", (mListener != null));
        // Orientation is included alongside the type and listener flag; the verification options
        // are not.
        jsonObject.put("orientation", orientation);
        return jsonObject.toString();
    }

    public static class Builder implements AdRequestPolicyBuilder {
        public RewardedVideoAdListener listener;

        @Deprecated
        public Builder setRewardName(String name) {
            return this;
        }

        @Deprecated
        public Builder setRewardAmount(int amount) {
            return this;
        }

        @Deprecated
        public Builder setUserID(String userID) {
            return this;
        }

        /**
         * Copied as a reference into the built policy; null is allowed.
         */
        public ServerVerificationOptions mServerVerificationOptions;
        public int orientation;

        public Builder() {
        }

        public Builder setListener(RewardedVideoAdListener listener) {
            Preconditions.checkNotNull(listener, "listener不能为null");
            this.listener = listener;
            return this;
        }

        public Builder setServerVerificationOptions(ServerVerificationOptions serverVerificationOptions) {
            this.mServerVerificationOptions = serverVerificationOptions;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        @Override
        public AdRequestPolicy build() {
            //检查入参的合法性(抛出对应名称的提示)
            Preconditions.checkNotNull(listener, "必须设置RewardedVideoAdListener");
            //构建
            RewardeVideoPolicy rewardeVideoPolicy = new RewardeVideoPolicy();
            rewardeVideoPolicy.mListener = listener;
            // All three builder values are copied, so a policy without options or orientation
            // carries null and 0.
            rewardeVideoPolicy.orientation = orientation;
            rewardeVideoPolicy.mServerVerificationOptions = mServerVerificationOptions;
            return rewardeVideoPolicy;
        }
    }
}
