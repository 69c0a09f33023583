/*
 * Maps short ad-source name strings to a fixed set of enum entries, each carrying a numeric source
 * id, a display name and two capability flags, and answers lookups by name. Each AdSource
 * constructor registers its entry in SOURCE_MAP under its name, so the map is filled when the enum
 * class is first initialized. Every SdkName lookup helper goes through AdSource.getAdSource, which
 * triggers that initialization before the map is read. A name that is not registered, including
 * null, resolves to UNKNOWN instead of failing.
 */
package com.norrinix.ad;

import com.norrinix.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告源名称，以及各名称对应的广告源信息
 */
public class SdkName {

    public static final String TAG = "SdkName";

    public static final String HUAYI = "huayi";

    public static final String JX = "jx";

    public static final String BAXIN = "baxin";

    public static final String BAXIN_NEW = "baxinnew";

    public static final String CHUANSHANJIA = "chuanshanjia";

    public static final String GUANGDIANTONG = "guangdiantong";

    public static final String BAIDU_SDK = "baidu_sdk";

    public static final String KUAISHOU = "kuaishou";

    /**
     * 广告源：爱奇艺sdk
     */
    public static final String IQY_AD_SDK = "iqy_ad_sdk";

    /**
     * 广告源：阿里云-云码sdk
     */
    public static final String ALICLOUD_CODE = "alicloudcode";

    /**
     * 广告源：京东SDK
     */
    public static final String JD = "jd";

    /**
     * Reading this map directly before AdSource is initialized finds it empty; a get with a null
     * name returns null rather than throwing.
     */
    public static final Map<String, AdSource> SOURCE_MAP = new HashMap<>();
    public static Map getSourceMap() {
        return SOURCE_MAP;
    }

    /**
     * For example, "kuaishou" gives "快手SDK" and an unregistered name gives "未知广告源".
     */
    public static String getSourceName(String sdkName) {
        AdSource adSource = AdSource.getAdSource(sdkName);
        Logger.d(TAG, "getSourceName " + "sdkName: " + sdkName + ", " + adSource.toString());
        return adSource.mSourceName;
    }

    /**
     * Comes from the fifth constructor argument: "huayi" gives true, while "jd" gives false.
     */
    public static boolean isSupportCache(String sdkName) {
        AdSource adSource = AdSource.getAdSource(sdkName);
        Logger.d(TAG, "isSupportCache " + "sdkName: " + sdkName + ", " + adSource.toString());
        return adSource.mIsSupportCache;
    }


    /**
     * Comes from the fourth constructor argument: "huayi" gives false, while "baxin" gives true.
     */
    public static boolean isSupportAdn(String sdkName) {
        AdSource adSource = AdSource.getAdSource(sdkName);
        Logger.d(TAG, "isSupportSetAdn " + "sdkName: " + sdkName + ", " + adSource.toString());
        return adSource.mIsSupportAdn;
    }

    // 获取广告来源 id
    public static String getSourceId(String sdkName){
        // For example, "kuaishou" gives "18", and any unregistered name gives "99".
        AdSource adSource = AdSource.getAdSource(sdkName);
        Logger.d(TAG, "getSourceId " + "sdkName: " + sdkName + ", " + adSource.toString());
        return adSource.mSourceId;
    }

    /**
     * 定义媒体广告的枚举
     */
    public enum AdSource {
        QIKU_HUA_YI(SdkName.HUAYI, "01", "华屹API", false, true),
        AKAD(SdkName.JX,"02","聚效SDK", true, false),
        BA_XIN(SdkName.BAXIN,"03","靶心API", true, true),
        TT_SDK(SdkName.CHUANSHANJIA,"04","穿山甲SDK", true, false),
        GDT_SDK(SdkName.GUANGDIANTONG,"05","广点通SDK", true, false),
        BAIDU_SDK(SdkName.BAIDU_SDK,"06","百度SDK", true, false),
        KS_SDK(SdkName.KUAISHOU,"18","快手SDK", true, false),
        IQY_SDK(SdkName.IQY_AD_SDK,"19","爱奇艺SDK", false, false),
        A_LI_CLOUD_CODE_SDK(SdkName.ALICLOUD_CODE,"07","阿里云码SDK", true, false),
        JINGDONG_SDK(SdkName.JD,"08","京东SDK", false, false),
        BAXIN_NEW(SdkName.BAXIN_NEW,"09","新靶心", false, false),
        /**
         * UNKNOWN is also registered under the key "unknown", so that literal name resolves to it
         * like any other entry.
         */
        UNKNOWN("unknown", "99", "未知广告源", false, false);

        public String mName;

        public String mSourceId;

        public String mSourceName;

        /**
         * 目前是否支持设置 ADN
         */
        public boolean mIsSupportAdn;

        /**
         * 是否支持广告源缓存
         */
        public boolean mIsSupportCache;

        /**
         * The put runs once per constant in declaration order, so a later entry with the same name
         * would replace an earlier one; every name here is distinct.
         */
        AdSource(String sdkName, String sourceId, String sourceName, boolean isSupportAdn, boolean isSupportCache){
            mName = sdkName;
            mSourceId = sourceId;
            mSourceName = sourceName;
            mIsSupportAdn = isSupportAdn;
            mIsSupportCache = isSupportCache;
            // 将自身添加到映射中
            getSourceMap().put(mName, this);
        }

        /**
         * A null or unregistered name misses the map and falls back to UNKNOWN, so callers always
         * get a non-null entry, with id "99" and both flags false in that case.
         */
        public static AdSource getAdSource(String sdkName){
            AdSource adSource = (AdSource) getSourceMap().get(sdkName);
            if (null == adSource) {
                adSource = UNKNOWN;
            }

            return adSource;
        }

        @Override
        public String toString() {
            return "AdSource{" +
                    "mName='" + mName + '\'' +
                    ", mSourceId='" + mSourceId + '\'' +
                    ", mSourceName='" + mSourceName + '\'' +
                    ", mIsSupportAdn=" + mIsSupportAdn +
                    ", mIsSupportCache=" + mIsSupportCache +
                    '}';
        }
    }
}
