// Stand-in for the Flutter engine's PlatformViewsController (a host program, not served by any
// registry): only holds the registry of view factories.
package io.flutter.plugin.platform;

public class PlatformViewsController {
    private final PlatformViewRegistry registry = new PlatformViewRegistry();

    public PlatformViewRegistry getRegistry() {
        return registry;
    }
}
