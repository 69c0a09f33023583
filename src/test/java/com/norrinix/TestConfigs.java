package com.norrinix;

/** Config JSON for tests, in the form ReaperConfigUpdater.update reads. */
public final class TestConfigs {
    /** One position posId of type advType, served by one unit of network adsName with code id adsPosId. */
    public static String config(String posId, String advType, String adsName, String adsPosId) {
        return slot(posId, advType, "", unit(adsName, adsPosId, "1", ""));
    }

    /** A position with more slot fields (",\"key\":\"value\"..." or "") and the given units. */
    public static String slot(String posId, String advType, String slotFields, String... units) {
        StringBuilder list = new StringBuilder();
        for (String unit : units) {
            list.append(list.length() > 0 ? "," : "").append(unit.replaceFirst("\\{",
                    "{\"pos_id\":\"" + posId + "\",\"ads_adv_type\":\"" + advType + "\","));
        }
        return "{\"pol_ads_req\":[{\"pos_id\":\"" + posId + "\",\"adv_type\":\"" + advType + "\"" + slotFields
                + "}],\"reaper_ad_sense\":[" + list + "]}";
    }

    /** A unit of network adsName with code id adsPosId and more unit fields (",\"key\":\"value\"..." or ""). */
    public static String unit(String adsName, String adsPosId, String priority, String unitFields) {
        return "{\"adsense_uni_id\":\"" + adsName + "_" + adsPosId + "\",\"ads_name\":\"" + adsName
                + "\",\"priority\":\"" + priority + "\",\"ads_appid\":\"" + adsName + "_app\",\"ads_posid\":\""
                + adsPosId + "\"" + unitFields + "}";
    }
}
