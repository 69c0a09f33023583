/*
 * Builds the ordered list of ad senses a request walks through, and decides whether a request
 * result or a held-back ("hold") ad is returned. The constructor sorts the slot's entries together
 * with any new-user units via recalculateAdSenses. Under a parallel policy, entries with equal
 * priority are merged into one ReaperAdSenseCollection. Under probability-first, equal priorities
 * collapse to one weighted pick. Subclasses supply getNextAdSense, and next() advances nextIndex
 * after each call. Hold ads go into holdAdInfos through addHoldAd, and processHoldAd later
 * compares them with a result's price, returning the winner and caching or discarding every other
 * hold ad.
 */
package com.norrinix;

import android.content.Context;

import com.norrinix.cache.ReaperAdCacheUtils;
import com.norrinix.config.ReaperAdSenseCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 抽象的请求广告的策略类
 */
public abstract class AbstractAdRequestPolicy implements AdSenseIterator {

    public static final String TAG = "AbstractAdRequestPolicy";

    /**
     * Counts the entries handed out by next(). Only next() increments it, and hasNext compares it
     * with size().
     */
    public int nextIndex;

    /**
     * Holds the new-user config passed to the constructor, not the slot config, and getConfig
     * returns this object.
     */
    public AdSlotConfig requestConfig;

    public List<AdSenseEntry> adSenses;
    /**
     * Maps each hold entry to the ads it produced. discardHoldAds empties the map, and a
     * ConcurrentHashMap rejects null keys and values, so addHoldAd must be given non-null
     * arguments.
     */
    public Map<AdSenseEntry, List<AdInfo2>> holdAdInfos;

    public AbstractAdRequestPolicy(
            AdSlotConfig reaperAdSlotConfig, List<AdSenseEntry> adSenseList, AdSlotConfig userConfigAdSense) {
        holdAdInfos = new ConcurrentHashMap<>();
        this.requestConfig = userConfigAdSense;
        this.nextIndex = 0;
        // Computed once here. It stays null when adSenseList is null, and is empty when
        // adSenseList is empty.
        this.adSenses = recalculateAdSenses(reaperAdSlotConfig, adSenseList, userConfigAdSense);
    }

    /**
     * 根据用户的配置调整广告位的策略和广告位列表
     * @param reaperAdSlotConfig              广告位配置类
     * @param adSenseList                     广告位列表
     * @param userConfigAdSense 新客配置类
     */
    public List<AdSenseEntry> recalculateAdSenses(AdSlotConfig reaperAdSlotConfig, List<AdSenseEntry> adSenseList, AdSlotConfig userConfigAdSense) {
        List<AdSenseEntry> recalculatedAdSenses = null;

        // 请求广告的策略，新客广告位存在时改用新客配置的策略
        AdPolicy userPolicy = reaperAdSlotConfig.policy;
        // 新客配置的广告位列表
        List<AdSenseEntry> newUserReaperAdSenses = null;
        if (userConfigAdSense != null) {
            newUserReaperAdSenses = userConfigAdSense.getAdUnits();
        }

        Logger.debug(TAG, "recalculation pol:" + userPolicy);
        Logger.debug(TAG, "recalculation adSenseList: " + adSenseList);
        Logger.debug(TAG, "recalculation newUserReaperAdSenses: " + newUserReaperAdSenses);

        // A null or empty slot list is returned before the new-user merge, so new-user units and
        // policy grouping are skipped entirely in that case.
        if (adSenseList == null || adSenseList.isEmpty()) {
            return adSenseList;
        }

        // With new-user units present, the policy switches to the new-user config's policy. The
        // working list is replaced by AdSenseUtils.copy before entries are marked and appended.
        if (newUserReaperAdSenses != null && !newUserReaperAdSenses.isEmpty()) {
            Logger.debug(TAG, "recalculation newUserReaperAdSenses size: " + newUserReaperAdSenses.size());
            userPolicy = userConfigAdSense.policy;

            adSenseList = AdSenseUtils.copy(adSenseList);
            // 当前已请求过的广告源列表
            List<String> currRequestedAdSenseList = AdSenseUtils.getRequestedAdSources(userConfigAdSense.posId);
            Logger.debug(TAG, "recalculation requestedAdSources:" + currRequestedAdSenseList);

            // The marking below runs only when sources were already requested for the new-user
            // posId.
            if (!currRequestedAdSenseList.isEmpty()) {
                // 排序新客广告位列表
                Collections.sort(newUserReaperAdSenses);
                Logger.debug(TAG, "recalculation sorted newUserReaperAdSenses:" + newUserReaperAdSenses);
                List<AdSenseEntry> newRequestedAdSenseList = AdSenseUtils
                        .filterRequested(adSenseList, currRequestedAdSenseList);
                Logger.debug(TAG, "recalculation requestedAdSenses:" + newRequestedAdSenseList);

                if (!newRequestedAdSenseList.isEmpty()) {
                    // 强制替换广告请求策略,并挑选第一个广告位做标记
                    userPolicy.setType(AdPolicy.TYPE_PARALLEL);
                    Collections.sort(newRequestedAdSenseList);
                    AdSenseEntry firstItem = newRequestedAdSenseList.get(0);
                    // 按新客第一个广告位的优先级设置优先级
                    firstItem.setPriority(newUserReaperAdSenses.get(0).priority);

                    firstItem.isGua = "1";

                    // 广告位设置为可转换的广告位
                    firstItem.setHold(true);
                }
            }

            // The new-user units are appended only after marking, and the sort below orders the
            // combined list regardless of where each entry came from.
            adSenseList.addAll(newUserReaperAdSenses);
        }

        Collections.sort(adSenseList);

        // LinkedHashMap keeps first-seen order, which is the sorted order. A priority seen once
        // keeps its plain entry, and the second occurrence wraps the first into a collection.
        // Example: priorities [1, 2, 2, 2] become [e1, collection(e2, e3, e4)].
        if (userPolicy != null && userPolicy.isParallel()) {
            Logger.debug(TAG, "recalculation pol.isParallel()");
            recalculatedAdSenses = new ArrayList<>();
            Map<String, AdSenseEntry> entryMap = new LinkedHashMap<>();

            AdSenseEntry repeatItem; // 优先级重复的广告位
            for (AdSenseEntry e : adSenseList) {
                if ((repeatItem = entryMap.get(e.priority)) == null) {
                    entryMap.put(e.priority, e);
                } else {
                    if (repeatItem instanceof ReaperAdSenseCollection) {
                        ((ReaperAdSenseCollection) repeatItem).addAdSense(e);
                    } else {
                        ReaperAdSenseCollection collection = new ReaperAdSenseCollection(this, repeatItem);
                        collection.priority = e.priority;
                        collection.setLabel(userPolicy.getLabel());
                        collection.addAdSense(e);
                        entryMap.put(e.priority, collection);
                    }
                }
            }

            for (Map.Entry<String, AdSenseEntry> entry : entryMap.entrySet()) {
                recalculatedAdSenses.add(entry.getValue());
            }

            entryMap.clear();
        } else if (reaperAdSlotConfig.isProbabilityFirst()) {
            // 优先处理成优先级式，设置key为优先级，优先级相同的另行处理
            Logger.debug(TAG, "recalculation isProbabilityAdvReqOrder");
            Map<String, AdSenseEntry> entryMap = new LinkedHashMap<>();

            AdSenseEntry repeatItem; // 优先级重复的广告位
            // Same grouping as the parallel branch, but equal priorities build a
            // ReaperAdSenseProbabilityCollection, and no label is set on it.
            for (AdSenseEntry e : adSenseList) {
                repeatItem = entryMap.get(e.priority);
                if (repeatItem == null) {
                    entryMap.put(e.priority, e);
                } else {
                    if (repeatItem instanceof ReaperAdSenseProbabilityCollection) {
                        ((ReaperAdSenseProbabilityCollection) repeatItem).addReaperAdSense(e);
                    } else {
                        ReaperAdSenseProbabilityCollection collection =
                                new ReaperAdSenseProbabilityCollection(repeatItem);
                        collection.priority = e.priority;
                        collection.addReaperAdSense(e);
                        entryMap.put(e.priority, collection);
                    }
                }
            }

            recalculatedAdSenses = new ArrayList<>();
            AdSenseEntry adSenseEntryTmp;
            ReaperAdSenseProbabilityCollection collection;
            for (Map.Entry<String, AdSenseEntry> entry : entryMap.entrySet()) {
                adSenseEntryTmp = entry.getValue();
                if (adSenseEntryTmp instanceof ReaperAdSenseProbabilityCollection) {
                    collection = (ReaperAdSenseProbabilityCollection) adSenseEntryTmp;
                    // Each group shrinks to the single entry that pickByWeight returns. A null
                    // result drops the whole priority from the list.
                    adSenseEntryTmp = collection.pickByWeight();
                    if (adSenseEntryTmp != null) {
                        recalculatedAdSenses.add(adSenseEntryTmp);
                    }
                } else {
                    recalculatedAdSenses.add(adSenseEntryTmp);
                }
            }

            entryMap.clear();
        } else {
            // Any other policy keeps the sorted list ungrouped.
            recalculatedAdSenses = adSenseList;
        }

        return recalculatedAdSenses;
    }

    @Override
    public AdSlotConfig getConfig() {
        return requestConfig;
    }

    /**
     * 是否有下一个广告位
     */
    @Override
    public boolean hasNext() {
        return nextIndex < size();
    }

    /**
     * 返回下一个广告位
     */
    @Override
    public AdSenseEntry next() {
        // nextIndex is increased only after getNextAdSense returns, so during that call it still
        // equals the number of entries handed out before. processHoldAd also calls getNextAdSense
        // but does not advance nextIndex.
        AdSenseEntry entry = getNextAdSense();

        Logger.debug(TAG, "next index: " + nextIndex + ", adSense: " + entry);

        nextIndex ++;

        return entry;
    }

    /**
     * 返回下一个广告位
     */
    public abstract AdSenseEntry getNextAdSense();

    /**
     * 增加/刷新转换广告位对应的广告数据
     * @param adSenseEntry
     * @param reaperAdInfos
     */
    @Override
    public void addHoldAd(AdSenseEntry adSenseEntry, List<AdInfo2> reaperAdInfos) {
        // A second call with the same entry replaces its earlier ad list.
        holdAdInfos.put(adSenseEntry, reaperAdInfos);
    }

    /**
     * 获取保留的广告数据(可转换成其它广告位的广告)的最高出价
     * @return 最大出价，无值则为 0
     */
    @Override
    public int getHoldBiddingPrice() {
        // Keys are sorted with PriceComparator, so index 0 carries the highest positive price. If
        // no key has a positive price, the value returned can itself be 0 or less.
        if (!holdAdInfos.isEmpty()) {
            Logger.debug(TAG, "####getHoldBiddingPrice policy has HoldAd");

            List<AdSenseEntry> adSenseList = new ArrayList<>();
            for (AdSenseEntry tmpAdSenseEntry : holdAdInfos.keySet()) {
                adSenseList.add(tmpAdSenseEntry);
            }

            // 根据key申请价格 降序排列
            Collections.sort(adSenseList, new PriceComparator());
            Logger.debug(TAG, "####getHoldBiddingPrice policy has HoldAd sort adSenseList: " + adSenseList);

            return adSenseList.get(0).getBiddingPrice();
        }
        return 0;
    }

    /**
     * 处理保留广告(可转换成其它广告位的广告)的相关操作
     * @param context   上下文
     * @param results   广告请求返回的广告信息
     */
    @Override
    public Object processHoldAd(final Context context, Object results) {
        if (!holdAdInfos.isEmpty()) {
            Logger.debug(TAG, "####processHoldAd policy has HoldAd");
            // Keeps the incoming result unless a hold ad wins below. A result that is neither
            // AdErrorInfo nor a List is returned unchanged, and the hold ads are kept.
            Object resultsHoldAd = results;

            List<AdSenseEntry> adSenseList = new ArrayList<>();
            for (AdSenseEntry tmpAdSenseEntry : holdAdInfos.keySet()) {
                adSenseList.add(tmpAdSenseEntry);
            }
            // 根据key申请价格 降序排列
            Collections.sort(adSenseList, new PriceComparator());

            Logger.debug(TAG, "####processHoldAd policy has HoldAd sort adSenseList: " + adSenseList);

            List<AdInfo2> discardAdInfos = new ArrayList<>();
            if (resultsHoldAd instanceof AdErrorInfo) {
                // With no later entry left, the best-priced hold ads replace the error. Every
                // other hold entry is cached or discarded, and the map is cleared.
                if (!hasNext()) {// 没有后续广告位参与广告请求
                    Logger.debug(TAG, "####processHoldAd result is ErrorMsgInfo, policy no Next");
                    // 若有保留广告(可转换成其它广告位的广告)，需要进行必要的处理
                    Logger.debug(TAG, "####processHoldAd result is ErrorMsgInfo, policy no Next, policy has HoldAd, result is ErrorMsgInfo");

                    AdSenseEntry holdAdSense = adSenseList.remove(0);
                    List<AdInfo2> holdAdBeans = holdAdInfos.get(holdAdSense);
                    // 返回保留广告(可转换成其它广告位的广告)
                    resultsHoldAd = holdAdBeans;

                    discardHoldAds(context, adSenseList, discardAdInfos);
                } else {// 如果有后续广告位参与广告请求
                    Logger.debug(TAG, "####processHoldAd policy has Next");

                    // Only peeks at the next entry. When that entry is a new-user entry, nothing
                    // changes: the error is returned and all hold ads stay for later.
                    AdSenseEntry nextAdSense = getNextAdSense();
                    if (!nextAdSense.isNewUserFlag()) {
                        // 若有保留广告(可转换成其它广告位的广告)，需要进行必要的处理
                        AdSenseEntry holdAdSense = adSenseList.get(0);

                        int nextBiddingPrice = nextAdSense.getBiddingPrice();
                        int holdBiddingPrice = holdAdSense.getBiddingPrice();
                        Logger.debug(TAG,"####processHoldAd result is ErrorMsgInfo, policy has Next. nextBiddingPrice: " + nextBiddingPrice + ", holdBiddingPrice: " + holdBiddingPrice);
                        Logger.debug(TAG,"####processHoldAd result is ErrorMsgInfo, policy has Next. next: " + nextAdSense);
                        Logger.debug(TAG,"####processHoldAd result is ErrorMsgInfo, policy has Next. holdAdSense: " + holdAdSense);
                        Logger.debug(TAG,"####processHoldAd result is ErrorMsgInfo, policy has Next. nextBiddingPrice: " + nextBiddingPrice + ", holdBiddingPrice: " + holdBiddingPrice);

                        // The hold ad wins only if at least one price is positive and the next
                        // price is strictly lower. Next 0 against hold 50 returns the hold ads.
                        // Next 80 against hold 50, or equal prices, returns the error and keeps
                        // the holds.
                        if (nextBiddingPrice > 0 || holdBiddingPrice > 0) {
                            if (nextBiddingPrice < holdBiddingPrice) {
                                // 下一个广告位的广告基础出价小于保留广告的基础出价
                                // 移除保留广告
                                adSenseList.remove(0);
                                List<AdInfo2> holdAdBeans = holdAdInfos.get(holdAdSense);
                                // 返回保留广告(可转换成其它广告位的广告)
                                resultsHoldAd = holdAdBeans;
                                Logger.debug(TAG,"####processHoldAd result is ErrorMsgInfo, policy has Next. hold base price greater than next base price, return hold adInfo");

                                discardHoldAds(context, adSenseList, discardAdInfos);
                            }
                        }
                    } else {
                        Logger.debug(TAG,"####processHoldAd result is ErrorMsgInfo, policy has Next, next is new user config.");
                    }
                }

            } else if (resultsHoldAd instanceof List) {
                Logger.debug(TAG,"####processHoldAd result is AdInfo list");
                // Unchecked cast, relying on callers passing only AdInfo2 lists.
                List<AdInfo2> reaperAdBeans = (List<AdInfo2>) resultsHoldAd;

                AdSenseEntry holdAdSense = adSenseList.get(0);
                // An empty result list is replaced by the best hold ads, and the remaining holds
                // are released at the discardHoldAds call.
                if (reaperAdBeans.isEmpty()) {
                    // 移除保留广告
                    adSenseList.remove(0);
                    List<AdInfo2> holdAdBeans = holdAdInfos.get(holdAdSense);
                    // 返回保留广告(可转换成其它广告位的广告)
                    resultsHoldAd = holdAdBeans;

                    Logger.debug(TAG,"####processHoldAd result is AdInfo list, list is empty. return hold adInfo");
                } else {
                    int holdBiddingPrice = holdAdSense.getBiddingPrice();
                    AdInfo2 firstAdInfo = reaperAdBeans.get(0);
                    int firstAdBasePrice = firstAdInfo.getBasePrice();

                    Logger.debug(TAG,"####processHoldAd result is AdInfo list, list is not empty. adInfoBasePrice: " + firstAdBasePrice + ", holdBiddingPrice: " + holdBiddingPrice);

                    // Compared only when both prices are positive. With base 30 against hold 50,
                    // the result ads are cached or queued for discard, and the hold ads are
                    // returned. With 60 against 50, the result stands, and the best hold stays in
                    // adSenseList, so it is released below with all the others.
                    if (firstAdBasePrice > 0 && holdBiddingPrice > 0) {
                        if (firstAdBasePrice < holdBiddingPrice) {
                            // 比较后以Hold Ad为广告位的广告基础出价更高
                            // 移除本次广告请求的广告数据
                            AdSenseEntry adResRecorder = firstAdInfo.getAdSenseEntry();
                            if (adResRecorder.isCacheEnabled()) {
                                ReaperAdCacheUtils.cacheAdList(context, reaperAdBeans);
                            } else {
                                discardAdInfos.addAll(reaperAdBeans);
                            }

                            adSenseList.remove(0);
                            List<AdInfo2> holdAdBeans = holdAdInfos.get(holdAdSense);
                            // 返回保留广告(可转换成其它广告位的广告)
                            resultsHoldAd = holdAdBeans;
                            Logger.debug(TAG,"####processHoldAd result is AdInfo list, list is not empty. hold base price greater than next base price, return hold adInfo");
                        }
                    }
                }

                // 缓存或丢弃其余保留广告数据
                discardHoldAds(context, adSenseList, discardAdInfos);
            }

            return resultsHoldAd;
        }

        Logger.debug(TAG, "####processHoldAd policy no HoldAd");
        return results;
    }

    /**
     * Caches or collects the ads of every entry left in adSenseList, then clears holdAdInfos, so
     * getHoldBiddingPrice returns 0 afterwards. discardAdInfos may already hold result ads from
     * processHoldAd, and those are discarded and reported in the same pass.
     */
    private void discardHoldAds(Context context, List<AdSenseEntry> adSenseList, List<AdInfo2> discardAdInfos) {
        // 移除保留的广告数据
        for (AdSenseEntry adSenseEntry : adSenseList) {

            List<AdInfo2> adInfoBeans = holdAdInfos.get(adSenseEntry);
            if (adSenseEntry.isCacheEnabled()) {
                // 缓存需要缓存的广告
                ReaperAdCacheUtils.cacheAdList(context, adInfoBeans);
            } else {
                discardAdInfos.addAll(adInfoBeans);
            }

        }
        holdAdInfos.clear();

        Logger.debug(TAG,"####processHoldAd policy has HoldAd, discardAdInfos size: " + discardAdInfos.size());
        // 统一丢弃广告
        AdInfoDiscarder.discard(context, discardAdInfos);
        for (AdInfo2 discardItem : discardAdInfos) {
            AdInfoReporter.report(context, discardItem);
        }
    }

    /**
     * 广告比价comparator<br/>
     * 主要用途：根据竞价价格降序排列
     */
    public class PriceComparator implements Comparator<AdSenseEntry> {
        @Override
        public int compare(AdSenseEntry lhs, AdSenseEntry rhs) {
            // A null side compares as equal and keeps its current relative position.
            if (lhs == null || rhs == null) {
                return 0;
            } else {
                int piceLeft = lhs.getBiddingPrice();
                int priceRight = rhs.getBiddingPrice();
                if (piceLeft > 0 && priceRight > 0) {
                    return priceRight - piceLeft;
                } else if (piceLeft > 0) {
                    return -piceLeft;
                } else if (priceRight > 0) {
                    return priceRight;
                } else {
                    return lhs.compareTo(rhs);
                }
            }
        }
    }
}
