/*
 * Passes a named scene to SceneNotifier, using the overload without parameters when the map is
 * null or empty, and catches any Throwable so the caller never sees a failure.
 */
package com.norrinix.loader;

import android.content.Context;

import com.norrinix.SceneNotifier;

import java.util.HashMap;

public class ReaperExtendScene {
    public static void notifyScene(Context context, String sceneName, HashMap<String, String> params) {
        try {
            if(params == null || params.size() == 0) {
                SceneNotifier.notifyScene(context, sceneName);
            } else {
                SceneNotifier.notifyScene(context, sceneName, params);
            }
        } catch (Throwable e)
        {
            e.printStackTrace();
        }
    }
}
