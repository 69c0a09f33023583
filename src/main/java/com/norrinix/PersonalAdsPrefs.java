package com.norrinix;

import android.content.Context;

/**
 * Storage of the "limit personalised ads" switch. Until the app sets it, the default that
 * setDefaultLimitPersonalAds gives applies.
 */
public final class PersonalAdsPrefs {
    private static final String KEY_LIMIT_PERSONAL_ADS = "limit_personal_ads";
    private static boolean sDefaultLimit = false;

    private PersonalAdsPrefs() {
    }

    public static void setLimitPersonalAds(Context context, boolean limit) {
        PrefUtil.putInt(context, KEY_LIMIT_PERSONAL_ADS, limit ? 1 : 0);
    }

    public static boolean isLimitPersonalAds(Context context) {
        int value = PrefUtil.getInt(context, KEY_LIMIT_PERSONAL_ADS, -1);
        return value == -1 ? sDefaultLimit : value == 1;
    }

    public static void setDefaultLimitPersonalAds(boolean limit) {
        sDefaultLimit = limit;
    }

}
