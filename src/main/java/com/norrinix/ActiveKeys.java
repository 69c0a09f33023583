package com.norrinix;

/**
 * Keys of the stored activation record (novice protection).
 */
public interface ActiveKeys {
    /** {"time_stamp": first activation in ms, "reset_flag": "0"|"1"} */
    String KEY_ACTIVE_TIME = "reaper_active_time";
    /** time stamp (ms) of the latest config */
    String KEY_ACTION_TIME = "reaper_action_time";
    String KEY_TIME_STAMP = "time_stamp";
    String KEY_RESET_FLAG = "reset_flag";
    String RESET_FLAG_NOT_RESET = "0";
    String RESET_FLAG_RESET = "1";
    Long ACTIVE_READ_TIMEOUT = 10000L;
}
