/*
 * Keeps process-wide state in REQUESTED_SOURCES: each position id maps to the distinct, non-empty
 * ads_name values recorded for it, and these are read back as copies for filtering unit lists.
 */
package com.norrinix;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unit lists, and the ad sources (ads_name) each position has requested in this run.
 */
public final class AdSenseUtils {
    private static final Map<String, List<String>> REQUESTED_SOURCES = new ConcurrentHashMap<>();

    private AdSenseUtils() {
    }

    /**
     * Builds a new list of each entry's copy() result; the input list itself is not changed.
     */
    public static List<AdSenseEntry> copy(List<AdSenseEntry> adSenses) {
        List<AdSenseEntry> copy = new ArrayList<>();
        for (AdSenseEntry entry : adSenses) {
            copy.add(entry.copy());
        }
        return copy;
    }

    /**
     * Synchronized so that two first adds for one position cannot each put a new list and lose a
     * name.
     */
    public static synchronized void addRequestedAdSource(String posId, String adsName) {
        List<String> sources = REQUESTED_SOURCES.get(posId);
        if (sources == null) {
            sources = new CopyOnWriteArrayList<>();
            REQUESTED_SOURCES.put(posId, sources);
        }
        // A null or empty name still creates the position's empty list.
        if (!TextUtils.isEmpty(adsName) && !sources.contains(adsName)) {
            sources.add(adsName);
        }
    }

    public static List<String> getRequestedAdSources(String posId) {
        List<String> sources = posId == null ? null : REQUESTED_SOURCES.get(posId);
        // A null or unknown position gives an empty list; callers always get their own copy.
        return sources == null ? new ArrayList<String>() : new ArrayList<>(sources);
    }

    /** The units whose source this position has already requested. */
    public static List<AdSenseEntry> filterRequested(List<AdSenseEntry> adSenses, List<String> requested) {
        List<AdSenseEntry> result = new ArrayList<>();
        for (AdSenseEntry entry : adSenses) {
            if (requested.contains(entry.adsName)) {
                result.add(entry);
            }
        }
        return result;
    }
}
