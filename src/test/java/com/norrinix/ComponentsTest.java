/*
 * Exercises the SDK's content provider through a ContentResolver on the Robolectric application,
 * plus the download notification service and WXEntryActivity. Most calls go to the
 * runtime_property URI through call(), which sends one int under both extras keys. The log and
 * ignore-new-protect switches change static fields, so the tests set them back off before
 * finishing.
 */
package com.norrinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.norrinix.cache.AdCacheManager;
import com.norrinix.cache.downloader.ReaperDownloadNotifyService;
import com.norrinix.loader.ReaperAdSDK;
import com.welsaren.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {
    /**
     * The application context of the Robolectric run; the provider's URIs are built from it.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = ctx.getContentResolver();
    private final Uri props = ProviderUris.uri(ctx, "runtime_property");

    private Bundle call(String method, int flag) {
        // The same value goes under both keys, so one helper serves methods that read "flag" and
        // those that read the switch.
        Bundle extras = new Bundle();
        extras.putInt("flag", flag);
        extras.putInt("runtime_property_switch", flag);
        return resolver.call(props, method, null, extras);
    }

    private int count(String table) {
        // A null projection and selection count every row; try-with-resources closes the cursor.
        try (Cursor c = resolver.query(ProviderUris.uri(ctx, table), null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void providerAnswersAQueryAndClearsTheReportTables() {
        ContentValues v = new ContentValues();
        // Each column gets its own name plus "1", so the row has uuid "uuid1" and ad "ad1", which
        // the query by uuid below must return.
        for (String col : new String[]{"time", "request_id", "uuid", "ad"}) {
            v.put(col, col + "1");
        }
        resolver.insert(ProviderUris.uri(ctx, "adinfo"), v);
        try (Cursor c = resolver.query(ProviderUris.uri(ctx, "adinfo"), new String[]{"ad"},
                "uuid=?", new String[]{"uuid1"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("ad1", c.getString(0));
        }
        // clearQdasInfo answers result 1, after which adinfo holds no rows.
        assertEquals(1, call("clearQdasInfo", 0).getInt("result"));
        assertEquals(0, count("adinfo"));
    }

    @Test
    public void logSwitchSetsLoggerDebugAndIsLoadedBackAtInit() {
        assertEquals(1, call("setReaperLogEnabled", 1).getInt("result"));
        assertTrue(Logger.DEBUG);
        assertEquals("true", call("getReaperLogEnabled", 0).getString("result"));
        // DEBUG is cleared by hand, and loadSwitches sets it again from the stored switch, showing
        // the value is kept outside memory.
        Logger.DEBUG = false;
        RuntimeBaseInfoManager.getInstance().loadSwitches(ctx);
        assertTrue(Logger.DEBUG);
        call("setReaperLogEnabled", 0);
        assertFalse(Logger.DEBUG);
        call("setReaperIgnoreNewProtect", 1);
        assertTrue(AdCacheManager.ignoreNewProtect);
        call("setReaperIgnoreNewProtect", 0);
        assertFalse(AdCacheManager.ignoreNewProtect);
    }

    @Test
    public void runtimeInfoIsRecordedOnlyWhileItsSwitchIsOn() {
        RuntimeInfo info = new RuntimeInfo();
        // The chained assignment sets all four fields to "x".
        info.requestTime = info.posId = info.requestId = info.detail = "x";
        // With the switch at 0 the insert is dropped; at 1 exactly one row is recorded.
        call("setRuntimePropertySwitch", 0);
        RuntimeBaseInfoManager.getInstance().insertRuntimeInfo(ctx, info);
        assertEquals(0, count("runtime_info"));
        call("setRuntimePropertySwitch", 1);
        assertEquals(1, call("getRuntimePropertySwitch", 0).getInt("runtime_property_switch"));
        RuntimeBaseInfoManager.getInstance().insertRuntimeInfo(ctx, info);
        assertEquals(1, count("runtime_info"));
        call("clearRuntimeInfo", 0);
        assertEquals(0, count("runtime_info"));
        // The log switch was never set in this test, so getReaperLogEnabled answers with no result
        // string.
        assertNull(call("getReaperLogEnabled", 0).getString("result"));
    }

    @Test
    public void initRunsItsCheckWhoseDiagnosticsReachBaseComponent() throws Exception {
        // The switch must be on for the diagnostics to be recorded, and the flag reset lets init
        // run again.
        call("setRuntimePropertySwitch", 1);
        ReaperAdSDK.mInited.set(false);
        assertTrue(ReaperAdSDK.init(ctx, "app", "key"));
        int found = 0;
        // Polls for up to 50 rounds of 100 ms looper time until a base_component row with that
        // detail shows up.
        for (int i = 0; i < 50 && found == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            try (Cursor c = resolver.query(ProviderUris.uri(ctx, "base_component"), null, "detail=?",
                    new String[]{"SDK代码没有混淆"}, null)) {
                found = c.getCount();
            }
        }
        assertEquals(1, found);
        call("setRuntimePropertySwitch", 0);
    }

    @Test
    public void notifyServiceCancelsTheNotificationAskedFor() {
        NotificationManager nm = ctx.getSystemService(NotificationManager.class);
        Notification n = new Notification.Builder(ctx, "d")
                .setSmallIcon(android.R.drawable.stat_sys_download).build();
        nm.notify(7, n);
        nm.notify(8, n);
        ReaperDownloadNotifyService service =
                Robolectric.buildIntentService(ReaperDownloadNotifyService.class).create().get();
        // Only the intent carrying a uuid cancels its notification; the one without leaves
        // notification 8 in place.
        service.onHandleIntent(new Intent("cancel").putExtra("notifyID", 7).putExtra("uuid", "u"));
        service.onHandleIntent(new Intent("cancel").putExtra("notifyID", 8));
        assertNull(shadowOf(nm).getNotification(7));
        assertNotNull(shadowOf(nm).getNotification(8));
    }

    @Test
    public void wxEntryActivityStartsAndFinishes() {
        // The activity finishes itself during setup.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }
}
