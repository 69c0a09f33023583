package com.norrinix;

import android.text.TextUtils;

/**
 * The splash skip button's settings: a unit's open conf (open_confs entry) overrides the values
 * the ad carries from its position's config.
 */
public class SkipConfigUtils {

    public static String getSkipBtnPos(AdSource openConf, String adSkipBtnPos) {
        return resolve(openConf, AdInfo2.SKIP_BTN_POS, adSkipBtnPos);
    }

    public static String getSkipBtnSize(AdSource openConf, String adSkipBtnSize) {
        return resolve(openConf, AdInfo2.SKIP_BTN_SIZE, adSkipBtnSize);
    }

    /**
     * Counts down unless turned off with "0".
     */
    public static boolean isSkipCountDown(AdSource openConf, String adSkipCountDown) {
        return !"0".equals(resolve(openConf, AdInfo2.SKIP_COUNT_DOWN, adSkipCountDown));
    }

    /**
     * The SDK draws its own skip button when a position for it is configured.
     */
    public static boolean isSkipEnabled(AdSource openConf, AdInfo2 adInfo) {
        return !TextUtils.isEmpty(getSkipBtnPos(openConf, adInfo.getSkipBtnPos()));
    }

    public static String resolveSkipPos(String openConfPos, String adSkipBtnPos) {
        return TextUtils.isEmpty(openConfPos) ? adSkipBtnPos : openConfPos;
    }

    private static String resolve(AdSource openConf, String key, String adValue) {
        return resolveSkipPos(openConf == null ? null : openConf.json.getString(key), adValue);
    }
}
