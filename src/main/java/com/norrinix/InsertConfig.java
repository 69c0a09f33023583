package com.norrinix;

import com.alibaba.fastjson.JSONObject;

/** One of a unit's insert_confs: the interaction template's layout and close button. */
public class InsertConfig extends JsonConfig {
    public static InsertConfig fromJson(JSONObject json) {
        return wrap(new InsertConfig(), json);
    }

    public String getLayoutType() {
        return json.getString("layout_type");
    }

    public String getCloseSize() {
        return json.getString("close_size");
    }

    public String getClosePosition() {
        return json.getString("close_position");
    }
}
