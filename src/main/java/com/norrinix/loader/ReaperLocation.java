package com.norrinix.loader;

/**
 * A location the app hands to the ad networks in place of their own lookup.
 */
public class ReaperLocation {
    private final double latitude;
    private final double longitude;
    // When the app handed the location in (ms since the epoch).
    private final long locTime = System.currentTimeMillis();

    public ReaperLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getLocTime() {
        return locTime;
    }
}
