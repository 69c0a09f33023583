/*
 * Holds one position's display counters as public fields and turns them into a ContentValues row
 * whose keys are the reaper_display_frequency column names. create fills all five fields in one
 * call, and toString prints that same row.
 */
package com.norrinix;

import android.content.ContentValues;

/**
 * Display counts of one position, a row of reaper_display_frequency (times in milliseconds).
 */
public class DisplayFrequencyPos {
    public String posId;
    public long lastRequestTime;
    public long lastDisplayTime;
    public int dayDisplayTimes;
    public int hourDisplayTimes;

    /**
     * Sets every field exactly as passed; nothing is checked, so a null posId or a negative count
     * is kept unchanged.
     */
    public static DisplayFrequencyPos create(String posId, long lastRequestTime, long lastDisplayTime,
                                             int dayDisplayTimes, int hourDisplayTimes) {
        DisplayFrequencyPos pos = new DisplayFrequencyPos();
        pos.posId = posId;
        pos.lastRequestTime = lastRequestTime;
        pos.lastDisplayTime = lastDisplayTime;
        pos.dayDisplayTimes = dayDisplayTimes;
        pos.hourDisplayTimes = hourDisplayTimes;
        return pos;
    }

    /**
     * Each field goes under its column name, so the result can be inserted or updated as a row
     * directly.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("pos_id", posId);
        values.put("last_request_time", lastRequestTime);
        values.put("last_display_time", lastDisplayTime);
        values.put("day_display_times", dayDisplayTimes);
        values.put("hour_display_times", hourDisplayTimes);
        return values;
    }

    @Override
    public String toString() {
        return toContentValues().toString();
    }
}
