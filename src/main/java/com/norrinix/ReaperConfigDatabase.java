/*
 * Stores ad-slot configuration, the ad-unit entries under each slot and their per-package settings
 * in SQLite, alongside deep-link records and display-frequency counters, all through the shared
 * AdConfigDbHelper. Saving goes through saveAdvPos, which updates the in-memory ReaperConfigCache
 * and then, slot by slot, deletes the old rows in three tables before inserting slot, unit and
 * package rows afresh. Reading goes through queryAllAdvPos, which loads every slot row and every
 * unit row and joins them in memory by pos id, then attaches package rows by a combined pos-id and
 * unit-id key. Each method that gets a database from the helper releases it through closeDatabase
 * in a finally block, and all public methods except deleteNewUserAdSense are synchronized on the
 * instance.
 */
package com.norrinix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReaperConfigDatabase {
    public static final String TAG = "ReaperConfigDB";

    /**
     * Shared helper that hands out the database; each openDatabase call here is paired with
     * closeDatabase, so the helper sees balanced open and close calls.
     */
    public AdConfigDbHelper dbHelper;

    /**
     * Lazily filled by getInstance; it stays null until the first call.
     */
    public static ReaperConfigDatabase instance;

    /**
     * Synchronized on the class so two threads racing on the first call cannot build two
     * instances; only the context from that first call reaches the helper, and later contexts are
     * ignored.
     */
    public static synchronized ReaperConfigDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new ReaperConfigDatabase(context);
        }
        return instance;
    }

    public ReaperConfigDatabase(Context context) {
        dbHelper = AdConfigDbHelper.getInstance(context);
    }

    /**
     * The memory cache is updated before the database write, and insertAdvPosRows logs and
     * swallows every Throwable, so the cache can hold slots that never reached the tables. fromApp
     * only decides whether saved state for each slot is cleared.
     */
    public synchronized void saveAdvPos(Context context, boolean fromApp, List<AdSlotConfig> posConfigs) {
        Logger.d(TAG, "saveReaperAdvPos fromApp " + fromApp);

        ReaperConfigCache.getInstance().cacheAdvPosList(posConfigs);
        insertAdvPosRows(context, fromApp, posConfigs);
    }

    /**
     * Reads every remaining row of the cursor into a new slot object; a null cursor gives null,
     * not an empty list, and callers take null to mean there is nothing to merge. The first four
     * columns are read directly, while every later column is looked up first and skipped when
     * getColumnIndex returns -1, so those fields keep their defaults when the table lacks the
     * column.
     */
    private ArrayList<AdSlotConfig> parseAdvPos(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        ArrayList<AdSlotConfig> posConfigs = new ArrayList<>();
        while (cursor.moveToNext()) {
            AdSlotConfig adSlotConfig = new AdSlotConfig();

            adSlotConfig.posId = cursor.getString(cursor.getColumnIndex("pos_id"));
            adSlotConfig.advType = cursor.getString(cursor.getColumnIndex("adv_type"));
            adSlotConfig.adCacheEnable = cursor.getString(cursor.getColumnIndex("adv_cache_enable"));
            adSlotConfig.adExposure = cursor.getString(cursor.getColumnIndex("adv_exposure"));

            int index = cursor.getColumnIndex("cmn");
            if (index != -1) adSlotConfig.cmn = cursor.getString(index);
            index = cursor.getColumnIndex("cm_to");
            if (index != -1) adSlotConfig.cmTo = cursor.getString(index);
            index = cursor.getColumnIndex("ad_to");
            if (index != -1) adSlotConfig.adTo = cursor.getString(index);

            index = cursor.getColumnIndex("new_protect_day");
            if (index != -1) adSlotConfig.newProtectDay = cursor.getString(index);
            index = cursor.getColumnIndex("policy_id");
            if (index != -1) adSlotConfig.policyId = cursor.getString(index);
            index = cursor.getColumnIndex("ost");
            if (index != -1) adSlotConfig.ost = cursor.getString(index);

            // The policy column holds JSON text that is parsed with fastjson and then converted by
            // AdPolicy.fromJson. An empty or null value leaves policy unset, and malformed text
            // throws out of this loop to the caller.
            index = cursor.getColumnIndex("pol");
            if (index != -1) {
                String pol = cursor.getString(index);
                if (!TextUtils.isEmpty(pol)) {
                    adSlotConfig.policy = AdPolicy.fromJson(JSON.parseObject(pol));
                }
            }

            index = cursor.getColumnIndex("skip_btn_pos");
            if (index != -1) adSlotConfig.skipBtnPos = cursor.getString(index);
            index = cursor.getColumnIndex("skip_btn_size");
            if (index != -1) adSlotConfig.skipBtnSize = cursor.getString(index);
            index = cursor.getColumnIndex("show_open_cd");
            if (index != -1) adSlotConfig.showOpenCd = cursor.getString(index);
            index = cursor.getColumnIndex("splash_float_icon_pos");
            if (index != -1) adSlotConfig.iconPos = cursor.getString(index);
            index = cursor.getColumnIndex("splash_float_icon_size");
            if (index != -1) adSlotConfig.iconSize = cursor.getString(index);
            index = cursor.getColumnIndex("splash_float_icon_style");
            if (index != -1) adSlotConfig.iconStyle = cursor.getString(index);

            index = cursor.getColumnIndex("adv_req_order");
            if (index != -1) adSlotConfig.adReqOrder = cursor.getString(index);
            index = cursor.getColumnIndex("show_hours");
            if (index != -1) adSlotConfig.showHours = cursor.getString(index);
            index = cursor.getColumnIndex("show_days");
            if (index != -1) adSlotConfig.showDays = cursor.getString(index);
            index = cursor.getColumnIndex("show_interval");
            if (index != -1) adSlotConfig.showInterval = cursor.getString(index);
            index = cursor.getColumnIndex("is_new_user");
            if (index != -1) adSlotConfig.isNewUser = cursor.getString(index);

            index = cursor.getColumnIndex("is_mute");
            if (index != -1) adSlotConfig.isMute = cursor.getString(index);

            index = cursor.getColumnIndex("render_success_with_load_image");
            if (index != -1) adSlotConfig.renderSuccessWithLoadImage = cursor.getString(index);
            posConfigs.add(adSlotConfig);
        }

        return posConfigs;
    }

    /**
     * All five columns are read directly without an index check; the pos id and unit id set here
     * are the two halves of the key used later to attach each package row to its unit.
     */
    private List<PkgConfig> parsePkgConfigs(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        List<PkgConfig> pkgConfigs = new ArrayList<>();
        while (cursor.moveToNext()) {
            PkgConfig pkgConfig = new PkgConfig();

            pkgConfig.setPosId(cursor.getString(cursor.getColumnIndex("pos_id")));
            pkgConfig.setAdsenseUniId(cursor.getString(cursor.getColumnIndex("adsense_uni_id")));
            pkgConfig.pkgName = cursor.getString(cursor.getColumnIndex("pkg_name"));
            pkgConfig.silentInstall = cursor.getString(cursor.getColumnIndex("silent_install"));
            pkgConfig.silentOpen = cursor.getString(cursor.getColumnIndex("silent_open"));
            pkgConfigs.add(pkgConfig);
        }

        return pkgConfigs;
    }

    /**
     * Reads the whole package table without a filter; the cursor is closed in finally even when
     * parsing throws, and a null database gives null.
     */
    private List<PkgConfig> queryPkgConfigs(SQLiteDatabase database) {
        if (database == null) {
            return null;
        }

        Cursor cursor = database.query("reaper_pkg_config", null, null, null, null, null, null);
        try {
            return parsePkgConfigs(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * For each slot, every row under its pos_id in the slot, unit and package tables is removed
     * and then rewritten from the object, so a save replaces that slot's whole subtree. No
     * transaction surrounds these statements, so a Throwable partway leaves earlier slots already
     * rewritten and the rest unchanged. A null or empty list returns before the database is
     * opened.
     */
    private void insertAdvPosRows(Context context, boolean fromApp, List<AdSlotConfig> posConfigs) {
        if (posConfigs == null || posConfigs.size() == 0) {
            return;
        }

        try {
            SQLiteDatabase database = dbHelper.openDatabase();
            if (database == null) {
                Logger.e(TAG, "saveReaperAdvPosSingle, can not get writable database");
                return;
            }

            for (AdSlotConfig adSlotConfig : posConfigs) {
                if (adSlotConfig == null) {
                    continue;
                }

                // Saved state for the pos id is removed on every save that comes from the app;
                // otherwise it is removed only when PosStateManager reports that a state exists.
                if (fromApp || PosStateManager.getInstance(context).hasPosState(adSlotConfig.posId)) {
                    PosStateManager.getInstance(context).removePosState(adSlotConfig.posId);
                }

                // The three deletes run before any insert so that units and packages from an
                // earlier save cannot survive next to the new ones and show up twice on the next
                // read.
                database.delete("reaper_adv_pos", "pos_id=?", new String[] { adSlotConfig.posId });
                database.delete("reaper_adv_sense", "pos_id=?", new String[] { adSlotConfig.posId });
                database.delete("reaper_pkg_config", "pos_id=?", new String[] { adSlotConfig.posId });

                // insert returns -1 on failure; the failure is only logged and the slot's units
                // are still inserted.
                long row = database.insert("reaper_adv_pos", null, adSlotConfig.toContentValues());
                if (row < 0) {
                    Logger.e(TAG, adSlotConfig + " insert pos to reaper_adv_pos exits problems");
                }

                // A slot without units is stored as a slot row alone.
                List<AdSenseEntry> senses = adSlotConfig.getAdUnits();
                if (senses == null || senses.size() == 0) {
                    continue;
                }

                for (AdSenseEntry adSense : senses) {
                    if (adSense == null) {
                        continue;
                    }
                    // Each non-null unit queues its name, app id and key. The queue is flushed
                    // once, after all slots, and that flush is skipped when a Throwable leaves the
                    // loop early.
                    ReaperTaskQueue.getInstance(context).enqueue(
                            new AdsAppInfo(adSense.adsName, adSense.adsAppId, adSense.adsAppKey));

                    row = database.insert("reaper_adv_sense", null, adSense.toContentValues());
                    if (row < 0) {
                        Logger.e(TAG, adSense + " insert sense to reaper_adv_sense exits problems");
                    }

                    List<PkgConfig> pkgConfigs = adSense.getPkgConfigs();
                    if (pkgConfigs == null || pkgConfigs.size() == 0) {
                        continue;
                    }
                    // Package rows are matched back to their unit on read by pos id plus adsense
                    // unit id, so both must be set on each PkgConfig before it is inserted.
                    for (PkgConfig pkgConfig : pkgConfigs) {
                        if (pkgConfig == null) {
                            continue;
                        }
                        row = database.insert("reaper_pkg_config", null, pkgConfig.toContentValues());
                        if (row < 0) {
                            Logger.e(TAG, pkgConfig + " insert pkg config to reaper_pkg_config exits problems");
                        }
                    }
                }
            }

            ReaperTaskQueue.getInstance(context).flush();
        } catch (Throwable e) {
            Logger.e(TAG, "saveReaperAdvPosSingle error:" + e.getMessage());
        } finally {
            dbHelper.closeDatabase();
        }
    }

    /**
     * No null check on database: the only caller, queryAllAdvPos, has already checked it. The
     * cursor is closed even when parsing throws.
     */
    private List<AdSenseEntry> querySenses(SQLiteDatabase database) {
        Cursor cursor = database.query("reaper_adv_sense", null, null, null, null, null, null);
        try {
            return parseAdvSenses(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Builds one unit per row. Required columns are read directly and optional ones only when
     * present. Each stored JSON sub-config is skipped when it is empty or the literal text "null"
     * in any case. Otherwise it is wrapped in a one-key JSONObject and passed to the matching
     * AdSenseEntry parse routine.
     */
    private List<AdSenseEntry> parseAdvSenses(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        List<AdSenseEntry> adSenses = new ArrayList<>();
        while (cursor.moveToNext()) {
            AdSenseEntry adSense = new AdSenseEntry();

            adSense.setPosId(cursor.getString(cursor.getColumnIndex("pos_id")));
            adSense.adsName = cursor.getString(cursor.getColumnIndex("ads_name"));

            int index = cursor.getColumnIndex("ads_adv_type");
            if (index != -1) adSense.adsAdvType = cursor.getString(index);
            adSense.expireTime = cursor.getString(cursor.getColumnIndex("expire_time"));
            adSense.priority = cursor.getString(cursor.getColumnIndex("priority"));
            adSense.silentInstall = cursor.getString(cursor.getColumnIndex("silent_install"));
            adSense.silentOpen = cursor.getString(cursor.getColumnIndex("silent_open"));
            adSense.adsAppId = cursor.getString(cursor.getColumnIndex("ads_appid"));
            adSense.adsAppKey = cursor.getString(cursor.getColumnIndex("ads_app_key"));
            adSense.adsPosId = cursor.getString(cursor.getColumnIndex("ads_posid"));
            adSense.maxAdvNum = cursor.getString(cursor.getColumnIndex("max_adv_num"));
            adSense.advSizeType = cursor.getString(cursor.getColumnIndex("adv_size_type"));
            adSense.advRealSize = cursor.getString(cursor.getColumnIndex("adv_real_size"));
            adSense.jxAdvCategories = cursor.getString(cursor.getColumnIndex("jx_adv_categories"));

            adSense.adsenseUniId = cursor.getString(cursor.getColumnIndex("adsense_uni_id"));
            index = cursor.getColumnIndex("adn");
            if (index != -1) {
                adSense.adn = cursor.getString(index);
            }

            index = cursor.getColumnIndex("app_detail_page_open");
            if (index != -1) {
                adSense.appDetailPageOpen = cursor.getString(index);
            }

            index = cursor.getColumnIndex("app_detail_page_download");
            if (index != -1) {
                adSense.appDetailPageDownload = cursor.getString(index);
            }

            index = cursor.getColumnIndex("csj_si_interval");
            if (index != -1) {
                adSense.csjSiInterval = cursor.getString(index);
            }

            index = cursor.getColumnIndex("open_confs");
            if (index != -1) {
                String openConfsString = cursor.getString(index);
                // For example a stored value "NULL" is treated as absent, while any other
                // non-empty text is placed under "open_confs" and parsed by parseOpenConfs.
                if (!TextUtils.isEmpty(openConfsString) && !"null".equalsIgnoreCase(openConfsString)) {
                    JSONObject dbObject = new JSONObject();
                    dbObject.put("open_confs", openConfsString);
                    AdSenseEntry.parseOpenConfs(adSense, dbObject);
                }
            }

            index = cursor.getColumnIndex("wei");
            if (index != -1) {
                adSense.wei = cursor.getString(index);
            }

            index = cursor.getColumnIndex("is_gua");
            if (index != -1) {
                adSense.isGua = cursor.getString(index);
            }

            index = cursor.getColumnIndex("ad_download");
            if (index != -1) {
                adSense.adDownload = cursor.getString(index);
            }

            index = cursor.getColumnIndex("base_price");
            if (index != -1) {
                adSense.basePrice = cursor.getString(index);
            }

            index = cursor.getColumnIndex("adsense_cache_enable");
            if (index != -1) {
                adSense.adsenseCacheEnable = cursor.getString(index);
            }

            // This column's text is wrapped under the key "insert_confs", not under the column
            // name.
            index = cursor.getColumnIndex("interact_template_confs");
            if (index != -1) {
                String confsString = cursor.getString(index);
                if (!TextUtils.isEmpty(confsString) && !"null".equalsIgnoreCase(confsString)) {
                    JSONObject dbObject = new JSONObject();
                    dbObject.put("insert_confs", confsString);
                    AdSenseEntry.parseInsertConfs(adSense, dbObject);
                }
            }

            // This column's text is wrapped under the key "video_confs", not under the column
            // name.
            index = cursor.getColumnIndex("reward_video_confs");
            if (index != -1) {
                String confsString = cursor.getString(index);
                if (!TextUtils.isEmpty(confsString) && !"null".equalsIgnoreCase(confsString)) {
                    JSONObject dbObject = new JSONObject();
                    dbObject.put("video_confs", confsString);
                    AdSenseEntry.parseVideoConfs(adSense, dbObject);
                }
            }

            // From here on, banner, open-button and interstitial values are wrapped under keys
            // that match their column names.
            index = cursor.getColumnIndex("banner_conf");
            if (index != -1) {
                String confString = cursor.getString(index);
                if (!TextUtils.isEmpty(confString) && !"null".equalsIgnoreCase(confString)) {
                    JSONObject confJson = new JSONObject();
                    confJson.put("banner_conf", confString);
                    AdSenseEntry.parseBannerConf(adSense, confJson);
                }
            }

            index = cursor.getColumnIndex("open_btn_conf");
            if (index != -1) {
                String confString = cursor.getString(index);
                if (!TextUtils.isEmpty(confString) && !"null".equalsIgnoreCase(confString)) {
                    JSONObject confJson = new JSONObject();
                    confJson.put("open_btn_conf", confString);
                    AdSenseEntry.parseOpenBtnConf(adSense, confJson);
                }
            }

            index = cursor.getColumnIndex("interstitial_conf");
            if (index != -1) {
                String confString = cursor.getString(index);
                if (!TextUtils.isEmpty(confString) && !"null".equalsIgnoreCase(confString)) {
                    JSONObject confJson = new JSONObject();
                    confJson.put("interstitial_conf", confString);
                    AdSenseEntry.parseInterstitialConf(adSense, confJson);
                }
            }

            adSenses.add(adSense);
        }

        return adSenses;
    }

    /**
     * Joins the flat lists in two passes. First each unit is attached to the slot whose pos id it
     * carries. With two slots sharing a pos id, the later one in the list wins the map entry and
     * receives the units, and a unit with no matching slot is attached nowhere. Then each package
     * row from the database is attached to the unit with the same combined key. A package with no
     * matching unit is dropped.
     */
    private void mergeAdvPosWithSenses(SQLiteDatabase database, ArrayList<AdSlotConfig> adSlotConfigs, List<AdSenseEntry> senses) {
        Map<String, AdSlotConfig> posIdToPosConf = new HashMap<>();
        for (AdSlotConfig adSlotConfig : adSlotConfigs) {
            if (adSlotConfig != null) {
                posIdToPosConf.put(adSlotConfig.posId, adSlotConfig);
            }
        }

        // Senses are keyed by "posId_adsenseUniId" so package configs can be attached to them
        Map<String, AdSenseEntry> uniIdToSense = new HashMap<>();
        for (AdSenseEntry sense : senses) {
            AdSlotConfig slotConfig = posIdToPosConf.get(sense.getPosId());
            if (slotConfig != null) {
                slotConfig.addAdUnit(sense);
            }

            // For example pos id "p1" and unit id "u7" give "p1_u7"; a null unit id becomes
            // "p1_null". If two units produce the same key, the later one replaces the earlier, so
            // matching packages attach only to it.
            String uniKey = sense.getPosId() + "_" + sense.adsenseUniId;
            uniIdToSense.put(uniKey, sense);
        }

        posIdToPosConf.clear();

        // The package table is read with the same open database, while the caller still holds it.
        List<PkgConfig> pkgConfigs = queryPkgConfigs(database);
        if (pkgConfigs != null) {
            for (PkgConfig pkgConfig : pkgConfigs) {
                String uniKey = pkgConfig.getPosId() + "_" + pkgConfig.getAdsenseUniId();
                AdSenseEntry adSenseEntry = uniIdToSense.get(uniKey);
                if (adSenseEntry != null) {
                    adSenseEntry.addPkgConfig(pkgConfig);
                }
            }
            pkgConfigs.clear();
        }

        uniIdToSense.clear();
    }

    /**
     * Gives null when the helper has no database or when reading slot rows fails. If reading units
     * or packages fails afterwards, the exception is logged and the slot list already parsed is
     * still returned, with those units or packages missing. An empty slot table gives an empty
     * list.
     */
    public synchronized List<AdSlotConfig> queryAllAdvPos() {
        SQLiteDatabase database = dbHelper.openDatabase();
        if (database == null) {
            return null;
        }

        // The outer try makes closeDatabase run after the inner finally has closed the slot
        // cursor, and on every path once the database has been obtained.
        try {
            Cursor cursor = null;
            ArrayList<AdSlotConfig> posConfigs = null;
            try {
                cursor = database.query("reaper_adv_pos", null, null, null, null, null, null);
                posConfigs = parseAdvPos(cursor);
                if (posConfigs != null) {
                    List<AdSenseEntry> senses = querySenses(database);
                    if (senses != null) {
                        mergeAdvPosWithSenses(database, posConfigs, senses);
                        senses.clear();
                    }
                }
            } catch (Exception e) {
                Logger.e(TAG, "queryAllAdvPos error:" + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return posConfigs;
        } finally {
            dbHelper.closeDatabase();
        }
    }

    /**
     * Deletes the one unit row matching both the pos id and the unit's ads_posid, leaving its
     * package rows in place. The slot row is deleted only when slotConfig's in-memory unit list is
     * null or empty at call time; the unit table is not consulted. A null argument throws inside
     * the try and is only logged.
     */
    public void deleteNewUserAdSense(AdSlotConfig slotConfig, AdSenseEntry adSenseEntry) {
        try {
            SQLiteDatabase database = dbHelper.openDatabase();
            if (database == null) {
                Logger.e(TAG, "saveReaperAdvPosSingle, can not get writable database");
                return;
            }
            Logger.d(TAG, "deleteNewUserAdSense. " +
                    "delete table reaper_adv_sense pos_id: " + adSenseEntry.getPosId()
                    + ", ads_posid: " + adSenseEntry.adsPosId);

            database.delete("reaper_adv_sense", "pos_id=? and ads_posid=?", new String[]{adSenseEntry.getPosId(), adSenseEntry.adsPosId});

            List<AdSenseEntry> senses = slotConfig.getAdUnits();
            if (senses == null || senses.isEmpty()) {
                Logger.d(TAG, "deleteNewUserAdSense. " +
                        "delete table reaper_adv_pos pos_id: " + slotConfig.posId);
                database.delete("reaper_adv_pos", "pos_id=?", new String[]{slotConfig.posId});
            }
        } catch (Throwable e) {
            Logger.e(TAG, "saveReaperAdvPosSingle error:" + e.getMessage());
        } finally {
            dbHelper.closeDatabase();
        }
    }

    /**
     * Writes a deep-link record keyed by package name, updating an existing row or inserting a new
     * one. A null result or package name is logged and nothing is written. The existence check
     * runs a full query that opens and closes the helper's database inside this method's own open
     * and close. synchronized is reentrant, so that nested call on the same thread does not block.
     */
    public synchronized void updateDeeplinkInfo(DeepLinkHelper.DeepLinkResult deepLinkResult) {
        if (deepLinkResult == null) {
            Logger.e(TAG, "updateDeeplinkInfo, deeplinkInfo is null");
            return;
        }
        if (deepLinkResult.getPackageName() == null) {
            Logger.e(TAG, "updateDeeplinkInfo, deeplinkInfo packageName is null");
            return;
        }
        try {
            SQLiteDatabase database = dbHelper.openDatabase();
            if (database == null) {
                Logger.e(TAG, "updateDeeplinkInfo, can not get writable database");
                return;
            }
            ContentValues values = deepLinkResult.toContentValues();
            long result;
            if (hasDeeplinkInfo(deepLinkResult.getPackageName())) {
                // update returns the number of rows changed, so zero matching rows counts as
                // success here; only a negative value is logged as a problem.
                result = database.update("reaper_deeplink_info", values, "package_name=?", new String[]{deepLinkResult.getPackageName()});
                if (result < 0) {
                    Logger.e(TAG, result + " update deeplink info to reaper_deeplink_info exits problems, " + deepLinkResult);
                } else {
                    Logger.d(TAG, result + " update deeplink info to reaper_deeplink_info success, " + deepLinkResult);
                }
            } else {
                result = database.insert("reaper_deeplink_info", null, values);
                if (result < 0) {
                    Logger.e(TAG, result + " insert deeplink info to reaper_deeplink_info exits problems, " + deepLinkResult);
                } else {
                    Logger.d(TAG, result + " insert deeplink info to reaper_deeplink_info success, " + deepLinkResult);
                }
            }
        } catch (Throwable e) {
            Logger.e(TAG, "updateDeeplinkInfo error:" + e.getMessage());
        } finally {
            dbHelper.closeDatabase();
        }
    }

    /**
     * Returns true only when queryDeeplinkInfo finds and parses a row. Any error there returns
     * null, which sends updateDeeplinkInfo down the insert path.
     */
    private synchronized boolean hasDeeplinkInfo(String packageName) {
        return queryDeeplinkInfo(packageName) != null;
    }

    /**
     * Only updates: when no row exists for the pos id, zero rows change and this is still logged
     * as success. A row must first be created with insertDisplayFrequencyPos.
     */
    public synchronized void updateDisplayFrequencyPos(DisplayFrequencyPos displayFrequencyPos) {
        if (displayFrequencyPos == null) {
            Logger.e(TAG, "updateDisplayFrequencyPos, displayFrequencyPos is null");
            return;
        }
        try {
            SQLiteDatabase database = dbHelper.openDatabase();
            if (database == null) {
                Logger.e(TAG, "updateDisplayFrequencyPos, can not get writable database");
                return;
            }
            ContentValues values = displayFrequencyPos.toContentValues();
            // The row is matched only on pos_id, so every column in toContentValues overwrites the
            // stored values for that position.
            long result = database.update("reaper_display_frequency", values, "pos_id=?", new String[]{displayFrequencyPos.posId});
            if (result < 0) {
                Logger.e(TAG, result + " update ReaperDisplayFrequencyPos to reaper_display_frequency exits problems, " + displayFrequencyPos);
            } else {
                Logger.d(TAG, result + " update ReaperDisplayFrequencyPos to reaper_display_frequency success, " + displayFrequencyPos);
            }
        } catch (Throwable e) {
            Logger.e(TAG, "updateDisplayFrequencyPos error:" + e.getMessage());
        } finally {
            dbHelper.closeDatabase();
        }
    }

    /**
     * Returns only the first row matching the package name, or null when the database is
     * unavailable, no row matches or anything throws. A return from inside the try still runs
     * finally, so the cursor and database are released on every path.
     */
    public synchronized DeepLinkHelper.DeepLinkResult queryDeeplinkInfo(String packageName) {
        Cursor cursor = null;
        DeepLinkHelper.DeepLinkResult deepLinkResult = null;
        try {
            SQLiteDatabase database = dbHelper.openDatabase();
            if (database == null) {
                return null;
            }
            cursor = database.query("reaper_deeplink_info", null, "package_name=?",  new String[] {packageName}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String pullCommDeeplink = cursor.getString(cursor.getColumnIndex("pull_comm_deeplink"));
                deepLinkResult = DeepLinkHelper.DeepLinkResult.parseResult(
                        cursor.getString(cursor.getColumnIndex("package_name")),
                        cursor.getString(cursor.getColumnIndex("pub_id")),
                        cursor.getString(cursor.getColumnIndex("request_time")),
                        cursor.getString(cursor.getColumnIndex("trans_data")),
                        pullCommDeeplink);
                // Any exception thrown while building this log line is caught below, so the method
                // then returns null even though a row was parsed.
                Logger.d(TAG, "queryDeeplinkInfo. requestTime:" + TimeUtils.format(deepLinkResult.getRequestTime()) + ", deepLinkResult: " + deepLinkResult.toString());
                return deepLinkResult;
            }
        } catch (Throwable e) {
            Logger.e(TAG, "queryDeeplinkInfo error:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.closeDatabase();
        }
        return null;

    }

    /**
     * Builds a map from pos id to counters, where a later row with the same pos id replaces an
     * earlier one. An empty table gives an empty map, while an unavailable database or any
     * Throwable gives null, so callers can tell the two apart.
     */
    public synchronized Map<String, DisplayFrequencyPos> queryAllDisplayFrequencyPos() {
        Cursor cursor = null;
        Map<String, DisplayFrequencyPos> posMap = null;
        try {
            SQLiteDatabase database = dbHelper.openDatabase();
            if (database == null) {
                return null;
            }
            cursor = database.query("reaper_display_frequency", null, null, null, null, null, null);
            posMap = new HashMap<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String posId = cursor.getString(cursor.getColumnIndex("pos_id"));
                    // Times are read as longs and counts as ints; a NULL column value comes back
                    // as 0 from these getters.
                    long lastRequestTime = cursor.getLong(cursor.getColumnIndex("last_request_time"));
                    long lastDisplayTime = cursor.getLong(cursor.getColumnIndex("last_display_time"));
                    int dayDisplayTimes = cursor.getInt(cursor.getColumnIndex("day_display_times"));
                    int hourDisplayTimes = cursor.getInt(cursor.getColumnIndex("hour_display_times"));

                    DisplayFrequencyPos displayFrequencyPos = DisplayFrequencyPos.create(posId, lastRequestTime, lastDisplayTime,
                            dayDisplayTimes, hourDisplayTimes);
                    posMap.put(posId, displayFrequencyPos);
                    Logger.d(TAG, "queryAllDisplayFrequencyPos. displayFrequencyPos:" + displayFrequencyPos);
                }
            }
        } catch (Throwable e) {
            Logger.e(TAG, "queryAllDisplayFrequencyPos error:" + e.getMessage());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.closeDatabase();
        }
        return posMap;
    }

    /**
     * Plain insert with no existence check. When the table rejects the row, insert returns -1 and
     * this is only logged; updating an existing row is left to updateDisplayFrequencyPos.
     */
    public synchronized void insertDisplayFrequencyPos(DisplayFrequencyPos displayFrequencyPos) {
        if (displayFrequencyPos == null) {
            Logger.e(TAG, "insertDisplayFrequencyPos, displayFrequencyPos is null");
            return;
        }
        try {
            SQLiteDatabase database = dbHelper.openDatabase();
            if (database == null) {
                Logger.e(TAG, "insertDisplayFrequencyPos, can not get writable database");
                return;
            }
            ContentValues values = displayFrequencyPos.toContentValues();
            long result = database.insert("reaper_display_frequency", null, values);
            if (result < 0) {
                Logger.e(TAG, result + " insert ReaperDisplayFrequencyPos to reaper_display_frequency exits problems, " + displayFrequencyPos);
            } else {
                Logger.d(TAG, result + " insert ReaperDisplayFrequencyPos to reaper_display_frequency success, " + displayFrequencyPos);
            }
        } catch (Throwable e) {
            Logger.e(TAG, "insertDisplayFrequencyPos error:" + e.getMessage());
        } finally {
            dbHelper.closeDatabase();
        }
    }
}
