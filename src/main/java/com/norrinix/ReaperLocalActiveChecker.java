/*
 * Keeps a stored first-activation record and the last action time, and decides when activation
 * resets after a device has been idle. refreshActiveState takes a time stamp and a reset-day
 * threshold, either of which can be replaced by Device test values. It saves the first activation
 * once, runs checkIdleReset, then rereads idleDays from ActiveStore. checkIdleReset rewrites the
 * record with the reset flag when the idle gap reaches the threshold and the record is not yet
 * reset, and then records the current stamp as the last action time.
 */
package com.norrinix;

import android.content.Context;
import android.text.TextUtils;

import com.norrinix.common.Device;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 检查本地激活状态并计算闲置天数
 */
public class ReaperLocalActiveChecker {
    public static String TAG = "ReaperLocalActiveChecker";

    public Context context;
    public int idleDays = 0;//闲置天数
    public static ReaperLocalActiveChecker instance;

    /**
     * 保存第一次激活时间（已保存时不覆盖），内容包含时间戳与重置标记
     */
    public static void saveFirstTimeStamp(String time_stamp, Context context) {
        JSONObject resetTimeStamp = new JSONObject();
        resetTimeStamp.put(ActiveKeys.KEY_TIME_STAMP, time_stamp);
        resetTimeStamp.put(ActiveKeys.KEY_RESET_FLAG, ActiveKeys.RESET_FLAG_NOT_RESET);
        // Writes only when the key is absent, so repeated calls keep the first time stamp;
        // updateFirstTimeStamp is the path that overwrites it.
        if (!ActiveStore.contains(context, ActiveKeys.KEY_ACTIVE_TIME)) {
            ActiveStore.putString(context, ActiveKeys.KEY_ACTIVE_TIME, resetTimeStamp.toJSONString());
        }
    }

    /**
     * Overwrites unconditionally and marks the record as reset, so later checkIdleReset calls skip
     * the idle comparison for it.
     */
    public static void updateFirstTimeStamp(String time_stamp, Context context) {
        Logger.debug(TAG, "updateFirstTimeStamp");
        JSONObject resetTimeStamp = new JSONObject();
        resetTimeStamp.put(ActiveKeys.KEY_TIME_STAMP, time_stamp);
        resetTimeStamp.put(ActiveKeys.KEY_RESET_FLAG, ActiveKeys.RESET_FLAG_RESET);
        ActiveStore.putString(context, ActiveKeys.KEY_ACTIVE_TIME, resetTimeStamp.toJSONString());
    }

    /**
     * 获取闲置天数
     */
    public int getIdleDays() {
        return idleDays;
    }

    /**
     * The first caller's context is kept; contexts passed later are ignored.
     */
    public static ReaperLocalActiveChecker getInstance(Context context) {
        if (instance == null) {
            instance = new ReaperLocalActiveChecker(context);
        }
        return instance;
    }

    public ReaperLocalActiveChecker(Context context) {
        this.context = context;
        // idleDays is read once here and refreshed only at the end of refreshActiveState.
        this.idleDays = ActiveStore.getIdleDays(context);
    }

    public void refreshActiveState(String time_stamp, String global_reset_day) {
        if (!TextUtils.isEmpty(Device.getTestTimeStamp())) {
            // The test value goes through TimeUtils.toTimeStamp before use, while the test reset
            // day below is used as given.
            time_stamp = TimeUtils.toTimeStamp(Device.getTestTimeStamp());
            Logger.debug(TAG, "get test time_stamp : " + time_stamp);
        }

        if (!TextUtils.isEmpty(Device.getTestGlobalResetDay())) {
            global_reset_day = Device.getTestGlobalResetDay();
            Logger.debug(TAG, "get test global_reset_day : " + global_reset_day);
        }

        // With an empty stamp nothing is saved or checked, but idleDays is still reread from the
        // store below.
        if (!TextUtils.isEmpty(time_stamp)) {
            saveFirstTimeStamp(time_stamp, context);
            checkIdleReset(context, global_reset_day, time_stamp);
        } else {
            Logger.error("The time_stamp field is not returned");
        }

        // 重新读取闲置天数
        idleDays = ActiveStore.getIdleDays(context);
    }

    public static void saveActionTime(String actionTime, Context context) {
        ActiveStore.putString(context, ActiveKeys.KEY_ACTION_TIME, actionTime);
    }

    // 闲置天数达到重置天数时刷新激活时间，并记录本次时间
    public static void checkIdleReset(Context context, String global_reset_day, String time_stamp) {
        String activeTime = ActiveStore.getString(context, ActiveKeys.KEY_ACTIVE_TIME);
        if (!TextUtils.isEmpty(activeTime)) {
            JSONObject activeTimeJSON = JSON.parseObject(activeTime);
            String reset_flag = activeTimeJSON.getString(ActiveKeys.KEY_RESET_FLAG);
            Logger.debug("the reset_flag is : " + reset_flag);
            // Only a record not yet reset is compared; a reset record skips straight to saving the
            // action time.
            if (reset_flag.equals(ActiveKeys.RESET_FLAG_NOT_RESET)) {
                String actionTimeStamp = ActiveStore.getString(context, ActiveKeys.KEY_ACTION_TIME);
                if (TextUtils.isEmpty(actionTimeStamp)) {
                    Logger.debug(TAG, "actionTime is null");
                } else {
                    try {
                        long action_time = Long.parseLong(actionTimeStamp);
                        long time_stampL = Long.parseLong(time_stamp);
                        // The idle gap is the current stamp minus the last action time, converted
                        // by ActiveStore.toDays. Because the comparison below is >=, a reset day
                        // of 7 with exactly 7 idle days triggers the update.
                        int ldle_day = ActiveStore.toDays(time_stampL - action_time);
                        if (!TextUtils.isEmpty(global_reset_day)) {
                            int reset_day = Integer.parseInt(global_reset_day);
                            if (ldle_day >= reset_day) {
                                updateFirstTimeStamp(time_stamp, context);
                            }
                            Logger.debug("actionTime is : " + TimeUtils.format(action_time) + " , timeStamp is : " + TimeUtils.format(time_stampL) + " , global_reset_day is : " + reset_day + " , ldle_day is " + ldle_day);
                        } else {
                            Logger.debug(TAG, "global_reset_day is null");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Runs whether or not a reset happened, so the next check measures idleness from this
            // stamp.
            saveActionTime(time_stamp, context);
        } else {
            Logger.error(TAG, "the activetime is null");
        }
    }
}
