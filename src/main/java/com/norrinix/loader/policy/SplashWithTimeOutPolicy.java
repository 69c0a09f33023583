package com.norrinix.loader.policy;

import com.norrinix.loader.listener.AdListener;

/**
 * The splash request: a super policy of native, normal and splash sub-policies under one overall
 * timeout, whose listener hears the timeout.
 */
public class SplashWithTimeOutPolicy extends SupperPolicy {
    public long mTimeOut;

    public SplashWithTimeOutPolicy(AdListener listener) {
        super(listener);
    }

    public void setTimeOut(long timeOut) {
        mTimeOut = timeOut;
    }

    @Override
    public long getTimeOut() {
        return mTimeOut;
    }

    @Override
    public String getTypeName() {
        return "POLICY_SPLASH_WITH_TIMEOUT";
    }
}
