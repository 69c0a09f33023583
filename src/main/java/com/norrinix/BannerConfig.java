/*
 * Read-only view of a unit's banner settings over a fastjson object, where getLottieSwitch returns
 * the raw lottie_switch text.
 */
package com.norrinix;

import com.alibaba.fastjson.JSONObject;

/** A unit's banner_conf. */
public class BannerConfig extends JsonConfig {
    public static BannerConfig fromJson(JSONObject json) {
        return wrap(new BannerConfig(), json);
    }

    public String getLottieSwitch() {
        return json.getString("lottie_switch");
    }
}
