package com.norrinix.loader.policy;

import com.norrinix.Logger;
import com.norrinix.Preconditions;
import com.norrinix.common.Device;
import com.norrinix.common.ReaperJSONObject;
import com.norrinix.loader.listener.BannerAdListener;

/**
 * Banner广告请求策略类
 */
public class BannerPolicy implements AdRequestPolicy {
    public static final String TAG = "BannerPolicy";

    public BannerAdListener mListener;
    // Banner容器宽度(dp)
    public int mViewWidth;
    // Banner容器高度(dp)
    public int mViewHeight;
    /**
     * Only Builder.build creates instances, so every policy carries a non-null listener.
     */
    private BannerPolicy() {
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public String getTypeName() {
        return "POLICY_BANNER";
    }

    @Override
    public long getTimeOut() {
        return 0;
    }

    @Override
    public BannerAdListener getListener() {
        return mListener;
    }

    /**
     * A positive width from Device always wins over the builder value. Otherwise the stored dp
     * value is returned, which is 0 if never set. Example: Device 0 and builder 320 gives 320.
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
     * {@link com.norrinix.loader.policy.BannerPolicy}的建造者类。
     */
    public static class Builder implements AdRequestPolicyBuilder {
        public BannerPolicy strategy;
        public BannerAdListener listener;
        // Banner容器宽度(dp)
        public int mViewWidth;
        // Banner容器高度(dp)
        public int mViewHeight;

        @Override
        public AdRequestPolicy build() {
            // setListener alone cannot guarantee a listener, since it may never be called. build
            // therefore rejects that case.
            Preconditions.checkNotNull(listener, "必须设置BannerAdListener");
            // Each build creates a fresh policy from the current builder fields. Setter calls made
            // afterwards do not reach policies already built.
            strategy = new BannerPolicy();
            strategy.mListener = listener;
            strategy.mViewWidth = mViewWidth;
            strategy.mViewHeight = mViewHeight;

            return strategy;
        }

        /**
         * @param listener Banner广告事件回调接口
         */
        public Builder setListener(BannerAdListener listener) {
            Preconditions.checkNotNull(listener, "listener不能为null");
            this.listener = listener;
            return this;
        }

        /**
         * 设置广告View的宽度(单位：dp)
         */
        public Builder setViewWidth(int width) {
            // No range check: zero or negative widths are stored as given.
            mViewWidth = width;
            return this;
        }

        /**
         * 设置广告View的高度(单位：dp)
         */
        public Builder setViewHeight(int height) {
            mViewHeight = height;
            return this;
        }
    }

    @Override
    public String toString() {
        ReaperJSONObject jsonObject = new ReaperJSONObject();
        jsonObject.put("type", getTypeName());
        // Goes through the getters, so the output shows the Device override rather than only the
        // stored fields.
        jsonObject.put("ViewWidth", getViewWidth());
        jsonObject.put("ViewHeight", getViewHeight());
        jsonObject.put("Listener", mListener != null);
        return jsonObject.toString();
    }
}
