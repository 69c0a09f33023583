/*
 * Extends the normal ad policy with a view width, a view height and a float icon resource id. The
 * builder reuses the parent's listener handling and overrides build() to create this subclass, so
 * getType and getTypeName are inherited unchanged. The values are returned exactly as they were
 * set.
 */
package com.norrinix.loader.policy;

import com.norrinix.Preconditions;

public class SplashNormalPolicy extends NormalPolicy {
    public static final String TAG = "SplashNormalPolicy";

    public int mViewWidth;
    public int mViewHeight;
    public int mFloatIconRes;

    public int getViewWidth() {
        // Unlike the native policies, no Device value overrides this; an unset width is 0.
        return mViewWidth;
    }

    public int getViewHeight() {
        return mViewHeight;
    }

    public int getFloatIconRes() {
        // 0 when setFloatIconRes was never called.
        return mFloatIconRes;
    }

    /**
     * Inherited setListener returns NormalPolicy.Builder, so in a chain call the size and icon
     * setters before setListener.
     */
    public static class Builder extends NormalPolicy.Builder{
        public int mViewWidth;
        public int mViewHeight;
        public int mFloatIconRes;

        public Builder setViewWidth(int width) {
            this.mViewWidth = width;
            return this;
        }

        public Builder setViewHeight(int height) {
            this.mViewHeight = height;
            return this;
        }

        public Builder setFloatIconRes(int iconRes) {
            this.mFloatIconRes = iconRes;
            return this;
        }

        @Override
        public AdRequestPolicy build() {
            //检查入参的合法性(抛出对应名称的提示)
            Preconditions.checkNotNull(listener, "必须设置NormalAdListener");
            //构建
            SplashNormalPolicy normalPolicy = new SplashNormalPolicy();
            normalPolicy.mListener = listener;
            normalPolicy.mViewWidth = mViewWidth;
            normalPolicy.mViewHeight = mViewHeight;
            // All three extra values are copied as given, without range checks.
            normalPolicy.mFloatIconRes = mFloatIconRes;
            return normalPolicy;
        }
    }
}
