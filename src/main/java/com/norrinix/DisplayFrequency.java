/*
 * Enforces per-position display limits from AdSlotConfig against counts kept in ReaperConfigCache
 * and ReaperConfigDatabase. canShow reads the counts and recordShow increments and persists them.
 * Both are synchronized on the class, so a check and a record never interleave. current zeroes
 * stale day and hour counts on the cached object before either uses them.
 */
package com.norrinix;

import android.content.Context;

import java.util.Calendar;

/**
 * The display limits of a position (show_days: ads a day, show_hours: ads an hour,
 * show_interval: seconds between two ads; 0 = no limit), counted in reaper_display_frequency.
 */
public final class DisplayFrequency {
    private DisplayFrequency() {
    }

    public static synchronized boolean canShow(AdSlotConfig slot) {
        // Slots without any limit skip the lookup entirely.
        if (!slot.hasShowLimit()) {
            return true;
        }
        DisplayFrequencyPos pos = current(slot.posId, System.currentTimeMillis());
        // A position that has never been shown has no record and is always allowed.
        if (pos == null) {
            return true;
        }
        // Every limit must pass. For example, with show_days 3 and dayDisplayTimes 3 the ad is
        // refused. With show_interval 30 and a last display 20 s ago, 20000 < 30000 ms, so it is
        // refused too.
        return (slot.getShowDays() <= 0 || pos.dayDisplayTimes < slot.getShowDays())
                && (slot.getShowHours() <= 0 || pos.hourDisplayTimes < slot.getShowHours())
                && (slot.getShowInterval() <= 0
                || System.currentTimeMillis() - pos.lastDisplayTime >= slot.getShowInterval() * 1000L);
    }

    public static synchronized void recordShow(Context context, AdSlotConfig slot) {
        if (slot == null || !slot.hasShowLimit()) {
            return;
        }
        long now = System.currentTimeMillis();
        DisplayFrequencyPos pos = current(slot.posId, now);
        boolean isNew = pos == null;
        if (isNew) {
            // A first display creates a record with both times set to now and zero counts, which
            // the increments below turn into 1.
            pos = DisplayFrequencyPos.create(slot.posId, now, now, 0, 0);
        }
        pos.lastRequestTime = now;
        pos.lastDisplayTime = now;
        pos.dayDisplayTimes++;
        pos.hourDisplayTimes++;
        ReaperConfigCache.getInstance().cacheDisplayFrequencyPos(pos);
        // The record is inserted or updated in the database depending on whether the cache already
        // had it.
        if (isNew) {
            ReaperConfigDatabase.getInstance(context).insertDisplayFrequencyPos(pos);
        } else {
            ReaperConfigDatabase.getInstance(context).updateDisplayFrequencyPos(pos);
        }
    }

    /** The stored counts, zeroed when the day or the hour of the last display has passed. */
    private static DisplayFrequencyPos current(String posId, long now) {
        DisplayFrequencyPos pos = ReaperConfigCache.getInstance().getDisplayFrequencyPos(posId);
        if (pos != null) {
            // The reset changes the cached object in place, so a reset done in canShow is also
            // seen by later calls. It reaches the database only on the next recordShow.
            if (!same(pos.lastDisplayTime, now, Calendar.DAY_OF_YEAR)) {
                pos.dayDisplayTimes = 0;
            }
            if (!same(pos.lastDisplayTime, now, Calendar.HOUR_OF_DAY)) {
                pos.hourDisplayTimes = 0;
            }
        }
        return pos;
    }

    private static boolean same(long a, long b, int field) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        boolean sameDay = ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
        // The hour comparison also requires the same year and day. For example, 10:15 today and
        // 10:15 yesterday count as different hours.
        return field == Calendar.DAY_OF_YEAR ? sameDay : sameDay && ca.get(field) == cb.get(field);
    }
}
