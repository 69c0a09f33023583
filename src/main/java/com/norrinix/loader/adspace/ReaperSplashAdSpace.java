package com.norrinix.loader.adspace;

/**
 * A splash position: the ad's size, how long the skip countdown runs (seconds) and how long the
 * load may take (milliseconds).
 */
public class ReaperSplashAdSpace extends ReaperExpressAdSpace {
    private int skipTime;
    private long timeout;

    public ReaperSplashAdSpace(String posId) {
        super(posId);
    }

    @Override
    public ReaperSplashAdSpace setAdViewWidth(int adViewWidth) {
        super.setAdViewWidth(adViewWidth);
        return this;
    }

    @Override
    public ReaperSplashAdSpace setAdViewHeight(int adViewHeight) {
        super.setAdViewHeight(adViewHeight);
        return this;
    }

    public ReaperSplashAdSpace setSkipTime(int skipTime) {
        this.skipTime = skipTime;
        return this;
    }

    public ReaperSplashAdSpace setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public int getSkipTime() {
        return skipTime;
    }

    public long getTimeout() {
        return timeout;
    }
}
