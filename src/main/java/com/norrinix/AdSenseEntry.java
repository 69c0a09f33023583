/*
 * Holds one ad source's settings: SDK name, app id and key, position id, priority, weight, price
 * and nested open, insert, video, banner and interstitial configs, mostly kept as raw strings.
 * fromJson builds an entry, and toJsonObject and toContentValues write it back out. compareTo
 * orders entries by priority and weight. After loading, callers attach a parent slot, an optional
 * collection, package configs and a label, and may mark it held or new-user. processResult then
 * sends each ad load result through the collection, through the iterator's hold list, or straight
 * back to the caller.
 */
package com.norrinix;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.norrinix.ad.SdkName;
import com.norrinix.cache.ReaperAdCacheUtils;
import com.norrinix.common.Device;
import com.norrinix.common.ReaperJSONObject;
import com.norrinix.config.ReaperAdSenseCollection;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告来源与appid及pos对应关系实体
 */
public class AdSenseEntry implements Comparable {

    /**
     * String flags compared by equals: "1" means cache enabled, held (with isGua) or the dynamic
     * open config, and "2" selects the non-dynamic open config.
     */
    public static final String FLAG_ONE = "1";
    public static final String FLAG_TWO = "2";
    /**
     * A basePrice of exactly "-1" marks a bidding entry (see isBidding).
     */
    public static final String FLAG_NEGATIVE_ONE = "-1";
    public static final String ADSENSE_UNI_ID = "adsense_uni_id";
    public static final String ADS_NAME = "ads_name";
    public static final String ADS_ADV_TYPE = "ads_adv_type";
    public static final String IS_NEW_USER = "is_new_user";
    public static final String EXPIRE_TIME = "expire_time";
    public static final String PRIORITY = "priority";
    public static final String WEI = "wei";
    public static final String SILENT_INSTALL = "silent_install";
    public static final String SILENT_OPEN = "silent_open";
    public static final String ADS_APPID = "ads_appid";
    public static final String ADS_APP_KEY = "ads_app_key";
    public static final String USED_4_CACHE = "used_4_cache";
    public static final String ADSENSE_CACHE_ENABLE = "adsense_cache_enable";
    public static final String ADS_POSID = "ads_posid";
    public static final String MAX_ADV_NUM = "max_adv_num";
    public static final String ADV_SIZE_TYPE = "adv_size_type";
    public static final String ADV_REAL_SIZE = "adv_real_size";
    public static final String JX_ADV_CATEGORIES = "jx_adv_categories";
    public static final String ADN = "adn";
    public static final String APP_DETAIL_PAGE_OPEN = "app_detail_page_open";
    public static final String APP_DETAIL_PAGE_DOWNLOAD = "app_detail_page_download";
    public static final String IS_GUA = "is_gua";
    public static final String CSJ_SI_INTERVAL = "csj_si_interval";
    public static final String OPEN_CONFS = "open_confs";
    public static final String INSERT_CONFS = "insert_confs";
    public static final String VIDEO_CONFS = "video_confs";
    public static final String BANNER_CONF = "banner_conf";
    public static final String OPEN_BTN_CONF = "open_btn_conf";
    public static final String INTERSTITIAL_CONF = "interstitial_conf";
    public static final String AD_DOWNLOAD = "ad_download";
    public static final String BASE_PRICE = "base_price";
    public static final String BIDDING_PRICE = "bidding_price";
    public static final String TAG = "ReaperAdSense";
    public String adDownload;
    public String basePrice;
    public String csjSiInterval;
    public List<PkgConfig> pkgConfigs;
    public BannerConfig bannerConf;
    /**
     * These three lists start empty so toJsonObject and toContentValues can call toString on them.
     * parseOpenConfs and parseInsertConfs replace their list, while parseVideoConfs appends to its
     * list.
     */
    public List<AdSource> openConfs = new ArrayList<>();
    public List<InsertConfig> insertConfs = new ArrayList<>();
    public List<CountdownButtonConfig> videoConfs = new ArrayList<>();
    /**
     * Not read by fromJson; only setPosId or copy set it, and addPkgConfig stamps it onto each
     * package config.
     */
    public String posId;
    public String adsenseUniId;
    public String adsName;
    public String adsAdvType;
    public String expireTime;
    /**
     * A digit string compared numerically by compareTo and raised by increasePriority.
     */
    public String priority;
    public String wei;
    public String silentInstall;
    public String silentOpen;
    public String adsAppId;
    public String adsAppKey;
    public String adsenseCacheEnable;
    public String adsPosId;
    public String maxAdvNum;
    public String advSizeType;
    public String advRealSize;
    public String jxAdvCategories;
    public String adn;
    public String isGua;
    public AdSessionTracker openBtnConf;
    public InterstitialConfig interstitialConf;
    public String appDetailPageOpen;
    public String appDetailPageDownload;
    public String label;
    /**
     * Counts only together with isGua equal to "1"; see isHeld.
     */
    public boolean hold;
    public boolean isNewUser;
    public AdSlotConfig parent;
    /**
     * Highest bidding price reported through updatePrice. It starts at 0 and is returned by
     * getBiddingPrice only for bidding entries.
     */
    public int price;
    /**
     * When non-null, processResult hands results to this collection instead of returning them
     * directly.
     */
    public ReaperAdSenseCollection collection;

    /**
     * Moves the decimal point of the base price two places right and truncates. For example "1.25"
     * gives 125, and "0.015" gives 1.5, truncated to 1. An empty, null or non-numeric price gives
     * 0.
     */
    private final int getPriceInCents() {
        String dollars = getBasePrice();

        if (!TextUtils.isEmpty(dollars)) {
            try {
                return new BigDecimal(dollars.trim()).movePointRight(2).intValue();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * In debug builds the system property "debug.reaper.<adsName>.price" is read with the current
     * value as the default, and the result is written back into basePrice, so later serialisation
     * sees it too.
     */
    private String getBasePrice() {
        if (Logger.DEBUG) {
            basePrice = Device.getSystemProperty(
                    "debug.reaper." + adsName + ".price", basePrice);
        }
        return basePrice;
    }

    /**
     * Always installs a fresh list, so a missing key leaves an empty list rather than older
     * entries. Each array element is converted by InsertConfig.fromJson in array order.
     */
    public static void parseInsertConfs(AdSenseEntry reaperAdSense, JSONObject jsonObject) {
        JSONArray arrayJson = jsonObject.getJSONArray(INSERT_CONFS);
        List<InsertConfig> insertConfs = new ArrayList<>();
        reaperAdSense.insertConfs = insertConfs;
        if (arrayJson != null) {
            int length = arrayJson.size();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObj = arrayJson.getJSONObject(i);
                InsertConfig conf = InsertConfig.fromJson(jsonObj);
                insertConfs.add(conf);
            }
        }
    }

    /**
     * Passes the nested object as read, possibly null when the key is absent, and stores whatever
     * InterstitialConfig.fromJson returns.
     */
    public static void parseInterstitialConf(AdSenseEntry reaperAdSense, JSONObject jsonObject) {
        InterstitialConfig conf =
                InterstitialConfig.fromJson(jsonObject.getJSONObject(INTERSTITIAL_CONF));

        reaperAdSense.interstitialConf = conf;
    }

    /**
     * Same pattern as parseInsertConfs: the list is replaced, and empty when the key is missing.
     */
    public static void parseOpenConfs(AdSenseEntry reaperAdSense, JSONObject jsonObject) {
        JSONArray arrayJson = jsonObject.getJSONArray(OPEN_CONFS);
        List<AdSource> openConfList = new ArrayList<>();
        reaperAdSense.openConfs = openConfList;
        if (arrayJson != null) {
            int length = arrayJson.size();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObj = arrayJson.getJSONObject(i);
                AdSource openConf = AdSource.fromJson(jsonObj);
                openConfList.add(openConf);
            }
        }
    }

    /**
     * Unlike the other list parsers, this adds to the existing videoConfs, so calling it twice on
     * one entry yields each video config twice. fromJson starts from a new entry, whose list is
     * empty.
     */
    public static void parseVideoConfs(AdSenseEntry reaperAdSense, JSONObject jsonObject) {
        JSONArray arrayJson = jsonObject.getJSONArray(VIDEO_CONFS);
        if (arrayJson != null) {
            int length = arrayJson.size();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObj = arrayJson.getJSONObject(i);
                CountdownButtonConfig conf = CountdownButtonConfig.fromJson(jsonObj);
                reaperAdSense.videoConfs.add(conf);
            }
        }
    }

    public void setParent(AdSlotConfig slotConfig) {
        parent = slotConfig;
    }

    /**
     * Orders by ascending numeric priority, and on equal priority by descending numeric weight. A
     * null argument, a different type, or either priority empty or non-digit compares as equal
     * (0).
     */
    @Override
    public int compareTo(Object other) {
        if (other == null) {
            return 0;
        }

        if (!(other instanceof AdSenseEntry)) {
            return 0;
        }

        int sub = 0;
        AdSenseEntry reaperAdSense = (AdSenseEntry) other;
        if (!TextUtils.isEmpty(priority) && !TextUtils.isEmpty(reaperAdSense.priority)
                && TextUtils.isDigitsOnly(priority)
                && TextUtils.isDigitsOnly(reaperAdSense.priority)) {
            // Example: priorities "5" and "5" with weights "30" (this) and "10" give 10 - 30 =
            // -20, so the heavier entry sorts first. Priorities "1" and "2" give -1.
            if (TextUtils.equals(priority, reaperAdSense.priority)
                    && !TextUtils.isEmpty(wei) && !TextUtils.isEmpty(reaperAdSense.wei)
                    && TextUtils.isDigitsOnly(wei) && TextUtils.isDigitsOnly(reaperAdSense.wei)) {
                sub = Integer.parseInt(reaperAdSense.wei) - Integer.parseInt(wei);
            } else {
                // Also reached when priorities match but a weight is empty or non-digit, which
                // yields 0.
                sub = Integer.parseInt(priority) - Integer.parseInt(reaperAdSense.priority);
            }
        }
        return sub;
    }

    /**
     * Defaults to 1. The adn string is parsed only when it is non-empty and SdkName.isSupportAdn
     * accepts adsName.
     */
    public int getAdn() {
        int adn = 1;
        if (!TextUtils.isEmpty(this.adn) && SdkName.isSupportAdn(adsName)) {
            adn = Integer.parseInt(this.adn);
        }

        return adn;
    }

    /**
     * Falls back to Device.getDefaultCsjSiInterval when the field is empty, unparsable or "0"; a
     * non-zero parsed value, negative included, is returned as is.
     */
    public int getCsjSiIntervalValue() {
        int interval = 0;
        if (!TextUtils.isEmpty(csjSiInterval)) {
            try {
                interval = Integer.parseInt(csjSiInterval);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        if (interval == 0) {
            interval = Device.getDefaultCsjSiInterval();
        }

        return interval;
    }

    /**
     * Never returns null: with no insert configs a new default InsertConfig is built on each call.
     */
    public InsertConfig getFirstInsertConf() {
        if (insertConfs != null && insertConfs.size() > 0) {
            return insertConfs.get(0);
        }
        return new InsertConfig();
    }

    public InterstitialConfig getInterstitialConf() {
        return interstitialConf;
    }

    /**
     * Writes the cache flag under USED_4_CACHE, the key fromJson reads. Nested lists are written
     * as their toString text, the remaining nested configs as objects, and bidding_price is
     * computed on each call.
     */
    public ReaperJSONObject toJsonObject() {
        ReaperJSONObject jsonObj = new ReaperJSONObject();
        jsonObj.put("pos_id", posId);
        jsonObj.put(ADSENSE_UNI_ID, adsenseUniId);
        jsonObj.put(ADS_NAME, adsName);
        jsonObj.put(ADS_ADV_TYPE, adsAdvType);
        jsonObj.put(IS_NEW_USER, isNewUser);
        jsonObj.put(EXPIRE_TIME, expireTime);
        jsonObj.put(PRIORITY, priority);
        jsonObj.put(WEI, wei);
        jsonObj.put(SILENT_INSTALL, silentInstall);
        jsonObj.put(SILENT_OPEN, silentOpen);
        jsonObj.put(ADS_APPID, adsAppId);
        jsonObj.put(ADS_APP_KEY, adsAppKey);
        jsonObj.put(ADS_POSID, adsPosId);
        jsonObj.put(USED_4_CACHE, adsenseCacheEnable);
        jsonObj.put(MAX_ADV_NUM, maxAdvNum);
        jsonObj.put(ADV_SIZE_TYPE, advSizeType);
        jsonObj.put(ADV_REAL_SIZE, advRealSize);
        jsonObj.put(JX_ADV_CATEGORIES, jxAdvCategories);
        jsonObj.put(ADN, adn);
        jsonObj.put(APP_DETAIL_PAGE_OPEN, appDetailPageOpen);
        jsonObj.put(APP_DETAIL_PAGE_DOWNLOAD, appDetailPageDownload);
        jsonObj.put(IS_GUA, isGua);
        jsonObj.put(CSJ_SI_INTERVAL, csjSiInterval);
        jsonObj.put(AD_DOWNLOAD, adDownload);
        jsonObj.put(BASE_PRICE, basePrice);
        jsonObj.put(BIDDING_PRICE, getBiddingPrice());
        jsonObj.put(OPEN_CONFS, openConfs.toString());
        jsonObj.put(INSERT_CONFS, insertConfs.toString());
        jsonObj.put(VIDEO_CONFS, videoConfs.toString());
        jsonObj.put(INTERSTITIAL_CONF, interstitialConf);
        jsonObj.put(BANNER_CONF, bannerConf);
        jsonObj.put(OPEN_BTN_CONF, openBtnConf);
        return jsonObj;
    }

    public AdSlotConfig getParent() {
        return parent;
    }

    public AdSessionTracker getOpenBtnConf() {
        return openBtnConf;
    }

    public ReaperAdSenseCollection getCollection() {
        return collection;
    }

    public List<PkgConfig> getPkgConfigs() {
        return pkgConfigs;
    }

    public String getPosId() {
        return posId;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Like getFirstInsertConf, it returns a new default CountdownButtonConfig when the list is
     * empty.
     */
    public CountdownButtonConfig getFirstVideoConf() {
        if (videoConfs != null && videoConfs.size() > 0) {
            return videoConfs.get(0);
        }
        return new CountdownButtonConfig();
    }

    public boolean hasCollection() {
        return collection != null;
    }

    public boolean isCacheEnabled() {
        // Only the exact string "1" enables caching; null or other values disable it.
        return TextUtils.equals(AdSenseEntry.FLAG_ONE, adsenseCacheEnable);
    }

    @Override
    public String toString() {
        // Builds the whole JSON object on each call, including in processResult log lines.
        return toJsonObject().toJSONString();
    }

    public boolean isBidding() {
        // Reads the field directly, so the debug price override in getBasePrice does not affect
        // it.
        return FLAG_NEGATIVE_ONE.equals(basePrice);
    }

    public boolean isHeld() {
        // Needs both setHold(true) and isGua equal to "1".
        return hold && FLAG_ONE.equals(isGua);
    }

    public boolean isNewUserFlag() {
        return isNewUser;
    }

    public void increasePriority() {
        // Adds 1000 to the numeric priority, e.g. "3" becomes "1003". Since compareTo sorts
        // ascending, this moves the entry behind ordinary priorities. A null or non-numeric
        // priority makes Integer.valueOf throw.
        this.priority = String.valueOf(Integer.valueOf(priority) + 1000);
    }

    public void markNewUser() {
        this.isNewUser = true;
    }

    /**
     * Insert and video configs go to the columns "interact_template_confs" and
     * "reward_video_confs", not their JSON keys. A null bannerConf, openBtnConf or interstitialConf
     * is stored as "null", which the reader skips. isNewUser and the bidding price are not
     * stored.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("pos_id", posId);
        cv.put(ADSENSE_UNI_ID, adsenseUniId);
        cv.put(ADS_NAME, adsName);
        cv.put(ADS_ADV_TYPE, adsAdvType);
        cv.put(EXPIRE_TIME, expireTime);
        cv.put(PRIORITY, priority);
        cv.put(WEI, wei);
        cv.put(SILENT_INSTALL, silentInstall);
        cv.put(SILENT_OPEN, silentOpen);
        cv.put(ADS_APPID, adsAppId);
        cv.put(ADS_APP_KEY, adsAppKey);
        cv.put(ADSENSE_CACHE_ENABLE, adsenseCacheEnable);
        cv.put(ADS_POSID, adsPosId);
        cv.put(MAX_ADV_NUM, maxAdvNum);
        cv.put(ADV_SIZE_TYPE, advSizeType);
        cv.put(ADV_REAL_SIZE, advRealSize);
        cv.put(JX_ADV_CATEGORIES, jxAdvCategories);
        cv.put(ADN, adn);
        cv.put(APP_DETAIL_PAGE_OPEN, appDetailPageOpen);
        cv.put(APP_DETAIL_PAGE_DOWNLOAD, appDetailPageDownload);
        cv.put(IS_GUA, isGua);
        cv.put(CSJ_SI_INTERVAL, csjSiInterval);
        cv.put(OPEN_CONFS, openConfs.toString());
        cv.put("interact_template_confs", insertConfs.toString());
        cv.put("reward_video_confs", videoConfs.toString());
        cv.put(BANNER_CONF, String.valueOf(bannerConf));
        cv.put(OPEN_BTN_CONF, String.valueOf(openBtnConf));
        cv.put(INTERSTITIAL_CONF, String.valueOf(interstitialConf));
        cv.put(AD_DOWNLOAD, adDownload);
        cv.put(BASE_PRICE, basePrice);
        return cv;
    }

    public void setPosId(String extra) {
        posId = extra;
    }

    public String getAdDownload() {
        return adDownload;
    }

    /**
     * The cache flag is read from "used_4_cache"; toContentValues stores it in the column
     * "adsense_cache_enable". posId, label, hold, isNewUser, price and collection are not read
     * here and keep their defaults.
     */
    public static AdSenseEntry fromJson(JSONObject json) {
        AdSenseEntry reaperAdSense = new AdSenseEntry();
        reaperAdSense.adsenseUniId = json.getString(ADSENSE_UNI_ID);
        reaperAdSense.adsName = json.getString(ADS_NAME);
        reaperAdSense.adsAdvType = json.getString(ADS_ADV_TYPE);
        reaperAdSense.expireTime = json.getString(EXPIRE_TIME);
        reaperAdSense.priority = json.getString(PRIORITY);
        reaperAdSense.wei = json.getString(WEI);
        reaperAdSense.silentInstall = json.getString(SILENT_INSTALL);
        reaperAdSense.silentOpen = json.getString(SILENT_OPEN);
        reaperAdSense.adsAppId = json.getString(ADS_APPID);
        reaperAdSense.adsAppKey = json.getString(ADS_APP_KEY);
        reaperAdSense.adsenseCacheEnable = json.getString(USED_4_CACHE);
        reaperAdSense.adsPosId = json.getString(ADS_POSID);
        reaperAdSense.maxAdvNum = json.getString(MAX_ADV_NUM);
        reaperAdSense.advSizeType = json.getString(ADV_SIZE_TYPE);
        reaperAdSense.advRealSize = json.getString(ADV_REAL_SIZE);
        reaperAdSense.jxAdvCategories = json.getString(JX_ADV_CATEGORIES);
        reaperAdSense.adn = json.getString(ADN);
        reaperAdSense.appDetailPageOpen = json.getString(APP_DETAIL_PAGE_OPEN);
        reaperAdSense.appDetailPageDownload = json.getString(APP_DETAIL_PAGE_DOWNLOAD);
        reaperAdSense.isGua = json.getString(IS_GUA);
        reaperAdSense.csjSiInterval = json.getString(CSJ_SI_INTERVAL);
        reaperAdSense.adDownload = json.getString(AD_DOWNLOAD);
        reaperAdSense.basePrice = json.getString(BASE_PRICE);
        // The nested parsers run after the scalar fields. Each writes into the new entry;
        // parseVideoConfs appends to the empty list created with the entry.
        parseOpenConfs(reaperAdSense, json);
        parseInsertConfs(reaperAdSense, json);
        parseVideoConfs(reaperAdSense, json);
        parseBannerConf(reaperAdSense, json);
        parseOpenBtnConf(reaperAdSense, json);
        parseInterstitialConf(reaperAdSense, json);

        return reaperAdSense;
    }

    /**
     * Stores whatever AdSessionTracker.fromJson returns for the nested object, which may be
     * absent.
     */
    public static void parseOpenBtnConf(AdSenseEntry reaperAdSense, JSONObject jsonObject) {
        AdSessionTracker openBtnConf = AdSessionTracker.fromJson(jsonObject.getJSONObject(OPEN_BTN_CONF));
        reaperAdSense.openBtnConf = openBtnConf;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    /**
     * For example, basePrice "2.5" gives 250. A bidding entry ("-1") instead returns the largest
     * price seen by updatePrice, 0 if none.
     */
    public int getBiddingPrice() {
        return !isBidding() ? getPriceInCents() : this.price;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public BannerConfig getBannerConf() {
        return bannerConf;
    }

    public boolean isReserved() {
        // Always false for this class.
        return false;
    }

    public void setHold(boolean hold) {
        this.hold = hold;
    }

    /**
     * Shallow copy: lists, nested configs, parent and collection are shared references. Adding to
     * the copy's videoConfs or pkgConfigs therefore also changes the original.
     */
    public AdSenseEntry copy() {
        AdSenseEntry copy = new AdSenseEntry();
        copy.posId = posId;
        copy.adsenseUniId = adsenseUniId;
        copy.adsName = adsName;
        copy.adsAdvType = adsAdvType;
        copy.expireTime = expireTime;
        copy.priority = priority;
        copy.wei = wei;
        copy.silentInstall = silentInstall;
        copy.silentOpen = silentOpen;
        copy.adsAppId = adsAppId;
        copy.adsAppKey = adsAppKey;
        copy.adsenseCacheEnable = adsenseCacheEnable;
        copy.adsPosId = adsPosId;
        copy.maxAdvNum = maxAdvNum;
        copy.advSizeType = advSizeType;
        copy.advRealSize = advRealSize;
        copy.jxAdvCategories = jxAdvCategories;
        copy.adn = adn;
        copy.appDetailPageOpen = appDetailPageOpen;
        copy.appDetailPageDownload = appDetailPageDownload;
        copy.isGua = isGua;
        copy.csjSiInterval = csjSiInterval;
        copy.adDownload = adDownload;
        copy.basePrice = basePrice;
        copy.openConfs = openConfs;
        copy.insertConfs = insertConfs;
        copy.videoConfs = videoConfs;
        copy.pkgConfigs = pkgConfigs;
        copy.bannerConf = bannerConf;
        copy.openBtnConf = openBtnConf;
        copy.interstitialConf = interstitialConf;
        copy.label = label;
        copy.hold = hold;
        copy.isNewUser = isNewUser;
        copy.parent = parent;
        copy.collection = collection;
        copy.price = price;
        return copy;
    }

    /**
     * Same pattern as parseOpenBtnConf, using BannerConfig.fromJson.
     */
    public static void parseBannerConf(AdSenseEntry reaperAdSense, JSONObject jsonObject) {
        BannerConfig bannerConf = BannerConfig.fromJson(jsonObject.getJSONObject(BANNER_CONF));
        reaperAdSense.bannerConf = bannerConf;
    }

    /**
     * Null configs are ignored and the list is created on first use. Each config is stamped with
     * the posId and adsenseUniId current at this call, so setPosId must come first for the stamp
     * to hold.
     */
    public void addPkgConfig(PkgConfig pkgConfig) {
        if (pkgConfig == null) {
            return;
        }

        if (pkgConfigs == null) {
            pkgConfigs = new ArrayList<>();
        }

        pkgConfig.setPosId(posId);
        pkgConfig.setAdsenseUniId(adsenseUniId);
        pkgConfigs.add(pkgConfig);
    }

    public AdSource getOpenConf(boolean isDynamic) {
        // A debug property of "1" bypasses the configured list and returns a new default AdSource.
        String openConfInDebug = Device.getSystemProperty("debug.reaper.openConf", "");

        if (FLAG_ONE.equals(openConfInDebug)) {
            return new AdSource();
        }

        if (openConfs == null || openConfs.size() == 0) {
            return null;
        }

        // Returns the first config whose flag is "1" when dynamic, or "2" otherwise. It returns
        // null when the list is empty or nothing matches.
        for (AdSource openConf : openConfs) {
            if (isDynamic) {
                if (FLAG_ONE.equals(openConf.getFlag())) {
                    return openConf;
                }
            } else {
                if (FLAG_TWO.equals(openConf.getFlag())) {
                    return openConf;
                }
            }
        }

        return null;
    }

    public void setCollection(ReaperAdSenseCollection collection) {
        this.collection = collection;
    }

    public void clearCollection() {
        collection = null;
    }

    /**
     * Keeps the maximum seen: reports of 120 then 90 leave 120. Because price starts at 0, values
     * of 0 or below are never stored.
     */
    public void updatePrice(int price) {
        if (price > this.price) {
            this.price = price;
        }
    }

    /**
     * Routes one ad load result. The return value is null when the caller should ignore the result
     * for now, a list of ads, an AdErrorInfo, or AdErrorInfo.FALLBACK_AD in place of ads that were
     * held back.
     */
    public Object processResult(String requestId, Context context, AdSenseIterator iterator,
                                AdErrorInfo errorMsgInfo, Object result) {
        boolean isResultList = result instanceof List;
        // Every list result is first registered with TimeoutAdCacheManager under the request id,
        // before any routing below.
        if (isResultList) {
            List adList = (List) result;
            TimeoutAdCacheManager.getInstance().addAds(requestId, this, adList);
        }

        if (hasCollection()) {
            Logger.info(TAG, "####processResult reaperAdSense has parent");
            ReaperAdSenseCollection collection = getCollection();
            ReaperAdSenseCollection.CheckResult checkResult = collection.getCheckResult();

            Logger.info(TAG, "####processResult checkResult: " + checkResult.name());
            // This result is reported to the collection only while it is still waiting. Results
            // that are neither a list nor an AdErrorInfo are not reported.
            if (checkResult == ReaperAdSenseCollection.CheckResult.WAITING) {
                if (isResultList) {
                    Logger.info(TAG, "####processResult checkResult is WAITING, add success result reaperAdSense: "
                            + this);
                    collection.onAdSuccess(context, this, (List) result);
                } else {
                    if (result instanceof AdErrorInfo) {
                        Logger.info(TAG, "####processResult checkResult is WAITING, add fail result reaperAdSense: "
                                + this);
                        AdErrorInfo adErrorInfo = (AdErrorInfo) result;
                        // The failure is also appended to the caller's error info, which gathers
                        // sub-errors across entries.
                        errorMsgInfo.addSubInfo(adErrorInfo);
                        collection.onAdFail(context, this, adErrorInfo);
                    }
                }

                // Re-read because the result just reported may have settled the collection.
                checkResult = collection.getCheckResult();
                switch (checkResult) {
                    case WAITING:
                        Logger.info(TAG, "####processResult checkResult is WAITING, ignore reaperAdSense: "
                                + this);
                        // Still waiting for other entries, so nothing is returned yet.
                        return null;
                    case FAIL:
                        List<AdErrorInfo> errorsMsgs = collection.getFailedReasons();
                        // Reports the first recorded failure, or FALLBACK_AD if the collection
                        // recorded none.
                        if (errorsMsgs.isEmpty()) {
                            result = AdErrorInfo.FALLBACK_AD;
                            Logger.info(TAG, "####processResult checkResult is FAIL"
                                    + ", errorMsgList is empty. result: " + result);
                        } else {
                            result = errorsMsgs.get(0);
                            Logger.info(TAG, "####processResult checkResult is FAIL"
                                    + ", errorMsgList is not empty result: " + result);
                        }
                        break;
                    case SUCCESS:
                        // The collection's ready ads replace this single entry's result.
                        result = collection.getReadyAds();
                        break;
                }

                // The collection is settled; ads it no longer needs are tracked as discarded
                List discardedAds = collection.getDiscardedAds();
                Logger.info(TAG, "####processResult checkResult is not WAITING"
                        + ", track discard ad, ad size: " + discardedAds.size());
                AdInfoDiscarder.discard(context, discardedAds);
            } else {
                if (isResultList) {
                    List adList = (List) result;
                    if (isCacheEnabled()) {
                        Logger.info(TAG, "####processResult checkResult is not WAITING"
                                + ", cache ad, ad size: " + adList.size());
                        ReaperAdCacheUtils.cacheAdList(context, adList);
                    } else {
                        Logger.info(TAG, "####processResult checkResult is not WAITING"
                                + ", track discard ad, ad size: " + adList.size());
                        AdInfoDiscarder.discard(context, adList);
                    }
                } else {
                    Logger.info(TAG, "####processResult checkResult is not WAITING, discard ErrorMsgInfo");
                }

                result = null;
            }
        } else {
            Logger.info(TAG, "####processResult reaperAdSense no parent, isHold: " + isHeld() + ", isBiddingType"
                    + isBidding());
            // Without a collection, a held or bidding entry's ads go to the iterator's hold list
            // and the caller gets FALLBACK_AD. Error results pass through unchanged.
            if (isHeld() || isBidding()) {
                if (isResultList) {
                    Logger.info(TAG, "####processResult reaperAdSense isHold result is List");
                    iterator.addHoldAd(this, (List) result);
                    result = AdErrorInfo.FALLBACK_AD;
                } else {
                    Logger.info(TAG, "####processResult reaperAdSense isHold result is ErrorMsgInfo");
                }
            } else {
                Logger.info(TAG, "####processResult reaperAdSense not isHold");
            }
        }

        return result;
    }
}
