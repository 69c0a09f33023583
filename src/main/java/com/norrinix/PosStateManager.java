package com.norrinix;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-position state kept across starts; a new config for a position drops it.
 */
public class PosStateManager {
    public final SharedPreferences prefs;

    public PosStateManager(Context context) {
        prefs = context.getSharedPreferences("reaper_pos_state", Context.MODE_PRIVATE);
    }

    public static PosStateManager getInstance(Context context) {
        return new PosStateManager(context);
    }

    public boolean hasPosState(String posId) {
        return prefs.contains(posId);
    }

    public void removePosState(String posId) {
        prefs.edit().remove(posId).apply();
    }
}
