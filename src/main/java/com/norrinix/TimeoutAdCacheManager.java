/*
 * Gathers the ads that ad units return for one request id and later hands out the best ones in a
 * fixed order. Each answer becomes a TimeoutAdCache entry in cacheMap, and late answers go, as the
 * same object, into timeoutCacheMap too. The code expects initRequest, then addAds or
 * addTimeoutAds, optionally retainAds, then a getCanUsed method, then clear; answers outside that
 * window have their callbacks discarded. The getters sort the entries, return the first requestNum
 * ads and discard the rest's callbacks, all synchronized on the one shared instance.
 */
package com.norrinix;

import android.content.Context;

import com.norrinix.ad.AdStatus;
import com.norrinix.loader.listener.AdCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 超时广告缓存管理类，将广告按请求ID缓存在内存中
 *
 */
public class TimeoutAdCacheManager {

    public static final String TAG = "TimeoutAdCacheManager";
    /**
     * Created lazily by getInstance; nothing in this class resets it, so the maps live as long as
     * the process.
     */
    public static TimeoutAdCacheManager instance = null;

    /**
     * 缓存数据
     * request id -> 每个adsense的广告信息
     */
    public Map<String, List<TimeoutAdCache>> cacheMap = new ConcurrentHashMap<>();

    /**
     * 超时缓存数据, request id -> 每个adsense的广告信息，超时的广告同时也会放置在cacheMap中
     */
    public Map<String, List<TimeoutAdCache>> timeoutCacheMap = new ConcurrentHashMap<>();

    /**
     * Static synchronized locks on the class, so concurrent first calls still create one instance.
     */
    public static synchronized TimeoutAdCacheManager getInstance() {
        if (instance == null) {
            instance = new TimeoutAdCacheManager();
        }
        return instance;
    }

    /**
     * 初始化缓存数据
     *
     * @param requestId 缓存请求ID
     */
    public synchronized void initRequest(String requestId) {
        Logger.debug(TAG, "init requestId: " + requestId);
        // Existing lists are kept, so a repeated initRequest for the same id keeps ads already
        // added.
        List<TimeoutAdCache> caches = cacheMap.get(requestId);
        if (caches == null) {
            caches = new ArrayList<>();
            cacheMap.put(requestId, caches);
        }
        caches = timeoutCacheMap.get(requestId);
        if (caches == null) {
            caches = new ArrayList<>();
            timeoutCacheMap.put(requestId, caches);
        }
    }

    /**
     * 根据请求广告数获取可用广告数据，跳过hold状态的缓存
     *
     * @param requestId
     * @param requestNum
     */
    public synchronized List<AdInfo2> getCanUsedAdsForRequest(Context context, String requestId, int requestNum) {
        Logger.debug(TAG, "getCanUsedAds requestId: " + requestId + ", requestNum: " + requestNum);
        // Held entries are skipped without being counted, so their callbacks are neither returned
        // nor discarded here, and no win notices are sent.
        return collectCanUsedAds(context, requestId, requestNum, false, false);
    }

    /**
     * 添加未超时广告数据
     *
     * @param requestId   cache id
     * @param adSense     每个adsense的广告信息
     * @param adInfoList  当前缓存的广告数据，可以保存多条
     */
    public synchronized void addAds(String requestId, AdSenseEntry adSense,
                                    List<AdInfo2> adInfoList) {
        addAdInfos(requestId, adSense, adInfoList, false);
    }

    /**
     * 添加超时广告数据
     *
     * @param context
     * @param requestId
     * @param adSense
     * @param adInfoList
     */
    public synchronized void addTimeoutAds(Context context, String requestId, AdSenseEntry adSense,
                                           List<AdInfo2> adInfoList) {
        // Also marks each ad TIMEOUT; the win notices below go out for every ad in the list even
        // when addAdInfos dropped it for an unknown request id.
        addAdInfos(requestId, adSense, adInfoList, true);
        // 处理超时广告的竞胜通知
        if (adInfoList != null && !adInfoList.isEmpty()) {
            for (AdInfo2 adInfo2 : adInfoList) {
                WinNoticeTask winNoticeTask = new WinNoticeTask();
                winNoticeTask.adInfo = adInfo2;
                winNoticeTask.type = 1;
                winNoticeTask.prepare();
                EventDispatcher.getInstance().dispatch(context, winNoticeTask);
            }
        }
    }

    /**
     * 从缓存获取可用广告数据，并对需要的广告发送竞胜通知
     *
     * @param requestId :和initRequest中的值一样
     * @param requestNum :从缓存获取多少前面的广告
     */
    public synchronized List<AdInfo2> getCanUsedAdsWithWinNotification(Context context, String requestId, int requestNum) {
        Logger.debug(TAG, "getCanUsedAdsWithSendWinNotification requestId: " + requestId + ", requestNum: " + requestNum);
        // Same selection as getCanUsedAds, held entries included, plus win notices for the chosen
        // ads that need one.
        return collectCanUsedAds(context, requestId, requestNum, true, true);
    }

    private synchronized void addAdInfos(String requestId, AdSenseEntry adSense,
                                         List<AdInfo2> adInfoList, boolean isTimeoutAd) {
        List<TimeoutAdCache> caches = cacheMap.get(requestId);
        List<TimeoutAdCache> timeoutCaches = timeoutCacheMap.get(requestId);
        // Both lists exist only between initRequest and clear; outside that the ads are not
        // stored.
        if (caches == null || timeoutCaches == null) {
            // 舍弃掉该次回调
            discardAdCallbacks(adInfoList);
            Logger.debug(TAG, "addAdInfos ignore requestId: " + requestId + ", isTimeout: "
                    + isTimeoutAd + ", adSense: " + adSense + ", adInfos: " + adInfoList);
            return;
        }
        Logger.debug(TAG, "addAdInfos requestId: " + requestId + ", isTimeout: " + isTimeoutAd
                + ", adSense: " + adSense + ", adInfos: " + adInfoList);
        // A null or empty list adds no entry.
        if (adInfoList != null && !adInfoList.isEmpty()) {
            int priority = 0;
            int wei = 0;
            // One try covers both parses, so a failure keeps what was set before it: priority "3"
            // with wei "x" gives 3 and 0, while a bad priority leaves both 0 because wei is never
            // parsed.
            try {
                priority = Integer.valueOf(adSense.priority);
                wei = Integer.valueOf(adSense.wei);
            } catch (Throwable e) {
                // 解析失败时权重为0
            }
            TimeoutAdCache cache = new TimeoutAdCache(priority, wei,
                    adSense.getBiddingPrice(), adSense.isBidding(), adSense.isHeld());
            cache.addAds(adInfoList);
            caches.add(cache);
            if (isTimeoutAd) {
                // The same object goes into both lists; TimeoutAdCache keeps Object's identity
                // equals, so retainAds' contains() finds it only by identity.
                timeoutCaches.add(cache);
                for (AdInfo2 adInfo2 : adInfoList) {
                    adInfo2.setAdStatus(AdStatus.TIMEOUT.value());
                }
            }
        }
    }

    private void discardAdCallbacks(List<AdInfo2> adInfoList) {
        if (adInfoList == null) {
            return;
        }
        for (AdInfo2 adInfo2 : adInfoList) {
            // Ads already in CACHE status keep their callback; any other ad with a callback is
            // marked discarded.
            if (AdStatus.CACHE.value() != adInfo2.getAdStatus()) {
                AdCallBack adCb = adInfo2.getAdCallBack();
                if (adCb != null) {
                    adCb.setDiscard();
                    Logger.debug(TAG, "setAdCallbackDiscard. " + adInfo2);
                }
            }
        }
    }

    /**
     * 从缓存获取可用广告数据，包含hold状态的缓存
     *
     * @param requestId
     * @param requestNum
     */
    public synchronized List<AdInfo2> getCanUsedAds(Context context, String requestId, int requestNum) {
        Logger.debug(TAG, "getCanUsedAds requestId: " + requestId + ", requestNum: " + requestNum);
        return collectCanUsedAds(context, requestId, requestNum, false, true);
    }

    private synchronized List<AdInfo2> collectCanUsedAds(Context context, String requestId,
                                                         int requestNum, boolean needSendWinNotification,
                                                         boolean includeHeldAds) {
        List<TimeoutAdCache> caches = cacheMap.get(requestId);
        // 可以使用的广告数据
        List<AdInfo2> canUsedAdList = new ArrayList<>();
        // 超出请求数量的广告，需要舍弃其回调
        List<AdInfo2> shouldDestroyAdList = new ArrayList<>();
        if (caches != null) {
            // Sorts the stored list in place, so cacheMap keeps this order for later calls.
            Collections.sort(caches);
            int num = 0;
            int wei = 0;
            for (TimeoutAdCache cache : caches) {
                // includeHeldAds 为 false 时跳过hold状态的缓存
                if (cache.isHold && !includeHeldAds) {
                    continue;
                }
                List<AdInfo2> adInfoList = cache.getAds();
                // wei becomes the first ad's weight of the first non-empty entry starting at or
                // past the quota. With requestNum 2 and entries A (2 ads), B (1 ad), num is 2 when
                // B starts, so wei is B's weight and B's ad is discarded; if A had 3 ads, its
                // third is discarded yet wei still comes from B, or stays 0 without B.
                if (num >= requestNum && wei == 0 && !adInfoList.isEmpty()) {
                    wei = adInfoList.get(0).getWeight();
                }
                for (AdInfo2 adInfo2 : adInfoList) {
                    // With requestNum 0 or less every ad is discarded and an empty list is
                    // returned.
                    if (num < requestNum) {
                        canUsedAdList.add(adInfo2);
                    } else {
                        shouldDestroyAdList.add(adInfo2);
                    }
                    ++num;
                }
            }
            // 处理不需要使用的广告
            discardAdCallbacks(shouldDestroyAdList);
            if (needSendWinNotification && !canUsedAdList.isEmpty()) {
                for (AdInfo2 adInfo : canUsedAdList) {
                    // 判断是否需要发送竞胜通知
                    if(adInfo.needWinNotice()) {
                        AdInfoReporter.reportWinNotice(adInfo, adInfo.getEcpm(), wei);
                        // 发送广告加载事件
                        EventDispatcher.getInstance().dispatch(context, new AdLoadTask(adInfo));
                    }
                }
            }
        }
        Logger.debug(TAG, "getCanUsedAds requestId: " + requestId + ", requestNum: " + requestNum
                + ", canUsedAdList: " + canUsedAdList);
        return canUsedAdList;
    }

    /**
     * Keeps, of the ads that the request's units answered in time, only the ones it settled on:
     * the held or parallel ads that it discarded are not delivered.
     */
    public synchronized void retainAds(String requestId, List<AdInfo2> settled) {
        List<TimeoutAdCache> caches = cacheMap.get(requestId);
        List<TimeoutAdCache> timeoutCaches = timeoutCacheMap.get(requestId);
        // Only in-time entries are trimmed, using AdInfo2's equals: ads [x, y] with settled [x]
        // leave [x], and a fully trimmed entry stays but yields nothing.
        if (caches != null && timeoutCaches != null) {
            for (TimeoutAdCache cache : caches) {
                if (!timeoutCaches.contains(cache)) {
                    cache.getAds().retainAll(settled);
                }
            }
        }
    }

    /**
     * 清除缓存数据
     *
     * @param requestId request id
     */
    public synchronized void clear(String requestId) {
        Logger.debug(TAG, "clear requestId: " + requestId);
        // After removal, later adds for this id are discarded until initRequest runs again; late
        // entries are the same objects, so this loop already emptied their ads.
        List<TimeoutAdCache> list = cacheMap.remove(requestId);
        if (list != null) {
            for (TimeoutAdCache adCache : list) {
                adCache.clearAds();
            }
            list.clear();
        }
        List<TimeoutAdCache> timeoutCacheList = timeoutCacheMap.remove(requestId);
        if (timeoutCacheList != null) {
            timeoutCacheList.clear();
        }
    }

    /**
     * 超时缓存数据
     */
    public static class TimeoutAdCache implements Comparable {
        /**
         * 当前超时广告的优先级
         */
        public int priority;

        /**
         * 当前超时广告的权重
         */
        public int weight;

        /**
         * 是否处于hold状态
         */
        public boolean isHold;

        /**
         * 广告竞价值
         */
        public int biddingPrice;

        public boolean isBiddingType;

        /**
         * 当前优先级和权重下的广告
         */
        public List<AdInfo2> ads;

        public TimeoutAdCache(int priority, int weight, int biddingPrice, boolean isBiddingType, boolean isHold) {
            this.ads = new ArrayList<>();
            this.priority = priority;
            this.weight = weight;
            this.biddingPrice = biddingPrice;
            this.isBiddingType = isBiddingType;
            this.isHold = isHold;
        }

        public void clearAds() {
            ads.clear();
        }

        /**
         * Returns the live list, so retainAds' retainAll changes the stored ads directly.
         */
        public List<AdInfo2> getAds() {
            return ads;
        }

        /**
         * 有竞价值时按竞价值降序，否则hold状态排在后面，再按优先级升序、权重降序排列
         *
         * @param object the {@code Object} to be compared.
         */
        @Override
        public int compareTo(Object object) {
            // A null argument compares as equal; a non-TimeoutAdCache argument throws
            // ClassCastException at the cast.
            if (object == null) {
                return 0;
            }
            TimeoutAdCache timeoutAdCache = (TimeoutAdCache) object;

            // A positive price on either side orders by price alone: 50 against 30 gives 30 - 50 =
            // -20, so 50 comes first, and a priced entry precedes an unpriced one whatever its
            // hold state.
            if (biddingPrice > 0 || timeoutAdCache.biddingPrice > 0) {
                // 根据竞价值降序排序
                return timeoutAdCache.biddingPrice - biddingPrice;
            }

            // 保证hold状态在最后面
            if (this.isHold != timeoutAdCache.isHold) {
                return this.isHold ? 1 : -1;
            }
            // 按照升序进行排列
            if (this.priority != timeoutAdCache.priority) {
                // Lower priority number first, e.g. 1 before 2; ties fall to weight, higher first,
                // so 80 precedes 20.
                return this.priority - timeoutAdCache.priority;
            }
            return timeoutAdCache.weight - this.weight;
        }

        @Override
        public String toString() {
            return "TimeoutAdCache{" +
                    "priority=" + priority +
                    ", wei=" + weight +
                    ", biddingPrice=" + biddingPrice +
                    ", isBiddingType=" + isBiddingType +
                    ", isHold=" + isHold +
                    '}';
        }

        public void addAds(List<AdInfo2> ads) {
            this.ads.addAll(ads);
        }
    }
}
