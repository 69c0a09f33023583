/*
 * Replays a script of plugin channel calls, banner platform-view creations and detach/attach steps
 * against a Robolectric-built FlutterActivity whose engine carries ReaperFlutterPlugin, and
 * settles after every line. host() reads and dispatches the lines. settle() advances all loopers
 * in 100 ms slices and calls startActivities() on each slice, then reports banners whose child
 * count changed. startActivities() launches each requested activity, prints log lines tagged with
 * a launched activity's simple name, and tears down finished ones. The fields keep this state
 * across lines, so one line's output can show effects of earlier lines.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.mivira.flutter.reaper_flutter_plugin.ReaperFlutterPlugin;
import com.norrinix.ConfigManager;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Flutter host of ReaperFlutterPlugin: a FlutterActivity (stand-in) whose engine gets the plugin,
 * and a Dart side played from a calls file, one call a line:
 *   <method> [<JSON argument>]        a call on the "reaper_flutter_plugin" channel
 *   @banner <viewId> <JSON argument>  embeds the "com.mivira/banner_platform_view" platform view
 *   @detach / @attach                 the activity leaves / rejoins the engine
 *   # ...                             a comment
 * After each line it runs the main looper (in 100 ms steps of looper time, -Dsettle ms in all), the
 * SDK's loopers and threads, and prints results, errors, events and the activities started (which it
 * starts in turn, printing their log). System properties: calls (default example/calls.txt),
 * config.port (the config-server stand-in's port on 127.0.0.1), settle (default 6000).
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * Controllers of launched activities, kept so that finished ones can be paused, stopped and
     * destroyed.
     */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    /**
     * Simple class names of launched activities; a log line is printed only when its tag is one of
     * these.
     */
    private final Set<String> startedTags = new HashSet<>();
    private final Map<Integer, ViewGroup> banners = new LinkedHashMap<>();
    /**
     * Last reported child count per banner id; an absent id counts as 0, so a new banner that
     * stays empty prints nothing.
     */
    private final Map<Integer, Integer> shown = new LinkedHashMap<>();
    /**
     * Index of the next ShadowLog entry to inspect; it persists across settles, so each log entry
     * is looked at once.
     */
    private int logged;
    private FlutterActivity activity;

    @Test
    public void host() throws Exception {
        // When the property is unset, ConfigManager keeps whatever URL it already had.
        String port = System.getProperty("config.port");
        if (port != null) {
            ConfigManager.setConfigUrl("http://127.0.0.1:" + port);
        }
        // setup() drives create, start and resume, so the engine exists before the plugin is
        // added.
        activity = Robolectric.buildActivity(FlutterActivity.class).setup().get();
        FlutterEngine engine = activity.getFlutterEngine();
        engine.addPlugin(new ReaperFlutterPlugin());
        engine.getBinaryMessenger().listen("reaper_flutter_plugin_event", null, new EventChannel.EventSink() {
            public void success(Object event) {
                print("  event " + event);
            }

            public void error(String code, String message, Object details) {
                print("  event error " + code + ": " + message);
            }

            public void endOfStream() {
                print("  events ended");
            }
        });
        // The whole script is read up front; a missing file throws and fails the test.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            print("> " + line);
            // The line splits into at most two parts, so a JSON argument containing spaces stays
            // whole: "initReaperSdk {\"a\": 1}" gives w[0] "initReaperSdk" and arg "{\"a\": 1}".
            String[] w = line.split("\\s+", 2);
            // A bare method name passes null as the argument.
            String arg = w.length > 1 ? w[1] : null;
            if (w[0].equals("@detach")) {
                engine.detachFromActivity();
            } else if (w[0].equals("@attach")) {
                engine.attachToActivity(activity);
            } else if (w[0].equals("@banner")) {
                // "@banner 3 {...}" gives view id 3 and the JSON text as creation args; "@banner
                // 3" passes null args; a bare "@banner" has a null arg and cannot be split.
                String[] b = arg.split("\\s+", 2);
                int viewId = Integer.parseInt(b[0]);
                View view = engine.getPlatformViewsController().getRegistry()
                        .createView(activity, "com.mivira/banner_platform_view", viewId, b.length > 1 ? b[1] : null).getView();
                // Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT.
                activity.addContentView(view, new ViewGroup.LayoutParams(-1, -2));
                // Kept so that settle() can watch which view the container holds.
                banners.put(viewId, (ViewGroup) view);
                print("  banner view " + viewId + " created");
            } else {
                engine.getBinaryMessenger().invokeMethod("reaper_flutter_plugin", w[0], arg, new MethodChannel.Result() {
                    public void success(Object result) {
                        print("  result " + result);
                    }

                    public void error(String code, String message, Object details) {
                        print("  error " + code + ": " + message);
                    }

                    public void notImplemented() {
                        print("  not implemented");
                    }
                });
            }
            // Settling after every line lets asynchronous answers arrive before the next line
            // runs, so the output follows the script order.
            settle();
        }
    }

    /**
     * Runs settle ms of looper time in 100 ms slices, so the default 6000 gives 60 slices. Each
     * slice idles the live loopers other than the main one, advances the main looper's clock,
     * sleeps 10 ms so other threads can progress, then starts requested activities.
     */
    private void settle() throws Exception {
        for (long t = 0; t < Long.getLong("settle", 6000); t += 100) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
            // idleFor moves the main looper's clock, so delayed posts such as timeouts fire as the
            // slices pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            startActivities();
        }
        // The check runs once after all slices, so only the net change per line prints: a banner
        // that gains and loses its child within one settle prints nothing.
        banners.forEach((id, v) -> {
            if (v.getChildCount() != shown.getOrDefault(id, 0)) {
                shown.put(id, v.getChildCount());
                print("  banner view " + id + (v.getChildCount() > 0 ? " shows " + v.getChildAt(0).getClass().getName() : " is empty"));
            }
        });
    }

    /** Starts each activity that was asked for, as Android would, and reports the ones that finish. */
    private void startActivities() throws Exception {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logged < logs.size(); logged++) {
            // Entries whose tag is not yet in startedTags are passed over for good, even if that
            // tag is added later.
            if (startedTags.contains(logs.get(logged).tag)) {
                print("  " + logs.get(logged).tag + ": " + logs.get(logged).msg);
            }
        }
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            print("  activity started: " + intent.getComponent().getClassName() + (intent.getExtras() != null ? " " + intent.getExtras() : ""));
            // The intent must name an explicit component, whose class is loaded by name and must
            // be an Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            startedTags.add(cls.getSimpleName());
            // setup() runs create, start and resume with the intent, so its extras reach the new
            // activity.
            started.add(Robolectric.buildActivity(cls, intent).setup());
        }
        // Iterates over a copy so that removing finished controllers does not disturb the loop.
        for (ActivityController<? extends Activity> c : new ArrayList<>(started)) {
            if (c.get().isFinishing()) {
                print("  activity finished: " + c.get().getClass().getName());
                started.remove(c);
                c.pause().stop().destroy();
            }
        }
    }

    private static void print(String s) {
        System.out.println(s);
    }
}
