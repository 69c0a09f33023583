/*
 * Turns an ad response into listener callbacks that run on the main thread. onResponse throws when
 * the request policy is missing and returns silently when that policy has no listener. It posts
 * onFailed for a failed result or for a result with no ads. Otherwise parse2LoaderAdInfo wraps
 * each AdInfo2 in a new AdInfo, and callbackAdLoaded groups the AdInfos into PolicyAdInfo buckets
 * keyed by each AdInfo's own request policy. Each group whose policy has a listener gets one
 * posted task, which casts that listener by policy type, delivers the bucket's callbacks or infos,
 * marks delivered callbacks and then clears the bucket.
 */
package com.norrinix.loader;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.norrinix.AdErrorInfo;
import com.norrinix.AdInfo2;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.Preconditions;
import com.norrinix.ResponseResult;
import com.norrinix.loader.listener.AdCallBack;
import com.norrinix.loader.listener.AdListener;
import com.norrinix.loader.listener.BannerExpressAdCallBack;
import com.norrinix.loader.listener.BannerAdListener;
import com.norrinix.loader.listener.DrawFeedExpressAdListener;
import com.norrinix.loader.listener.DrawFeedExpressAdCallBack;
import com.norrinix.loader.listener.NativeExpressAdCallBack;
import com.norrinix.loader.listener.InteractionExpressAdListener;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;
import com.norrinix.loader.listener.NativeAdCallBack;
import com.norrinix.loader.listener.NativeAdListener;
import com.norrinix.loader.listener.NativeAdRenderListener;
import com.norrinix.loader.listener.NativeDrawFeedAdCallBack;
import com.norrinix.loader.listener.NativeDrawFeedAdListener;
import com.norrinix.loader.listener.NativeExpressAdListener;
import com.norrinix.loader.listener.NormalAdListener;
import com.norrinix.loader.listener.RewardeVideoCallBack;
import com.norrinix.loader.listener.RewardedVideoAdListener;
import com.norrinix.loader.listener.SimpleNativeAdCallBack;
import com.norrinix.loader.listener.SplashAdCallBack;
import com.norrinix.loader.listener.SplashAdListener;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.loader.policy.NativePolicy;
import com.norrinix.loader.policy.SplashPolicy;
import com.norrinix.loader.view.NativeAdViewHolder;
import com.norrinix.reaper.BumpVersion;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only the ReaperApi, which every AdInfo built by parse2LoaderAdInfo receives, so one
 * instance can handle successive responses.
 */
public class AdResponser {
    public static final String TAG = "AdResponser";
    public ReaperApi mReaperApi;

    public AdResponser(ReaperApi api) {
        mReaperApi = api;
    }

    /**
     * Bucket for the AdInfos that share one request policy, plus the callbacks taken from them.
     * callbackAdLoaded fills it before posting and clears it inside the posted task, after
     * delivery.
     */
    public class PolicyAdInfo {
        public List<AdCallBack> mAdCallBackList;
        public List<AdInfo> mAdInfoList;

        public PolicyAdInfo() {
            mAdInfoList = new ArrayList<>();
            mAdCallBackList = new ArrayList<>();
        }

        /**
         * Adopts the given list as it is rather than copying it, so later addAdInfo calls also add
         * to the caller's list.
         */
        public PolicyAdInfo(List<AdInfo> adInfoList) {
            mAdInfoList = adInfoList;
            mAdCallBackList = new ArrayList<>();
        }

        private void addAdCallback(AdCallBack adCallBack) {
            if (adCallBack != null) {
                mAdCallBackList.add(adCallBack);
            }
        }

        /**
         * Null infos are ignored. Each callback moves from its AdInfo into mAdCallBackList, and an
         * AdInfo without a callback adds nothing there. The two lists can therefore differ in
         * length, and position i in one need not match position i in the other.
         */
        public void addAdInfo(AdInfo info) {
            if (info != null) {
                mAdInfoList.add(info);
                addAdCallback(info.getAdCallBack());
                // the callback is now held by this PolicyAdInfo, not by the AdInfo
                info.setAdCallBack(null);
            }
        }

        /**
         * Returns a copy, so the clear() that runs after delivery does not empty the list a
         * listener was handed.
         */
        public List<AdInfo> getAdInfoList() {
            List<AdInfo> adInfoList = new ArrayList<>();
            adInfoList.addAll(mAdInfoList);
            return adInfoList;
        }

        public void clear() {
            mAdCallBackList.clear();
            mAdInfoList.clear();
        }

        /**
         * Under erasure the cast to T is unchecked, so elements are copied as they are. A type
         * mismatch only shows where the caller reads an element as its concrete type. The fresh
         * list, like getAdInfoList, survives clear().
         */
        public <T> List<T> getAdCallBackList() {
            List<T> real = new ArrayList<>();
            for (AdCallBack info : mAdCallBackList) {
                try {
                    real.add((T)info);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            Logger.d(TAG, "getAdCallBackList size: " + real.size());
            return real;
        }
    }

    /**
     * Acts only when the native policy has a listener and the AdInfo has no callback yet. It then
     * installs an anonymous SimpleNativeAdCallBack linked both ways to the AdInfo, so addAdInfo
     * has a callback to move into the native bucket.
     */
    private void checkNeedCreateCallback(final AdInfo info, NativePolicy policy) {
        NativeAdListener listener = policy.getListener();
        if (null != listener) {
            // Any callback already on a native AdInfo must be a NativeAdCallBack, as this cast
            // requires.
            NativeAdCallBack callBack = (NativeAdCallBack) info.getAdCallBack();
            if (callBack == null) {
                Logger.d(TAG, "checkNeedCreateCallback. not has native ad callback, need create it");
                callBack = new SimpleNativeAdCallBack() {
                    @Override
                    public View renderAdView(Context context,
                            NativeViewBinder nativeViewBinder,
                            NativeAdRenderListener renderListener) {
                        Logger.d(TAG, "checkNeedCreateCallback#renderAdView");

                        // The null checks come first, so a null context or binder fails even when
                        // the callback is destroyed or already shown.
                        Preconditions.checkNotNull(context, "context不能为null");
                        Preconditions.checkNotNull(nativeViewBinder, "nativeViewBinder不能为null");
                        // Once the callback is destroyed or its ad has been shown, the caller gets
                        // null instead of a view.
                        if (isDestroyed()) {
                            Logger.d(TAG, "checkNeedCreateCallback#renderAdView isDestroyed return null");
                            return null;
                        }
                        if (isAdShown) {
                            Logger.d(TAG, "checkNeedCreateCallback#renderAdView isAdShown return null");
                            return null;
                        }
                        // The holder gets the policy's listener, this callback and the caller's
                        // render listener, and it does the inflating.
                        NativeAdViewHolder holder = new NativeAdViewHolder(context,
                                nativeViewBinder, listener, this, renderListener);
                        return holder.inflateWithCheckAdShow();
                    }

                    @Override
                    public boolean isNativeAdLoaded() {
                        // Reports loaded unconditionally. This callback is only built for an
                        // AdInfo that came from a successful response.
                        return true;
                    }

                    @Override
                    public boolean isAdValidity() {
                        return isAdValidity(45);
                    }

                    @Override
                    public void releaseAd() {
                        Logger.d(TAG, "releaseAd nothing");
                    }

                    @Override
                    public void resumeVideo() {
                        Logger.d(TAG, "resumeVideo nothing");
                    }

                    @Override
                    public boolean mockClicked(View view, int downX, int downY, int upX, int upY) {
                        Logger.d(TAG, "onHasNativePolicy. mockClicked downX: " + downX +
                                " downY: " + downY + " upX: " + upX + " upY: " + upY);
                        if (view != null) {
                            info.onAdClicked(null, view, downX, downY, upX, upY);
                            return true;
                        }
                        Logger.e(TAG, "onHasNativePolicy. mockClicked view is null");
                        return false;
                    }
                };
                callBack.setAdInfo(info);
                info.setAdCallBack(callBack);
            }
        }
    }

    /**
     * Groups by the policy each AdInfo carries, not by the response's policy, so the policy's
     * equals and hashCode decide which infos share a bucket. checkNeedCreateCallback must run
     * before addAdInfo, because addAdInfo takes the callback and nulls it on the AdInfo. Each
     * AdInfo must carry a non-null policy, since getType is called on it directly.
     */
    private void addPolicyAdInfo(List<AdInfo> adInfoList,
                                 Map<AdRequestPolicy, PolicyAdInfo> policyAdInfoMap) {
        for (AdInfo info : adInfoList) {
            AdRequestPolicy requestPolicy = info.getAdRequestPolicy();
            // native policy needs an ad callback
            if (requestPolicy.getType() == 3) {
                checkNeedCreateCallback(info, (NativePolicy)requestPolicy);
            }

            PolicyAdInfo policyAdInfo = policyAdInfoMap.get(requestPolicy);
            if (policyAdInfo == null) {
                policyAdInfo = new PolicyAdInfo();
                policyAdInfoMap.put(requestPolicy, policyAdInfo);
            }
            policyAdInfo.addAdInfo(info);
        }
    }

    /**
     * Only the response policy's type is checked here. Types 1 to 11 all group the same way, while
     * any other type returns an empty map, so callbackAdLoaded posts nothing and the listener
     * hears neither success nor failure. The LinkedHashMap keeps groups in the order their first
     * AdInfo appears.
     */
    private Map<AdRequestPolicy, PolicyAdInfo> createPolicyAdInfoMap(
            AdRequestPolicy requestPolicy, List<AdInfo> adInfoList) {
        LinkedHashMap<AdRequestPolicy, PolicyAdInfo> policyAdInfoMap = new LinkedHashMap<>();
        switch (requestPolicy.getType()) {
            case 1:   // 普通广告
            case 2:   // 开屏
            case 3:   // native
            case 4:   // Banner
            case 5:   // 激励视频
            case 6:
            case 7:   // 模板广告-Feed
            case 8:   // 模板广告-插屏
            case 9:   // 模板广告-Draw Feed
            case 10:  // 全屏视频
            case 11:  // 自渲染Draw Feed
                addPolicyAdInfo(adInfoList, policyAdInfoMap);
                break;
            default:
                break;
        }
        return policyAdInfoMap;
    }

    /**
     * Always calls onAdInfo. The JSONObject stays empty unless the list is non-empty and the
     * default channel flag equals "inner". In that case every entry of the first AdInfo's fastjson
     * object is copied into an org.json object, and an entry that putOpt rejects is logged and
     * skipped.
     */
    private void onSplashSuccess(SplashPolicy policy, List<AdInfo> adInfoList) {
        Logger.d(TAG, "onSplashSuccess");
        SplashAdListener listener = policy.getListener();
        JSONObject infoObj = new JSONObject();
        if (!adInfoList.isEmpty() &&
                TextUtils.equals("inner", BumpVersion.getDefaultChannelFlag())) {
            com.alibaba.fastjson.JSONObject info = adInfoList.get(0).getJSONObject();
            Map<String, Object> infoMap = info.getInnerMap();
            if (infoMap != null) {
                Iterator<Map.Entry<String, Object>> entries = infoMap.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<String, Object> entry = entries.next();
                    try {
                        infoObj.putOpt(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        listener.onAdInfo(infoObj);
    }

    /**
     * Builds one AdInfo per AdInfo2, in order, all sharing mReaperApi. If an AdInfo holds a
     * callback after setParams, that callback is pointed back at it, so the callback still knows
     * its AdInfo after addAdInfo detaches it.
     */
    private List<AdInfo> parse2LoaderAdInfo(List<AdInfo2> adInfo2List) {
        List<AdInfo> adInfoList = new ArrayList<>(adInfo2List.size());
        for (AdInfo2 adInfo2 : adInfo2List) {
            AdInfo info = new AdInfo(mReaperApi);
            info.setParams(adInfo2.getParams());
            AdCallBack callBack = info.getAdCallBack();
            if (callBack != null) {
                callBack.setAdInfo(info);
            }
            adInfoList.add(info);
        }
        return adInfoList;
    }

    /**
     * Groups whose own policy has no listener are cleared and skipped without any callback. For
     * every other group, the listener must implement the interface its type expects in the switch
     * below, because the cast happens inside the posted task.
     */
    private void callbackAdLoaded(final ResponseResult result, final AdRequestPolicy policy,
                                  List<AdInfo> adInfoList) {
        Logger.d(TAG, "callbackAdLoaded the AdRequestPolicy is " + policy.getTypeName() +
                ", " + policy.toString());
        Map<AdRequestPolicy, PolicyAdInfo> policyAdInfoMap = createPolicyAdInfoMap(policy, adInfoList);
        Iterator<Map.Entry<AdRequestPolicy, PolicyAdInfo>> iterator = policyAdInfoMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<AdRequestPolicy, PolicyAdInfo> entry = iterator.next();
            final AdRequestPolicy groupPolicy = entry.getKey();
            final PolicyAdInfo policyAdInfo = entry.getValue();
            final AdListener adListener = groupPolicy.getListener();
            if (adListener == null) {
                Logger.e(TAG, "callbackAdLoaded adListener is null, continue");
                policyAdInfo.clear();
                continue;
            }
            // Listeners therefore run on the main thread whatever thread delivered the response.
            // The task captures the group's policy, listener and bucket.
            MainThreadPoster.post(new MainThreadPoster.Task() {
                @Override
                public void run() {
                    switch (groupPolicy.getType()) {
                        // Normal ads hand the listener a copy of the AdInfos themselves, not
                        // callbacks.
                        case 1:
                            NormalAdListener normalListener = (NormalAdListener)adListener;
                            Logger.d(TAG, "callbackAdLoaded normalListener.onSuccess requestId: "
                                    + result.getRequestId());
                            normalListener.onSuccess(result.getRequestId(),
                                    policyAdInfo.getAdInfoList());
                            break;
                        case 3:
                            NativeAdListener nativeAdListener = (NativeAdListener)adListener;
                            Logger.d(TAG, "callbackAdLoaded nativeAdListener.onAdLoadedNative requestId: "
                                    + result.getRequestId());

                            // The whole callback list goes out in one call, and each callback is
                            // marked only after the listener returns.
                            List<NativeAdCallBack> nativeAdCallbacks = policyAdInfo.getAdCallBackList();
                            nativeAdListener.onAdLoadedNative(nativeAdCallbacks);
                            //callbacked to true if callback is callbacked
                            for (AdCallBack callBack : nativeAdCallbacks) {
                                callBack.setCallbacked();
                            }
                            break;
                        case 5:
                            RewardedVideoAdListener rewardedVideoAdListener = (RewardedVideoAdListener)adListener;
                            List<RewardeVideoCallBack> videoCallBackList =
                                    policyAdInfo.getAdCallBackList();
                            // Only the first callback is delivered and marked. For example, a
                            // group of three rewarded AdInfos yields one onRewardVideoAdLoad. An
                            // empty list is only logged, so the listener gets neither a load nor a
                            // failure.
                            if (!videoCallBackList.isEmpty()) {
                                Logger.d(TAG, "callbackAdLoaded rewardedVideoAdListener.onRewardVideoAdLoad requestId: "
                                        + result.getRequestId());
                                RewardeVideoCallBack videoCallBack = videoCallBackList.get(0);
                                rewardedVideoAdListener.onRewardVideoAdLoad(videoCallBack);
                                //callbacked to true if callback is callbacked
                                videoCallBack.setCallbacked();
                            } else {
                                Logger.d(TAG, "callbackAdLoaded rewardedVideoAdListener.onRewardVideoAdLoad list is empty requestId: "
                                        + result.getRequestId());
                            }
                            break;
                        case 2:
                            List<SplashAdCallBack> splashAdCallBackList =
                                    policyAdInfo.getAdCallBackList();
                            Logger.d(TAG, "callbackAdLoaded splashAdCallBackList.size: " +
                                    splashAdCallBackList.size());
                            // Splash callbacks are told to show directly rather than passed to a
                            // listener, and they are not marked callbacked. onSplashSuccess must
                            // run here, before the clear at the end of the task, because it reads
                            // the bucket's AdInfo list.
                            for (SplashAdCallBack splashAdCallBack : splashAdCallBackList) {
                                Logger.d(TAG, "callbackAdLoaded splashAdCallBack.showSplashAd()");
                                splashAdCallBack.showSplashAd();
                            }
                            onSplashSuccess((SplashPolicy) groupPolicy, policyAdInfo.mAdInfoList);
                            break;
                        // Uses the rewarded-video listener interface and also delivers only the
                        // first callback, but unlike type 5 it does not mark it callbacked.
                        case 10:
                            RewardedVideoAdListener fullScreenVideoAdListener = (RewardedVideoAdListener)adListener;
                            List<RewardeVideoCallBack> fullScreenVideoCallBackList =
                                    policyAdInfo.getAdCallBackList();
                            if (!fullScreenVideoCallBackList.isEmpty()) {
                                Logger.d(TAG, "callbackAdLoaded ReaperFullScreenVideoAdListener.onFullScreenVideoAdLoad requestId: "
                                        + result.getRequestId());
                                fullScreenVideoAdListener.onRewardVideoAdLoad(fullScreenVideoCallBackList.get(0));
                            } else {
                                Logger.d(TAG, "callbackAdLoaded ReaperFullScreenVideoAdListener.onFullScreenVideoAdLoad list is empty requestId: "
                                        + result.getRequestId());
                            }
                            break;
                        // Types 4, 7, 8, 9 and 11 follow the native pattern: the whole callback
                        // list is delivered, then every callback is marked. Type 6 has no case, so
                        // its groups fall to default and are only cleared.
                        case 4:
                            BannerAdListener bannerAdListener = (BannerAdListener)adListener;
                            Logger.d(TAG, "callbackAdLoaded bannerAdListener.onBannerExpressAdLoaded requestId: "
                                    + result.getRequestId());
                            List<BannerExpressAdCallBack> bannerAdCallBackList = policyAdInfo.getAdCallBackList();
                            bannerAdListener.onBannerExpressAdLoaded(bannerAdCallBackList);
                            //callbacked to true if callback is callbacked
                            for (AdCallBack callBack : bannerAdCallBackList) {
                                callBack.setCallbacked();
                            }
                            break;
                        case 7:
                            NativeExpressAdListener nativeExpressAdListener = (NativeExpressAdListener)adListener;
                            Logger.d(TAG, "callbackAdLoaded nativeExpressAdListener.onNativeExpressAdLoaded requestId: "
                                    + result.getRequestId());
                            List<NativeExpressAdCallBack> expressAdCallBackList = policyAdInfo.getAdCallBackList();
                            nativeExpressAdListener.onNativeExpressAdLoaded(expressAdCallBackList);
                            //callbacked to true if callback is callbacked
                            for (AdCallBack callBack : expressAdCallBackList) {
                                callBack.setCallbacked();
                            }
                            break;
                        case 8:
                            InteractionExpressAdListener interactionExpressAdListener = (InteractionExpressAdListener)adListener;
                            Logger.d(TAG, "callbackAdLoaded interactionExpressAdListener.onInteractionExpressAdLoaded requestId: "
                                    + result.getRequestId());
                            List<InteractionExpressAdCallBack> interactionExpressCallBackList = policyAdInfo.getAdCallBackList();
                            interactionExpressAdListener.onInteractionExpressAdLoaded(interactionExpressCallBackList);
                            //callbacked to true if callback is callbacked
                            for (AdCallBack callBack : interactionExpressCallBackList) {
                                callBack.setCallbacked();
                            }
                            break;
                        case 9:
                            DrawFeedExpressAdListener drawFeedExpressAdListener = (DrawFeedExpressAdListener)adListener;
                            Logger.d(TAG, "callbackAdLoaded drawFeedExpressAdListener.onDrawFeedExpressAdLoaded requestId: "
                                    + result.getRequestId());
                            List<DrawFeedExpressAdCallBack> drawFeedExpressCallBackList = policyAdInfo.getAdCallBackList();
                            drawFeedExpressAdListener.onDrawFeedExpressAdLoaded(drawFeedExpressCallBackList);
                            //callbacked to true if callback is callbacked
                            for (AdCallBack callBack : drawFeedExpressCallBackList) {
                                callBack.setCallbacked();
                            }
                            break;
                        case 11:
                            NativeDrawFeedAdListener nativeDrawFeedAdListener = (NativeDrawFeedAdListener)adListener;
                            Logger.d(TAG, "callbackAdLoaded NativeDrawFeedAdListener.onDrawFeedExpressAdLoaded requestId: "
                                    + result.getRequestId());
                            List<NativeDrawFeedAdCallBack> nativeDrawFeedAdCallbacks = policyAdInfo.getAdCallBackList();
                            nativeDrawFeedAdListener.onDrawFeedExpressAdLoaded(nativeDrawFeedAdCallbacks);
                            //callbacked to true if callback is callbacked
                            for (AdCallBack callBack : nativeDrawFeedAdCallbacks) {
                                callBack.setCallbacked();
                            }
                            break;
                        default:
                            break;
                    }
                    // Runs for every type, including default, and drops the bucket's references
                    // once delivery is done. Listeners are unaffected because they were handed
                    // copies.
                    policyAdInfo.clear();
                }
            });
        }
    }

    /**
     * A missing policy throws on the caller's thread, while a missing listener returns without any
     * callback at all. This check uses the response policy's listener, but successful delivery
     * uses each group's own policy listener.
     */
    public void onResponse(final ResponseResult result) {
        AdRequestPolicy policy = result.getAdRequestPolicy();
        if (policy == null) {
            Logger.e(TAG, "onResponse. ad request policy is null, must set it before request ad.");
            throw new IllegalArgumentException("ad request policy is null, must set it before request ad.");
        }

        final AdListener listener = policy.getListener();
        if (listener == null) {
            Logger.e(TAG, "onResponse. policy ad listener is null");
            return;
        }

        // Failures are posted to the main thread with the error info's string form, matching how
        // successful loads are delivered.
        if (!result.isSucceed()) {
            final AdErrorInfo errMsgInfo = result.getErrorInfo();
            Logger.e(TAG, "onResponse. listener.onFailed. requestId: " +
                    result.getRequestId() + " errMsgInfo: " + errMsgInfo);
            MainThreadPoster.post(new MainThreadPoster.Task() {
                @Override
                public void run() {
                    listener.onFailed(result.getRequestId(), errMsgInfo.toString());
                }
            });
            return;
        }

        // A successful result with a null or empty ad list is reported as a failure with a fixed
        // message, so the listener still hears back.
        List<AdInfo2> adInfoList = result.getAdInfoList();
        if (adInfoList != null && !adInfoList.isEmpty()) {
            List<AdInfo> list = parse2LoaderAdInfo(adInfoList);
            callbackAdLoaded(result, policy, list);
        } else {
            Logger.e(TAG, "onResponse. listener.onFailed. requestId: " +
                    result.getRequestId() + " errMsg: " + "Request succeed but contains no ad");
            MainThreadPoster.post(new MainThreadPoster.Task() {
                @Override
                public void run() {
                    listener.onFailed(result.getRequestId(), "Request succeed but contains no ad");
                }
            });
        }
    }
}
