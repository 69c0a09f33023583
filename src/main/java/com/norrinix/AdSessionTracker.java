package com.norrinix;

import com.alibaba.fastjson.JSONObject;

/**
 * A unit's open_btn_conf: the layer over a splash ad that turns a tap or a shake into a click
 * (style 1 arrow, 2 triangle, 3 finger, 4 shake, whose strength is in size, e.g. "size_1.5").
 */
public class AdSessionTracker {
    /** "SHOW" puts the layer on the splash. */
    public String display;
    public String style;
    public String size;
    /** Percent of taps anywhere on the layer that count as clicks. */
    public String probability;
    public String threshold;

    /** A missing object gives null. */
    public static AdSessionTracker fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        AdSessionTracker t = new AdSessionTracker();
        t.display = json.getString("display");
        t.style = json.getString("style");
        t.size = json.getString("size");
        t.probability = json.getString("probability");
        t.threshold = json.getString("threshold");
        return t;
    }

    public boolean isEnabled() {
        return "SHOW".equals(display);
    }

    public String getStyle() {
        return style;
    }

    public String getSize() {
        return size;
    }

    public String getProbability() {
        return probability;
    }

    /** The JSON it was read from, as stored with the unit. */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        json.put("display", display);
        json.put("style", style);
        json.put("size", size);
        json.put("probability", probability);
        json.put("threshold", threshold);
        return json.toJSONString();
    }
}
