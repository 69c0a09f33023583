package com.norrinix;

/** Config JSON for tests, in the form ReaperConfigUpdater.update reads. */
public final class TestConfigs {
    /** One position posId of type advType, served by one unit of network adsName with code id adsPosId. */
    public static String config(String posId, String advType, String adsName, String adsPosId) {
        return "{\"pol_ads_req\":[{\"pos_id\":\"" + posId + "\",\"adv_type\":\"" + advType + "\"}],"
                + "\"reaper_ad_sense\":[{\"pos_id\":\"" + posId + "\",\"adsense_uni_id\":\"" + adsName + "_" + posId
                + "\",\"ads_name\":\"" + adsName + "\",\"ads_adv_type\":\"" + advType + "\",\"priority\":\"1\","
                + "\"ads_appid\":\"" + adsName + "_app\",\"ads_posid\":\"" + adsPosId + "\"}]}";
    }
}
