/*
 * Defines one SQLite database of ad configuration tables and shares a single connection to it. The
 * tables cover positions, per-position sense rows, package settings, download progress, deeplink
 * data, named properties and display-frequency counters. getInstance builds one helper bound to
 * the application context. Callers pair openDatabase with closeDatabase, and a shared counter
 * decides when the connection is really opened and closed. When the stored schema version differs
 * from DB_VERSION, onCreate, onUpgrade or onDowngrade brings the file to the current schema, and
 * the last two also remove the last_success_time preference.
 */
package com.norrinix;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Extends SQLiteOpenHelper, so the framework calls onCreate, onUpgrade or onDowngrade from
 * getWritableDatabase when the file is new or its stored version differs from DB_VERSION. It wraps
 * each of those calls in one transaction, so an uncaught SQLException rolls the whole step back
 * and leaves the old version stored.
 */
public class AdConfigDbHelper extends SQLiteOpenHelper {
    public static final String LOG_TAG = "ReaperConfigDBHelper";
    /**
     * Assigned lazily by getInstance under the class lock and reused by every later call.
     */
    public static AdConfigDbHelper INSTANCE; // 单例
    public static final String DB_NAME = "reaper_adv_config.db";
    /**
     * Stored schema version: onUpgrade has one block per old version from 1 through 32 that moves
     * the file one version forward. Each column added there must also appear in the matching
     * CREATE statement below, or fresh installs and upgraded installs end up with different
     * tables.
     */
    public static final int DB_VERSION = 33;

    /**
     * Position table, one row per pos_id because that column is the primary key; every column is
     * TEXT.
     */
    public static final String TABLE_ADV_POS = "reaper_adv_pos";
    public static final String COLUMN_POS_ID = "pos_id";
    public static final String COLUMN_ADV_TYPE = "adv_type";
    public static final String COLUMN_ADV_EXPOSURE = "adv_exposure";
    public static final String COLUMN_CMN = "cmn";
    public static final String COLUMN_CM_TO = "cm_to";
    public static final String COLUMN_AD_TO = "ad_to";
    public static final String COLUMN_NEW_PROTECT_DAY = "new_protect_day";
    public static final String COLUMN_POLICY_ID = "policy_id";
    public static final String COLUMN_SKIP_BTN_POS = "skip_btn_pos";
    public static final String COLUMN_SKIP_BTN_SIZE = "skip_btn_size";
    public static final String COLUMN_SPLASH_FLOAT_ICON_POS = "splash_float_icon_pos";
    public static final String COLUMN_SPLASH_FLOAT_ICON_SIZE = "splash_float_icon_size";
    public static final String COLUMN_SPLASH_FLOAT_ICON_STYLE = "splash_float_icon_style";
    public static final String COLUMN_ADV_CACHE_ENABLE = "adv_cache_enable";
    public static final String COLUMN_SHOW_OPEN_CD = "show_open_cd";
    public static final String COLUMN_OST = "ost";
    public static final String COLUMN_ADV_REQ_ORDER = "adv_req_order";
    public static final String COLUMN_SHOW_HOURS = "show_hours";
    public static final String COLUMN_SHOW_DAYS = "show_days";
    public static final String COLUMN_SHOW_INTERVAL = "show_interval";
    public static final String COLUMN_POL = "pol";
    public static final String COLUMN_IS_MUTE = "is_mute";
    public static final String COLUMN_IS_NEW_USER = "is_new_user";
    public static final String COLUMN_RENDER_SUCCESS_WITH_LOAD_IMAGE = "render_success_with_load_image";



    /**
     * Sense table with no primary key, so several rows may share one pos_id; SQL_CREATE_ADV_SENSE
     * names its first column with COLUMN_POS_ID, which holds the same string as
     * COLUMN_SENSE_POS_ID.
     */
    public static final String TABLE_ADV_SENSE = "reaper_adv_sense";
    public static final String COLUMN_SENSE_POS_ID = "pos_id";
    public static final String COLUMN_ADSENSE_UNI_ID = "adsense_uni_id";
    public static final String COLUMN_ADS_NAME = "ads_name";
    public static final String COLUMN_ADS_ADV_TYPE = "ads_adv_type";
    public static final String COLUMN_EXPIRE_TIME = "expire_time";
    public static final String COLUMN_PRIORITY = "priority";
    public static final String COLUMN_WEI = "wei";
    public static final String COLUMN_SILENT_INSTALL = "silent_install";
    public static final String COLUMN_SILENT_OPEN = "silent_open";
    public static final String COLUMN_ADS_APPID = "ads_appid";
    public static final String COLUMN_ADS_APP_KEY = "ads_app_key";
    public static final String COLUMN_ADS_POS_ID = "ads_posid";
    public static final String COLUMN_MAX_ADV_NUM = "max_adv_num";
    public static final String COLUMN_ADV_SIZE_TYPE = "adv_size_type";
    public static final String COLUMN_ADV_REAL_SIZE = "adv_real_size";
    public static final String COLUMN_JX_ADV_CATEGORIES = "jx_adv_categories";
    public static final String COLUMN_ADN = "adn";
    public static final String COLUMN_APP_DETAIL_PAGE_OPEN = "app_detail_page_open";
    public static final String COLUMN_APP_DETAIL_PAGE_DOWNLOAD = "app_detail_page_download";
    public static final String COLUMN_IS_GUA = "is_gua";
    public static final String COLUMN_CSJ_SI_INTERVAL = "csj_si_interval";
    public static final String COLUMN_OPEN_CONFS = "open_confs";
    public static final String COLUMN_INTERACT_TEMPLATE_CONFS = "interact_template_confs";
    public static final String COLUMN_REWARD_VIDEO_CONFS = "reward_video_confs";
    public static final String COLUMN_BANNER_CONF = "banner_conf";
    public static final String COLUMN_OPEN_BTN_CONF = "open_btn_conf";
    public static final String COLUMN_INTERSTITIAL_CONF = "interstitial_conf";
    public static final String COLUMN_AD_DOWNLOAD = "ad_download";
    public static final String COLUMN_BASE_PRICE = "base_price";
    public static final String COLUMN_ADSENSE_CACHE_ENABLE = "adsense_cache_enable";

    /**
     * Package table, also without a key; its pos_id, adsense_uni_id, silent_install and
     * silent_open names are the same strings the sense table uses.
     */
    public static final String TABLE_PKG_CONFIG = "reaper_pkg_config";
    public static final String COLUMN_PKG_POS_ID = "pos_id";
    public static final String COLUMN_PKG_ADSENSE_UNI_ID = "adsense_uni_id";
    public static final String COLUMN_PKG_NAME = "pkg_name";
    public static final String COLUMN_PKG_SILENT_INSTALL = "silent_install";
    public static final String COLUMN_PKG_SILENT_OPEN = "silent_open";

    // 下载信息表
    public static final String TABLE_DOWNLOAD_INFO = "reaper_download_info";
    /**
     * uuid is not declared unique in SQL_CREATE_DOWNLOAD_INFO, so the schema itself allows several
     * rows per uuid.
     */
    public static final String COLUMN_UUID = "uuid";
    public static final String COLUMN_DOWNLOAD_PROGRESS = "download_progress";
    public static final String COLUMN_DOWNLOAD_STATE = "download_state";

    // deeplink
    public static final String TABLE_DEEPLINK_INFO= "reaper_deeplink_info";
    public static final String COLUMN_PACKAGE_NAME = "package_name"; //表主键
    public static final String COLUMN_PUB_ID = "pub_id";
    public static final String COLUMN_TRANS_DATA = "trans_data";
    public static final String COLUMN_PULL_COMM_DEEPLINK = "pull_comm_deeplink";
    public static final String COLUMN_REQUEST_TIME = "request_time";

    /**
     * Key/value table in which property_name is unique, so each name holds one value.
     */
    public static final String TABLE_REAPER_PROPERTY = "reaper_property";
    public static final String COLUMN_PROPERTY_NAME = "property_name"; //表主键
    public static final String COLUMN_PROPERTY_VALUE = "property_value";

    // table reaper_display_frequency
    public static final String TABLE_DISPLAY_FREQUENCY = "reaper_display_frequency";
    public static final String COLUMN_FREQUENCY_POS_ID = "pos_id"; //表主键
    public static final String COLUMN_LAST_REQUEST_TIME = "last_request_time";
    public static final String COLUMN_LAST_DISPLAY_TIME = "last_display_time";
    public static final String COLUMN_DAY_DISPLAY_TIMES = "day_display_times";
    public static final String COLUMN_HOUR_DISPLAY_TIMES = "hour_display_times";


    /**
     * Fresh installs get columns in this order, while upgraded installs get them in the order
     * onUpgrade appended them with ALTER TABLE. Column positions therefore differ between installs
     * and only the names are stable. The TEXT here and the varchar(n) used in the upgrades both
     * give TEXT affinity in SQLite, which does not enforce the length.
     */
    public static final String SQL_CREATE_ADV_POS = "CREATE TABLE " + TABLE_ADV_POS + " ( " + COLUMN_POS_ID + " TEXT PRIMARY KEY , " +
            COLUMN_ADV_TYPE + " TEXT , " +
            COLUMN_IS_MUTE + " TEXT , " +
            COLUMN_ADV_CACHE_ENABLE + " TEXT , " +
            COLUMN_ADV_EXPOSURE + " TEXT , " +
            COLUMN_CMN + " TEXT ," +
            COLUMN_CM_TO + " TEXT ," +
            COLUMN_AD_TO + " TEXT ," +
            COLUMN_NEW_PROTECT_DAY + " TEXT ," +
            COLUMN_POLICY_ID + " TEXT ," +
            COLUMN_SKIP_BTN_POS + " TEXT ," +
            COLUMN_SKIP_BTN_SIZE + " TEXT ," +
            COLUMN_SPLASH_FLOAT_ICON_POS + " TEXT ," +
            COLUMN_SPLASH_FLOAT_ICON_SIZE + " TEXT ," +
            COLUMN_SPLASH_FLOAT_ICON_STYLE + " TEXT ," +
            COLUMN_SHOW_OPEN_CD + " TEXT ," +
            COLUMN_OST + " TEXT ," +
            COLUMN_ADV_REQ_ORDER + " TEXT ," +
            COLUMN_SHOW_HOURS + " TEXT ," +
            COLUMN_SHOW_DAYS + " TEXT ," +
            COLUMN_SHOW_INTERVAL + " TEXT ," +
            COLUMN_POL + " TEXT ," +
            COLUMN_RENDER_SUCCESS_WITH_LOAD_IMAGE + " TEXT ," +
            COLUMN_IS_NEW_USER + " TEXT " +
            ");";
    /**
     * Must list every column that onUpgrade adds to TABLE_ADV_SENSE, from silent_install at step 1
     * through adsense_cache_enable at step 27.
     */
    public static final String SQL_CREATE_ADV_SENSE = "CREATE TABLE " + TABLE_ADV_SENSE + " ( " + COLUMN_POS_ID + " TEXT , " +
            COLUMN_ADSENSE_UNI_ID + " TEXT , " +
            COLUMN_ADS_NAME + " TEXT , " +
            COLUMN_ADS_ADV_TYPE + " TEXT , " +
            COLUMN_EXPIRE_TIME + " TEXT , " +
            COLUMN_PRIORITY + " TEXT , " +
            COLUMN_WEI + " TEXT , " +
            COLUMN_SILENT_INSTALL + " TEXT , " +
            COLUMN_SILENT_OPEN + " TEXT , " +
            COLUMN_ADS_APPID + " TEXT , " +
            COLUMN_ADS_APP_KEY + " TEXT , " +
            COLUMN_ADS_POS_ID + " TEXT , " +
            COLUMN_MAX_ADV_NUM + " TEXT , " +
            COLUMN_ADV_SIZE_TYPE + " TEXT , " +
            COLUMN_ADV_REAL_SIZE + " TEXT , " +
            COLUMN_JX_ADV_CATEGORIES + " TEXT , " +
            COLUMN_ADN + " TEXT , " +
            COLUMN_APP_DETAIL_PAGE_OPEN + " TEXT , " +
            COLUMN_APP_DETAIL_PAGE_DOWNLOAD + " TEXT , " +
            COLUMN_IS_GUA + " TEXT , " +
            COLUMN_CSJ_SI_INTERVAL + " TEXT ," +
            COLUMN_AD_DOWNLOAD + " TEXT ," +
            COLUMN_BASE_PRICE + " TEXT ," +
            COLUMN_ADSENSE_CACHE_ENABLE + " TEXT ," +
            COLUMN_OPEN_CONFS + " TEXT ," +
            COLUMN_INTERACT_TEMPLATE_CONFS + " TEXT ," +
            COLUMN_REWARD_VIDEO_CONFS + " TEXT ," +
            COLUMN_BANNER_CONF + " TEXT ," +
            COLUMN_OPEN_BTN_CONF + " TEXT ," +
            COLUMN_INTERSTITIAL_CONF + " TEXT " + // 没有逗号的原因是后面没有列了
            ");";
    /**
     * Also rebuilt by onUpgrade at step 5, which drops any existing package rows.
     */
    public static final String SQL_CREATE_PKG_CONFIG = "CREATE TABLE " + TABLE_PKG_CONFIG + " ( " + COLUMN_PKG_POS_ID + " TEXT, " +
            COLUMN_PKG_ADSENSE_UNI_ID + " TEXT , " +
            COLUMN_PKG_NAME + " TEXT , " +
            COLUMN_PKG_SILENT_INSTALL + " TEXT , " +
            COLUMN_PKG_SILENT_OPEN + " TEXT " +
            ");";

    /**
     * Progress and state are INTEGER here, unlike the all-TEXT configuration tables.
     */
    public static final String SQL_CREATE_DOWNLOAD_INFO = "CREATE TABLE " + TABLE_DOWNLOAD_INFO + " ( " + COLUMN_UUID + " TEXT, " +
            COLUMN_DOWNLOAD_PROGRESS + " INTEGER, " +
            COLUMN_DOWNLOAD_STATE + " INTEGER " + // 没有逗号的原因是后面没有列了
            ");";

    // deeplink
    public static final String SQL_CREATE_DEEPLINK_INFO = "CREATE TABLE " + TABLE_DEEPLINK_INFO + " ( " + COLUMN_PACKAGE_NAME + " TEXT  PRIMARY KEY , " +
            COLUMN_PUB_ID + " TEXT, " +
            COLUMN_TRANS_DATA + " TEXT, " +
            COLUMN_PULL_COMM_DEEPLINK + " TEXT, " +
            COLUMN_REQUEST_TIME + " TEXT " + // 没有逗号的原因是后面没有列了
            ");";

    /**
     * Also used by onUpgrade at step 11 to rebuild the property table from empty.
     */
    public static final String SQL_CREATE_PROPERTY = "CREATE TABLE " + TABLE_REAPER_PROPERTY + " ( " +
            COLUMN_PROPERTY_NAME + " TEXT  PRIMARY KEY ," + COLUMN_PROPERTY_VALUE + " TEXT " + // 没有逗号的原因是后面没有列了
            ");";

    /**
     * Request and display times are TEXT, while the per-day and per-hour counts are INTEGER.
     * onUpgrade at step 28 rebuilds this table from this statement, which already holds
     * last_request_time.
     */
    public static final String SQL_CREATE_DISPLAY_FREQUENCY = "CREATE TABLE " + TABLE_DISPLAY_FREQUENCY + " ( " + COLUMN_FREQUENCY_POS_ID + " TEXT PRIMARY KEY , " +
            COLUMN_LAST_REQUEST_TIME + " TEXT , " +
            COLUMN_LAST_DISPLAY_TIME + " TEXT , " +
            COLUMN_DAY_DISPLAY_TIMES + " INTEGER , " +
            COLUMN_HOUR_DISPLAY_TIMES + " INTEGER " +
            ");";

    /**
     * Application context when built through getInstance; clearRequestConfigFlag uses it to reach
     * preferences.
     */
    public Context mContext;
    /**
     * The shared connection: null before the first successful open and again after the last holder
     * closes it.
     */
    public SQLiteDatabase mDatabase;
    /**
     * Number of callers currently holding the connection from openDatabase. The 0 to 1 transition,
     * or any call while no connection is held, opens it; only the 1 to 0 transition closes it.
     */
    public AtomicInteger mOpenCount = new AtomicInteger();

    /**
     * Passes a null cursor factory; building the helper does not touch the file, which is opened
     * only by getWritableDatabase inside openDatabase.
     */
    public AdConfigDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.mContext = context;
    }

    /**
     * Synchronized on the class, so concurrent first calls create one helper. The context is
     * checked only while INSTANCE is null, so later calls may pass null and still get the helper.
     * The application context is kept rather than the caller's own.
     */
    public static synchronized AdConfigDbHelper getInstance(Context context) {
        if (INSTANCE == null) {
            if (context == null) {
                throw new IllegalArgumentException("context is null !!!");
            }
            INSTANCE = new AdConfigDbHelper(context.getApplicationContext());
        }
        return INSTANCE;
    }

    // Closes the database once the last opener has released it
    public synchronized void closeDatabase() {
        // Each call must match an earlier openDatabase. An extra call drives the count below zero;
        // the next open then sees 0 rather than 1 and reopens only if mDatabase is null.
        if (mOpenCount.decrementAndGet() == 0) {
            if (mDatabase != null) {
                mDatabase.close();
                // Clearing the field makes the mDatabase == null test in openDatabase reopen on
                // the next call.
                mDatabase = null;
            }
        }
    }

    public synchronized SQLiteDatabase openDatabase() {
        // The connection opens for the first holder, or whenever it is still null after an earlier
        // failed attempt. Example: caller A raises the count to 1 and opens, caller B raises it to
        // 2 and shares it, then closes take it 2 to 1 (kept) and 1 to 0 (closed).
        if (mOpenCount.incrementAndGet() == 1 || mDatabase == null) {
            try {
                // Runs onCreate, onUpgrade or onDowngrade first if the file is new or its stored
                // version differs from DB_VERSION.
                mDatabase = getWritableDatabase();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // Write-ahead logging needs API 11 and lets readers run alongside a writer on
                    // the shared connection.
                    mDatabase.enableWriteAheadLogging();
                }
            } catch (Exception e) {
                Logger.debug(LOG_TAG, "openDatabase error. " + e.getMessage());
                e.printStackTrace();
            }
        }

        return mDatabase;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.info(LOG_TAG, "onCreate, start create table");
        // Runs only when the database file is new. The tables have no foreign keys, so the order
        // of these seven statements does not matter.
        db.execSQL(SQL_CREATE_ADV_POS);
        db.execSQL(SQL_CREATE_ADV_SENSE);
        db.execSQL(SQL_CREATE_PKG_CONFIG);
        db.execSQL(SQL_CREATE_DOWNLOAD_INFO);
        db.execSQL(SQL_CREATE_DEEPLINK_INFO);
        db.execSQL(SQL_CREATE_PROPERTY);
        db.execSQL(SQL_CREATE_DISPLAY_FREQUENCY);
    }

    /**
     * Removes the last_success_time entry through PrefUtil after the schema has been rebuilt or
     * upgraded.
     */
    private void clearRequestConfigFlag() {
        Logger.debug(LOG_TAG, "clearRequestConfigFlag");
        PrefUtil.remove(mContext, "last_success_time");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.debug(LOG_TAG, "onDowngrade from " + oldVersion + " to " + newVersion);
        // Runs when the stored version is higher than DB_VERSION and replaces the framework
        // default, which throws. All seven tables are dropped and recreated empty, so every stored
        // row is lost.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADV_POS + ";");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADV_SENSE + ";");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PKG_CONFIG + ";");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOAD_INFO + ";");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DEEPLINK_INFO + ";");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REAPER_PROPERTY + ";");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DISPLAY_FREQUENCY + ";");
        onCreate(db);
        clearRequestConfigFlag();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.debug(LOG_TAG, "onUpgrade from " + oldVersion + " to " + newVersion);
        // Returns before clearRequestConfigFlag, so the preference is kept when there is nothing
        // to migrate.
        if (oldVersion >= newVersion) {
            return;
        }

        // Each block migrates exactly one version and then increments oldVersion, so the blocks
        // run in order from the stored version to the end. Example: from 29 the code adds
        // is_new_user (now 30), last_request_time (31), is_mute (32) and
        // render_success_with_load_image.
        if (oldVersion == 1) {
            db.execSQL("ALTER TABLE " + TABLE_ADV_SENSE + " ADD " + COLUMN_SILENT_INSTALL + " varchar(20);");
            ++oldVersion;
        }
        if (oldVersion == 2) {
            db.execSQL("ALTER TABLE " + TABLE_ADV_POS + " ADD " + COLUMN_ADV_CACHE_ENABLE + " varchar(20);");
            ++oldVersion;
        }
        if (oldVersion == 3) {
            db.execSQL("ALTER TABLE " + TABLE_ADV_SENSE + " ADD " + COLUMN_JX_ADV_CATEGORIES + " varchar(200);");
            ++oldVersion;
        }
        if (oldVersion == 4) {
            db.execSQL("ALTER TABLE " + TABLE_ADV_SENSE + " ADD " + COLUMN_SILENT_OPEN + " varchar(20);");
            ++oldVersion;
        }
        if (oldVersion == 5) {
            db.execSQL("ALTER TABLE " + TABLE_ADV_SENSE + " ADD " + COLUMN_ADSENSE_UNI_ID + " varchar(20);");
            // Dropping and recreating the package table with the current SQL discards its rows,
            // but it yields every current package column in one step.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_PKG_CONFIG + ";");
            db.execSQL(SQL_CREATE_PKG_CONFIG);
            ++oldVersion;
        }

        if (oldVersion == 6) {
            db.execSQL("ALTER TABLE " + TABLE_ADV_POS + " ADD " + COLUMN_CMN + " varchar(20);");
            db.execSQL("ALTER TABLE " + TABLE_ADV_SENSE + " ADD " + COLUMN_ADN + " varchar(20);");
            ++oldVersion;
        }

        if (oldVersion == 7) {
            // The download table is rebuilt empty from the current statement before the two sense
            // columns are appended.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOAD_INFO + ";");
            db.execSQL(SQL_CREATE_DOWNLOAD_INFO);
            db.execSQL("ALTER TABLE " + TABLE_ADV_SENSE + " ADD " + COLUMN_APP_DETAIL_PAGE_OPEN + " varchar(20);");
            db.execSQL("ALTER TABLE " + TABLE_ADV_SENSE + " ADD " + COLUMN_APP_DETAIL_PAGE_DOWNLOAD + " varchar(20);");
            ++oldVersion;
        }

        if (oldVersion == 8) {
            db.execSQL("ALTER TABLE " + TABLE_ADV_POS + " ADD " + COLUMN_NEW_PROTECT_DAY + " varchar(20);");

            ++oldVersion;
        }

        if (oldVersion == 9) {
            // Deeplink data is discarded and the table recreated from the current statement.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_DEEPLINK_INFO + ";");
            db.execSQL(SQL_CREATE_DEEPLINK_INFO);
            ++oldVersion;
        }

        if (oldVersion == 10) {
            db.execSQL("ALTER TABLE " + TABLE_ADV_POS + " ADD " + COLUMN_CM_TO + " varchar(20);");
            db.execSQL("ALTER TABLE " + TABLE_ADV_POS + " ADD " + COLUMN_AD_TO + " varchar(20);");
            db.execSQL("ALTER TABLE " + TABLE_ADV_SENSE + " ADD " + COLUMN_ADS_ADV_TYPE + " varchar(40);");
            ++oldVersion;
        }

        if (oldVersion == 11) {
            // Properties are discarded and the table recreated empty.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_REAPER_PROPERTY + ";");
            db.execSQL(SQL_CREATE_PROPERTY);
            ++oldVersion;
        }

        if (oldVersion == 12) {
            db.execSQL("ALTER TABLE " + TABLE_ADV_SENSE + " ADD " + COLUMN_CSJ_SI_INTERVAL + " varchar(40);");
            ++oldVersion;
        }

        if (oldVersion == 13) {
            db.execSQL("ALTER TABLE " + TABLE_ADV_POS + " ADD " + COLUMN_POLICY_ID + " varchar(40);");
            ++oldVersion;
        }

        if (oldVersion == 14) {
            db.execSQL("ALTER TABLE " + TABLE_ADV_POS + " ADD " + COLUMN_SKIP_BTN_POS + " varchar(20);");
            db.execSQL("ALTER TABLE " + TABLE_ADV_POS + " ADD " + COLUMN_SKIP_BTN_SIZE + " varchar(20);");
            ++oldVersion;
        }

        if (oldVersion == 15) {
            db.execSQL("ALTER TABLE " + TABLE_ADV_POS + " ADD " + COLUMN_SHOW_OPEN_CD + " varchar(20);");
            ++oldVersion;
        }

        if (oldVersion == 16) {
            db.execSQL("ALTER TABLE " + TABLE_ADV_SENSE + " ADD " + COLUMN_OPEN_CONFS + " varchar(500);");
            ++oldVersion;
        }
        if (oldVersion == 17) {
            db.execSQL("ALTER TABLE " + TABLE_ADV_POS + " ADD " + COLUMN_POL + " varchar(100);");
            db.execSQL("ALTER TABLE " + TABLE_ADV_SENSE + " ADD " + COLUMN_WEI + " varchar(20);");
            ++oldVersion;
        }
        if (oldVersion == 18) {
            db.execSQL("ALTER TABLE " + TABLE_ADV_POS + " ADD " + COLUMN_OST + " varchar(100);");
            ++oldVersion;
        }

        if (oldVersion == 19) {
            db.execSQL("ALTER TABLE " + TABLE_ADV_SENSE + " ADD " + COLUMN_IS_GUA + " varchar(20);");
            ++oldVersion;
        }
        if (oldVersion == 20) {
            db.execSQL("ALTER TABLE " + TABLE_ADV_SENSE + " ADD " + COLUMN_INTERACT_TEMPLATE_CONFS + " varchar(500);");
            ++oldVersion;
        }
        if (oldVersion == 21) {
            db.execSQL("ALTER TABLE " + TABLE_ADV_SENSE + " ADD " + COLUMN_REWARD_VIDEO_CONFS + " varchar(500);");
            db.execSQL("ALTER TABLE " + TABLE_ADV_POS + " ADD " + COLUMN_SPLASH_FLOAT_ICON_POS + " varchar(40);");
            db.execSQL("ALTER TABLE " + TABLE_ADV_POS + " ADD " + COLUMN_SPLASH_FLOAT_ICON_SIZE + " varchar(40);");
            db.execSQL("ALTER TABLE " + TABLE_ADV_POS + " ADD " + COLUMN_SPLASH_FLOAT_ICON_STYLE + " varchar(40);");
            ++oldVersion;
        }
        if (oldVersion == 22) {
            db.execSQL("ALTER TABLE " + TABLE_ADV_POS + " ADD " + COLUMN_ADV_REQ_ORDER + " varchar(40);");
            ++oldVersion;
        }
        if (oldVersion == 23) {
            db.execSQL("ALTER TABLE " + TABLE_ADV_SENSE + " ADD " + COLUMN_BANNER_CONF + " varchar(500);");
            ++oldVersion;
        }
        if (oldVersion == 24) {
            db.execSQL("ALTER TABLE " + TABLE_ADV_SENSE + " ADD " + COLUMN_OPEN_BTN_CONF + " varchar(500);");
            ++oldVersion;
        }
        if (oldVersion == 25) {
            db.execSQL("ALTER TABLE " + TABLE_ADV_SENSE + " ADD " + COLUMN_INTERSTITIAL_CONF + " varchar(500);");
            ++oldVersion;
        }
        if (oldVersion == 26) {
            db.execSQL("ALTER TABLE " + TABLE_ADV_SENSE + " ADD " + COLUMN_AD_DOWNLOAD + " varchar(40);");
            ++oldVersion;
        }

        if (oldVersion == 27) {
            db.execSQL("ALTER TABLE " + TABLE_ADV_SENSE + " ADD " + COLUMN_BASE_PRICE + " varchar(40);");
            db.execSQL("ALTER TABLE " + TABLE_ADV_SENSE + " ADD " + COLUMN_ADSENSE_CACHE_ENABLE + " varchar(40);");
            ++oldVersion;
        }

        if (oldVersion == 28) {
            db.execSQL("ALTER TABLE " + TABLE_ADV_POS + " ADD " + COLUMN_SHOW_HOURS + " varchar(40);");
            db.execSQL("ALTER TABLE " + TABLE_ADV_POS + " ADD " + COLUMN_SHOW_DAYS + " varchar(40);");
            db.execSQL("ALTER TABLE " + TABLE_ADV_POS + " ADD " + COLUMN_SHOW_INTERVAL + " varchar(40);");
            // Recreated from the current statement, which already includes last_request_time. That
            // is why step 30 wraps its ALTER in a catch.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_DISPLAY_FREQUENCY + ";");
            db.execSQL(SQL_CREATE_DISPLAY_FREQUENCY);
            ++oldVersion;
        }
        if (oldVersion == 29) {
            db.execSQL("ALTER TABLE " + TABLE_ADV_POS + " ADD " + COLUMN_IS_NEW_USER + " varchar(40);");
            ++oldVersion;
        }
        if (oldVersion == 30) {
            try {
                // From version 28 or earlier, step 28 has already rebuilt this table with
                // last_request_time. This ALTER then fails with a duplicate column error, which is
                // logged and skipped so the upgrade can go on.
                db.execSQL("ALTER TABLE " + TABLE_DISPLAY_FREQUENCY + " ADD " + COLUMN_LAST_REQUEST_TIME + " varchar(40);");
            } catch (SQLException e) {
                Logger.debug(LOG_TAG, "onUpgrade exception: " + e.getMessage());
            }

            ++oldVersion;
        }
        if (oldVersion == 31) {
            try {
                // A failure here is logged and the step still counts as done, so the chain
                // continues.
                db.execSQL("ALTER TABLE " + TABLE_ADV_POS + " ADD " + COLUMN_IS_MUTE + " varchar(40);");
            } catch (SQLException e) {
                Logger.debug(LOG_TAG, "onUpgrade exception: " + e.getMessage());
            }
            ++oldVersion;
        }
        // Last step: oldVersion is not incremented after it, so a block added for version 33 would
        // not run when starting from 32 or earlier.
        if (oldVersion == 32) {
            try {
                db.execSQL("ALTER TABLE " + TABLE_ADV_POS + " ADD " + COLUMN_RENDER_SUCCESS_WITH_LOAD_IMAGE + " varchar(40);");
            } catch (SQLException e) {
                Logger.debug(LOG_TAG, "onUpgrade exception: " + e.getMessage());
            }
        }

        // Runs after every real upgrade, whatever the starting version.
        clearRequestConfigFlag();
    }
}
