/*
 * Parses the whole config first: slots, then units linked to slots by pos_id, then package entries
 * linked to units by position and unit id. Nothing is written until all of that succeeds. It then
 * refreshes the activation state, saves the slots to the config database and, when privacy
 * switches are present, merges and stores them. update returns false on any parse failure and true
 * once those writes have been issued.
 */
package com.norrinix;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Applies an ad platform config: {"pol_ads_req": [slot], "reaper_ad_sense": [unit with pos_id],
 * "reaper_pkg_config": [package config], "privacy_rights_control": {...}, "time_stamp": ms,
 * "global_reset_day": days}. A config that does not parse whole is rejected and nothing changes.
 */
public class ReaperConfigUpdater {
    public static final String TAG = "ReaperConfigUpdater";
    public static final String KEY_PKG_CONFIG = "reaper_pkg_config";
    public static final String KEY_PRIVACY = "privacy_rights_control";

    /**
     * The one-argument form treats the config as coming from the app (fromApp true).
     */
    public static boolean update(Context context, String json) {
        return update(context, json, true);
    }

    public static boolean update(Context context, String json, boolean fromApp) {
        JSONObject config;
        List<AdSlotConfig> slots = new ArrayList<>();
        try {
            config = JSON.parseObject(json);
            Map<String, AdSlotConfig> slotMap = new HashMap<>();
            // pol_ads_req must be present; without it array.size() throws, and the config is
            // rejected.
            JSONArray array = config.getJSONArray(AdKeys.POL_ADS_REQ);
            for (int i = 0; i < array.size(); i++) {
                AdSlotConfig slot = AdSlotConfig.fromJson(array.getJSONObject(i));
                // One slot without a pos_id rejects the whole config, since units and package
                // entries are matched to slots by that id.
                if (TextUtils.isEmpty(slot.posId)) {
                    throw new IllegalArgumentException("slot without pos_id");
                }
                slots.add(slot);
                slotMap.put(slot.posId, slot);
            }
            Map<String, AdSenseEntry> units = new HashMap<>();
            array = config.getJSONArray(AdKeys.REAPER_AD_SENSE);
            // The unit and package arrays may be missing; a unit whose pos_id names no slot is
            // skipped.
            for (int i = 0; array != null && i < array.size(); i++) {
                JSONObject unitJson = array.getJSONObject(i);
                AdSlotConfig slot = slotMap.get(unitJson.getString(AdSlotConfig.KEY_POS_ID));
                if (slot != null) {
                    AdSenseEntry unit = AdSenseEntry.fromJson(unitJson);
                    slot.addAdUnit(unit);
                    // The key joins pos_id and adsense_uni_id with "_", e.g. "p1_u7", the same key
                    // the package loop builds; a later unit with the same key replaces the earlier
                    // one in this map.
                    units.put(unit.posId + "_" + unit.adsenseUniId, unit);
                }
            }
            array = config.getJSONArray(KEY_PKG_CONFIG);
            for (int i = 0; array != null && i < array.size(); i++) {
                PkgConfig pkgConfig = PkgConfig.fromJson(array.getJSONObject(i));
                AdSenseEntry unit = units.get(pkgConfig.posId + "_" + pkgConfig.adsenseUniId);
                if (unit != null) {
                    unit.addPkgConfig(pkgConfig);
                }
            }
        } catch (Throwable e) {
            // Catching Throwable also covers fastjson parse errors and the null that parsing an
            // empty string gives, so false means nothing was written.
            Logger.error(TAG, "config rejected: " + e);
            return false;
        }
        Logger.debug(TAG, "update " + slots.size() + " slots, fromApp " + fromApp);
        // the activation time first: a load of a saved position reads it
        ReaperLocalActiveChecker.getInstance(context).refreshActiveState(
                config.getString(ActiveKeys.KEY_TIME_STAMP), config.getString("global_reset_day"));
        ReaperConfigDatabase.getInstance(context).saveAdvPos(context, fromApp, slots);

        // Read as text, so an object value arrives as its JSON string.
        String privacy = config.getString(KEY_PRIVACY);
        if (privacy != null) {
            // merged into the switches held before, and kept as merged
            PrivacyRightsControl.getInstance().update(privacy);
            PrefUtil.putString(context, KEY_PRIVACY, PrivacyRightsControl.getInstance().toJsonString());
        }
        return true;
    }
}
