/*
 * Holds the settings for a native express ad request: a required listener, optional string extras,
 * and a requested view size in dp. The nested Builder collects these. Its build() checks that a
 * listener is present and copies the fields into a policy that cannot be made any other way. The
 * view size getters let a positive Device value win over the builder value. getExtra reads back
 * extras set on the builder.
 */
package com.norrinix.loader.policy;

import com.norrinix.Preconditions;
import com.norrinix.common.Device;
import com.norrinix.common.ReaperJSONObject;
import com.norrinix.Logger;
import com.norrinix.loader.listener.NativeExpressAdListener;

import java.util.HashMap;
import java.util.Map;

public class NativeExpressPolicy implements AdRequestPolicy {
    public static final String TAG = "NativeExpressPolicy";

    public NativeExpressAdListener mListener;
    /**
     * Stays null until the builder's setExtra is first called.
     */
    public Map<String, String> mExtraMap;
    public int mViewWidth;
    public int mViewHeight;

    private NativeExpressPolicy() {
    }

    public String getExtra(String key) {
        // Returns null both when no extras were ever set and when the key is absent.
        if (mExtraMap != null) {
            return mExtraMap.get(key);
        }
        return null;
    }

    @Override
    public NativeExpressAdListener getListener() {
        return mListener;
    }

    @Override
    public int getType() {
        return 7;
    }

    @Override
    public long getTimeOut() {
        return 0;
    }

    @Override
    public String getTypeName() {
        return "POLICY_NATIVE_EXPRESS";
    }

    // 获取展示的宽高（单位dp）：
    // 设备配置的值 > 0 时优先使用，否则使用策略中设置的值
    public int getViewWidth() {
        // Example: Device reports 0, the builder set 300, so 300 is returned and logged; if Device
        // reported 320, it would be returned without logging.
        int widthDp = Device.getViewWidthDp();
        if (widthDp > 0) {
            return widthDp;
        }
        Logger.d(TAG, "getViewWidth: " + mViewWidth + "dp.");
        return mViewWidth;
    }

    public int getViewHeight() {
        // Height follows the same priority as width: a positive Device.getViewHeightDp() value
        // first, otherwise mViewHeight.
        int heightDp = Device.getViewHeightDp();
        if (heightDp > 0) {
            return heightDp;
        }
        Logger.d(TAG, "getViewHeight: " + mViewHeight + "dp.");
        return mViewHeight;
    }

    @Override
    public String toString() {
        // The extras map is not included in this JSON, only the type, the resolved sizes and
        // whether a listener exists.
        ReaperJSONObject jsonObject = new ReaperJSONObject();
        jsonObject.put("type", getTypeName());
        jsonObject.put("ViewWidth", getViewWidth());
        jsonObject.put("ViewHeight", getViewHeight());
        jsonObject.put("Listener", (mListener != null));
        return jsonObject.toString();
    }

    public static class Builder implements AdRequestPolicyBuilder {
        public NativeExpressAdListener listener;
        public Map<String, String> extraMap;
        public int mViewWidth;
        public int mViewHeight;

        public Builder() {

        }

        public Builder setListener(NativeExpressAdListener listener) {
            Preconditions.checkNotNull(listener, "listener不能为null");
            this.listener = listener;
            return this;
        }

        public Builder setExtra(String key, String value) {
            // The map is created lazily on the first setExtra. Setting the same key again
            // overwrites the earlier value.
            if (extraMap == null) {
                extraMap = new HashMap<>();
            }
            extraMap.put(key, value);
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

        @Override
        public AdRequestPolicy build() {
            //检查入参的合法性(抛出对应名称的提示)
            Preconditions.checkNotNull(listener, "必须设置NativeExpressAdListener");
            //构建
            NativeExpressPolicy nativeExpressPolicy = new NativeExpressPolicy();
            nativeExpressPolicy.mListener = listener;
            // The same map instance is shared, so setExtra on this builder after build() also
            // changes the built policy's extras.
            nativeExpressPolicy.mExtraMap = extraMap;
            nativeExpressPolicy.mViewWidth = mViewWidth;
            nativeExpressPolicy.mViewHeight = mViewHeight;
            return nativeExpressPolicy;
        }
    }
}
