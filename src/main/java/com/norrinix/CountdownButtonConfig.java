package com.norrinix;

import com.alibaba.fastjson.JSONObject;

/** One of a unit's video_confs: the reward video's close button. */
public class CountdownButtonConfig extends JsonConfig {
    public static CountdownButtonConfig fromJson(JSONObject json) {
        return wrap(new CountdownButtonConfig(), json);
    }

    public String getCloseSize() {
        return json.getString("close_size");
    }
}
