package com.norrinix;

/** An ad was clicked. */
public class AdClickEvent extends EventDispatcher.Event {
    public AdInfo2 adInfo;
    public int type;
    public final long time = System.currentTimeMillis();
}
