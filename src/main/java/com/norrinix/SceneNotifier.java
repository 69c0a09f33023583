package com.norrinix;

import android.content.Context;

import java.util.HashMap;

/** Takes the scenes that the app notifies (ReaperExtendScene) into the SDK's event trail. */
public class SceneNotifier {

    public static void notifyScene(Context context, String sceneName) {
        notifyScene(context, sceneName, null);
    }

    public static void notifyScene(Context context, String sceneName, HashMap<String, String> params) {
        EventDispatcher.getInstance().dispatch(context, new SceneEvent(sceneName, params));
    }
}
