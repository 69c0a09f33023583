/*
 * Holds the settings for a normal ad request, which consist only of a required listener. The
 * nested Builder checks the listener in build() and stores it in a new policy. Unlike the native
 * policies, the constructor here is not private, so subclasses such as SplashNormalPolicy can
 * create instances.
 */
package com.norrinix.loader.policy;

import com.norrinix.Preconditions;
import com.norrinix.common.ReaperJSONObject;
import com.norrinix.loader.listener.NormalAdListener;

public class NormalPolicy implements AdRequestPolicy {
    public NormalAdListener mListener;

    @Override
    public NormalAdListener getListener() {
        return mListener;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public long getTimeOut() {
        return 0;
    }

    @Override
    public String getTypeName() {
        return "POLICY_NORMAL";
    }

    @Override
    public String toString() {
        // The JSON holds only the type name, not whether a listener is set.
        ReaperJSONObject jsonObject = new ReaperJSONObject();
        jsonObject.put("type", getTypeName());
        return jsonObject.toString();
    }

    public static class Builder implements AdRequestPolicyBuilder {
        public NormalAdListener listener;

        public Builder() {

        }

        public Builder setListener(NormalAdListener listener) {
            // A null listener is rejected here, and build() checks again in case setListener was
            // never called.
            Preconditions.checkNotNull(listener, "listener不能为null");
            this.listener = listener;
            return this;
        }

        @Override
        public AdRequestPolicy build() {
            //检查入参的合法性(抛出对应名称的提示)
            Preconditions.checkNotNull(listener, "必须设置NormalAdListener");
            //构建
            NormalPolicy normalPolicy = new NormalPolicy();
            // Assigned directly because the field is public; nothing else is copied.
            normalPolicy.mListener = listener;
            return normalPolicy;
        }
    }
}
