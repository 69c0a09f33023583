package com.norrinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrinix.loader.ReaperAdSDK;
import com.norrinix.loader.ReaperLoadManager;
import com.norrinix.loader.listener.BiddingAdCallBack;
import com.norrinix.loader.policy.AdRequestPolicy;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What the tests of ads loaded through ReaperAdSDK share: an activity, the inited SDK, listeners that record calls. */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {
    protected final List<String> events = new ArrayList<>();
    protected final Map<String, Object> args = new HashMap<>();
    private final String prefix;
    private final String network;
    protected Activity activity;
    protected ReaperLoadManager manager;

    protected AdTestBase() {
        this(null, null);
    }

    /** For pos(): positions named prefix + ad type, served by the network of that ads_name. */
    protected AdTestBase(String prefix, String network) {
        this.prefix = prefix;
        this.network = network;
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReaperAdSDK.init(activity, "app", "key");
        manager = ReaperAdSDK.getLoadManager();
    }

    /** A listener that records the name and first argument of each call. */
    @SuppressWarnings("unchecked")
    protected <T> T listener(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (p, m, a) -> {
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? p == a[0] : m.getName().equals("hashCode") ? 0 : type.getName();
            }
            events.add(m.getName());
            args.put(m.getName(), a == null ? null : a[0]);
            return m.getReturnType() == boolean.class ? false : null;
        });
    }

    /** Clears the events heard so far and takes the config JSON. */
    protected void config(String json) {
        events.clear();
        assertTrue(ReaperConfigUpdater.update(activity, json));
    }

    /** A position served by one unit of the network, of the given type and code id. */
    protected String pos(String advType, String codeId) {
        config(TestConfigs.config(prefix + advType, advType, network, codeId));
        return prefix + advType;
    }

    /** Idles the main looper until the listener heard the event; returns its argument (the first ad of a list). */
    @SuppressWarnings("unchecked")
    protected <T> T await(String event) throws InterruptedException {
        for (int i = 0; i < 100 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(event + " not in " + events, events.contains(event));
        Object arg = args.get(event);
        return (T) (arg instanceof List ? ((List<?>) arg).get(0) : arg);
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        TextView found = null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    /**
     * Puts the view (if any) on screen and waits for the show; clicks the view, or else the stand-in's
     * placeholder and then its corner label (close, skip or dislike) in the showing dialog or the activity.
     */
    protected void showClickAndClose(View view, String shown, String clicked, String label, String closed) throws Exception {
        if (view != null) {
            activity.setContentView(view);
        }
        await(shown);
        if (label == null) {
            view.performClick();
            await(clicked);
            return;
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        View corner = find((dialog != null && dialog.isShowing() ? dialog.getWindow() : activity.getWindow()).getDecorView(), label);
        ((View) corner.getParent()).performClick();
        await(clicked);
        corner.performClick();
        await(closed);
    }

    /** The values of a column of a table of RuntimeContentProvider, with the runtime switch set first. */
    protected List<String> rows(int runtimeSwitch, String table, String column) {
        Bundle extras = new Bundle();
        extras.putInt("runtime_property_switch", runtimeSwitch);
        activity.getContentResolver().call(ProviderUris.uri(activity, table), "setRuntimePropertySwitch", null, extras);
        List<String> values = new ArrayList<>();
        try (Cursor c = activity.getContentResolver().query(ProviderUris.uri(activity, table), new String[]{column}, null, null, null)) {
            while (c.moveToNext()) {
                values.add(c.getString(0));
            }
        }
        return values;
    }

    /** The ad carries the concrete policy of its type, not the load's combined one. */
    protected static void assertPolicy(BiddingAdCallBack ad, int type) {
        assertEquals(type, ((AdRequestPolicy) ad.getAdInfo().getParams().get(AdInfo2.POLICY)).getType());
    }
}
