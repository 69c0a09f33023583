// Stand-in for the Flutter engine's PlatformViewRegistry (a host program, not served by any registry):
// records the factories by view type.
// Host-side entry point:
//   PlatformView createView(Context context, String viewType, int viewId, Object args)
//       the registered factory's create(context, viewId, args), as Dart embedding the view would
package io.flutter.plugin.platform;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();

    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        if (factories.containsKey(viewTypeId)) {
            return false;
        }
        factories.put(viewTypeId, factory);
        return true;
    }

    public PlatformView createView(Context context, String viewType, int viewId, Object args) {
        PlatformViewFactory factory = factories.get(viewType);
        if (factory == null) {
            throw new IllegalArgumentException("no factory for view type " + viewType);
        }
        return factory.create(context, viewId, args);
    }
}
