/*
 * Initialises the ad SDK against a config URL, waits for the position's config, calls one
 * ReaperLoadManager load method chosen by name, and lets its callbacks drive the ad through show,
 * render and click. run() polls for the position, invokes the first matching method by reflection,
 * then idles 15 s of looper time. args() fills each parameter by its type and gives every other
 * parameter a logging proxy. Each proxy callback passes its ad argument to use(), which picks the
 * app's next step from the ad's type and the callback name.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norrinix.AdInfo2;
import com.norrinix.ConfigManager;
import com.norrinix.ReaperConfigCache;
import com.norrinix.loader.AdInfo;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.R;
import com.norrinix.loader.ReaperAdSDK;
import com.norrinix.loader.ReaperLoadManager;
import com.norrinix.loader.adspace.ReaperAdSpace;
import com.norrinix.loader.adspace.ReaperBannerPositionAdSpace;
import com.norrinix.loader.adspace.ReaperSplashAdSpace;
import com.norrinix.loader.listener.ExpressAdCallBack;
import com.norrinix.loader.listener.FeedExpressAdCallBack;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;
import com.norrinix.loader.listener.NativeAdCallBack;
import com.norrinix.loader.listener.RewardeVideoCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The SDK library's example (README, "Starts"): inits the SDK with its config from the config
 * server, calls one load method of ReaperAdSDK.getLoadManager() for a position id, prints every
 * listener callback, and shows, renders and clicks what it gets (prints a material ad and reports its show and click).
 * -Dconfig=<config url> -Dload=<load method> -Dpos=<position id>
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    /**
     * Passed wherever a load method takes an Activity and to the show and click calls.
     */
    private Activity activity;
    /**
     * Passed wherever a load method takes a ViewGroup; feed views are added to it.
     */
    private FrameLayout content;

    @Test
    public void run() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = new FrameLayout(activity);
        activity.setContentView(content);
        String pos = System.getProperty("pos", "reaper_interaction");
        ConfigManager.setConfigUrl(System.getProperty("config", "http://127.0.0.1:8899/config"));
        ReaperAdSDK.init(activity, "example_app", "example_key");
        // Polls at most 100 times with 100 ms of looper time each, about 10 s, stopping once the
        // cache holds the position; the load goes ahead even if it never does.
        for (int i = 0; i < 100 && ReaperConfigCache.getInstance().getAdvPos(pos) == null; i++) {
            idle(100);
        }
        ReaperLoadManager manager = ReaperAdSDK.getLoadManager();
        String name = System.getProperty("load", "loadInteractionAd");
        // getMethods includes inherited public methods; only the first match is invoked.
        for (Method method : ReaperLoadManager.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            // The overload must end in an interface (the callback) and take an Activity, except
            // for loadMaterialAd; if nothing matches, no load is made and only the final idle
            // runs.
            if (method.getName().equals(name) && types[types.length - 1].isInterface()
                    && (Arrays.asList(types).contains(Activity.class) || name.equals("loadMaterialAd"))) {
                System.out.println("call " + name + "(" + pos + ")");
                // An exception thrown by the load method arrives wrapped in
                // InvocationTargetException.
                method.invoke(manager, args(types, pos));
                break;
            }
        }
        idle(15000);
    }

    /**
     * Builds one argument per parameter type; for (ReaperSplashAdSpace, Activity, ViewGroup,
     * callback) it yields a splash space for pos with setTimeout(5000), the activity, content and
     * a logging proxy.
     */
    private Object[] args(Class<?>[] types, String pos) throws Exception {
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i];
            // Tested before the general ReaperAdSpace case because the banner space also needs a
            // size.
            if (type == ReaperBannerPositionAdSpace.class) {
                args[i] = new ReaperBannerPositionAdSpace(pos, ReaperBannerPositionAdSpace.AdSize.AD_SIZE_W690xH388);
            } else if (ReaperAdSpace.class.isAssignableFrom(type)) {
                // Any other ad space type needs a public constructor taking the position id.
                args[i] = type.getConstructor(String.class).newInstance(pos);
                if (args[i] instanceof ReaperSplashAdSpace) {
                    ((ReaperSplashAdSpace) args[i]).setTimeout(5000);
                }
            } else if (type == Activity.class) {
                args[i] = activity;
            } else if (type == ViewGroup.class) {
                args[i] = content;
            } else {
                // Every remaining type is treated as an interface and answered by a proxy that
                // prints each call.
                args[i] = Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, a) -> {
                    // Object methods are answered locally: equals by identity, hashCode by
                    // identity hash, toString by the interface's simple name.
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == a[0] : method.getName().equals("hashCode")
                                ? System.identityHashCode(proxy) : type.getSimpleName();
                    }
                    System.out.println("callback " + type.getSimpleName() + "." + method.getName()
                            + (a == null ? "()" : Arrays.toString(a)));
                    // The ad is the second argument when there are at least two and it is a List,
                    // otherwise the first; with no arguments use() gets null and does nothing.
                    use(a == null || a.length == 0 ? null : a[a.length > 1 && a[1] instanceof List ? 1 : 0], method.getName());
                    return null;
                });
            }
        }
        return args;
    }

    /** What an app does with an ad it is handed: show it, render it, put its view on screen, click it. */
    private void use(Object ad, String callback) {
        // Only the first element of a non-empty list is used, by recursion.
        if (ad instanceof List && !((List<?>) ad).isEmpty()) {
            use(((List<?>) ad).get(0), callback);
        } else if (ad instanceof RewardeVideoCallBack && callback.equals("onRewardVideoAdLoad")) {
            ((RewardeVideoCallBack) ad).showRewardedVideoAd(activity);
        } else if (ad instanceof ExpressAdCallBack && callback.endsWith("Loaded")) {
            ((ExpressAdCallBack) ad).render();
        } else if (ad instanceof InteractionExpressAdCallBack && callback.equals("onRenderSuccess")) {
            ((InteractionExpressAdCallBack) ad).showInteractionExpressAd(activity);
        } else if (ad instanceof FeedExpressAdCallBack && callback.equals("onRenderSuccess")) {
            // The branches are tested in order and the first match wins, so an ad rendered on a
            // "...Loaded" callback is shown or placed on the later "onRenderSuccess".
            View view = ((FeedExpressAdCallBack) ad).getExpressAdView();
            content.addView(view);
            view.performClick();
        } else if (ad instanceof NativeAdCallBack && callback.startsWith("on") && callback.contains("Loaded")) {
            // the SDK's stream template as the app's layout
            View view = ((NativeAdCallBack) ad).showNativeAd(activity, content, new NativeViewBinder()
                    .setLayoutId(R.layout.reaper_stream_layout).setMainImageView(R.id.reaper_stream_image_view)
                    .setVideoView(R.id.reaper_stream_video_view).setAdSourceView(R.id.ad_flag_source_stream));
            // When showNativeAd returns no view, no click is made.
            if (view != null) {
                view.performClick();
            }
        } else if (ad instanceof AdInfo) {
            // a material ad: the app draws it itself and reports its show and click
            AdInfo info = (AdInfo) ad;
            // Prints the image list when there is one, otherwise the single image URL.
            System.out.println("material title=" + info.getTitle() + ", images=" + (info.getImgUrls() != null
                    ? info.getImgUrls() : info.getImgUrl()) + ", click=" + info.getExtra(AdInfo2.CLICK_URL));
            info.onAdShow(content);
            info.onAdClicked(activity, content, 10, 20, 12, 22);
        }
    }

    /**
     * Advances only the main looper in 100 ms slices, rounding up: 150 ms runs two slices, 200 ms
     * of looper time, with 5 ms of real sleep per slice.
     */
    private static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }
}
