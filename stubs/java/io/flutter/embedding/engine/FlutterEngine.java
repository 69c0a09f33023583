// Stand-in for the Flutter engine (a host program, not served by any registry): runs plugins in-process.
// Host-side entry points:
//   new FlutterEngine(Context context)
//   void addPlugin(FlutterPlugin plugin)        onAttachedToEngine, then onAttachedToActivity if attached
//   void attachToActivity(Activity activity)    onAttachedToActivity on every ActivityAware plugin
//   void detachFromActivity()                   onDetachedFromActivity on every ActivityAware plugin
//   BinaryMessenger getBinaryMessenger()        invokeMethod / listen / cancel, as Dart would
//   getPlatformViewsController().getRegistry()  createView(context, viewType, viewId, args)
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformViewsController;

import java.util.ArrayList;
import java.util.List;

public class FlutterEngine {
    private final Context context;
    private final BinaryMessenger messenger = new BinaryMessenger();
    private final PlatformViewsController platformViewsController = new PlatformViewsController();
    private final List<FlutterPlugin> plugins = new ArrayList<>();
    private Activity activity;

    public FlutterEngine(Context context) {
        this.context = context.getApplicationContext();
    }

    public void addPlugin(FlutterPlugin plugin) {
        plugins.add(plugin);
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(context, this));
        if (activity != null && plugin instanceof ActivityAware) {
            ((ActivityAware) plugin).onAttachedToActivity(() -> activity);
        }
    }

    public void attachToActivity(Activity activity) {
        this.activity = activity;
        for (FlutterPlugin plugin : plugins) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(() -> activity);
            }
        }
    }

    public void detachFromActivity() {
        activity = null;
        for (FlutterPlugin plugin : plugins) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onDetachedFromActivity();
            }
        }
    }

    public BinaryMessenger getBinaryMessenger() {
        return messenger;
    }

    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }
}
