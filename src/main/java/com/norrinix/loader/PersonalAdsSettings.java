/*
 * Stores the host app's personalised-ad limit in PersonalAdsPrefs and, when the SDK core already
 * exists, also sends the new value to it at once.
 */
package com.norrinix.loader;

import android.content.Context;

import com.norrinix.PersonalAdsPrefs;

/**
 * 宿主APP设置个性化广告推荐开关
 */
public class PersonalAdsSettings {

    /**
     * 设置个性化广告推荐开关
     * @param context
     * @param needLimitPersonalAds 开关值
     */
    public static void setLimitPersonalAds(Context context, boolean needLimitPersonalAds) {
        // The preference is written first, so the choice is kept even if ReaperInit has not yet
        // created an api or its core; the live update only happens when both exist.
        PersonalAdsPrefs.setLimitPersonalAds(context, needLimitPersonalAds);
        ReaperApi api = ReaperInit.getReaperApi();
        if (api != null && api.mInstance != null) {
            api.mInstance.setLimitPersonalAds(needLimitPersonalAds);
        }
    }

    /**
     * 返回当前个性化广告开关设置
     * @param context
     * @return 开关值
     */
    public static boolean getLimitPersonalAds(Context context) {
        return PersonalAdsPrefs.isLimitPersonalAds(context);
    }

    /**
     * 用来设置个性化广告推荐开关的默认值
     * @param needLimitPersonalAds 默认开关值
     */
    public static void setDefaultLimitPersonalAds(Context context, boolean needLimitPersonalAds) {
        // Only PersonalAdsPrefs receives the default; the context is not used and the core is not
        // told.
        PersonalAdsPrefs.setDefaultLimitPersonalAds(needLimitPersonalAds);
    }
}
