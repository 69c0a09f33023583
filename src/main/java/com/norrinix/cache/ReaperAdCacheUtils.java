/*
 * Holds ads in memory, grouped first by position id and then by local position id, and hands them
 * back to later requests. cacheAdList stores each ad through cacheAd and dispatches a win notice
 * the first time an ad passes through it. getCanUsedCacheAd and getCachedAd later pull ads out,
 * stamp each with the new request id and with a policy from resolveRequestPolicy, and remove them
 * from their pools. getMaxBasePrice supplies the price floor that getCanUsedCacheAd filters
 * against. Every change this class makes to a pool happens while the class lock is held, and
 * ReaperAdPosCache.addAd also locks its own instance.
 */
package com.norrinix.cache;

import android.content.Context;
import android.text.TextUtils;

import com.norrinix.ad.AdStatus;
import com.norrinix.ad.SdkName;
import com.norrinix.AdInfo2;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.loader.policy.BannerPolicy;
import com.norrinix.loader.policy.DrawFeedExpressPolicy;
import com.norrinix.loader.policy.FullScreenVideoPolicy;
import com.norrinix.loader.policy.InteractionExpressPolicy;
import com.norrinix.loader.policy.NativeDrawFeedPolicy;
import com.norrinix.loader.policy.NativeExpressPolicy;
import com.norrinix.loader.policy.NativePolicy;
import com.norrinix.loader.policy.RewardeVideoPolicy;
import com.norrinix.loader.policy.SplashPolicy;
import com.norrinix.loader.policy.SupperPolicy;
import com.norrinix.AdSenseEntry;
import com.norrinix.WinNoticeTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReaperAdCacheUtils {
    public static final String TAG = "ReaperAdCacheUtils";

    /*
    缓存广告数据, 按"广告位"Id来区分缓存
     */
    public static Map<String, ReaperAdPosCache> CACHE_MAP = new ConcurrentHashMap<>();

    /*
    缓存广告到内存中
     */
    public static synchronized void cacheAdList(Context context, List<AdInfo2> adInfoList) {
        Logger.d(TAG, "cacheAdList. adInfoList size: " +
                (adInfoList == null ? "null" : adInfoList.size()));

        // A null list returns before any ad is cached or any notice is dispatched.
        if(adInfoList == null) {
            return;
        }

        for(AdInfo2 adInfo : adInfoList) {
            // 缓存到内存里
            cacheAd(adInfo);

            // The flag is set after the dispatch, so an ad that is cached again later does not
            // send a second win notice.
            if (!adInfo.isWinNoticeSent()) {
                // 发送胜出通知
                WinNoticeTask winNoticeTask = new WinNoticeTask();
                winNoticeTask.adInfo = adInfo;
                winNoticeTask.type = 1;
                winNoticeTask.prepare();
                EventDispatcher.getInstance().dispatch(context, winNoticeTask);

                adInfo.setWinNoticeSent(true);
            }
        }
    }

    /*
    广告缓存到CACHE_MAP里
     */
    public static synchronized void cacheAd(AdInfo2 adInfo) {
        // A null ad is skipped without changing any state.
        if (adInfo == null) {
            return;
        }

        // 缓存标记
        adInfo.setAdStatus(AdStatus.CACHE.value());
        Logger.d(TAG, "cacheAd. adInfo: " + adInfo);

        // 按posId缓存
        String posId = adInfo.getPosId();
        // posId must be non-null because ConcurrentHashMap rejects null keys. The check-then-put
        // is not atomic by itself, but cacheAd is synchronized on the class, so two calls cannot
        // create competing pools for one posId.
        ReaperAdPosCache posCache = CACHE_MAP.get(posId);
        if (posCache == null) {
            posCache = new ReaperAdPosCache();
            CACHE_MAP.put(posId, posCache);
        }
        // Ads are appended, so each localPosId pool keeps arrival order and retrieval walks it
        // oldest first.
        posCache.addAd(adInfo);
    }

    /*
  拿到当前请求广告需要用到的requestpolicy,包装策略需要取出里面对应广告类型的策略
   */
    public static AdRequestPolicy resolveRequestPolicy(AdRequestPolicy requestPolicy,
                                                       String sdkName, String adType) {
        // requestPolicy must be non-null. Any type other than 6 is returned unchanged, and so is a
        // wrapper whose matching inner slot is empty or holds the wrong class.
        int policyType = requestPolicy.getType();
        // 类型 6 为包装了多个请求策略的 SupperPolicy
        if (policyType == 6) {
            SupperPolicy wrapper = (SupperPolicy) requestPolicy;
            AdRequestPolicy deliverPolicy;
            // For these three sources the inner policy comes from slot 3, falling back to slot 1,
            // and no class check is made, so any non-null inner policy is accepted.
            if (TextUtils.equals(SdkName.JX, sdkName) ||
                    TextUtils.equals(SdkName.HUAYI, sdkName) ||
                    TextUtils.equals(SdkName.BAXIN, sdkName)) {
                deliverPolicy = wrapper.getRequestPolicy(3);
                if (deliverPolicy != null) {
                    requestPolicy = deliverPolicy;
                } else {
                    deliverPolicy = wrapper.getRequestPolicy(1);
                    if (deliverPolicy != null) {
                        requestPolicy = deliverPolicy;
                    }
                }
            } else {
                // 其他广告源都按adType来区分
                switch (adType) {
                    // adType must be non-null here, because a switch on a null String throws
                    // NullPointerException.
                    case "native_interaction":
                    case "native_feed":
                    case "native_stream":
                    case "native_banner":
                    case "original_adv":
                    {
                        // Each case reads one fixed slot and swaps only if the instance has the
                        // expected class. instanceof is false for null, so a missing slot keeps
                        // the wrapper. For example, "kuaishou" with "banner_adv" reads slot 4 and
                        // returns it only if it is a BannerPolicy.
                        deliverPolicy = wrapper.getRequestPolicy(3);
                        if (deliverPolicy instanceof NativePolicy) {
                            requestPolicy = deliverPolicy;
                        }
                    }
                        break;
                    case "native_express": {
                        deliverPolicy = wrapper.getRequestPolicy(7);
                        if (deliverPolicy instanceof NativeExpressPolicy) {
                            requestPolicy = deliverPolicy;
                        }
                    }
                        break;
                    case "draw_feed_express": {
                        deliverPolicy = wrapper.getRequestPolicy(9);
                        if (deliverPolicy instanceof DrawFeedExpressPolicy) {
                            requestPolicy = deliverPolicy;
                        }
                    }
                        break;
                    case "interaction_expres":
                    case "new_inter_express":
                    {
                        deliverPolicy = wrapper.getRequestPolicy(8);
                        if (deliverPolicy instanceof InteractionExpressPolicy) {
                            requestPolicy = deliverPolicy;
                        }
                    }
                        break;
                    case "banner_adv":
                    {
                        deliverPolicy = wrapper.getRequestPolicy(4);
                        if (deliverPolicy instanceof BannerPolicy) {
                            requestPolicy = deliverPolicy;
                        }
                    }
                        break;
                    case "video_adv":
                    case "native_reward_adv":
                    {
                        deliverPolicy = wrapper.getRequestPolicy(5);
                        if (deliverPolicy instanceof RewardeVideoPolicy) {
                            requestPolicy = deliverPolicy;
                        }
                    }
                        break;
                    case "fullscreen_videoAd":
                    {
                        deliverPolicy = wrapper.getRequestPolicy(10);
                        if (deliverPolicy instanceof FullScreenVideoPolicy) {
                            requestPolicy = deliverPolicy;
                        }
                    }
                        break;
                    case "native_draw_feed":
                    {
                        // Slot 11 is accepted as either a FullScreenVideoPolicy or a
                        // NativeDrawFeedPolicy.
                        deliverPolicy = wrapper.getRequestPolicy(11);
                        if (deliverPolicy instanceof FullScreenVideoPolicy) {
                            requestPolicy = deliverPolicy;
                        } else if (deliverPolicy instanceof NativeDrawFeedPolicy) {
                            requestPolicy = deliverPolicy;
                        }
                    }
                        break;
                    case "openapp_adv": {
                        deliverPolicy = wrapper.getRequestPolicy(2);
                        if (deliverPolicy instanceof SplashPolicy) {
                            requestPolicy = deliverPolicy;
                        }
                    }
                        break;
                    // An adType not listed above leaves the wrapper in place.
                    default:
                        break;
                }
            }
        }
        Logger.d(TAG, "getRequestPolicy. policy: " + requestPolicy);

        return requestPolicy;
    }

    /*
    返回各广告源中最高的底价
     */
    public static synchronized int getMaxBasePrice(String posId, List<AdSenseEntry> adSenseEntries) {
        // The result starts at 0, so a null or empty list, or one whose prices are all zero or
        // negative, yields 0. For example, prices 30, 50 and 20 give 50. posId is used only in the
        // log.
        int maxBiddingPrice = 0;
        if (adSenseEntries != null) {
            for(AdSenseEntry adSenseEntry : adSenseEntries) {
                int basePrice = adSenseEntry.getBiddingPrice();
                if(basePrice > maxBiddingPrice) {
                    maxBiddingPrice = basePrice;
                }
            }
        }

        Logger.d(TAG, "getMaxBasePrice. posId: " + posId + ", maxBiddingPrice: " + maxBiddingPrice);

        return maxBiddingPrice;
    }

    /**
     * Collects up to needAdNum unexpired ads whose ecpm is at least maxBiddingPrice. It walks the
     * localPosId pools of posId in the map's iteration order, which ConcurrentHashMap does not
     * define. Taken ads and expired ads are removed from their pool, while ads priced below the
     * floor stay for later. A needAdNum of zero or less returns an empty list without touching the
     * cache, and uiid becomes each returned ad's request id.
     */
    public synchronized static List<AdInfo2> getCanUsedCacheAd(String uiid,
                                                               AdRequestPolicy requestPolicy,
                                                               int maxBiddingPrice,
                                                               int needAdNum, String posId) {
        // 可使用的缓存广告
        List<AdInfo2> adInfoList = new ArrayList<>();
        //  1. 该posId下的缓存
        ReaperAdPosCache posCache = CACHE_MAP.get(posId);
        if (posCache != null) {
            // This is the live map rather than a copy, so the removals below change the cache
            // itself.
            Map<String, ReaperAdSenseCache> cacheMap = ReaperAdPosCache.getSenseCaches(posCache);

            // 2. 遍历所有localPosId下的广告池
            Iterator iterator = cacheMap.entrySet().iterator();
            // Checking the count here stops further pools from being visited once enough ads are
            // found.
            while (iterator.hasNext() && adInfoList.size() < needAdNum) {
                Map.Entry<String, ReaperAdSenseCache> entry = (Map.Entry<String, ReaperAdSenseCache>) iterator.next();
                // 3. 拿到指定localPosId下的广告池
                ReaperAdSenseCache senseCache = entry.getValue();
                // 4. 尝试找到符合要求的广告(检查有效性和价格是否不低于最高底价)
                if(senseCache != null) {
                    // Removals are gathered and applied after the loop, because removing from an
                    // ArrayList during its for-each would throw ConcurrentModificationException.
                    List<AdInfo2> needDelete = new ArrayList<>();
                    for (AdInfo2 adInfo : senseCache) {
                        // Breaking here leaves the rest of the pool unchecked, so expired ads
                        // after this point stay until a later call reaches them.
                        if (adInfoList.size() >= needAdNum) {
                            break;
                        }

                        if (adInfo.isExpired(adInfo.getExpireTime())) {
                            Logger.d(TAG, "getCanUsedCacheAd. is expired, remove: " + adInfo);
                            //从队列中删除
                            needDelete.add(adInfo);
                            continue;
                        }

                        // An ecpm equal to the floor is accepted. For example, with floor 30 and
                        // needAdNum 2, a pool holding ecpm 10, an expired ecpm 60 and ecpm 40
                        // keeps the 10, drops the expired ad and returns the 40; the next pool is
                        // then searched for one more.
                        if (adInfo.getEcpm() >= maxBiddingPrice) {
                            // 修改requestpolicy
                            adInfo.setRequestPolicy(resolveRequestPolicy(requestPolicy,adInfo.getSdkName(),adInfo.getAdType()));
                            adInfo.setRequestUuid(uiid);
                            adInfoList.add(adInfo);
                            Logger.d(TAG, "getCanUsedCacheAd. maxBasePrice: " + maxBiddingPrice
                                    + ", requestNum: " + needAdNum + ", adInfo: " + adInfo);
                            needDelete.add(adInfo);
                        }
                    }
                    // A pool that ends up empty stays in the map as an empty list; only its
                    // contents are removed.
                    senseCache.removeAll(needDelete);
                }
            }
        }

        Logger.d(TAG, "getCanUsedCacheAd. maxBasePrice: " + maxBiddingPrice
                + ", requestNum: " + needAdNum + ", posId: " + posId
                + ", adSize: " + adInfoList.size());
        return adInfoList;
    }

    /**
     * Takes every unexpired ad from the single pool at adPos and localPosId, with no price floor
     * or count limit. Each ad is stamped with requestId and a resolved policy, and then the pool
     * is emptied. A missing position or pool yields an empty list.
     */
    public synchronized static List<AdInfo2> getCachedAd(String requestId,AdRequestPolicy requestPolicy, String adPos,
                                                         String localPosId) {
        List<AdInfo2> adInfoList = new ArrayList<>();
        ReaperAdPosCache posCache = CACHE_MAP.get(adPos);
        if (posCache != null) {
            ReaperAdSenseCache senseCache = (ReaperAdSenseCache) ReaperAdPosCache
                    .getSenseCaches(posCache).get(localPosId);
            if(senseCache != null) {
                for(AdInfo2 adInfo : senseCache) {
                    // 增加广告过期检查，如果过期，不再使用此广告
                    if (!adInfo.isExpired(adInfo.getExpireTime())) {
                        Logger.d(TAG, "getCachedAd. posId: " + adPos
                                + ", localPosId: " + localPosId
                                + ", adInfo: " + adInfo);
                        //策略替换,以及对adinfo使用本次请求的id
                        adInfo.setRequestPolicy(resolveRequestPolicy(requestPolicy,adInfo.getSdkName(),adInfo.getAdType()));
                        adInfo.setRequestUuid(requestId);
                        adInfoList.add(adInfo);
                    } else {
                        Logger.d(TAG, "getCachedAd. is expired, remove. posId: " + adPos
                            + ", localPosId: " + localPosId
                            + ", adInfo: " + adInfo);
                    }
                }

                // Clearing after the loop drops the expired ads along with the returned ones, so
                // the pool ends up empty whatever it held.
                senseCache.clear();
            }
        }

        Logger.d(TAG, "getCachedAd. posId: " + adPos + ", localPosId: " + localPosId
                + ", adSize: " + adInfoList.size());
        return adInfoList;
    }

    /**
     * localPosId广告缓存；
     */
    public static class ReaperAdSenseCache extends ArrayList<AdInfo2> {

    }

    /**
     * 一个广告位的广告池
     */
    public static class ReaperAdPosCache {
        /**
         * Keyed by localPosId. addAd adds entries, and this class never removes them; it only
         * empties their lists.
         */
        public Map<String, ReaperAdSenseCache> senseCaches = new ConcurrentHashMap<>();

        /**
         * Returns the live map as a raw type, so callers cast the entries themselves.
         */
        public static Map getSenseCaches(ReaperAdPosCache posCache) {
            return posCache.senseCaches;
        }

        /**
         * Stays true once any localPosId has been added, even after every pool has been emptied,
         * because retrieval clears the lists but leaves their keys.
         */
        public boolean hasCaches() {
            return !senseCaches.isEmpty();
        }

        /**
         * Locks this instance, and through cacheAd the class lock is held as well. A null ad is
         * ignored, and localPosId must be non-null because ConcurrentHashMap rejects null keys.
         */
        public synchronized void addAd(AdInfo2 adInfo) {
            if (adInfo != null) {
                String localPosId = adInfo.getLocalPosId();
                ReaperAdSenseCache senseCache = senseCaches.get(localPosId);
                if (senseCache == null) {
                    senseCache = new ReaperAdSenseCache();
                    senseCaches.put(localPosId, senseCache);
                }
                senseCache.add(adInfo);
            }
        }
    }

}
