package com.norrinix;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** This process's copy of the runtime properties saved through RuntimeBaseInfoManager. */
public class RuntimePropertyCache {
    private static final RuntimePropertyCache INSTANCE = new RuntimePropertyCache();
    private final Map<String, String> values = new ConcurrentHashMap<>();

    public static RuntimePropertyCache getInstance() {
        return INSTANCE;
    }

    public void put(String key, String value) {
        values.put(key, value);
    }
}
