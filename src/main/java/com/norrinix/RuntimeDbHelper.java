/*
 * Defines the schema of five local SQLite tables and builds it when the database is first created.
 * Each CREATE TABLE statement is assembled once, as a constant, from shared type fragments.
 * onCreate runs them in order, and onDowngrade drops all five tables and calls onCreate to rebuild
 * them empty. SQLiteOpenHelper picks which callback runs by comparing the stored version with the
 * one given to the constructor.
 */
package com.norrinix;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

/**
 * 本地文件SQLite数据库管理
 */
public class RuntimeDbHelper extends SQLiteOpenHelper {

    public static final String LOG_TAG = "RuntimeDBHelper";
    /**
     * The suffix already ends in a comma and a space, so no COMMA follows the id column; the other
     * fragments are padded with spaces so that joined tokens stay apart.
     */
    public static final String AUTOINCREMENT_ID_SUFFIX = " INTEGER PRIMARY KEY AUTOINCREMENT, ";
    public static final String CREATE_TABLE_PREFIX = "CREATE TABLE IF NOT EXISTS ";
    public static final String TEXT_NOT_NULL = " TEXT NOT NULL ";
    public static final String TEXT_TYPE = " TEXT ";
    public static final String COMMA = ",";

    /**
     * Here id is plain TEXT NOT NULL rather than a key, so duplicate ids are accepted; parent_id
     * is the only nullable column. The result begins "CREATE TABLE IF NOT EXISTS base_component
     * (id TEXT NOT NULL ,modify_d ...".
     */
    public static final String CREATE_BASE_COMPONENT_TABLE = CREATE_TABLE_PREFIX + "base_component" + " ("
            + "id" + TEXT_NOT_NULL + COMMA
            + "modify_d" + TEXT_NOT_NULL + COMMA
            + "level" + TEXT_NOT_NULL + COMMA
            + "parent_id" + TEXT_TYPE + COMMA
            + "detail" + TEXT_NOT_NULL
            + ");";
    public static final String CREATE_RUNTIME_INFO_TABLE = CREATE_TABLE_PREFIX + "runtime_info" + " ("
            + "id" + AUTOINCREMENT_ID_SUFFIX
            + "modify_d" + TEXT_NOT_NULL + COMMA
            + "ad_r_t" + TEXT_NOT_NULL + COMMA
            + "ad_p" + TEXT_NOT_NULL + COMMA
            + "ad_r_id" + TEXT_NOT_NULL + COMMA
            + "ad_r_d" + TEXT_NOT_NULL
            + ");";
    public static final String CREATE_RUNTIME_PROPERTY_TABLE = CREATE_TABLE_PREFIX + "runtime_property" + " ("
            + "id" + AUTOINCREMENT_ID_SUFFIX
            + "modify_d" + TEXT_NOT_NULL + COMMA
            + "property_name" + TEXT_NOT_NULL + COMMA
            + "property_value" + TEXT_NOT_NULL
            + ");";
    /**
     * The time and uuid names are shared by both the adinfo and ad_trace schemas.
     */
    public static final String TIME_COLUMN = "time";
    public static final String REQUEST_ID_COLUMN = "request_id";
    public static final String UUID_COLUMN = "uuid";
    public static final String AD_COLUMN = "ad";
    public static final String CREATE_ADINFO_TABLE = CREATE_TABLE_PREFIX + "adinfo" + " ("
            + "id" + AUTOINCREMENT_ID_SUFFIX
            + TIME_COLUMN + TEXT_NOT_NULL + COMMA
            + REQUEST_ID_COLUMN + TEXT_NOT_NULL + COMMA
            + UUID_COLUMN + TEXT_NOT_NULL + COMMA
            + AD_COLUMN + TEXT_NOT_NULL
            + ");";
    public static final String ACTION_COLUMN = "action";
    public static final String EXTRA_COLUMN = "extra";
    public static final String CREATE_AD_TRACE_TABLE = CREATE_TABLE_PREFIX + "ad_trace" + " ("
            + "id" + AUTOINCREMENT_ID_SUFFIX
            + TIME_COLUMN + TEXT_NOT_NULL + COMMA
            + UUID_COLUMN + TEXT_NOT_NULL + COMMA
            + ACTION_COLUMN + TEXT_NOT_NULL + COMMA
            + EXTRA_COLUMN + TEXT_NOT_NULL
            + ");";

    /**
     * The version is compared with the one stored in the file to choose onCreate or onDowngrade;
     * under SQLiteOpenHelper a null name gives an in-memory database.
     */
    public RuntimeDbHelper(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes each statement a no-op for a table that already exists. If one
        // statement throws, the ones after it are skipped and the error is only logged, so later
        // tables can be missing.
        try {
            db.execSQL(CREATE_BASE_COMPONENT_TABLE);
            db.execSQL(CREATE_RUNTIME_INFO_TABLE);
            db.execSQL(CREATE_RUNTIME_PROPERTY_TABLE);
            db.execSQL(CREATE_ADINFO_TABLE);
            db.execSQL(CREATE_AD_TRACE_TABLE);
        } catch (Exception e) {
            Logger.log(LOG_TAG, "SQLiteDatabase onCreate error:" + e.getMessage());
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            Logger.log(LOG_TAG, "onDowngrade from " + oldVersion + " to " + newVersion);
            // The tables must be dropped first because onCreate's IF NOT EXISTS would otherwise
            // keep the old tables; every stored row is lost.
            db.execSQL("DROP TABLE IF EXISTS base_component;");
            db.execSQL("DROP TABLE IF EXISTS runtime_info;");
            db.execSQL("DROP TABLE IF EXISTS runtime_property;");
            db.execSQL("DROP TABLE IF EXISTS adinfo;");
            db.execSQL("DROP TABLE IF EXISTS ad_trace;");
            onCreate(db);
        } catch (Exception e) {
            Logger.log(LOG_TAG, "SQLiteDatabase onDowngrade error:" + e.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
