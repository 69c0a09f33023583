package com.norrinix;

import java.util.List;

/**
 * A waterfall: every request starts at the first unit and goes down the list.
 */
public class OrderAdRequestPolicy extends AbstractAdRequestPolicy {

    public OrderAdRequestPolicy(AdSlotConfig slotConfig, List<AdSenseEntry> adSenseList,
                                AdSlotConfig userConfig) {
        super(slotConfig, adSenseList, userConfig);
    }

    @Override
    public AdSenseEntry getNextAdSense() {
        return adSenses.get(nextIndex);
    }

    @Override
    public int size() {
        return adSenses == null ? 0 : adSenses.size();
    }
}
