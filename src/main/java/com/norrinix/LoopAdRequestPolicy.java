package com.norrinix;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The "loop" exposure: each request of a position starts one unit further down than the one
 * before, and wraps round, so the units take turns at being tried first.
 */
public class LoopAdRequestPolicy extends AbstractAdRequestPolicy {
    private static final Map<String, Integer> NEXT_START = new ConcurrentHashMap<>();
    private final int start;

    public LoopAdRequestPolicy(AdSlotConfig slotConfig, List<AdSenseEntry> adSenseList,
                               AdSlotConfig userConfig) {
        super(slotConfig, adSenseList, userConfig);
        synchronized (NEXT_START) {
            Integer next = NEXT_START.get(slotConfig.posId);
            start = next == null ? 0 : next;
            NEXT_START.put(slotConfig.posId, size() == 0 ? 0 : (start + 1) % size());
        }
    }

    @Override
    public AdSenseEntry getNextAdSense() {
        return adSenses.get((start + nextIndex) % size());
    }

    @Override
    public int size() {
        return adSenses == null ? 0 : adSenses.size();
    }
}
