package com.norrinix.reaper;

/**
 * The SDK's version, and the channel it was built for ("out" for apps outside the company,
 * "inner" for its own).
 */
public final class BumpVersion {
    private static final String VERSION = "1.0.0";
    private static final String CHANNEL_FLAG = "out";

    private BumpVersion() {
    }

    public static String value() {
        return VERSION;
    }

    public static String getDefaultChannelFlag() {
        return CHANNEL_FLAG;
    }
}
