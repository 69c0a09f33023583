package com.norrinix;

import android.content.Context;

import java.util.List;

/**
 * Walks the units of one ad position in the order a request tries them, and keeps the ads of
 * held (bidding) units until a later unit's result decides between them.
 */
public interface AdSenseIterator {
    AdSlotConfig getConfig();

    boolean hasNext();

    AdSenseEntry next();

    int size();

    void addHoldAd(AdSenseEntry adSenseEntry, List<AdInfo2> adInfos);

    int getHoldBiddingPrice();

    Object processHoldAd(Context context, Object results);
}
