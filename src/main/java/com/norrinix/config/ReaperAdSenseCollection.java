package com.norrinix.config;

import android.content.Context;
import android.text.TextUtils;

import com.norrinix.AdErrorInfo;
import com.norrinix.AdInfo2;
import com.norrinix.AbstractAdRequestPolicy;
import com.norrinix.AdSenseEntry;
import com.norrinix.Logger;
import com.norrinix.cache.ReaperAdCacheUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/*
 * a collection of adSenses that share one label
 * */
public class ReaperAdSenseCollection extends AdSenseEntry {

    public static final String TAG2 = "ReaperAdSenseCollection";

    public AbstractAdRequestPolicy callback;

    //the adSenses in this collection
    public List<AdSenseEntry> adSenses = new ArrayList<AdSenseEntry>();
    //the wei values of all adsenses, sorted in descending order
    public List<String> weiList = new ArrayList<String>();
    //the adsName of each adSense
    public List<String> adsNames = new ArrayList<String>();
    //the adsPosId of each adSense
    public List<String> adsPosIds = new ArrayList<String>();
    //AdInfo2s were loaded successfully
    public Map<AdSenseEntry, List<AdInfo2>> pendingAdsMap = new ConcurrentHashMap<AdSenseEntry, List<AdInfo2>>();
    //AdInfo2s of the adSense with the highest wei
    public List<AdInfo2> readyAds = new ArrayList<>();
    //AdInfo2s not to be cached
    public List<AdInfo2> discardedAds = new ArrayList<>();
    //fail reason
    public List<AdErrorInfo> failedReasons = new ArrayList<>();
    //the result of checking the collection's ad info
    public CheckResult checkResult = CheckResult.WAITING;

    public ReaperAdSenseCollection(AbstractAdRequestPolicy callback, AdSenseEntry adSense) {
        this.callback = callback;
        // Priority comes from the first adSense only.
        this.priority = adSense.priority;
        Logger.debug(TAG2, "create priority: " + priority);
        addAdSense(adSense);
    }

    private int getMaxBiddingPrice() {
        // Starting at 0 means an empty collection, or all negative prices, yields 0.
        int maxBiddingPrice = 0;
        for (AdSenseEntry adSense : getAdSenses()) {
            int adSenseBiddingPrice = adSense.getBiddingPrice();
            if (adSenseBiddingPrice > maxBiddingPrice) {
                maxBiddingPrice = adSenseBiddingPrice;
            }
        }
        Logger.debug(TAG2, "getMaxBiddingPrice. maxBiddingPrice: " + maxBiddingPrice);
        return maxBiddingPrice;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<AdSenseEntry> getAdSenses() {
        return adSenses;
    }

    /**
     * A copy, so changes to it do not touch discardedAds.
     */
    public List<AdInfo2> getDiscardedAds() {
        List<AdInfo2> ads = new ArrayList<>();
        ads.addAll(discardedAds);
        return ads;
    }

    public synchronized List<AdErrorInfo> getFailedReasons() {
        return failedReasons;
    }

    public CheckResult getCheckResult() {
        return checkResult;
    }

    public List<AdInfo2> getReadyAds() {
        List<AdInfo2> ads = new ArrayList<>();
        ads.addAll(readyAds);
        return ads;
    }


    public void addAdSense(AdSenseEntry reaperAdSense) {
        Logger.debug(TAG2, "addReaperAdSense reaperAdSense: " + reaperAdSense);
        reaperAdSense.setCollection(this);
        reaperAdSense.setLabel(getLabel());
        adSenses.add(reaperAdSense);

        adsNames.add(reaperAdSense.adsName);
        adsPosIds.add(reaperAdSense.adsPosId);
        // Rebuilt as list strings on every add, for example "[a, b]".
        adsName = adsNames.toString();
        adsPosId = adsPosIds.toString();

        weiList.add(reaperAdSense.wei);
        // Sorts wei values in descending order, numerically when both parse as integers and as
        // strings otherwise. For example, "5", "100", "20" becomes "100", "20", "5". A null
        // compares equal to anything.
        Collections.sort(weiList, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                if (lhs == null || rhs == null) {
                    return 0;
                }
                if (!TextUtils.isEmpty(lhs) && !TextUtils.isEmpty(rhs)) {
                    try {
                        int leftInt = Integer.valueOf(lhs);
                        int righInt = Integer.valueOf(rhs);
                        return righInt - leftInt;
                    } catch (Throwable t) {
                    }
                }
                return rhs.compareTo(lhs);
            }
        });
        Logger.debug(TAG2, "addReaperAdSense sorted weiList: " + weiList);
    }

    @Override
    public int getAdn() {
        // Uses the first adSense's adn, or 0 when empty.
        if (adSenses.isEmpty()) {
            return 0;
        }
        return adSenses.get(0).getAdn();
    }

    @Override
    public int getBiddingPrice() {
        return getMaxBiddingPrice();
    }

    public synchronized void onAdSuccess(Context context, AdSenseEntry adSense, List<AdInfo2> ads) {
        Logger.debug(TAG2, "success adSense: " + adSense);
        Logger.debug(TAG2, "success adSense.isHold: " + adSense.isHeld() + ", isBiddingType: " + adSense.isBidding());

        // isBidding() here is the collection's own flag. Held or bidding ads go to the callback,
        // and their wei leaves the ranking.
        if (adSense.isHeld() || isBidding()) {
            // remove(Object) drops only the first equal wei, so duplicate values leave the others
            // in place.
            weiList.remove(adSense.wei);
            callback.addHoldAd(adSense, ads);
        } else {
            pendingAdsMap.put(adSense, ads);
        }
        updateCheckResult(context);
    }

    public synchronized void onAdFail(Context context, AdSenseEntry adSense, AdErrorInfo error) {
        Logger.debug(TAG2, "fail adSense: " + adSense);
        // Dropping a failed wei lets the next highest become first.
        weiList.remove(adSense.wei);
        failedReasons.add(error);
        updateCheckResult(context);
    }

    private synchronized void updateCheckResult(Context context) {
        // An empty weiList means every adSense has failed or been handed to the callback, so the
        // result is FAIL.
        if (!weiList.isEmpty()) {
            Set<AdSenseEntry> adSenses = pendingAdsMap.keySet();
            for (AdSenseEntry adSense : adSenses) {
                // The pending adSense whose wei is first in weiList (the highest still
                // outstanding) wins. If that adSense has not reported yet, checkResult stays
                // WAITING. Removing from the ConcurrentHashMap while iterating its key set does
                // not throw.
                if (weiList.indexOf(adSense.wei) == 0) {
                    readyAds.addAll(pendingAdsMap.remove(adSense));
                    checkResult = CheckResult.SUCCESS;
                    break;
                }
            }

            //put other to cache or display directly
            if (checkResult == CheckResult.SUCCESS) {
                Set<Map.Entry<AdSenseEntry, List<AdInfo2>>> entries = pendingAdsMap.entrySet();
                for (Map.Entry<AdSenseEntry, List<AdInfo2>> entry : entries) {
                    AdSenseEntry adSense = entry.getKey();
                    List<AdInfo2> ads = entry.getValue();
                    pendingAdsMap.remove(adSense);
                    if (adSense.isCacheEnabled()) {
                        // put ad to cache.
                        ReaperAdCacheUtils.cacheAdList(context, ads);
                    } else {
                        discardedAds.addAll(ads);
                    }
                }
            }
        } else {
            checkResult = CheckResult.FAIL;
        }

        Logger.debug(TAG2, "check result: " + checkResult.name());
    }

    @Override
    public void clearCollection() {
        for (AdSenseEntry adSense : adSenses) {
            adSense.clearCollection();
        }

        adSenses.clear();
        weiList.clear();
        adsNames.clear();
        adsPosIds.clear();
        pendingAdsMap.clear();
        readyAds.clear();
        discardedAds.clear();
        failedReasons.clear();
    }

    @Override
    public boolean isReserved() {
        return true;
    }

    //the result of checking the collection's ad info
    public enum CheckResult {
        SUCCESS,
        FAIL,
        WAITING
    }
}
