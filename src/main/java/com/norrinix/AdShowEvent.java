package com.norrinix;

/** An ad was shown. */
public class AdShowEvent extends EventDispatcher.Event {
    public AdInfo2 adInfo;
    public int type;
    public long time;

    /** Stamps the time; called once the fields are set. */
    public void prepare() {
        time = System.currentTimeMillis();
    }
}
