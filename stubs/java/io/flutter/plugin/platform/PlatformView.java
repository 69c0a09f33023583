// Stand-in for the Flutter engine's PlatformView (a host program, not served by any registry).
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
