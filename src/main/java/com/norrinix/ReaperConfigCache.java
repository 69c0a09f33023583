/*
 * Holds ad configuration in memory as a process-wide singleton with three concurrent maps: ad slot
 * configs and display-frequency entries keyed by posId, and download info keyed by uuid.
 * loadAllAdvPos and loadAllDisplayFrequencyPos fill the maps from ReaperConfigDatabase, and the
 * get methods read from memory only. New-user slot configs are filtered before caching: ad units
 * whose adsName is in AdSenseUtils' requested list are removed, and the slot is cached only if
 * units remain. Download info for a uuid is stored once and then merged in place.
 */
package com.norrinix;

import android.content.Context;

import com.norrinix.config.ReaperDownloadInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReaperConfigCache {
    public static final String TAG = "ReaperConfigCache";
    /**
     * Created lazily by getInstance; the field is public and not final.
     */
    public static ReaperConfigCache instance;

    /**
     * ConcurrentHashMap rejects null keys and values, so caching a config whose posId is null
     * throws NullPointerException.
     */
    public Map<String, AdSlotConfig> advPosMap = new ConcurrentHashMap<>();
    // key是uuid，value是下载信息
    public Map<String, ReaperDownloadInfo> downloadInfoMap = new ConcurrentHashMap<>();

    /**
     * Filled from the database and by cacheDisplayFrequencyPos.
     */
    public Map<String, DisplayFrequencyPos> displayFrequencyPosMap = new ConcurrentHashMap<>();

    /**
     * Synchronized on the class, so concurrent first calls still create only one instance.
     */
    public static synchronized ReaperConfigCache getInstance() {
        if (instance == null) {
            instance = new ReaperConfigCache();
        }
        return instance;
    }

    public AdSlotConfig removeAdvPos(String advPos) {
        return advPosMap.remove(advPos);
    }

    public boolean isAdvPosEmpty() {
        return advPosMap.isEmpty();
    }

    /**
     * A null list is ignored and null entries are skipped by cacheAdvPos; when two entries share a
     * posId the later one wins.
     */
    public void cacheAdvPosList(List<AdSlotConfig> advPosList) {
        if (advPosList != null) {
            for (AdSlotConfig advPos : advPosList) {
                cacheAdvPos(advPos);
            }
        }
    }

    public AdSlotConfig getAdvPos(String advPosId) {
        return advPosMap.get(advPosId);
    }

    public void cacheAdvPos(AdSlotConfig advPos) {
        if (advPos != null) {
            // Replaces any earlier config cached under the same posId.
            advPosMap.put(advPos.posId, advPos);
        }
    }

    // 新用户广告位配置：移除已请求过的广告源后再缓存，列表为空则不缓存。
    public void cacheNewUserAdvPos(AdSlotConfig advPosNewUser) {
        Logger.d(TAG, "cacheNewUserAdvPos advPos: " + advPosNewUser);
        if (advPosNewUser != null) {
            List<AdSenseEntry> newUserAdSenseList = advPosNewUser.getAdUnits();
            if (newUserAdSenseList != null) {
                List<String> requestedAdSources = AdSenseUtils.getRequestedAdSources(advPosNewUser.posId);
                Logger.d(TAG,
                        "cacheNewUserAdvPos requestedAdSources: " + requestedAdSources);
                if (!requestedAdSources.isEmpty()) {
                    List<AdSenseEntry> needRemoveAdSenseList = new ArrayList<>();
                    for (AdSenseEntry sense : newUserAdSenseList) {
                        // Units are matched by adsName: with requested sources [a, b] and units
                        // named a and c, only c is kept; every unit whose name matches is removed,
                        // duplicates included.
                        if (requestedAdSources.contains(sense.adsName)) {
                            needRemoveAdSenseList.add(sense);
                        }
                    }
                    Logger.d(TAG,
                            "cacheNewUserAdvPos needRemoveAdSenseList: " + needRemoveAdSenseList);
                    Logger.d(TAG,
                            "cacheNewUserAdvPos before remove newUserAdSenseList: "
                                    + newUserAdSenseList);
                    // removeAll acts on the very list getAdUnits returned and drops every element
                    // equal to one collected above.
                    newUserAdSenseList.removeAll(needRemoveAdSenseList);
                }

                Logger.d(TAG,
                        "cacheNewUserAdvPos newUserAdSenseList: " + newUserAdSenseList);
                // When every unit was removed nothing is put, so an entry already cached for this
                // posId stays as it was.
                if (!newUserAdSenseList.isEmpty()) {
                    advPosMap.put(advPosNewUser.posId, advPosNewUser);
                } else {
                    Logger.d(TAG,
                            "cacheNewUserAdvPos newUserAdSenseList "
                                    + "is empty. ignore");
                }
            } else {
                Logger.d(TAG, "cacheNewUserAdvPos newUserAdSenseList is null. ignore");
            }
        }
    }

    /**
     * The database query and caching run on the calling thread; only the logging is deferred.
     */
    public void loadAllAdvPos(Context context) {
        Logger.d(TAG, "loadAllAdvPos. start");
        final List<AdSlotConfig> posList =
                ReaperConfigDatabase.getInstance(context).queryAllAdvPos();
        if (posList != null) {
            for (AdSlotConfig advPos : posList) {
                cacheAdvPos(advPos);
            }
        }
        // The clear runs after logReaperConfig because logging walks this same list. It empties
        // only the list the database returned; the config objects already put in advPosMap stay
        // cached.
        AsyncHandler.post(new Runnable() {
            @Override
            public void run() {
                logReaperConfig(posList);
                if (posList != null) {
                    Logger.d(TAG, "loadAllAdvPos. clear posList");
                    posList.clear();
                }
            }
        });
        Logger.d(TAG, "loadAllAdvPos. end");
    }

    public ReaperDownloadInfo queryDownloadInfo(String uuid) {
        ReaperDownloadInfo downloadInfo = downloadInfoMap.get(uuid);
        Logger.d(TAG,
                "queryDownloadInfo. uuid:" + uuid + ", downloadInfo:"
                        + downloadInfo);
        return downloadInfo;
    }

    /**
     * The first info seen for a uuid is stored as given; later ones merge into that stored object
     * through update, so the map keeps the first instance.
     */
    public void updateDownloadInfo(ReaperDownloadInfo newDownloadInfo) {
        if (newDownloadInfo != null) {
            ReaperDownloadInfo downloadInfo = downloadInfoMap.get(newDownloadInfo.uuid);
            if (downloadInfo == null) {
                Logger.d(TAG,
                        "updateDownloadInfo. cache downloadInfo:"
                                + newDownloadInfo);
                downloadInfoMap.put(newDownloadInfo.uuid, newDownloadInfo);
            } else {
                downloadInfo.update(newDownloadInfo);
                Logger.d(TAG,
                        "updateDownloadInfo. update downloadInfo:"
                                + newDownloadInfo);
            }
        } else {
            Logger.d(TAG, "updateDownloadInfo. downloadInfo is null");
        }
    }

    /**
     * This getter, cacheDisplayFrequencyPos and loadAllDisplayFrequencyPos share this object's
     * lock, so a read never interleaves with the bulk putAll.
     */
    public synchronized DisplayFrequencyPos getDisplayFrequencyPos(String posId) {
        return displayFrequencyPosMap.get(posId);
    }

    /**
     * pos must not be null, since its posId is read before the put.
     */
    public synchronized void cacheDisplayFrequencyPos(DisplayFrequencyPos pos) {
        displayFrequencyPosMap.put(pos.posId, pos);
    }

    /**
     * Only produces debug output, walking slot, then ad units, then package configs; a null list
     * is logged as size 0, and a null unit is logged but not walked.
     */
    private void logReaperConfig(List<AdSlotConfig> posList) {
        Logger.d(TAG, "logReaperConfig. start.");
        if (posList != null) {
            for (AdSlotConfig pos : posList) {
                Logger.d(TAG, "logReaperConfig. ReaperAdvPos : " + pos);
                List<AdSenseEntry> senseList = pos.getAdUnits();
                if (senseList != null) {
                    Logger.d(TAG,
                            "    logReaperConfig. sense size : " + senseList.size());
                    for (AdSenseEntry sense : senseList) {
                        Logger.d(TAG,
                                "    logReaperConfig. sense  : " + sense);
                        if (sense != null) {
                            List<PkgConfig> pkgConfigList = sense.getPkgConfigs();
                            if (pkgConfigList != null) {
                                Logger.d(TAG,
                                        "        logReaperConfig. pkg config size : "
                                                + pkgConfigList.size());
                                for (PkgConfig config : pkgConfigList) {
                                    Logger.d(TAG,
                                            "        logReaperConfig. pkg config  : "
                                                    + config);
                                }
                            } else {
                                Logger.d(TAG,
                                        "        logReaperConfig. pkg config size : 0");
                            }
                        }
                    }
                } else {
                    Logger.d(TAG,
                            "    logReaperConfig. sense size : 0");
                }
            }
        } else {
            Logger.d(TAG,
                    "logReaperConfig. posList is null.");
        }
        Logger.d(TAG, "logReaperConfig. end.");
    }

    public synchronized void loadAllDisplayFrequencyPos(Context context) {
        Logger.d(TAG, "loadAllDisplayFrequencyPos. start");
        // This local shadows the field, which is why the merge below needs this.
        Map<String, DisplayFrequencyPos> displayFrequencyPosMap =
                ReaperConfigDatabase.getInstance(context).queryAllDisplayFrequencyPos();
        if (displayFrequencyPosMap != null) {
            // putAll merges: database entries replace those with the same posId, and entries the
            // database lacks are kept.
            this.displayFrequencyPosMap.putAll(displayFrequencyPosMap);
        }
        Logger.d(TAG, "loadAllDisplayFrequencyPos. end");
    }
}
