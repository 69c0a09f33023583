/*
 * Entry point for loading ads. Each load method null-checks its arguments, asks reaperApi for the
 * AdRequester of the ad space's position id, sets a request policy on it and calls requestAd.
 * Material ads get a NormalPolicy built around the listener, banner ads get a BannerPolicy with an
 * optional view size, and multi-type loads use the caller's SupperPolicy as given. One lazily
 * created instance is shared through getInstance.
 */
package com.norrinix;

import android.app.Activity;
import android.content.Context;

import com.norrinix.loader.AdRequester;
import com.norrinix.loader.ReaperApi;
import com.norrinix.loader.ReaperInnerLoadManager;
import com.norrinix.loader.adspace.ReaperAdSpace;
import com.norrinix.loader.adspace.ReaperExpressAdSpace;
import com.norrinix.loader.listener.BannerAdListener;
import com.norrinix.loader.listener.ExtendDesktopInsertAdListener;
import com.norrinix.loader.listener.NormalAdListener;
import com.norrinix.loader.policy.BannerPolicy;
import com.norrinix.loader.policy.NormalPolicy;
import com.norrinix.loader.policy.SupperPolicy;

public class ReaperLoadManagerImpl extends BaseLoadManager implements ReaperInnerLoadManager {
    public static final String TAG = "ReaperInnerLoadManager";

    public static ReaperLoadManagerImpl instance = null;

    /**
     * Double-checked creation: only the first call's context and api are used, and later arguments
     * are ignored once the instance exists.
     */
    public static ReaperInnerLoadManager getInstance(Context context, ReaperApi api) {
        if (instance == null) {
            synchronized (ReaperLoadManagerImpl.class) {
                if (instance == null) {
                    instance = new ReaperLoadManagerImpl(context, api);
                }
            }
        }
        return instance;
    }

    public ReaperLoadManagerImpl(Context context, ReaperApi reaperApi) {
        super(context, reaperApi);
    }

    @Override
    public void loadExtendInsertAd(ExtendDesktopInsertAdListener listener) {
        Preconditions.checkNotNull(listener, "listener不能为null");
    }

    @Override
    public void loadMaterialAd(ReaperAdSpace adSpace, NormalAdListener listener) {
        Preconditions.checkNotNull(adSpace, "adSpace不能为null");
        Preconditions.checkNotNull(listener, "listener不能为null");
        Logger.debug(TAG, "loadMaterialAd " + adSpace);
        AdRequester requester = reaperApi.getAdRequester(adSpace.getPosId());
        // The listener is carried inside the policy; this path calls requestAd without an
        // Activity, unlike the banner and multi-type paths.
        NormalPolicy normalPolicy = (NormalPolicy) new NormalPolicy.Builder()
                .setListener(listener)
                .build();
        requester.setAdRequestPolicy(normalPolicy);
        requester.requestAd();
    }

    @Override
    public void loadBannerAd(ReaperExpressAdSpace adSpace, BannerAdListener listener) {
        // Delegates with a null Activity, leaving resolveActivity to decide what to use.
        loadBannerAd(adSpace, null, listener);
    }

    @Override
    public void loadBannerAd(ReaperExpressAdSpace adSpace, Activity activity, BannerAdListener listener) {
        Preconditions.checkNotNull(adSpace, "adSpace不能为null");
        Preconditions.checkNotNull(listener, "listener不能为null");
        Logger.debug(TAG, "loadBannerAd " + adSpace);
        AdRequester requester = reaperApi.getAdRequester(adSpace.getPosId());
        BannerPolicy.Builder builder = new BannerPolicy.Builder()
                .setListener(listener);
        // Only positive sizes are passed on, so a zero or negative height or width leaves the
        // builder's own value in place.
        if (adSpace.getAdViewHeight() > 0) {
            builder.setViewHeight(adSpace.getAdViewHeight());
        }
        if (adSpace.getAdViewWidth() > 0) {
            builder.setViewWidth(adSpace.getAdViewWidth());
        }
        requester.setAdRequestPolicy(builder.build());
        requester.requestAd(resolveActivity(activity));
    }

    /**
     * 是否忽略新手保护
     *
     * @param ignore true:忽略新手保护
     *               false:遵守新手保护
     */
    @Override
    public void ignoreNoviceProtection(boolean ignore) {
        Logger.debug(TAG, "ignoreNoviceProtection. ignore:" + ignore);
        reaperApi.ignoreNoviceProtection(ignore);
    }

    /**
     * 返回多种类型的广告
     */
    @Override
    public void loadMultiTypeAd(ReaperAdSpace adSpace, SupperPolicy policy) {
        loadMultiTypeAd(adSpace, null, policy);
    }

    /**
     * 返回多种类型的广告
     */
    @Override
    public void loadMultiTypeAd(ReaperAdSpace adSpace, Activity activity, SupperPolicy policy) {
        Preconditions.checkNotNull(adSpace, "adSpace不能为null");
        Preconditions.checkNotNull(policy, "supperPolicy不能为null");
        Logger.debug(TAG, "loadMultiTypeAd " + adSpace);
        AdRequester requester = reaperApi.getAdRequester(adSpace.getPosId());
        // The policy is used as-is and carries its own callbacks, so no separate listener is
        // checked here.
        requester.setAdRequestPolicy(policy);
        requester.requestAd(resolveActivity(activity));
    }

}
