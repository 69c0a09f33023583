package com.norrinix;

import com.alibaba.fastjson.JSONObject;

/**
 * One of a unit's open_confs: the splash settings of one kind of ad (flag "1" download ads, "2"
 * the others), named by source_name.
 */
public class AdSource extends JsonConfig {
    public static AdSource fromJson(JSONObject json) {
        return wrap(new AdSource(), json);
    }

    public String getFlag() {
        return json.getString("flag");
    }

    public String getSourceName() {
        return json.getString("source_name");
    }
}
