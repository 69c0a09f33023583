/*
 * Finds the newest last-known location among the enabled providers and caches it in the singleton.
 * The coordinate getters read only that cached value, so hasLocation must be called before them.
 * Each hasLocation call clears the previous result first, and while nothing is cached the getters
 * return empty strings and a time of 0.
 */
package com.norrinix;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known location from LocationManager (the newest of the enabled providers),
 * read on hasLocation(); none without a location permission or before init.
 */
public class LocationHelper {
    private static final LocationHelper INSTANCE = new LocationHelper();
    private Location location;

    public static LocationHelper getInstance() {
        return INSTANCE;
    }

    public boolean hasLocation() {
        // Cleared first so that a failed permission check or lookup never leaves an older location
        // for the getters.
        location = null;
        Context ctx = ConfigManager.sContext;
        // Either fine or coarse permission is enough; with no context from ConfigManager, or with
        // both permissions denied, nothing is read.
        if (ctx == null || (ctx.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ctx.checkCallingOrSelfPermission(
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return false;
        }
        try {
            LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                // Keeps the fix with the largest timestamp, e.g. a fix at time 1000 loses to one
                // at time 2000.
                if (l != null && (location == null || l.getTime() > location.getTime())) {
                    location = l;
                }
            }
        } catch (Exception e) {
            // Any location found before the exception stays cached, and hasLocation still reports
            // it.
            Logger.error("LocationHelper", "last known location: " + e);
        }
        return location != null;
    }

    public String getLongitude() {
        return location == null ? "" : String.valueOf(location.getLongitude());
    }

    public String getLatitude() {
        return location == null ? "" : String.valueOf(location.getLatitude());
    }

    public long getLocTime() {
        return location == null ? 0 : location.getTime();
    }
}
