package com.norrinix;

/** The app reported a page view of an ad position. */
public class PvEvent extends EventDispatcher.Event {
    public final String posId;

    public PvEvent(String posId) {
        this.posId = posId;
    }
}
