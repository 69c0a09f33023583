package com.norrinix;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * Takes the SDK's report events (shows, clicks, renders, loads, win notices, SDK inits): dispatch
 * only logs the event and keeps nothing.
 */
public class EventDispatcher {
    public static final String TAG = "EventDispatcher";
    private static final EventDispatcher INSTANCE = new EventDispatcher();

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(Context context, Event event) {
        Logger.debug(TAG, "dispatch " + event);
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
    }
}
