/*
 * Holds the settings for an interaction-express ad request: a listener, a view width and height, a
 * fixed type of 8 and a timeout of 0. The Builder collects the listener and sizes, and build
 * copies them into a new policy, requiring the listener. The size getters prefer positive values
 * from Device over the stored ones, and toString reports those effective values.
 */
package com.norrinix.loader.policy;

import com.norrinix.Preconditions;
import com.norrinix.Logger;
import com.norrinix.common.Device;
import com.norrinix.common.ReaperJSONObject;
import com.norrinix.loader.listener.InteractionExpressAdListener;

public class InteractionExpressPolicy implements AdRequestPolicy {
    public static final String TAG = "InteractionExpressPolicy";

    public int mViewWidth;
    public int mViewHeight;

    public InteractionExpressAdListener mListener;

    /**
     * Private, so instances come only from Builder.build.
     */
    private InteractionExpressPolicy() {
    }

    @Override
    public InteractionExpressAdListener getListener() {
        return mListener;
    }

    /**
     * 获取超时时间
     */
    @Override
    public long getTimeOut() {
        return 0;
    }

    /**
     * 获取策略的类型
     */
    @Override
    public int getType() {
        return 8;
    }

    @Override
    public String getTypeName() {
        return "POLICY_NAME_INTERACTION_EXPRESS";
    }

    public int getViewHeight(){
        // A positive Device value overrides the stored height; otherwise mViewHeight is returned,
        // which stays 0 when the builder never set it, as in InteractTemplatePolicy.
        int height = Device.getExpressViewHeight();
        if(height>0){
            return height;
        }else {
            Logger.debug(TAG,"getViewHeight: "+mViewHeight+"dp.");
        }
        return mViewHeight;
    }

    public int getViewWidth(){
        // Same rule for width: e.g. Device width 0 and a stored 1050 return 1050, while Device
        // width 360 returns 360.
        int width = Device.getExpressViewWidth();
        if(width>0){
            return width;
        }else {
            Logger.debug(TAG,"getViewWidth: "+mViewWidth+"dp.");
        }
        return mViewWidth;
    }

    @Override
    public String toString() {
        ReaperJSONObject jsonObject = new ReaperJSONObject();
        jsonObject.put("type", getTypeName());
        // Uses the getters, so the output shows the effective sizes after any Device override.
        jsonObject.put("ViewWidth",getViewWidth());
        jsonObject.put("ViewHeight",getViewHeight());
        jsonObject.put("Listener",mListener != null);
        return jsonObject.toString();
    }
    /**
     * InteractionExpressPolicy的构造器。
     */
    public static class Builder implements AdRequestPolicyBuilder {

        public InteractionExpressAdListener listener;

        public int mViewWidth;
        public int mViewHeight;


        /**
         * 设置事件监听。
         */
        public Builder setListener(InteractionExpressAdListener listener) {
            Preconditions.checkNotNull(listener, "listener不能为null");
            this.listener = listener;
            return this;
        }

        /**
         * 设置允许广告视图高度。（单位：dp）
         */
        public Builder setViewHeight(int viewHeight) {
            mViewHeight = viewHeight;
            return this;
        }

        /**
         * 设置允许广告视图宽度。（单位：dp）
         */
        public Builder setViewWidth(int viewWidth) {
            mViewWidth = viewWidth;
            return this;
        }
        /**
         * 构建AdRequestPolicy.
         *
         * @return 构建完成的AdRequestPolicy.
         */
        @Override
        public AdRequestPolicy build() {
            // build fails when no listener was set; unset width and height are copied as 0.
            Preconditions.checkNotNull(listener, "必须设置InteractionExpressAdListener");
            InteractionExpressPolicy policy = new InteractionExpressPolicy();
            policy.mListener = listener;
            policy.mViewWidth = mViewWidth;
            policy.mViewHeight = mViewHeight;
            return policy;
        }
    }
}
