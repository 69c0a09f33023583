/*
 * Holds the settings for a plain native ad request: a required listener and optional string
 * extras. The nested Builder is the only way to create one. build() checks the listener and hands
 * over the builder's extras map. getExtra reads single values back.
 */
package com.norrinix.loader.policy;

import com.norrinix.Preconditions;
import com.norrinix.common.ReaperJSONObject;
import com.norrinix.loader.listener.NativeAdListener;

import java.util.HashMap;
import java.util.Map;

public class NativePolicy implements AdRequestPolicy {
    public NativeAdListener mListener;
    /**
     * Null until setExtra has been called on the builder.
     */
    public Map<String, String> mExtraMap;

    private NativePolicy() {
    }

    public String getExtra(String key) {
        // A null map and a missing key both give null.
        if (mExtraMap != null) {
            return mExtraMap.get(key);
        }
        return null;
    }

    @Override
    public NativeAdListener getListener() {
        return mListener;
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public String getTypeName() {
        return "POLICY_NATIVE";
    }

    @Override
    public long getTimeOut() {
        return 0;
    }

    @Override
    public String toString() {
        ReaperJSONObject jsonObject = new ReaperJSONObject();
        jsonObject.put("type", getTypeName());
        // Only the type and whether a listener is present are reported; extras are left out.
        jsonObject.put("Listener", (mListener != null));
        return jsonObject.toString();
    }

    public static class Builder implements AdRequestPolicyBuilder {
        public NativeAdListener listener;
        public Map<String, String> extraMap;

        public Builder() {

        }

        public Builder setListener(NativeAdListener listener) {
            Preconditions.checkNotNull(listener, "listener不能为null");
            this.listener = listener;
            return this;
        }

        public Builder setExtra(String key, String value) {
            // The map is made on first use, and a repeated key replaces its earlier value.
            if (extraMap == null) {
                extraMap = new HashMap<>();
            }
            extraMap.put(key, value);
            return this;
        }

        @Override
        public AdRequestPolicy build() {
            //检查入参的合法性(抛出对应名称的提示)
            Preconditions.checkNotNull(listener, "必须设置NativeAdListener");
            //构建
            NativePolicy nativePolicy = new NativePolicy();
            nativePolicy.mListener = listener;
            // The builder's map object is passed by reference, not copied.
            nativePolicy.mExtraMap = extraMap;
            return nativePolicy;
        }
    }
}
