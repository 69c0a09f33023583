package com.norrinix.loader.policy;

import com.norrinix.Logger;
import com.norrinix.Preconditions;
import com.norrinix.common.Device;
import com.norrinix.common.ReaperJSONObject;
import com.norrinix.loader.listener.DrawFeedExpressAdListener;

public class DrawFeedExpressPolicy implements AdRequestPolicy {
    public static final String TAG = "DrawFeedExpressPolicy";

    public DrawFeedExpressAdListener mListener;
    // 广告View宽度(dp)
    public int mViewWidth;
    // 广告View高度(dp)
    public int mViewHeight;

    /**
     * The private constructor means instances exist only through Builder.build, which insists on a
     * listener.
     */
    private DrawFeedExpressPolicy() {
    }

    @Override
    public int getType() {
        return 9;
    }

    @Override
    public String getTypeName() {
        return "POLICY_NAME_DRAW_FEED_EXPRESS";
    }

    @Override
    public long getTimeOut() {
        return 0;
    }

    @Override
    public DrawFeedExpressAdListener getListener() {
        return mListener;
    }

    /**
     * A positive Device width takes precedence. The builder value in dp is used only when Device
     * gives 0 or less. Example: Device -1 and builder 360 yields 360.
     */
    public int getViewWidth() {
        // 优先取Device提供的宽度
        int widthDp = Device.getAdViewWidth();
        if (widthDp > 0) {
            return widthDp;
        }
        Logger.d(TAG,"getViewWidth: " + mViewWidth + "dp.");
        return mViewWidth;
    }

    public int getViewHeight() {
        // 优先取Device提供的高度
        int heightDp = Device.getAdViewHeight();
        if (heightDp > 0) {
            return heightDp;
        }
        Logger.d(TAG,"getViewHeight: " + mViewHeight + "dp.");
        return mViewHeight;
    }

    /**
     * {@link DrawFeedExpressPolicy}的建造者类。
     * Use this builder to create a {@link DrawFeedExpressPolicy} object.
     */
    public static class Builder implements AdRequestPolicyBuilder {
        public DrawFeedExpressAdListener listener;
        // 广告View宽度(dp)
        public int mViewWidth;
        // 广告View高度(dp)
        public int mViewHeight;

        @Override
        public AdRequestPolicy build() {
            // The listener is checked again because setListener may never have been called before
            // build.
            Preconditions.checkNotNull(listener, "必须设置DrawFeedExpressAdListener");
            // A fresh policy copies the builder values, so later builder changes leave existing
            // policies untouched.
            DrawFeedExpressPolicy strategy = new DrawFeedExpressPolicy();
            strategy.mListener = listener;
            strategy.mViewWidth = mViewWidth;
            strategy.mViewHeight = mViewHeight;

            return strategy;
        }

        /**
         * @param listener 广告事件回调接口
         */
        public Builder setListener(DrawFeedExpressAdListener listener) {
            Preconditions.checkNotNull(listener, "listener不能为null");
            this.listener = listener;
            return this;
        }

        /**
         * 设置广告View的宽度(单位：dp)
         */
        public Builder setViewWidth(int width) {
            mViewWidth = width;
            return this;
        }

        /**
         * 设置广告View的高度(单位：dp)
         */
        public Builder setViewHeight(int height) {
            // The height is stored unchecked. An unset height stays 0 unless Device supplies one.
            mViewHeight = height;
            return this;
        }
    }

    @Override
    public String toString() {
        ReaperJSONObject jsonObject = new ReaperJSONObject();
        jsonObject.put("type", getTypeName());
        // Uses the getters, so logged sizes include any Device override.
        jsonObject.put("ViewWidth", getViewWidth());
        jsonObject.put("ViewHeight", getViewHeight());
        jsonObject.put("Listener", mListener != null);
        return jsonObject.toString();
    }
}
