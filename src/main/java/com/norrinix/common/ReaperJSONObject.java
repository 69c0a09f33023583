package com.norrinix.common;

import com.norrinix.Logger;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;

/**
 * An extension of the original JSONObject for reaper, this class add no
 * functions from JSONObject. But do some minor work : 1. Forbid value to be
 * null 2. Catch any exception thrown by toString.
 */

public class ReaperJSONObject extends JSONObject {

    public static final String TAG = "ReaperJSONObject";

    public ReaperJSONObject() {
        /**
         * Use LinkedHashMap to keep the order of underlying entries exactly
         * same as the order added.
         */
        super(new LinkedHashMap<String, Object>());
    }

    @Override
    public String toString() {
        // Stays "" when serialization throws, so callers get an empty string instead of the
        // exception.
        String stringVal = "";
        try {
            stringVal = super.toString();
        } catch (Throwable e) {
            Logger.log(TAG, e.getMessage());
            e.printStackTrace();
        }
        return stringVal;
    }

    /**
     * A null value is stored as "", so the key is still kept and serialized.
     */
    @Override
    public Object put(String key, Object value) {
        /**
         * Use "" instead of null as value.
         */
        return super.put(key, (value == null) ? "" : value);
    }
}
