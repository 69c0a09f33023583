/*
 * Holds the settings for a splash ad request: the ad container, an optional skip TextView, the
 * listener, view size, countdown length and a floating icon resource. The constructor is private,
 * so instances come only from the nested Builder, whose build checks the two required values and
 * copies every builder field into the new policy. The policy keeps a reference to its builder so
 * that releaseView can clear the view references held by both objects; after it runs,
 * getAdContainer and getSkipView return null.
 */
package com.norrinix.loader.policy;

import android.view.ViewGroup;
import android.widget.TextView;

import com.norrinix.Logger;
import com.norrinix.Preconditions;
import com.norrinix.loader.listener.SplashAdListener;

/**
 * 开屏广告的请求策略。
 * POLICY_SPLASH
 */
public class SplashPolicy implements AdRequestPolicy {
    public static final String TAG = "SplashPolicy";

    /**
     * The builder that made this policy, kept only so releaseView can clear its views as well;
     * null once releaseView has run.
     */
    public Builder mBuilder;
    public ViewGroup mAdContainer;
    public TextView mSkipView;
    public SplashAdListener mListener;
    /**
     * Width and height are copied from the builder as set, with no range check; they stay 0 when
     * the setters were never called.
     */
    public int mViewWidth;
    public int mViewHeight;
    /**
     * 倒数计时的时长
     */
    public int mSkipTime;
    /**
     * 详情页悬浮按钮图标资源
     */
    public int mFloatIconRes;

    /**
     * Returns null after releaseView.
     */
    public ViewGroup getAdContainer() {
        return mAdContainer;
    }

    /*
     * 详情页悬浮按钮图标资源
     */
    public int getFloatIconRes() {
        return mFloatIconRes;
    }

    @Override
    public SplashAdListener getListener() {
        return mListener;
    }

    /**
     * 倒数计时的时长
     */
    public int getSkipTime() {
        return mSkipTime;
    }

    public TextView getSkipView() {
        return mSkipView;
    }

    public int getViewHeight() {
        return mViewHeight;
    }

    public int getViewWidth() {
        return mViewWidth;
    }

    @Override
    public long getTimeOut() {
        // Fixed at 0 whatever the builder was given.
        return 0L;
    }

    @Override
    public int getType() {
        // SupperPolicy.addRequestPolicy uses this value as the map key, so a second policy of the
        // same type added there replaces this one.
        return 2;
    }

    @Override
    public String getTypeName() {
        return "POLICY_SPLASH";
    }

    public void releaseView() {
        Logger.d(TAG, "releaseView");
        // The null check and the reset to null make a second call harmless: the builder is
        // released only once.
        if (mBuilder != null) {
            mBuilder.releaseView();
            mBuilder = null;
        }
        mSkipView = null;
        mAdContainer = null;
    }

    /**
     * Reachable only from Builder.build, which fills in the remaining fields right after this
     * call.
     */
    private SplashPolicy(Builder builder) {
        mBuilder = builder;
    }

    public static class Builder implements AdRequestPolicyBuilder {
        // 必须参数
        public ViewGroup adContainer;
        public SplashAdListener listener;

        // 可选参数
        public int mViewWidth;
        public int mViewHeight;
        public TextView skipView;
        // 倒数计时时长
        public int skipTime;
        // 详情页悬浮按钮图标资源
        public int floatIconRes;

        /**
         * Clears only the two views; listener, sizes, skip time and icon resource stay set.
         */
        private void releaseView() {
            Logger.d(TAG, "Builder.releaseView");
            skipView = null;
            adContainer = null;
        }

        @Override
        public AdRequestPolicy build() {
            // The setters check their arguments already, but the fields are public and may be
            // assigned directly, so both required values are checked again here.
            Preconditions.checkNotNull(adContainer, "\u5fc5\u987b\u8bbe\u7f6eadContainer");
            Preconditions.checkNotNull(listener, "\u5fc5\u987b\u8bbe\u7f6elistener");

            // Fields are copied by reference at this point, so calling a setter on the builder
            // afterwards does not change a policy already built.
            SplashPolicy splashPolicy = new SplashPolicy(this);
            splashPolicy.mAdContainer = adContainer;
            splashPolicy.mSkipView = skipView;
            splashPolicy.mListener = listener;

            splashPolicy.mViewWidth = mViewWidth;
            splashPolicy.mViewHeight = mViewHeight;
            splashPolicy.mSkipTime = skipTime;
            // 详情页悬浮按钮图标资源
            splashPolicy.mFloatIconRes = floatIconRes;

            return splashPolicy;
        }

        /**
         * 设置开屏广告的容器。
         */
        public Builder setAdContainer(ViewGroup adContainer) {
            Preconditions.checkNotNull(adContainer, "adContainer\u4e0d\u80fd\u4e3anull");
            this.adContainer = adContainer;
            return this;
        }

        /**
         * 详情页悬浮按钮图标资源
         */
        public void setFloatIconRes(int floatIconRes) {
            this.floatIconRes = floatIconRes;
        }

        public Builder setListener(SplashAdListener listener) {
            Preconditions.checkNotNull(listener, "listener\u4e0d\u80fd\u4e3anull");
            this.listener = listener;
            return this;
        }

        /**
         * Stored as given with no range check; 0 when never set.
         */
        public Builder setSkipTime(int skipTime) {
            this.skipTime = skipTime;
            return this;
        }

        public Builder setSkipView(TextView skipView) {
            this.skipView = skipView;
            return this;
        }

        public Builder setViewHeight(int viewHeight) {
            this.mViewHeight = viewHeight;
            return this;
        }

        public Builder setViewWidth(int viewWidth) {
            this.mViewWidth = viewWidth;
            return this;
        }
    }

}
