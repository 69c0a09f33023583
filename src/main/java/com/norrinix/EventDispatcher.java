package com.norrinix;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Takes the SDK's report events (shows, clicks, renders, loads, win notices, SDK inits, the app's
 * events): dispatch logs each one and records it in the runtime store (AdReporter).
 */
public class EventDispatcher {
    public static final String TAG = "EventDispatcher";
    private static final EventDispatcher INSTANCE = new EventDispatcher();

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(Context context, Event event) {
        Logger.debug(TAG, "dispatch " + event);
        AdReporter.record(context, event);
    }

    /** Base of the events: prints its public fields. */
    public abstract static class Event {
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(getClass().getSimpleName()).append('{');
            for (Field f : getClass().getFields()) {
                try {
                    sb.append(f.getName()).append('=').append(f.get(this)).append(' ');
                } catch (IllegalAccessException ignored) {
                }
            }
            return sb.append('}').toString();
        }

        /** Its public fields as JSON; an ad as its plain values (texts, numbers, flags). */
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            for (Field f : getClass().getFields()) {
                try {
                    Object value = f.get(this);
                    if (value instanceof AdInfo2) {
                        JSONObject ad = new JSONObject();
                        for (Map.Entry<String, Object> e : ((AdInfo2) value).getParams().entrySet()) {
                            if (e.getValue() instanceof String || e.getValue() instanceof Number
                                    || e.getValue() instanceof Boolean) {
                                ad.put(e.getKey(), e.getValue());
                            }
                        }
                        value = ad;
                    }
                    json.put(f.getName(), value);
                } catch (IllegalAccessException ignored) {
                }
            }
            return json;
        }
    }
}
