package com.norrinix.ad;

/** Where an ad stands; AdInfo2 stores value(). */
public enum AdStatus {
    NORMAL(0), CACHE(1), TIMEOUT(2);

    private final int value;

    AdStatus(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
