// Stand-in for the Flutter engine's ActivityPluginBinding (a host program, not served by any registry).
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
    Activity getActivity();
}
