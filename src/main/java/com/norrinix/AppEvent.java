package com.norrinix;

import java.util.Map;

/** An event the app reported (type "event" or "app_event"), with its map as given. */
public class AppEvent extends EventDispatcher.Event {
    public final String type;
    public final Map<String, Object> params;

    public AppEvent(String type, Map<String, Object> params) {
        this.type = type;
        this.params = params;
    }
}
