package com.norrinix.loader.listener;

import com.norrinix.AdInfo2;
import com.norrinix.Logger;
import com.norrinix.loader.AdInfoBase;

/**
 * 广告回调结果的基类。
 */
public abstract class AdCallBack {
    public static final String TAG = "AdCallBack";
    public AdInfoBase mAdInfo;
    public Object mTag;

    //是否已回调
    public boolean mIsCallback;

    //是否被丢弃
    public boolean mIsDiscard;

    public static final int EXPIRE_TIME_180 = 180;
    public static final int EXPIRE_TIME_60 = 60;
    public static final int EXPIRE_TIME_45 = 45;

    public abstract boolean isAdValidity();

    public AdCallBack() {

    }

    public AdInfoBase getAdInfo() {
        return mAdInfo;
    }

    public Object getTag() {
        return mTag;
    }

    /**
     * Requires a non-null ad info set through setAdInfo first.
     */
    public String getUUID() {
        return mAdInfo.getUuid();
    }

    /**
     * Valid only while less than expireTime minutes have passed since the ad info was constructed.
     * With no ad info the result is always false. Example: expireTime 45 gives a limit of 45 * 60
     * * 1000 = 2,700,000 ms.
     */
    public boolean isAdValidity(int expireTime) {
        boolean isValidity = false;
        if (mAdInfo != null) {
            long constructTime = (System.currentTimeMillis() - mAdInfo.getConstructTime());
            //构造至今的时长小于有效时长（分钟）则为有效广告，否则广告已过期
            isValidity = (constructTime < expireTime * 60 * 1000);
        }
        return isValidity;
    }

    public void registerAdInfo(AdInfo2 ad2) {
        ad2.register(this);
    }

    public void setAdInfo(AdInfoBase adInfo) {
        this.mAdInfo = adInfo;
    }

    public void setCallbacked() {
        mIsCallback = true;
        Logger.d(TAG, "setCallbacked. " + getAdInfo());
    }

    public void setDiscard() {
        mIsDiscard = true;
        Logger.d(TAG, "mIsDiscard. " + getAdInfo());
    }

    public void setTag(Object tag) {
        this.mTag = tag;
    }
}
