/*
 * Holds the SDK's global state (context, init flag, the app's config values, one wrapper per
 * network) and runs each ad load as an AdRequest. requestAd builds the request, prepares the
 * position's wrappers and posts start to the main thread. start checks the gates, then either
 * serves cached ads or asks units in tiers. Each unit's answer reaches onUnitResult, which
 * delivers ads, records the error or asks the next unit. deliver and fail both set finished, so
 * any later answer is only cached or discarded.
 */
package com.norrinix;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norrinix.ad.SdkName;
import com.norrinix.cache.AdCacheManager;
import com.norrinix.cache.ReaperAdCacheUtils;
import com.norrinix.common.Device;
import com.norrinix.config.ReaperAdSenseCollection;
import com.norrinix.loader.AdApkListener;
import com.norrinix.loader.AdResponser;
import com.norrinix.loader.ExtendParamSetter;
import com.norrinix.loader.ReaperViewManager;
import com.norrinix.loader.ShowToastListener;
import com.norrinix.loader.listener.AppDialogClickListener;
import com.norrinix.loader.listener.ReaperViewListener;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.wrapper.ISDKWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The SDK's engine: for an ad position it applies the gates, serves cached ads first, then asks
 * the position's units (ad networks) in the order the config gives, until one answers with ads.
 */
public class ReaperCore {
    public static final String TAG = "ReaperCore";
    /**
     * One day in milliseconds (86,400,000); it turns new_protect_day into a time span.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    /** The wrapper class of each network, by the ads_name of its units. */
    private static final Map<String, String> WRAPPER_CLASSES = new HashMap<>();

    static {
        // Keys are the ads_name values of units; a unit whose name is not listed gets no wrapper
        // and fails with notFoundSdkImplementsKey.
        WRAPPER_CLASSES.put(SdkName.CHUANSHANJIA, "com.norrinix.wrapper.TTSDKWrapper");
        WRAPPER_CLASSES.put(SdkName.GUANGDIANTONG, "com.norrinix.wrapper.GDTSDKWrapper");
        WRAPPER_CLASSES.put(SdkName.KUAISHOU, "com.norrinix.wrapper.KSSDKWrapper");
        WRAPPER_CLASSES.put(SdkName.BAIDU_SDK, "com.norrinix.wrapper.BaiduSDKWrapper");
        WRAPPER_CLASSES.put(SdkName.JD, "com.norrinix.wrapper.JDSDKWrapper");
        WRAPPER_CLASSES.put(SdkName.IQY_AD_SDK, "com.norrinix.wrapper.IQYSDKWrapper");
        WRAPPER_CLASSES.put(SdkName.HUAYI, "com.norrinix.HuaYiAdapter");
    }

    private Context mContext;
    /**
     * Volatile because requestAd, setUpNetwork and the requests read it without the lock that init
     * holds.
     */
    private volatile boolean mInited;
    private boolean mIgnoreNoviceProtection;
    private boolean mInterceptApk;
    private String mAppCategory;
    private AdApkListener mAdApkListener;
    /** Handed to each wrapper: tells the app's AdApkListener, if set, its SDK's app-download states. */
    private final DownloadCallback mDownloadCallback = new DownloadCallback() {
        @Override
        public void onDownloadStart(AdInfo2 adInfo) {
            // Read into a local once, so a setAdApkListener(null) between the check and the call
            // cannot turn it into a null call; each callback below does the same.
            AdApkListener listener = mAdApkListener;
            if (listener != null) {
                listener.onDownloadStart(adInfo.getUuid());
            }
        }

        @Override
        public void onDownloadProgress(AdInfo2 adInfo, int percent) {
            AdApkListener listener = mAdApkListener;
            if (listener != null) {
                listener.onDownloadProgress(adInfo.getUuid(), percent);
            }
        }

        @Override
        public void onDownloadFinished(String uuid, String path) {
            AdApkListener listener = mAdApkListener;
            if (listener != null) {
                listener.onDownloadFinished(uuid, path);
            }
        }

        @Override
        public void onDownloadFailed(String uuid, Throwable error) {
            AdApkListener listener = mAdApkListener;
            if (listener != null) {
                // The Throwable is not passed on; the listener hears only the uuid.
                listener.onDownloadFailed(uuid);
            }
        }

        @Override
        public void onInstalled(AdInfo2 adInfo) {
            AdApkListener listener = mAdApkListener;
            if (listener != null) {
                listener.onInstalled(adInfo.getUuid());
            }
        }
    };
    /**
     * Extra settings from initConfigValue; each new wrapper gets its own copy, plus its unit's app
     * id and key.
     */
    private final Map<String, Object> mConfigValue = new HashMap<>();
    /**
     * Keyed by "adsName|adsAppId", so two units of the same network with different app ids, e.g.
     * "x|100" and "x|200", get separate wrappers.
     */
    private final Map<String, ISDKWrapper> mWrappers = new HashMap<>();

    /**
     * Keeps the application context rather than the one given, loads the runtime switches before
     * ConfigManager starts, and sets mInited last, after the context and config are in place.
     */
    public synchronized void init(Context context, String appId, String appKey, boolean base64) {
        mContext = context.getApplicationContext();
        RuntimeBaseInfoManager.getInstance().loadSwitches(mContext);
        ConfigManager.init(mContext, appId, appKey);
        mInited = true;
        Logger.debug(TAG, "init appId: " + appId);
    }

    public boolean isInit() {
        return mInited;
    }

    /**
     * Merges rather than replaces, and only wrappers created afterwards see the new values, since
     * getWrapper copies the map when it creates one.
     */
    public synchronized void initConfigValue(Map<String, Object> config) {
        mConfigValue.putAll(config);
    }

    public synchronized void ignoreNoviceProtection(boolean ignore) {
        mIgnoreNoviceProtection = ignore;
    }

    public void reportPV(String posId) {
        Logger.debug(TAG, "reportPV posId: " + posId);
        EventDispatcher.getInstance().dispatch(mContext, new PvEvent(posId));
    }

    /**
     * Asks GDT's SDK to show its open-or-install dialog: 0 nothing to show, 1 or 2 shown.
     */
    public int showOpenOrInstallAppDialog(AppDialogClickListener listener) {
        // The call goes by reflection to a static method of the wrapper class; any result that is
        // not an Integer, null included, counts as 0.
        Object result = ReflectionUtils.invokeMethodByClassName(null,
                WRAPPER_CLASSES.get(SdkName.GUANGDIANTONG), "showOpenOrInstallAppDialog2",
                new Class[]{Context.class, String.class, AppDialogClickListener.class},
                new Object[]{mContext, "", listener});
        return result instanceof Integer ? (Integer) result : 0;
    }

    public void interceptApk(boolean intercept) {
        mInterceptApk = intercept;
    }

    public void onAppEvent(Map<String, Object> eventMap) {
        Logger.debug(TAG, "onAppEvent " + eventMap);
        EventDispatcher.getInstance().dispatch(mContext, new AppEvent("app_event", eventMap));
    }

    public void onEvent(Map<String, Object> eventMap) {
        Logger.debug(TAG, "onEvent " + eventMap);
        EventDispatcher.getInstance().dispatch(mContext, new AppEvent("event", eventMap));
    }

    public void pauseApkDownload(String uuid) {
        Logger.debug(TAG, "pauseApkDownload uuid: " + uuid + ", nothing to pause: each network's SDK runs its own app downloads");
    }

    public void setAppCategory(Map<String, Object> map) {
        Object category = map.get("appCategory");
        // A missing category clears the stored one; any other value is kept as its text.
        mAppCategory = category == null ? null : String.valueOf(category);
    }

    public void setCustomDeviceChannel(String channel) {
        Device.setChannel(channel);
    }

    public void interceptToastShow(ShowToastListener listener) {
        AdConfig.setToastListener(listener);
    }

    public String getMacAddress(Map<String, Object> props) {
        return Device.getMacAddress((Context) props.get("appContext"));
    }

    public void setViewOutListener(ReaperViewListener listener) {
        ReaperViewManager.getInstance().setViewOutListener(listener);
    }

    public void setAdApkListener(AdApkListener listener) {
        mAdApkListener = listener;
    }

    /**
     * Starts a request on the main thread and returns its id at once; the result reaches the
     * responser.
     */
    public String requestAd(Activity activity, int count, String posId, AdResponser responser,
                            AdRequestPolicy policy) {
        // A count below 1 is raised to 1, e.g. 0 or -3 become 1.
        final AdRequest request = new AdRequest(activity, Math.max(count, 1), posId, responser, policy);
        // The networks of the position are set up first: their SDKs start on the main thread
        // before the request (queued after them) waits for them.
        AdSlotConfig slot = mInited ? ReaperConfigCache.getInstance().getAdvPos(posId) : null;
        // Before init nothing is prepared here, and the request then fails with CODE_95 when it
        // starts.
        if (slot != null && slot.getAdUnits() != null) {
            for (AdSenseEntry entry : slot.getAdUnits()) {
                getWrapper(entry);
            }
        }
        // Posted even when called on the main thread, so the responser is never called from inside
        // requestAd itself.
        MainThreadPoster.post(new MainThreadPoster.Task() {
            @Override
            public void run() {
                request.start();
            }
        });
        return request.requestId;
    }

    /**
     * The wrapper of a unit's network, set up with the unit's app id and key and the download
     * callback once; null when the network has no wrapper.
     */
    synchronized ISDKWrapper getWrapper(AdSenseEntry entry) {
        // The app key is not part of the key, so a second unit with the same network and app id
        // but another key reuses the first wrapper, which keeps the first key.
        String key = entry.adsName + "|" + entry.adsAppId;
        ISDKWrapper wrapper = mWrappers.get(key);
        String className = WRAPPER_CLASSES.get(entry.adsName);
        // A wrapper is created once per key; a failed reflection stores nothing, so the next call
        // tries again.
        if (wrapper == null && className != null) {
            wrapper = (ISDKWrapper) ReflectionUtils.newInstance(className,
                    new Class[]{Context.class}, new Object[]{mContext});
            if (wrapper != null) {
                Map<String, Object> config = new HashMap<>(mConfigValue);
                config.put(ISDKWrapper.APP_ID_KEY, entry.adsAppId);
                config.put(ISDKWrapper.APP_KEY_KEY, entry.adsAppKey);
                // The stored switch is read only when the wrapper is created; later changes reach
                // existing wrappers only through setLimitPersonalAds.
                wrapper.limitPersonalAds = PersonalAdsPrefs.isLimitPersonalAds(mContext);
                wrapper.setConfig(config);
                // All wrappers share the one download callback, which forwards to whichever
                // AdApkListener is current at the time.
                wrapper.setDownloadCallback(mDownloadCallback);
                mWrappers.put(key, wrapper);
            }
        }
        return wrapper;
    }

    /** Hands the app's personalised-ads switch to each network already set up. */
    public synchronized void setLimitPersonalAds(boolean limit) {
        // Wrappers created after this call take the stored switch from PersonalAdsPrefs instead of
        // this value.
        for (ISDKWrapper wrapper : mWrappers.values()) {
            wrapper.setLimitPersonalAds(limit);
        }
    }

    /** Sets up a network that a saved config names, before any load asks it (ReaperTaskQueue). */
    public void setUpNetwork(AdsAppInfo info) {
        // Before init nothing is set up, as mContext, which every wrapper is built with, would
        // still be null.
        if (mInited) {
            AdSenseEntry entry = new AdSenseEntry();
            entry.adsName = info.adsName;
            entry.adsAppId = info.appId;
            entry.adsAppKey = info.appKey;
            getWrapper(entry);
        }
    }

    /**
     * Tells the network of an ad that the app showed (0) or clicked (1) it, off the main thread
     * (a network that reports over HTTP calls its tracking URLs).
     */
    public void reportAdEvent(final AdInfo2 adInfo, final int event) {
        // An ad without its unit, or one whose network has no wrapper, is reported nowhere.
        final ISDKWrapper wrapper = adInfo.getAdSenseEntry() == null ? null : getWrapper(adInfo.getAdSenseEntry());
        if (wrapper == null) {
            return;
        }
        AsyncHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The event code goes through the wrapper's requestAd; a failure is only
                    // logged and never reaches the caller.
                    wrapper.requestAd(event, adInfo);
                } catch (Exception e) {
                    Logger.error(TAG, "reportAdEvent " + event + ": " + e.getMessage());
                }
            }
        });
    }

    /**
     * In the first new_protect_day days after the app was first activated a position serves no
     * ads, unless the app or the debug switch ignores the rule.
     */
    boolean isInNoviceProtection(AdSlotConfig slot) {
        int days = 0;
        try {
            // Null, blank or non-numeric values leave days at 0, which turns protection off.
            days = Integer.parseInt(slot.newProtectDay.trim());
        } catch (Exception e) {
            // no protection configured
        }
        if (days <= 0 || mIgnoreNoviceProtection || AdCacheManager.ignoreNewProtect) {
            return false;
        }
        long activeTime = getActiveTime();
        // days * DAY_MILLIS is computed in long; e.g. with 3 days and an activation 50 hours ago,
        // 50 h < 72 h, so the position is protected. An unknown activation time (0) never
        // protects.
        return activeTime > 0 && System.currentTimeMillis() - activeTime < days * DAY_MILLIS;
    }

    /** The activation time the platform reset last, else the app's first activation. */
    private long getActiveTime() {
        try {
            // A reset activation stored as JSON wins, and its time_stamp is used as it stands; the
            // first activation time is in seconds and is multiplied by 1000, e.g. 12 becomes
            // 12000.
            String active = ActiveStore.getString(mContext, ActiveKeys.KEY_ACTIVE_TIME);
            if (!TextUtils.isEmpty(active)) {
                JSONObject json = JSON.parseObject(active);
                return Long.parseLong(json.getString(ActiveKeys.KEY_TIME_STAMP));
            }
            String first = ExtendParamSetter.getFirstActivateTime();
            return TextUtils.isEmpty(first) ? 0 : Long.parseLong(first) * 1000;
        } catch (Exception e) {
            Logger.error(TAG, "getActiveTime: " + e.getMessage());
            return 0;
        }
    }

    /** Records a request's row in runtime_info: its time, position, id and outcome. */
    private void recordRuntimeInfo(AdRequest request, String detail) {
        RuntimeInfo info = new RuntimeInfo();
        info.requestTime = String.valueOf(request.requestTime);
        info.posId = request.posId;
        info.requestId = request.requestId;
        info.detail = detail;
        RuntimeBaseInfoManager.getInstance().insertRuntimeInfo(mContext, info);
    }

    /**
     * One load: walks the units of its position until ads come back or none is left.
     */
    class AdRequest {
        /**
         * A random UUID with dashes; it also keys this request's entries in TimeoutAdCacheManager.
         */
        final String requestId = UUID.randomUUID().toString();
        final long requestTime = System.currentTimeMillis();
        /**
         * Held weakly so a pending load does not keep the activity alive; wrappers get null once
         * it is gone.
         */
        final WeakReference<Activity> activityRef;
        final int count;
        final String posId;
        final AdResponser responser;
        final AdRequestPolicy policy;
        /**
         * Collects each failed unit's error as a sub-info, and is what fail reports when no unit
         * gives ads.
         */
        final AdErrorInfo mainError = AdErrorInfo.noFillError();
        AdSlotConfig slot;
        AbstractAdRequestPolicy iterator;
        /**
         * Absolute end of the whole request (start time plus the slot's timeout), handed to every
         * unit.
         */
        long deadline;
        /**
         * Units asked but not yet answered; the next unit is asked only once this drops to 0.
         */
        int pending;
        /**
         * Set by deliver and fail; after that, answers are only cached or discarded and never
         * counted.
         */
        boolean finished;

        AdRequest(Activity activity, int count, String posId, AdResponser responser, AdRequestPolicy policy) {
            this.activityRef = new WeakReference<>(activity);
            this.count = count;
            this.posId = posId;
            this.responser = responser;
            this.policy = policy;
        }

        void start() {
            // The gates run in this order, and the first that trips ends the request: init (95),
            // config (96), novice protection (97), display frequency (90).
            if (!mInited) {
                fail(new AdErrorInfo(AdErrorInfo.CODE_95, "SDK not initialized", AdErrorInfo.CODE_95_TIP));
                return;
            }
            slot = ReaperConfigCache.getInstance().getAdvPos(posId);
            if (slot == null || slot.getAdUnits() == null || slot.getAdUnits().isEmpty()) {
                fail(new AdErrorInfo(AdErrorInfo.CODE_96, "no config for position " + posId, AdErrorInfo.CODE_96_TIP));
                return;
            }
            if (isInNoviceProtection(slot)) {
                fail(new AdErrorInfo(AdErrorInfo.CODE_97, AdErrorCode.inNoviceProtectionPeriodKey,
                        AdErrorInfo.CODE_97_TIP));
                return;
            }
            if (!DisplayFrequency.canShow(slot)) {
                fail(new AdErrorInfo(AdErrorInfo.CODE_90, "display frequency reached", AdErrorInfo.CODE_90_TIP));
                return;
            }
            // Registered before any path can deliver, since deliver and fail both clear it by
            // requestId.
            TimeoutAdCacheManager.getInstance().initRequest(requestId);
            List<AdInfo2> cached = ReaperAdCacheUtils.getCanUsedCacheAd(requestId, policy,
                    ReaperAdCacheUtils.getMaxBasePrice(posId, slot.getAdUnits()), count, posId);
            // Usable cached ads answer the request at once, and no network is asked.
            if (!cached.isEmpty()) {
                deliver(cached);
                return;
            }
            // Set only when networks are asked; a request answered from the cache never sets it.
            deadline = System.currentTimeMillis() + slot.getTimeoutMillis();
            // A new iterator for each request; LOOP moves the starting unit on with each request
            // of the position, and any other exposure type goes in list order.
            iterator = AdSlotConfig.LOOP_POLICY.equals(slot.getExposureType())
                    ? new LoopAdRequestPolicy(slot, slot.getAdUnits(), null)
                    : new OrderAdRequestPolicy(slot, slot.getAdUnits(), null);
            // The first tier: the first cmn entries are asked together, each for at most cm_to
            // (ad_to when cm_to is 0); the next entries are asked when all of them failed.
            List<AdSenseEntry> tier = new ArrayList<>();
            for (int i = 0; i < slot.getCmnValue() && iterator.hasNext(); i++) {
                tier.add(iterator.next());
            }
            // A cmn of 0 or less leaves the tier empty, so units are asked one at a time from the
            // start.
            if (tier.isEmpty()) {
                requestNext();
                return;
            }
            // E.g. cm_to 2000 ms and ad_to 5000 ms give each tier unit 2000 ms, while a cm_to of
            // 8000 is capped at 5000.
            requestEntries(tier, slot.isCmToZero() ? slot.getTimeoutMillis()
                    : Math.min(slot.getCmToMillis(), slot.getTimeoutMillis()));
        }

        void requestNext() {
            if (!iterator.hasNext()) {
                finishWithoutResult();
                return;
            }
            // After the first tier, entries are asked one at a time, each with the full slot
            // timeout.
            requestEntries(Collections.singletonList(iterator.next()), slot.getTimeoutMillis());
        }

        /** Asks the entries' units together, each for at most timeout ms. */
        void requestEntries(List<AdSenseEntry> entries, long timeout) {
            List<AdSenseEntry> units = new ArrayList<>();
            for (AdSenseEntry entry : entries) {
                // A collection entry expands into its member units, which are asked together and
                // each counted in pending.
                if (entry instanceof ReaperAdSenseCollection) {
                    units.addAll(((ReaperAdSenseCollection) entry).getAdSenses());
                } else {
                    units.add(entry);
                }
            }
            // pending grows by the whole batch before any unit is asked, so a unit that answers at
            // once cannot bring it to 0 while the rest of the batch is still unsent.
            pending += units.size();
            for (AdSenseEntry unit : units) {
                requestUnit(unit, timeout);
            }
        }

        void requestUnit(final AdSenseEntry entry, long timeout) {
            // Recorded before the wrapper lookup, so a unit without a wrapper still counts as
            // requested.
            AdSenseUtils.addRequestedAdSource(posId, entry.adsName);
            ISDKWrapper wrapper = getWrapper(entry);
            if (wrapper == null) {
                // A missing wrapper answers at once as a failed unit, so the walk goes on without
                // waiting for it.
                onUnitResult(entry, new AdErrorInfo(AdErrorCode.notFoundSdkImplementsKey,
                        "no wrapper of " + entry.adsName));
                return;
            }
            // Each unit gets its own timeout, and every unit shares the request's deadline.
            AdRequestParams params = new AdRequestParams(requestId, posId, entry, policy, count,
                    timeout, deadline);
            wrapper.showAd(activityRef.get(), params, new AdErrorCallback() {
                @Override
                public void onRequestFailed(Activity activity, AdLoadHelper error) {
                    // The error keeps the network's code, type and message, and carries an ad info
                    // made from the failing request.
                    onUnitResult(entry, new AdErrorInfo(error.errorCode, error.errorType + ": "
                            + error.errorMessage, null, error.request.createAdInfo()));
                }

                @Override
                public void onAdLoaded(Activity activity, List<AdInfo2> ads) {
                    onUnitResult(entry, ads);
                }
            });
        }

        void onUnitResult(AdSenseEntry entry, Object result) {
            // Once the request has ended, an ad list is cached when the unit allows caching and
            // discarded otherwise; late errors are dropped.
            if (finished) {
                if (result instanceof List) {
                    // a late answer: keep its ads for the next request, or let them go
                    if (entry.isCacheEnabled()) {
                        ReaperAdCacheUtils.cacheAdList(mContext, (List<AdInfo2>) result);
                    } else {
                        AdInfoDiscarder.discard(mContext, (List<AdInfo2>) result);
                    }
                }
                return;
            }
            // Decremented before the result is judged, so it counts only the units still out.
            pending--;
            // An empty list is handled as a failure with adLoadSuccessNoAdKey, e.g. a network that
            // answered with zero ads.
            if (result instanceof List && ((List) result).isEmpty()) {
                result = new AdErrorInfo(AdErrorCode.adLoadSuccessNoAdKey, "no ad from " + entry.adsName);
            }
            // A null from processResult ends this call without delivering, failing or asking
            // another unit.
            Object settled = entry.processResult(requestId, mContext, iterator, mainError, result);
            if (settled == null) {
                return;
            }
            settled = iterator.processHoldAd(mContext, settled);
            // Ads pass through the timeout store, so what gets delivered is what
            // getCanUsedAdsWithWinNotification returns for count, not necessarily this unit's
            // list.
            if (settled instanceof List && !((List) settled).isEmpty()) {
                TimeoutAdCacheManager.getInstance().retainAds(requestId, (List<AdInfo2>) settled);
                deliver(TimeoutAdCacheManager.getInstance()
                        .getCanUsedAdsWithWinNotification(mContext, requestId, count));
                return;
            }
            // FALLBACK_AD is not an error and is kept out of mainError.
            if (settled instanceof AdErrorInfo && settled != AdErrorInfo.FALLBACK_AD) {
                mainError.addSubInfo((AdErrorInfo) settled);
            }
            // Other units of the batch are still out; whichever answers last decides whether the
            // walk goes on.
            if (pending > 0) {
                return;
            }
            if (iterator.hasNext()) {
                requestNext();
            } else {
                finishWithoutResult();
            }
        }

        /** No unit is left: ads that came after their unit timed out are used, if any. */
        void finishWithoutResult() {
            // Ads kept for this request after their unit timed out can still answer it; only when
            // there are none does mainError go out.
            List<AdInfo2> late = TimeoutAdCacheManager.getInstance().getCanUsedAds(mContext, requestId, count);
            if (late.isEmpty()) {
                fail(mainError);
            } else {
                deliver(late);
            }
        }

        void deliver(List<AdInfo2> ads) {
            // Set before the responser is called, so any answer after this point is handled as a
            // late one.
            finished = true;
            for (AdInfo2 ad : ads) {
                // an ad the wrapper already gave its concrete policy keeps it
                Object own = ad.getParams().get(AdInfo2.POLICY);
                // An ad with no policy, or with one whose type is 6, gets a policy resolved from
                // the request's policy, its network and its ad type.
                if (!(own instanceof AdRequestPolicy) || ((AdRequestPolicy) own).getType() == 6) {
                    ad.setRequestPolicy(ReaperAdCacheUtils.resolveRequestPolicy(policy, ad.getSdkName(), ad.getAdType()));
                }
            }
            TimeoutAdCacheManager.getInstance().clear(requestId);
            // Only successful deliveries, whether from the cache or from networks, count toward
            // the display frequency.
            DisplayFrequency.recordShow(mContext, slot);
            recordRuntimeInfo(this, "success: " + ads);
            // The responser is called last, after the store is cleared and the show and the
            // runtime row are recorded.
            responser.onResponse(ResponseResult.success(requestId, policy, ads));
        }

        /**
         * No show is recorded, so failed requests leave the display frequency unchanged.
         */
        void fail(AdErrorInfo error) {
            finished = true;
            TimeoutAdCacheManager.getInstance().clear(requestId);
            Logger.debug(TAG, "request " + requestId + " of " + posId + " failed: " + error);
            recordRuntimeInfo(this, "failed: " + error);
            responser.onResponse(ResponseResult.failure(requestId, policy, error));
        }
    }
}
