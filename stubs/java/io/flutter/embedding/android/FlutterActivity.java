// Stand-in for the Flutter engine's FlutterActivity (the engine is a host program, not served by any
// registry): onCreate makes this activity's FlutterEngine and attaches the activity to it, onDestroy
// detaches it.
// Host: Robolectric.buildActivity(FlutterActivity.class).setup().get().getFlutterEngine().addPlugin(plugin).
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        flutterEngine.attachToActivity(this);
    }

    @Override
    protected void onDestroy() {
        flutterEngine.detachFromActivity();
        super.onDestroy();
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
