package com.norrinix.loader.adspace;

/**
 * An ad position whose ad is rendered by the network at the size asked for (dp; 0 = not set).
 */
public class ReaperExpressAdSpace extends ReaperAdSpace {
    private int adViewWidth;
    private int adViewHeight;

    public ReaperExpressAdSpace(String posId) {
        super(posId);
    }

    public ReaperExpressAdSpace setAdViewWidth(int adViewWidth) {
        this.adViewWidth = adViewWidth;
        return this;
    }

    public ReaperExpressAdSpace setAdViewHeight(int adViewHeight) {
        this.adViewHeight = adViewHeight;
        return this;
    }

    public int getAdViewWidth() {
        return adViewWidth;
    }

    public int getAdViewHeight() {
        return adViewHeight;
    }
}
