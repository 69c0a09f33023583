package com.norrinix;

import com.alibaba.fastjson.JSONObject;

/**
 * A config object of the ad platform kept as its JSON, so it is stored and read back whole.
 */
public class JsonConfig {
    public JSONObject json = new JSONObject();

    /** A missing object gives an empty config. */
    static <T extends JsonConfig> T wrap(T config, JSONObject json) {
        if (json != null) {
            config.json = json;
        }
        return config;
    }

    @Override
    public String toString() {
        return json.toJSONString();
    }
}
