/*
 * Drives the plugin end to end inside a Robolectric FlutterActivity: setUp attaches it to the
 * activity's engine and collects every string sent on its event channel. Tests invoke methods on
 * the method channel through call(), then idle the main looper with await() until the expected
 * event appears in the shared events list. Splash tests run the splash activity the plugin starts
 * by building it from the captured intent, and the banner test creates the view through the
 * engine's platform-view registry. The last test detaches the engine from its activity to check
 * the error codes.
 */
package com.mivira.flutter.reaper_flutter_plugin;

import static com.mivira.flutter.reaper_flutter_plugin.utils.Constants.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivira.flutter.reaper_flutter_plugin.activity.ReaperSplashActivity;
import com.norrinix.ReaperConfigUpdater;
import com.norrinix.loader.ReaperAdSDK;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The plugin as a Flutter engine joins it, calls on its method channel, events on its event channel. */
@RunWith(RobolectricTestRunner.class)
public class ReaperFlutterPluginTest {
    /**
     * Filled by the event sink in arrival order and searched by prefix, so the order matters only
     * where a test reads it by index.
     */
    private final List<String> events = new ArrayList<>();
    private FlutterActivity activity;
    private FlutterEngine engine;

    @Before
    public void setUp() {
        // setup() takes the activity through creation and resume, so its engine exists before the
        // plugin is added to it.
        activity = Robolectric.buildActivity(FlutterActivity.class).setup().get();
        engine = activity.getFlutterEngine();
        engine.addPlugin(new ReaperFlutterPlugin());
        // The sink casts each event to String; the plugin is expected to send JSON text, and any
        // other type would throw here.
        engine.getBinaryMessenger().listen("reaper_flutter_plugin_event", null, new EventChannel.EventSink() {
            public void success(Object event) {
                events.add((String) event);
            }

            public void error(String code, String message, Object details) {
            }

            public void endOfStream() {
            }
        });
    }

    /** The SDK inited, with the config of the config-server stand-in (TT first on every position). */
    private void initWithConfig() throws Exception {
        ReaperAdSDK.init(activity, "app", "key");
        assertTrue(ReaperConfigUpdater.update(activity, new String(Files.readAllBytes(Paths.get("stubs/config-server/config.json")))));
    }

    /** Returns the error code the call answers with, null on success, or "unanswered". */
    private String call(String method, String arguments) {
        // A one-element array lets the anonymous Result write back. Since the method returns right
        // after invokeMethod, only an answer given during the call is seen: null for success, the
        // code for an error, and "unanswered" otherwise, including notImplemented.
        String[] code = {"unanswered"};
        engine.getBinaryMessenger().invokeMethod("reaper_flutter_plugin", method, arguments, new MethodChannel.Result() {
            public void success(Object result) {
                code[0] = null;
            }

            public void error(String errorCode, String message, Object details) {
                code[0] = errorCode;
            }

            public void notImplemented() {
            }
        });
        return code[0];
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds, each moving the main looper clock 100 ms and sleeping 20 ms for
        // background threads, so at most about 10 s of looper time. It returns quietly when time
        // runs out, which is why callers assert afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The ad's close control: the view showing "×". */
    private static View close(View view) {
        // contentEquals compares any CharSequence, so styled text also matches.
        if (view instanceof TextView && "×".contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Depth-first in child index order; the first match wins, and a non-ViewGroup ends the
        // loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = close(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void awaitEvent(String method, String adType) throws InterruptedException {
        // Events are JSON objects that begin with the method key, for example
        // {"method":"onAdShow",... The wait is on the prefix alone; the assertion then requires
        // one such event to also contain adType, printing the whole list on failure.
        String event = "{\"method\":\"" + method + "\"";
        await(() -> events.stream().anyMatch(e -> e.startsWith(event)));
        assertTrue(method + " not in " + events, events.stream().anyMatch(e -> e.startsWith(event) && e.contains(adType)));
    }

    @Test
    public void initReachesReaperAdSdk() throws Exception {
        // Resetting the flag lets init run again even if an earlier test in the same JVM already
        // inited the SDK.
        ReaperAdSDK.mInited.set(false); // a fresh start in this test's application
        assertNull(call(KEY_METHOD_INIT_REAPER_SDK, "{\"appId\":\"app\",\"appKey\":\"key\",\"channelId\":\"demo\"}"));
        await(ReaperAdSDK::isInited);
        assertTrue(ReaperAdSDK.isInited());
    }

    @Test
    public void interactionAdLoadsAndShows() throws Exception {
        initWithConfig();
        assertNull(call(KEY_METHOD_REQUEST_INTERACTION_AD, "{\"positionId\":\"reaper_interaction\"}"));
        awaitEvent("onAdShow", "type_interaction");
        // The loaded event has to be the first one heard, ahead of the show.
        assertTrue(events.get(0).startsWith("{\"method\":\"onInteractionExpressAdLoaded\""));
    }

    @Test
    public void rewardVideoLoadsShowsAndRewards() throws Exception {
        initWithConfig();
        assertNull(call(KEY_METHOD_REQUEST_REWARD_VIDEO_AD, "{\"positionId\":\"reaper_reward\",\"userId\":\"u\",\"extra\":\"e\"}"));
        awaitEvent("onAdClose", "type_reward_video");
        // By the time the close event arrives, an event carrying reward_verify true must already
        // be in the list.
        assertTrue(events.toString(), events.stream().anyMatch(e -> e.contains("\"reward_verify\":true")));
    }

    @Test
    public void splashShowsItsAdThenGoesToTheDestination() throws Exception {
        initWithConfig();
        assertNull(call(KEY_METHOD_SPLASH_AD, "{\"positionId\":\"reaper_splash\","
                + "\"destActivityFullPath\":\"" + FlutterActivity.class.getName() + "\"}"));
        // The plugin starts ReaperSplashActivity from the host activity instead of showing the ad
        // there; the test builds that activity from the same intent to run it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReaperSplashActivity.class.getName(), intent.getComponent().getClassName());
        ReaperSplashActivity splash = Robolectric.buildActivity(ReaperSplashActivity.class, intent).setup().get();
        ViewGroup container = splash.findViewById(R.id.id_splash_container);
        // The container gains a child once the ad view is added; the activity later finishes and
        // starts the destination class.
        await(() -> container.getChildCount() > 0);
        assertTrue(container.getChildCount() > 0);
        await(splash::isFinishing);
        assertEquals(FlutterActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashWithoutAdGoesStraightToTheDestination() throws Exception {
        // No config is loaded, and the position and splash class path do not resolve, yet
        // ReaperSplashActivity is still started and forwards straight to the destination.
        assertNull(call(KEY_METHOD_SPLASH_AD, "{\"positionId\":\"none\",\"splashClassPath\":\"no.Such\","
                + "\"destActivityFullPath\":\"" + FlutterActivity.class.getName() + "\"}"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReaperSplashActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("none", intent.getStringExtra(KEY_POSITION_ID));
        ReaperSplashActivity splash = Robolectric.buildActivity(ReaperSplashActivity.class, intent).setup().get();
        await(splash::isFinishing);
        assertTrue(splash.isFinishing());
        assertEquals(FlutterActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bannerViewShowsItsAdUntilThePageCloses() throws Exception {
        initWithConfig();
        // View id 7 is echoed as view_id in every event of this banner, which is how awaitEvent
        // tells them apart.
        ViewGroup view = (ViewGroup) engine.getPlatformViewsController().getRegistry().createView(activity,
                "com.mivira/banner_platform_view", 7, "{\"positionId\":\"reaper_banner\",\"adSizeIndex\":2}").getView();
        activity.setContentView(view);
        awaitEvent("onAdShow", "\"view_id\":7");
        // Exactly one child: the ad view, which is then clicked.
        assertEquals(1, view.getChildCount());
        view.getChildAt(0).performClick();
        awaitEvent("onAdClicked", "\"view_id\":7");
        // Clicking the "×" control yields onDislike, and the page-closed call then empties the
        // view.
        close(view).performClick();
        awaitEvent("onDislike", "\"view_id\":7");
        assertNull(call(KEY_METHOD_BANNER_PAGE_CLOSED, null));
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void badArgumentsAndNoActivityAnswerWithErrorCodes() {
        // Unreadable or missing arguments answer per method: 1000 for init, 1001 for interaction,
        // 1003 for reward video and 1002 for splash.
        assertEquals("1000", call(KEY_METHOD_INIT_REAPER_SDK, null));
        assertEquals("1000", call(KEY_METHOD_INIT_REAPER_SDK, "{bad"));
        assertEquals("1001", call(KEY_METHOD_REQUEST_INTERACTION_AD, "{bad"));
        assertEquals("1003", call(KEY_METHOD_REQUEST_REWARD_VIDEO_AD, "{bad"));
        assertEquals("1002", call(KEY_METHOD_SPLASH_AD, "{bad"));
        // Without an activity, every ad call, even with valid arguments, and the page-closed call
        // all answer 1000.
        engine.detachFromActivity();
        assertEquals("1000", call(KEY_METHOD_REQUEST_INTERACTION_AD, "{\"positionId\":\"reaper_interaction\"}"));
        assertEquals("1000", call(KEY_METHOD_REQUEST_REWARD_VIDEO_AD, "{\"positionId\":\"reaper_reward\"}"));
        assertEquals("1000", call(KEY_METHOD_SPLASH_AD, "{\"positionId\":\"reaper_splash\"}"));
        assertEquals("1000", call(KEY_METHOD_BANNER_PAGE_CLOSED, null));
    }
}
