package com.norrinix;

/** The outcome of a bid: an ad that won (type 1), or a late result (setError). */
public class WinNoticeTask extends EventDispatcher.Event {
    public AdInfo2 adInfo;
    public int type;
    public long time;
    public String errorType, errorCode, errorMessage, costTime;

    public void prepare() {
        time = System.currentTimeMillis();
    }

    public void setError(String errorType, String errorCode, String errorMessage, String costTime) {
        this.errorType = errorType;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.costTime = costTime;
        prepare();
    }
}
