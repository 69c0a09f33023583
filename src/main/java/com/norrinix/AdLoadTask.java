package com.norrinix;

/** An ad was loaded; code tells how it ended (0 delivered, 101 arrived after the timeout). */
public class AdLoadTask extends EventDispatcher.Event {
    public final AdInfo2 adInfo;
    public final int code;

    public AdLoadTask(AdInfo2 adInfo) {
        this(adInfo, 0);
    }

    public AdLoadTask(AdInfo2 adInfo, int code) {
        this.adInfo = adInfo;
        this.code = code;
    }
}
