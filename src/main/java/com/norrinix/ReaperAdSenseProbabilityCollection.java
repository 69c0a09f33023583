package com.norrinix;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class ReaperAdSenseProbabilityCollection extends AdSenseEntry {

    public static final String TAG = "ReaperAdSenseProbabilityCollection";
    /* the ad senses to choose from, weighted by their wei */
    public List<AdSenseEntry> reaperAdSenses = new ArrayList<>();

    public ReaperAdSenseProbabilityCollection(AdSenseEntry reaperAdSense) {
        // The collection takes its priority from the first entry. Entries added later are not
        // checked against it.
        this.priority = reaperAdSense.priority;
        Logger.i(TAG, "create priority: " + priority);
        this.addReaperAdSense(reaperAdSense);
    }

    public void addReaperAdSense(AdSenseEntry reaperAdSense) {
        Logger.i(TAG, "addReaperAdSense reaperAdSense: " + reaperAdSense);
        reaperAdSenses.add(reaperAdSense);
    }


    /**
     * Picks one of the collected entries at random, weighted by their <code>wei</code>.
     * @return the chosen entry, or null if there is none
     */
    public AdSenseEntry pickByWeight() {
        /* count of all target probability numbers */
        int totalWeight = 0;
        // Holds each entry as many times as its weight, so a uniform index picks an entry with
        // probability weight / total. Example: weights "3" and "1" give four slots, and the first
        // entry is chosen 3 times in 4.
        List<AdSenseEntry> candidateCache = new ArrayList<>();
        AdSenseEntry target = null;
        if (!reaperAdSenses.isEmpty()) {
            for (AdSenseEntry reaperAdSense : reaperAdSenses) {
                String chance = reaperAdSense.wei;
                if (!TextUtils.isEmpty(chance)) {
                    int chanceInts = 0;
                    try {
                        chanceInts = Integer.parseInt(chance.trim());
                    } catch (Throwable t) {

                    }
                    // Unparsable, zero and negative weights all leave the entry out.
                    if (chanceInts <= 0) {
                        continue;
                    }
                    totalWeight += chanceInts;
                    if (chanceInts > 0) {
                        for (int i = 0; i < chanceInts; i++) {
                            candidateCache.add(reaperAdSense);
                        }
                    }
                }
            }
            Random random = new Random();
            // shuffle all respective objects
            Collections.shuffle(candidateCache, random);
            // pick only one entry; nothing to pick when no entry has a positive weight
            if (totalWeight > 0) {
                // totalWeight equals the cache size, so the index is always in range. With no
                // positive weight the result stays null.
                int luckyOne = random.nextInt(totalWeight);
                target = candidateCache.get(luckyOne);
            }
        }
        Logger.i(TAG, "getTargetReaperAdSense target: " + target);
        return target;
    }
}
