/*
 * Serves a SQLite database through a ContentProvider with five tables (base_component,
 * runtime_info, runtime_property, adinfo, ad_trace), addressed by paths under
 * ProviderUris.AUTHORITY, and offers call() for named commands that read or change runtime
 * switches, the device channel and extended parameters. onCreate must run first: it initialises
 * ProviderUris, builds the UriMatcher that maps each path to codes 1 to 5, and creates the
 * RuntimeDbHelper. Query, insert, delete and update check both fields and stop early if either is
 * null. Each of those four opens the database, begins a transaction, resolves the table from the
 * match code, runs the operation, marks success and ends the transaction in finally. call()
 * dispatches on the method string and answers with a Bundle, passing stored properties through
 * RuntimeBaseInfoManager via two private helpers.
 */
package com.norrinix.config.db.runtime;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.norrinix.AdReporter;
import com.norrinix.Logger;
import com.norrinix.MainProcessChecker;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.norrinix.ProviderUris;
import com.norrinix.RuntimeBaseInfoManager;
import com.norrinix.RuntimeDbHelper;
import com.norrinix.common.Device;
import com.norrinix.loader.ExtendParamSetter;
import com.norrinix.reaper.BumpVersion;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class RuntimeContentProvider extends ContentProvider {

    /**
     * Log tag passed to every Logger call in this provider.
     */
    public final String TAG = "RuntimeContentProvider";

    /**
     * Created in onCreate only when a Context exists; stays null otherwise, and the CRUD methods
     * then return their failure value instead of touching the database.
     */
    public RuntimeDbHelper mDBHelper;
    /**
     * Maps the five table paths to codes 1 to 5; a URI that matches none of them gives
     * UriMatcher.NO_MATCH, which falls to the default branch of every switch below.
     */
    public UriMatcher mUriMatcher;

    /**
     * Method names accepted by call(); each string is compared with equals against the incoming
     * method, so a caller must pass these exact values.
     */
    public final String METHOD_REAPER_VERSION = "getReaperVersion";
    public final String METHOD_GET_RUNTIME_PROPERTY_SWITCH = "getRuntimePropertySwitch";
    public final String METHOD_SET_RUNTIME_PROPERTY_SWITCH = "setRuntimePropertySwitch";
    public final String METHOD_CLEAR_RUNTIME_INFO = "clearRuntimeInfo";
    public final String METHOD_CLEAR_QDAS_INFO = "clearQdasInfo";
    public final String METHOD_SET_DEVICE_CHANNEL = "setDeviceChannel";
    public final String METHOD_CLEAR_DEVICE_CHANNEL = "clearDeviceChannel";
    public final String METHOD_GET_DEVICE_CHANNEL = "getDeviceChannel";
    public final String METHOD_SET_REAPER_DEBUG_MODE = "setReaperDebugMode";
    public final String METHOD_SET_REAPER_LOG_ENABLED = "setReaperLogEnabled";
    public final String METHOD_SET_REAPER_IGNORE_NEWPROTECT = "setReaperIgnoreNewProtect";
    public final String METHOD_SET_REAPER_IGNORE_ABROAD = "setReaperIgnoreAbroad";
    public final String METHOD_GET_REAPER_DEBUG_MODE = "getReaperDebugMode";
    public final String METHOD_GET_REAPER_LOG_ENABLED = "getReaperLogEnabled";
    public final String METHOD_GET_REAPER_IGNORE_NEWPROTECT = "getReaperIgnoreNewProtect";
    public final String METHOD_GET_REAPER_IGNORE_ABROAD = "getReaperIgnoreAbroad";
    public final String METHOD_GET_EXT_VALUE = "getExtValue";
    public final String METHOD_SET_EXTENDED_DEST_VIEW = "setDestView";


    @Override
    public boolean onCreate() {
        // getContext() can be null here, in which case nothing is initialised and false is
        // returned to report that the provider did not start.
        Context context = getContext();
        if (context != null) {
            // Runs before the matcher is built because the addURI calls and the returned URIs read
            // ProviderUris.AUTHORITY and ProviderUris.BASE_URI.
            ProviderUris.initUris(context);
            //初始化相应的Uri
            // Uri匹配器，用于后续匹配数据库和表操作
            mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            // The codes registered here (1 to 5) are the same numbers the switch statements in
            // query, getType, insert, delete and update use to pick a table, so adding a table
            // means adding a path here and a case in each switch.
            mUriMatcher.addURI(ProviderUris.AUTHORITY,
                    "base_component", 1);
            mUriMatcher.addURI(ProviderUris.AUTHORITY,
                    "runtime_info", 2);
            mUriMatcher.addURI(ProviderUris.AUTHORITY,
                    "runtime_property", 3);
            mUriMatcher.addURI(ProviderUris.AUTHORITY,
                    "adinfo", 4);
            mUriMatcher.addURI(ProviderUris.AUTHORITY,
                    "ad_trace", 5);
            //初始化DBHelper
            mDBHelper = new RuntimeDbHelper(context, "reaper_runtime.db",
                    null, 1);
            return true;
        }
        return false;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        SQLiteDatabase db = null;
        Cursor result = null;
        try {
            if (mDBHelper == null || mUriMatcher == null) {
                Logger.debug(TAG, "query mDBHelper is null");
                return null;
            }
            // A readable handle is enough because this path only issues SELECTs.
            db = mDBHelper.getReadableDatabase();
            if (db == null) {
                Logger.debug(TAG, "query db is null");
                return null;
            }
            //开启事务处理
            db.beginTransaction();

            // Unmatched URIs leave result as null, so a caller gets null both for an unknown path
            // and for a failed query.
            int matchCode = mUriMatcher.match(uri);
            switch (matchCode) {
                case 1:
                    result = db.query("base_component", projection, selection, selectionArgs,
                            null, null, sortOrder);
                    break;
                case 2:
                    result = db.query("runtime_info", projection, selection, selectionArgs,
                            null, null, sortOrder);
                    break;
                case 3:
                    result = db.query("runtime_property", projection, selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                case 4:
                    result = db.query("adinfo", projection, selection, selectionArgs,
                            null, null, sortOrder);
                    break;
                case 5:
                    result = db.query("ad_trace", projection, selection, selectionArgs,
                            null, null, sortOrder);
                    break;
                default:
                    break;
            }

            //设置事务处理成功，不设置会自动回滚不提交
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Any exception, including SQL errors from a bad selection or projection, is logged
            // and reported as a null Cursor; the finally block still ends the transaction.
            Logger.error(TAG, "query error:" + e.getMessage());
            return null;
        } finally {
            if (db != null) {
                //结束事务
                db.endTransaction();
            }
        }
        // The cursor is returned after the transaction has been marked successful and ended.
        return result;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // getType may be called before onCreate has built the matcher, so a null matcher gives a
        // null type rather than an exception.
        if (mUriMatcher == null) {
            return null;
        }
        // Each match code maps to a MIME type constant held in ProviderUris; an unknown path
        // returns null.
        int matchCode = mUriMatcher.match(uri);
        String type = null;
        switch (matchCode) {
                case 1:
                    type = ProviderUris.TYPE_BASE_COMPONENT;
                    break;
                case 2:
                    type = ProviderUris.TYPE_RUNTIME_INFO;
                    break;
                case 3:
                    type = ProviderUris.TYPE_RUNTIME_PROPERTY;
                    break;
                case 4:
                    type = ProviderUris.TYPE_ADINFO;
                    break;
                case 5:
                    type = ProviderUris.TYPE_AD_TRACE;
                    break;
                default:
                    break;
        }
        return type;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        SQLiteDatabase db = null;
        Uri result = null;
        try {
            // Returns null rather than throwing when setup failed, so callers cannot tell this
            // case apart from a failed insert.
            if (mDBHelper == null || mUriMatcher == null) {
                Logger.debug(TAG, "insert dbHelper is null");
                return null;
            }
            db = mDBHelper.getWritableDatabase();
            if (db == null) {
                Logger.debug(TAG, "insert db is null");
                return null;
            }
            //开启事务处理
            db.beginTransaction();

            // Starts at -1 so that an unmatched URI, which never calls db.insert, takes the same
            // path as a failed insert below.
            long id = -1;
            int matchCode = mUriMatcher.match(uri);
            switch (matchCode) {
                case 1:
                    id = db.insert("base_component", null, values);
                    // Builds the new row's URI from BASE_URI, the table path and the row id; for a
                    // row id of 7 this is BASE_URI followed by "base_component/7".
                    result = Uri.parse(ProviderUris.BASE_URI + "base_component" + "/" + id);
                    break;
                case 2:
                    id = db.insert("runtime_info", null, values);
                    result = Uri.parse(ProviderUris.BASE_URI + "runtime_info" + "/" + id);
                    break;
                case 3:
                    id = db.insert("runtime_property", null, values);
                    result = Uri.parse(ProviderUris.BASE_URI + "runtime_property" + "/" + id);
                    break;
                case 4:
                    id = db.insert("adinfo", null, values);
                    result = Uri.parse(ProviderUris.BASE_URI + "adinfo" + "/" + id);
                    break;
                case 5:
                    id = db.insert("ad_trace", null, values);
                    result = Uri.parse(ProviderUris.BASE_URI + "ad_trace" + "/" + id);
                    break;

                default:
                    break;
            }
            // SQLiteDatabase.insert returns -1 when the row could not be inserted, so the URI
            // built above is discarded and null is returned.
            if (id == -1) {
                result = null;
            }

            //设置事务处理成功，不设置会自动回滚不提交
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Exceptions give null, the same value as an unmatched URI or a failed insert.
            Logger.error(TAG, "insert error:" + e.getMessage());
            return null;
        } finally {
            if (db != null) {
                //结束事务
                db.endTransaction();
            }
        }

        return result;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        SQLiteDatabase db = null;
        int result = 0;
        try {
            if (mDBHelper == null || mUriMatcher == null) {
                Logger.debug(TAG, "delete dbHelper is null");
                // Setup failure reports -1, while an exception during the delete leaves result at
                // 0, so callers can tell the two apart.
                return -1;
            }
            db = mDBHelper.getWritableDatabase();
            if (db == null) {
                Logger.debug(TAG, "delete db is null");
                return -1;
            }
            //开启事务处理
            db.beginTransaction();

            String tableName = null;
            int matchCode = mUriMatcher.match(uri);
            switch (matchCode) {
                case 1:
                    tableName = "base_component";
                    break;
                case 2:
                    tableName = "runtime_info";
                    break;
                case 3:
                    tableName = "runtime_property";
                    break;
                case 4:
                    tableName = "adinfo";
                    break;
                case 5:
                    tableName = "ad_trace";
                    break;
                default:
                    break;
            }
            // Returns the number of rows removed; the table comes from the match code above.
            result = db.delete(tableName, selection, selectionArgs);
            //设置事务处理成功，不设置会自动回滚不提交
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // The exception is logged and not rethrown; result keeps its initial 0 and the
            // transaction is ended without being marked successful, so any partial change is
            // rolled back.
            Logger.error(TAG, "delete error:" + e.getMessage());
        } finally {
            if (db != null) {
                //结束事务
                db.endTransaction();
            }
        }
        return result;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        SQLiteDatabase db = null;
        int result = 0;
        try {
            if (mDBHelper == null || mUriMatcher == null) {
                Logger.debug(TAG, "update dbHelper is null");
                // Same convention as delete: -1 when the helper, matcher or database is
                // unavailable, 0 when an exception is caught.
                return -1;
            }
            db = mDBHelper.getWritableDatabase();
            if (db == null) {
                Logger.debug(TAG, "update db is null");
                return -1;
            }
            //开启事务处理
            db.beginTransaction();

            String tableName = null;
            // The table name is resolved only when values is non-null; otherwise tableName stays
            // null when passed to db.update.
            if (values != null) {
                int matchCode = mUriMatcher.match(uri);
                switch (matchCode) {
                    case 1:
                        tableName = "base_component";
                        break;
                    case 2:
                        tableName = "runtime_info";
                        break;
                    case 3:
                        tableName = "runtime_property";
                        break;
                    case 4:
                        tableName = "adinfo";
                        break;
                    case 5:
                        tableName = "ad_trace";
                        break;
                    default:
                        break;
                }
            }
            // Returns the number of rows changed by the update.
            result = db.update(tableName, values, selection, selectionArgs);
            //设置事务处理成功，不设置会自动回滚不提交
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(TAG, "update error:" + e.getMessage());
        } finally {
            if (db != null) {
                //结束事务
                db.endTransaction();
            }
        }
        return result;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        try {
            // Every call is logged with its method name before dispatch; an unknown name falls
            // through all branches and ends in the null return at the bottom.
            Logger.debug(TAG, "call method is " + method);
            if (METHOD_REAPER_VERSION.equals(method)) {
                Bundle result = new Bundle();
                // Answers with the version string from BumpVersion under the key "reaper_version".
                result.putString("reaper_version", BumpVersion.value());
                return result;
            } else if (METHOD_GET_RUNTIME_PROPERTY_SWITCH.equals(method)) {
                // Reports the stored property switch as an int, 1 for opened and 0 otherwise,
                // under "runtime_property_switch".
                boolean isOpend = RuntimeBaseInfoManager.getInstance().isPropertySwitchOpened(
                        getContext());
                Bundle result = new Bundle();
                result.putInt("runtime_property_switch", isOpend ? 1 : 0);
                return result;
            } else if (METHOD_SET_RUNTIME_PROPERTY_SWITCH.equals(method)) {
                if (extras == null) {
                    Logger.error(TAG, "call METHOD_SET_RUNTIME_PROPERTY_SWITCH with null parameter");
                    return null;
                }
                // A missing "runtime_property_switch" entry defaults to 0, so sending an empty
                // Bundle stores the closed state.
                int isOpened = extras.getInt("runtime_property_switch", 0);
                RuntimeBaseInfoManager.getInstance().insertPropertySwitchStatus(getContext(),
                        isOpened);
                Bundle result = new Bundle();
                result.putInt("result", 1);
                return result;
            } else if (METHOD_CLEAR_RUNTIME_INFO.equals(method)) {
                // Clears the stored runtime info through RuntimeBaseInfoManager and always answers
                // result 1 unless an exception is thrown.
                RuntimeBaseInfoManager.getInstance().cleanAllRuntimeInfo(getContext());
                Bundle result = new Bundle();
                result.putInt("result", 1);
                return result;
            } else if (METHOD_CLEAR_QDAS_INFO.equals(method)) {
                AdReporter.clearQdasInfo(getContext());
                Bundle result = new Bundle();
                result.putInt("result", 1);
                return result;
            } else if (METHOD_SET_DEVICE_CHANNEL.equals(method)) {
                if (extras == null) {
                    Logger.error(TAG, "call METHOD_SET_DEVICE_CHANNEL with null parameter");
                    return null;
                }
                Bundle result = new Bundle();
                // A missing "candidate_channel" entry defaults to the empty string, which is
                // rejected just below with result 0 and leaves the current channel unchanged.
                String channel = extras.getString("candidate_channel", "");
                if (channel == null || "".equals(channel)) {
                    result.putInt("result", 0);
                    return result;
                }
                // Only a non-empty channel reaches Device.setChannel; success is reported as
                // result 1.
                Device.setChannel(channel);
                result.putInt("result", 1);
                return result;
            } else if (METHOD_GET_DEVICE_CHANNEL.equals(method)) {
                Bundle result = new Bundle();
                // Returns the channel as a String under "result", unlike the setters, which put an
                // int under the same key.
                result.putString("result", Device.getChannel());
                return result;
            } else if (METHOD_CLEAR_DEVICE_CHANNEL.equals(method)) {
                // Clearing writes the empty string through the same setter used by
                // setDeviceChannel.
                Device.setChannel("");
                Bundle result = new Bundle();
                result.putInt("result", 1);
                return result;
            } else if (METHOD_SET_REAPER_DEBUG_MODE.equals(method)) {
                // Each of the four set branches hands its own method name (used only in the log
                // message) and its property key to setReaperProperty.
                return setReaperProperty(METHOD_SET_REAPER_DEBUG_MODE,
                        "debug.reaper.debug.mode", extras);
            } else if (METHOD_SET_REAPER_LOG_ENABLED.equals(method)) {
                return setReaperProperty(METHOD_SET_REAPER_LOG_ENABLED,
                        "debug.reaper.log.enabled", extras);
            } else if (METHOD_SET_REAPER_IGNORE_NEWPROTECT.equals(method)) {
                return setReaperProperty(METHOD_SET_REAPER_IGNORE_NEWPROTECT,
                        "debug.reaper.ignore.newprotect", extras);
            } else if (METHOD_SET_REAPER_IGNORE_ABROAD.equals(method)) {
                return setReaperProperty(METHOD_SET_REAPER_IGNORE_ABROAD,
                        "debug.reaper.ignore.abroad", extras);
            } else if (METHOD_GET_REAPER_DEBUG_MODE.equals(method)) {
                // Each of the four get branches reads back the string saved under the same key by
                // the matching set branch.
                return getReaperProperty("debug.reaper.debug.mode");
            } else if (METHOD_GET_REAPER_LOG_ENABLED.equals(method)) {
                return getReaperProperty("debug.reaper.log.enabled");
            } else if (METHOD_GET_REAPER_IGNORE_NEWPROTECT.equals(method)) {
                return getReaperProperty("debug.reaper.ignore.newprotect");
            } else if (METHOD_GET_REAPER_IGNORE_ABROAD.equals(method)) {
                return getReaperProperty("debug.reaper.ignore.abroad");
            } else if (METHOD_GET_EXT_VALUE.equals(method)) {
                String ext1 = ExtendParamSetter.getExt1();

                String ext2 = ExtendParamSetter.getExt2();

                String ext3 = ExtendParamSetter.getExt3();

                String ext4 = ExtendParamSetter.getExt4();

                String ext5 = ExtendParamSetter.getExt5();

                String ext6 = ExtendParamSetter.getExt6();

                String ext7 = ExtendParamSetter.getExt7();

                String ext8 = ExtendParamSetter.getExt8();

                // The ninth slot holds the channel id from ExtendParamSetter, not the Device
                // channel used by the channel methods.
                String ext9 = ExtendParamSetter.getChannelId();

                // Stays empty when no first activation time is known, so the tenth slot in the
                // output is an empty string.
                String ext10 = "";
                String firstActiveTime = ExtendParamSetter.getFirstActivateTime();
                // firstActivateTime为10位的秒级别时间戳
                // 后面补上3位数字，转换为毫秒级别
                if (!TextUtils.isEmpty(firstActiveTime)) {
                    // SimpleDateFormat formats with the default time zone and locale, so the same
                    // timestamp can print differently on devices set to different zones.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Appending "000" multiplies the seconds value by 1000; for "1700" the string
                    // becomes "1700000" milliseconds. A value that is not all digits makes
                    // Long.parseLong throw, and the outer catch then returns null for the whole
                    // call.
                    ext10 = simpleDateFormat.format(new Date(Long.parseLong(firstActiveTime + "000")));
                }

                // The order here fixes the positions callers read: the eight ext values, then the
                // channel id, then the formatted activation time.
                String[] values = new String[]{ext1, ext2, ext3, ext4, ext5, ext6, ext7, ext8,
                        ext9, ext10};

                Bundle result = new Bundle();
                // Arrays.toString joins the ten values as "[a, b, ...]", writing any null element
                // as "null", so callers must split this single string to get the values back.
                result.putString("result", Arrays.toString(values));
                return result;
            } else if (METHOD_SET_EXTENDED_DEST_VIEW.equals(method)) {
                Bundle result = new Bundle();
                // Checked first, so a call from outside the main process is refused before extras
                // are read.
                if (!MainProcessChecker.isMainProcess(getContext())) {
                    Logger.error(TAG, "call not in main process");
                    result.putString("result", "call not in main process");
                    return result;
                }

                if (extras == null) {
                    Logger.error(TAG, "call METHOD_SET_EXTENDED_DEST_VIEW with null parameter");
                    // Unlike the other branches, a null extras here returns a Bundle carrying an
                    // error message rather than null.
                    result.putString("result", "call METHOD_SET_EXTENDED_DEST_VIEW with " +
                            "null parameter");
                    return result;
                }
                String destViewPath = extras.getString("dest_view_path", "");
                if (destViewPath == null || "".equals(destViewPath)) {
                    result.putString("result", "destViewPath value is empty");
                    return result;
                }

                // -1 is the default when "dest_view_type" is absent, so a caller cannot pass -1 as
                // a real type; it is always reported as illegal.
                int destViewType = extras.getInt("dest_view_type", -1);
                if (destViewType == -1) {
                    result.putString("result", "destViewType value is illegal");
                    return result;
                }

                String destViewCode = extras.getString("dest_view_code", "");
                if (destViewCode == null || "".equals(destViewCode)) {
                    result.putString("result", "destViewCode value is null");
                    return result;
                }

                // When all three values pass their checks the Bundle comes back with no "result"
                // entry, which is how a caller can tell success from the error messages above.
                return result;
            }
        } catch (Exception e) {
            // An exception in any branch is logged and the method falls through to the shared null
            // return.
            Logger.error(TAG, "call error:" + e.getMessage());
        }
        Logger.debug(TAG, "call method return with null");
        return null;
    }

    /**
     * Stores a boolean debug switch under keyName and applies it at once; method is used only in
     * the error log. Only flag 1 turns the switch on, and any other value, including a missing
     * "flag" entry (which defaults to 0), turns it off.
     */
    private Bundle setReaperProperty(String method, String keyName, Bundle value) {
        try {
            if (value == null) {
                Logger.error(TAG, "call " + method + " with null parameter");
                return null;
            }
            int flag = value.getInt("flag", 0);
            boolean isEnabled = (flag == 1);
            String isEnabledStr = isEnabled ? "true" : "false";
            // The value is persisted as the text "true" or "false", which getReaperProperty later
            // returns unchanged.
            RuntimeBaseInfoManager.getInstance().saveRuntimeProperty(getContext(), keyName,
                    isEnabledStr);
            // Applied straight after saving, so the new state takes effect without waiting for the
            // value to be read back from storage.
            RuntimeBaseInfoManager.applySwitch(keyName, isEnabled);
            Bundle result = new Bundle();
            result.putInt("result", 1);
            return result;
        } catch (Exception e) {
            Logger.error(TAG, "setReaperProperty error:" + e.getMessage());
            return null;
        }
    }

    /**
     * Returns whatever string RuntimeBaseInfoManager has stored for keyName under "result"; any
     * exception is logged and gives null instead of a Bundle.
     */
    private Bundle getReaperProperty(String keyName) {
        try {
            String querryValue = RuntimeBaseInfoManager.getInstance().queryRuntimeValue(
                                getContext(), keyName);
            Bundle result = new Bundle();
            result.putString("result", querryValue);
            return result;
        } catch (Exception e) {
            Logger.error(TAG, "getReaperProperty error:" + e.getMessage());
            return null;
        }
    }
}
