package com.norrinix;

import java.util.Map;

/** The app entered a scene: its name and params (none when the app gave none). */
public class SceneEvent extends EventDispatcher.Event {
    public final String scene;
    public final Map<String, String> params;

    public SceneEvent(String scene, Map<String, String> params) {
        this.scene = scene;
        this.params = params;
    }
}
