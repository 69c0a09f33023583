// Stand-in for the Flutter engine's PlatformViewFactory (a host program, not served by any registry).
// No message codec: the in-process host hands create() its arguments as they are.
package io.flutter.plugin.platform;

import android.content.Context;

public abstract class PlatformViewFactory {
    public abstract PlatformView create(Context context, int viewId, Object args);
}
