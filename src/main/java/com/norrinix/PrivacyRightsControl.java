/*
 * Holds a process-wide set of integer privacy switches, each meant to be unset, allowed or denied.
 * loadAndUpdate reads a JSON string stored under "privacy_rights_control" through PrefUtil and
 * passes it to update. update resets every switch on an empty string, otherwise overwrites only
 * the keys present, and logs and swallows any failure. The getters return the fields, letting
 * debug builds override each one from a device property. toJsonString serializes nine switches
 * through those getters. Callers share one instance obtained from getInstance.
 */
package com.norrinix;

import android.content.Context;
import android.text.TextUtils;

import com.norrinix.common.Device;
import com.norrinix.common.ReaperJSONObject;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class PrivacyRightsControl {

    public static final String TAG = "ReaperPrivacyRightsControl";

    /**
     * Created lazily by getInstance and null until its first call.
     */
    public static PrivacyRightsControl instance;

    /**
     * update reads these keys and toJsonString writes them. The JSON names must match on both
     * sides.
     */
    public final static String KEY_CAN_USE_LOCATION = "can_use_location";
    public final static String KEY_CAN_USE_PHONE_STATE = "can_use_phone_state";
    public final static String KEY_CAN_USE_WIFI_STATE = "can_use_wifi_state";
    public final static String KEY_CAN_USE_WRITE_EXTERNAL = "can_use_write_external";
    public final static String KEY_CAN_USE_OAID = "can_use_oaid";
    public final static String KEY_CAN_USE_APP_LIST = "can_use_app_list";
    public final static String KEY_CAN_USE_ANDROID_ID = "can_use_android_id";
    public final static String KEY_CAN_USE_IDFA = "can_use_idfa";
    public final static String KEY_INIT_SDK_WHEN_INIT_REAPER = "init_sdk_when_init_reaper";
    public final static String KEY_LIMIT_PERSONAL = "limit_personal";

    /**
     * Every field starts at STATE_UNSET. update copies integers from the JSON as they are, so a
     * value outside these three passes through unchanged.
     */
    public final static int STATE_UNSET = 0;
    public final static int STATE_ALLOWED = 1;
    public final static int STATE_DENIED = 2;

    /**
     * The fields are public. Reading them directly skips the debug property override that each
     * getter applies.
     */
    public int canUseLocation = STATE_UNSET;
    public int canUsePhoneState = STATE_UNSET;
    public int canUseWifiState = STATE_UNSET;
    public int canUseWriteExternal = STATE_UNSET;
    public int canUseOaid = STATE_UNSET;
    public int canUseAppList = STATE_UNSET;
    public int canUseAndroidId = STATE_UNSET;
    public int canUseIdfa = STATE_UNSET;
    public int initSdkWhenInitReaper = STATE_UNSET;
    public int limitPersonal = STATE_UNSET;

    /**
     * synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized PrivacyRightsControl getInstance() {
        if (instance == null) {
            instance = new PrivacyRightsControl();
        }
        return instance;
    }

    /**
     * Returns all ten switches to unset, including limitPersonal. update calls this on empty
     * input, so an empty stored preference clears earlier values.
     */
    private void reset() {
        canUseLocation = STATE_UNSET;
        canUsePhoneState = STATE_UNSET;
        canUseWifiState = STATE_UNSET;
        canUseWriteExternal = STATE_UNSET;
        canUseOaid = STATE_UNSET;
        canUseAppList = STATE_UNSET;
        canUseAndroidId = STATE_UNSET;
        canUseIdfa = STATE_UNSET;
        initSdkWhenInitReaper = STATE_UNSET;
        limitPersonal = STATE_UNSET;
    }

    /**
     * When nothing is stored, the default is "", which update treats as a reset rather than
     * leaving earlier values in place.
     */
    public void loadAndUpdate(Context context) {
        String privacyRightsControl = PrefUtil.getString(context,
                "privacy_rights_control", "");
        Logger.debug(TAG, "loadAndUpdate privacyRightsControl: "
                + privacyRightsControl);
        update(privacyRightsControl);
    }

    /**
     * When Logger.DEBUG is set, the result of Device.getIntProperty, given the current value as its second
     * argument, overwrites the field. That override stays for later reads and is what toJsonString
     * writes. The other getters follow the same pattern.
     */
    public int getCanUseLocation() {
        if (Logger.DEBUG) {
            canUseLocation = Device.getIntProperty("debug.reaper.can.loc",
                    canUseLocation);
        }
        if (Logger.DEBUG) {
            Logger.debug(TAG, "getCanUseLocation mCanUseLocation: "
                    + canUseLocation);
        }
        return canUseLocation;
    }

    public int getCanUsePhoneState() {
        if (Logger.DEBUG) {
            canUsePhoneState = Device.getIntProperty("debug.reaper.can.ps",
                    canUsePhoneState);
        }
        if (Logger.DEBUG) {
            Logger.debug(TAG, "getCanUsePhoneState mCanUsePhoneState: "
                    + canUsePhoneState);
        }
        return canUsePhoneState;
    }

    public int getCanUseWifiState() {
        if (Logger.DEBUG) {
            canUseWifiState = Device.getIntProperty("debug.reaper.can.ws",
                    canUseWifiState);
        }
        if (Logger.DEBUG) {
            Logger.debug(TAG, "getCanUseWifiState mCanUseWifiState: "
                    + canUseWifiState);
        }
        return canUseWifiState;
    }

    public int getCanUseWriteExternal() {
        if (Logger.DEBUG) {
            canUseWriteExternal = Device.getIntProperty("debug.reaper.can.we",
                    canUseWriteExternal);
        }
        if (Logger.DEBUG) {
            Logger.debug(TAG, "getCanUseWriteExternal mCanUseWriteExternal: "
                    + canUseWriteExternal);
        }
        return canUseWriteExternal;
    }

    public int getCanUseOaid() {
        if (Logger.DEBUG) {
            canUseOaid = Device.getIntProperty("debug.reaper.can.oaid",
                    canUseOaid);
        }
        if (Logger.DEBUG) {
            Logger.debug(TAG, "getCanUseOaid mCanUseOaid: "
                    + canUseOaid);
        }
        return canUseOaid;
    }

    public int getCanUseAppList() {
        if (Logger.DEBUG) {
            canUseAppList = Device.getIntProperty("debug.reaper.can.al",
                    canUseAppList);
        }
        if (Logger.DEBUG) {
            Logger.debug(TAG, "getCanUseAppList mCanUseAppList: "
                    + canUseAppList);
        }
        return canUseAppList;
    }

    public int getCanUseAndroidId() {
        if (Logger.DEBUG) {
            canUseAndroidId = Device.getIntProperty("debug.reaper.can.ai",
                    canUseAndroidId);
        }
        if (Logger.DEBUG) {
            Logger.debug(TAG, "getCanUseAndroidId mCanUseAndroidId: "
                    + canUseAndroidId);
        }
        return canUseAndroidId;
    }

    public int getCanUseIdfa() {
        if (Logger.DEBUG) {
            canUseIdfa = Device.getIntProperty("debug.reaper.can.idfa",
                    canUseIdfa);
        }
        if (Logger.DEBUG) {
            Logger.debug(TAG, "getCanUseIDFA mCanUseIDFA: " + canUseIdfa);
        }
        return canUseIdfa;
    }

    /**
     * Same override pattern under debug.reaper.init.sdk. The value returned here is what
     * toJsonString writes for KEY_INIT_SDK_WHEN_INIT_REAPER.
     */
    public int getInitSdkWhenInitReaper() {
        if (Logger.DEBUG) {
            initSdkWhenInitReaper = Device.getIntProperty("debug.reaper.init.sdk",
                    initSdkWhenInitReaper);
        }
        if (Logger.DEBUG) {
            Logger.debug(TAG, "getInitSdkWhenInitReaper mInitSdkWhenInitReaper: "
                    + initSdkWhenInitReaper);
        }
        return initSdkWhenInitReaper;
    }
    
    /**
     * The only getter whose value toJsonString does not write. update and reset still maintain the
     * field.
     */
    public int getLimitPersonal() {
        if (Logger.DEBUG) {
            limitPersonal = Device.getIntProperty("debug.reaper.limit.personal",
                    limitPersonal);
        }
        if (Logger.DEBUG) {
            Logger.debug(TAG, "getLimitPersonal mLimitPersonal: "
                    + limitPersonal);
        }
        return limitPersonal;
    }

    /**
     * Values go through the getters, so in a debug build serializing can also overwrite fields
     * with property values. Nine keys are written, and KEY_LIMIT_PERSONAL is not among them.
     */
    public String toJsonString() {
        ReaperJSONObject reaperJSONObject = new ReaperJSONObject();
        reaperJSONObject.put(KEY_CAN_USE_LOCATION, getCanUseLocation());
        reaperJSONObject.put(KEY_CAN_USE_PHONE_STATE, getCanUsePhoneState());
        reaperJSONObject.put(KEY_CAN_USE_WIFI_STATE, getCanUseWifiState());
        reaperJSONObject.put(KEY_CAN_USE_WRITE_EXTERNAL,
                getCanUseWriteExternal());
        reaperJSONObject.put(KEY_CAN_USE_OAID, getCanUseOaid());
        reaperJSONObject.put(KEY_CAN_USE_APP_LIST, getCanUseAppList());
        reaperJSONObject.put(KEY_CAN_USE_ANDROID_ID, getCanUseAndroidId());
        reaperJSONObject.put(KEY_CAN_USE_IDFA, getCanUseIdfa());
        reaperJSONObject.put(KEY_INIT_SDK_WHEN_INIT_REAPER, getInitSdkWhenInitReaper());
        return reaperJSONObject.toString();
    }

    /**
     * Merge semantics: a key missing from the JSON keeps its previous value. For example, with
     * location and phone state both 1, the input {"can_use_phone_state":2} leaves location at 1
     * and sets phone state to 2. A null or empty string resets everything instead.
     */
    public void update(String privacyRightsControl) {
        try {
            Logger.debug(TAG, "update privacyRightsControl: "
                    + privacyRightsControl);
            if (TextUtils.isEmpty(privacyRightsControl)) {
                reset();
                return;
            }
            // If parsing throws, the catch below logs it before any field has changed.
            JSONObject privacyRightsControlJson = JSON
                    .parseObject(privacyRightsControl);
            if (privacyRightsControlJson.containsKey(KEY_CAN_USE_LOCATION)) {
                // fastjson's getIntValue gives 0, that is STATE_UNSET, for a key present with a
                // null value, and converts a numeric string such as "1". A value it cannot convert
                // throws. Switches assigned earlier in this method keep their new values, and
                // later ones stay as they were.
                canUseLocation = privacyRightsControlJson
                        .getIntValue(KEY_CAN_USE_LOCATION);
                Logger.debug(TAG, "update " + KEY_CAN_USE_LOCATION + " value "
                        + canUseLocation);
            } else {
                Logger.debug(TAG, "update not contain " + KEY_CAN_USE_LOCATION
                        + " value " + canUseLocation);
            }

            if (privacyRightsControlJson.containsKey(KEY_CAN_USE_PHONE_STATE)) {
                canUsePhoneState = privacyRightsControlJson
                        .getIntValue(KEY_CAN_USE_PHONE_STATE);
                Logger.debug(TAG, "update " + KEY_CAN_USE_PHONE_STATE + " value "
                        + canUsePhoneState);
            } else {
                Logger.debug(TAG, "update not contain " + KEY_CAN_USE_PHONE_STATE
                        + " value " + canUsePhoneState);
            }

            if (privacyRightsControlJson.containsKey(KEY_CAN_USE_WIFI_STATE)) {
                canUseWifiState = privacyRightsControlJson
                        .getIntValue(KEY_CAN_USE_WIFI_STATE);
                Logger.debug(TAG, "update " + KEY_CAN_USE_WIFI_STATE + " value "
                        + canUseWifiState);
            } else {
                Logger.debug(TAG, "update not contain " + KEY_CAN_USE_WIFI_STATE
                        + " value " + canUseWifiState);
            }

            if (privacyRightsControlJson
                    .containsKey(KEY_CAN_USE_WRITE_EXTERNAL)) {
                canUseWriteExternal = privacyRightsControlJson
                        .getIntValue(KEY_CAN_USE_WRITE_EXTERNAL);
                Logger.debug(TAG, "update " + KEY_CAN_USE_WRITE_EXTERNAL
                        + " value " + canUseWriteExternal);
            } else {
                Logger.debug(TAG, "update not contain " + KEY_CAN_USE_WRITE_EXTERNAL
                        + " value " + canUseWriteExternal);
            }

            if (privacyRightsControlJson.containsKey(KEY_CAN_USE_OAID)) {
                canUseOaid = privacyRightsControlJson
                        .getIntValue(KEY_CAN_USE_OAID);
                Logger.debug(TAG, "update " + KEY_CAN_USE_OAID
                        + " value " + canUseOaid);
            } else {
                Logger.debug(TAG, "update not contain " + KEY_CAN_USE_OAID
                        + " value " + canUseOaid);
            }

            if (privacyRightsControlJson.containsKey(KEY_CAN_USE_APP_LIST)) {
                canUseAppList = privacyRightsControlJson
                        .getIntValue(KEY_CAN_USE_APP_LIST);
                Logger.debug(TAG, "update " + KEY_CAN_USE_APP_LIST
                        + " value " + canUseAppList);
            } else {
                Logger.debug(TAG, "update not contain " + KEY_CAN_USE_APP_LIST
                        + " value " + canUseAppList);
            }

            if (privacyRightsControlJson.containsKey(KEY_CAN_USE_ANDROID_ID)) {
                canUseAndroidId = privacyRightsControlJson
                        .getIntValue(KEY_CAN_USE_ANDROID_ID);
                Logger.debug(TAG, "update " + KEY_CAN_USE_ANDROID_ID
                        + " value " + canUseAndroidId);
            } else {
                Logger.debug(TAG, "update not contain " + KEY_CAN_USE_ANDROID_ID
                        + " value " + canUseAndroidId);
            }

            if (privacyRightsControlJson.containsKey(KEY_CAN_USE_IDFA)) {
                canUseIdfa = privacyRightsControlJson
                        .getIntValue(KEY_CAN_USE_IDFA);
                Logger.debug(TAG, "update " + KEY_CAN_USE_IDFA
                        + " value " + canUseIdfa);
            } else {
                Logger.debug(TAG, "update not contain " + KEY_CAN_USE_IDFA
                        + " value " + canUseIdfa);
            }

            if (privacyRightsControlJson.containsKey(KEY_INIT_SDK_WHEN_INIT_REAPER)) {
                initSdkWhenInitReaper = privacyRightsControlJson
                        .getIntValue(KEY_INIT_SDK_WHEN_INIT_REAPER);
                Logger.debug(TAG, "update " + KEY_INIT_SDK_WHEN_INIT_REAPER
                        + " value " + initSdkWhenInitReaper);
            } else {
                Logger.debug(TAG, "update not contain " + KEY_INIT_SDK_WHEN_INIT_REAPER
                        + " value " + initSdkWhenInitReaper);
            }
            
            
            // KEY_LIMIT_PERSONAL is read last, so any conversion failure above leaves it
            // untouched.
            if (privacyRightsControlJson.containsKey(KEY_LIMIT_PERSONAL)) {
                limitPersonal = privacyRightsControlJson
                        .getIntValue(KEY_LIMIT_PERSONAL);
                Logger.debug(TAG, "update " + KEY_LIMIT_PERSONAL
                        + " value " + limitPersonal);
            } else {
                Logger.debug(TAG, "update not contain " + KEY_LIMIT_PERSONAL
                        + " value " + limitPersonal);
            }
        } catch (Throwable th) {
            Logger.error(TAG, "update exception: " + th.getMessage());
            th.printStackTrace();
        }
    }
}
