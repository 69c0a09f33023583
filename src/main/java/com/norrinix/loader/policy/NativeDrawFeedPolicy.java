/*
 * Holds the settings for a native draw-feed ad request: a required listener, a requested view size
 * in dp, and an optional activity held weakly. Instances come only from the nested Builder, whose
 * build() checks that a listener was set and copies the builder's fields into a new policy. The
 * size getters prefer a positive size from Device over the size given to the builder. toString
 * reports those resolved sizes as a JSON string.
 */
package com.norrinix.loader.policy;

import android.app.Activity;

import com.norrinix.Preconditions;
import com.norrinix.common.Device;
import com.norrinix.common.ReaperJSONObject;
import com.norrinix.Logger;
import com.norrinix.loader.listener.NativeDrawFeedAdListener;

import java.lang.ref.WeakReference;

public class NativeDrawFeedPolicy implements AdRequestPolicy {
    public static final String TAG = "NativeDrawFeedPolicy";
    public NativeDrawFeedAdListener mListener;
    public int mViewWidth;
    public int mViewHeight;
    /**
     * Held through a WeakReference so the policy does not keep the activity alive; getActivity
     * returns null if none was set or once the activity has been collected.
     */
    public WeakReference<Activity> mActivity;

    /**
     * Private, so a policy can only be made by Builder.build().
     */
    private NativeDrawFeedPolicy() {
    }

    @Override
    public NativeDrawFeedAdListener getListener() {
        return mListener;
    }

    @Override
    public int getType() {
        return 11;
    }

    @Override
    public long getTimeOut() {
        return 0;
    }

    @Override
    public String getTypeName() {
        return "POLICY_NATIVE_DRAW_FEED";
    }

    // 获取展示的宽高（单位dp）：
    // 设备配置的值 > 0 时优先使用，否则使用策略中设置的值
    public int getViewWidth() {
        // Example: if Device reports 360, then 360 is returned whatever the builder set. If it
        // reports 0 or less, mViewWidth is returned, and that is 0 when setViewWidth was never
        // called.
        int widthDp = Device.getViewWidthDp();
        if (widthDp > 0) {
            return widthDp;
        }
        Logger.d(TAG, "getViewWidth: " + mViewWidth + "dp.");
        return mViewWidth;
    }

    public int getViewHeight() {
        // Same rule as getViewWidth, applied to Device.getViewHeightDp and mViewHeight.
        int heightDp = Device.getViewHeightDp();
        if (heightDp > 0) {
            return heightDp;
        }
        Logger.d(TAG, "getViewHeight: " + mViewHeight + "dp.");
        return mViewHeight;
    }

    public Activity getActivity(){
        if (mActivity != null) {
            return mActivity.get();
        }
        return null;
    }


    @Override
    public String toString() {
        // Goes through getViewWidth/getViewHeight, so the JSON shows the resolved sizes, and
        // building it can log the fallback values.
        ReaperJSONObject jsonObject = new ReaperJSONObject();
        jsonObject.put("type", getTypeName());
        jsonObject.put("ViewWidth", getViewWidth());
        jsonObject.put("ViewHeight", getViewHeight());
        jsonObject.put("Listener", (mListener != null));
        return jsonObject.toString();
    }

    public static class Builder implements AdRequestPolicyBuilder {
        public NativeDrawFeedAdListener listener;
        public int mViewWidth;
        public int mViewHeight;
        public WeakReference<Activity> mActivity;

        public Builder() {

        }

        public Builder setListener(NativeDrawFeedAdListener listener) {
            // The listener is checked here and again in build(), so a policy is never built
            // without one.
            Preconditions.checkNotNull(listener, "listener不能为null");
            this.listener = listener;
            return this;
        }

        public Builder setViewWidth(int width) {
            this.mViewWidth = width;
            return this;
        }

        public Builder setViewHeight(int height) {
            this.mViewHeight = height;
            return this;
        }

        public Builder setActivity(Activity activity) {
            // Even a null activity is wrapped, and get() on that reference yields null.
            mActivity = new WeakReference<>(activity);
            return this;
        }

        @Override
        public AdRequestPolicy build() {
            //检查入参的合法性(抛出对应名称的提示)
            Preconditions.checkNotNull(listener, "必须设置DrawFeedExpressAdListener");
            //构建
            NativeDrawFeedPolicy nativeDrawFeedPolicy = new NativeDrawFeedPolicy();
            // The builder's WeakReference object itself is handed over, not a new reference.
            nativeDrawFeedPolicy.mListener = listener;
            nativeDrawFeedPolicy.mViewWidth = mViewWidth;
            nativeDrawFeedPolicy.mViewHeight = mViewHeight;
            nativeDrawFeedPolicy.mActivity = mActivity;
            return nativeDrawFeedPolicy;
        }
    }
}
