/*
 * Wraps a unit's interstitial_conf JSON; a null object gives an empty config through
 * JsonConfig.wrap.
 */
package com.norrinix;

import com.alibaba.fastjson.JSONObject;

/** A unit's interstitial_conf. */
public class InterstitialConfig extends JsonConfig {
    public static InterstitialConfig fromJson(JSONObject json) {
        return wrap(new InterstitialConfig(), json);
    }
}
