/*
 * Parses one entry of the config's reaper_pkg_config array into public string fields and writes
 * them back as a ContentValues row with the same keys, so the JSON keys and the table columns
 * match. posId and adsenseUniId together tie the entry to its unit; ReaperConfigUpdater joins on
 * them as posId + "_" + adsenseUniId.
 */
package com.norrinix;

import android.content.ContentValues;

import com.alibaba.fastjson.JSONObject;

/**
 * Silent install/open settings of one app package for a unit (posId + adsenseUniId), a row of
 * reaper_pkg_config.
 */
public class PkgConfig {
    public String posId;
    public String adsenseUniId;
    public String pkgName;
    public String silentInstall;
    public String silentOpen;

    /**
     * Each field is read with getString, so a missing key gives null and a numeric value becomes
     * its text; a null json throws NullPointerException.
     */
    public static PkgConfig fromJson(JSONObject json) {
        PkgConfig config = new PkgConfig();
        config.posId = json.getString("pos_id");
        config.adsenseUniId = json.getString("adsense_uni_id");
        config.pkgName = json.getString("pkg_name");
        config.silentInstall = json.getString("silent_install");
        config.silentOpen = json.getString("silent_open");
        return config;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public String getAdsenseUniId() {
        return adsenseUniId;
    }

    public void setAdsenseUniId(String adsenseUniId) {
        this.adsenseUniId = adsenseUniId;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("pos_id", posId);
        values.put("adsense_uni_id", adsenseUniId);
        values.put("pkg_name", pkgName);
        values.put("silent_install", silentInstall);
        values.put("silent_open", silentOpen);
        return values;
    }

    @Override
    public String toString() {
        return toContentValues().toString();
    }
}
