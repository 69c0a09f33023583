package com.norrinix;

import com.alibaba.fastjson.JSONObject;

/**
 * A slot's request policy ("pol"): type "2" requests same-priority units in parallel; label tags
 * the units.
 */
public class AdPolicy extends JsonConfig {
    public static final String TYPE_PARALLEL = "2";

    public static AdPolicy fromJson(JSONObject json) {
        return json == null ? null : wrap(new AdPolicy(), json);
    }

    public boolean isParallel() {
        return TYPE_PARALLEL.equals(json.getString("type"));
    }

    public void setType(String type) {
        json.put("type", type);
    }

    public String getLabel() {
        return json.getString("label");
    }

    public String toJsonString() {
        return toString();
    }
}
