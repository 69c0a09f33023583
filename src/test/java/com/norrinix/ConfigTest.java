/*
 * Tests config storage and parsing, fetching from a URL given in the manifest, privacy overrides,
 * idle-day tracking and the init check. restart() nulls the static singletons and calls
 * ConfigManager.init again, so each check reads what was stored rather than what is in memory.
 * drain() waits for work already queued on AsyncHandler, and must run after calls that store or
 * fetch in the background. setUp also clears the config URL, InitChecker and both extend-parameter
 * maps, so the tests do not depend on order.
 */
package com.norrinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.norrinix.loader.ExtendParamCache;
import com.norrinix.loader.ExtendParamSetter;
import com.norrinix.loader.ReaperAdSDK;
import com.norrinix.loader.ReaperCustomController;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Config, novice protection, privacy, extend parameters, InitChecker. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    private Context ctx;
    private String sample;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        sample = new String(Files.readAllBytes(Paths.get("stubs/config-server/config.json")), StandardCharsets.UTF_8);
        ConfigManager.sConfigUrl = null;
        InitChecker.instance = null;
        ExtendParamCache.extendParamMap.clear();
        ExtendParamSetter.flagSet.clear();
        restart();
    }

    /** A fresh start of the SDK: the caches are dropped and the stored config is loaded again. */
    private void restart() {
        // Nulling the instances makes each getInstance build anew from stored data, and init then
        // reloads the stored config for app1/key1.
        ReaperConfigCache.instance = null;
        ReaperConfigDatabase.instance = null;
        AdConfigDbHelper.INSTANCE = null;
        PrivacyRightsControl.instance = null;
        ReaperLocalActiveChecker.instance = null;
        ConfigManager.init(ctx, "app1", "key1");
    }

    private static void drain() throws Exception {
        // A countdown posted after earlier tasks; it fails the test if the handler has not reached
        // it within 10 seconds.
        CountDownLatch done = new CountDownLatch(1);
        AsyncHandler.post(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private AdSlotConfig slot(String posId) {
        return ReaperConfigCache.getInstance().getAdvPos(posId);
    }

    @Test
    public void configIsStoredReloadedReplacedAndMalformedRejected() throws Exception {
        // The update is stored in the background, hence drain before restart; reloaded, the splash
        // slot has 6 units.
        ReaperAdSDK.updateReaperConfigData(ctx, sample);
        drain();
        restart();
        assertEquals(6, slot("reaper_splash").getAdUnits().size());

        // A minimal accepted config: one policy, one ad unit and one package config, all for
        // reaper_splash.
        assertTrue(ReaperConfigUpdater.update(ctx, "{\"pol_ads_req\":[{\"pos_id\":\"reaper_splash\","
                + "\"adv_req_order\":\"PROBABILITY\",\"pol\":{\"type\":\"2\",\"label\":\"L\"}}],"
                + "\"reaper_ad_sense\":[{\"pos_id\":\"reaper_splash\",\"adsense_uni_id\":\"u\",\"ads_name\":\"kuaishou\","
                + "\"used_4_cache\":\"1\",\"banner_conf\":{\"lottie_switch\":\"ON\"},\"insert_confs\":[{\"close_size\":\"s\"}]}],"
                + "\"reaper_pkg_config\":[{\"pos_id\":\"reaper_splash\",\"adsense_uni_id\":\"u\",\"pkg_name\":\"a.b\"}]}"));
        // Unparseable JSON, an empty object, and a list whose second entry has no pos_id are each
        // rejected, so the restart below sees the last accepted config.
        assertFalse(ReaperConfigUpdater.update(ctx, "{not json"));
        assertFalse(ReaperConfigUpdater.update(ctx, "{}"));
        assertFalse(ReaperConfigUpdater.update(ctx, "{\"pol_ads_req\":[{\"pos_id\":\"reaper_splash\"},{\"adv_type\":\"x\"}]}"));
        restart();
        AdSlotConfig splash = slot("reaper_splash");
        assertEquals("PROBABILITY", splash.getReqOrder());
        // Policy type "2" makes the slot parallel, and used_4_cache "1" below turns caching on.
        assertTrue(splash.policy.isParallel());
        assertEquals(1, splash.getAdUnits().size());
        AdSenseEntry unit = splash.getAdUnits().get(0);
        assertEquals("kuaishou", unit.adsName);
        assertTrue(unit.isCacheEnabled());
        assertEquals("ON", unit.getBannerConf().getLottieSwitch());
        assertEquals("s", unit.getFirstInsertConf().getCloseSize());
        assertEquals("a.b", unit.getPkgConfigs().get(0).pkgName);
        // reaper_feed was absent from the accepted update and still has the 4 units stored
        // earlier.
        assertEquals(4, slot("reaper_feed").getAdUnits().size());
    }

    @Test
    public void configIsFetchedFromTheManifestUrlAndRefetchedWhenAnExtendParamChanges() throws Exception {
        List<String> queries = new CopyOnWriteArrayList<>();
        // Port 0 takes a free port; the handler records each query string and answers with the
        // sample config.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            byte[] body = sample.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        Bundle meta = new Bundle();
        meta.putString("reaper_config_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/config");
        // The manifest metaData gets reaper_config_url pointing at this server, so the next
        // restart fetches from it.
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).applicationInfo.metaData = meta;
        ExtendParamCache.init(ctx);
        ExtendParamSetter.setExt1("a");
        restart();
        drain();
        assertNotNull(slot("reaper_reward"));
        // ext1 was set before restart, so the first fetch already carries app_id, app_key and
        // ext1=a in that order.
        assertTrue(queries.get(0), queries.get(0).contains("app_id=app1&app_key=key1&ext1=a"));

        ExtendParamSetter.setExt1("b");
        // Changing ext1 to b queues a second fetch, which shows up after the looper advances 10 s
        // and the handler drains.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        drain();
        assertTrue(queries.get(1), queries.get(1).contains("ext1=b"));
        ExtendParamCache.extendParamMap.clear();
        ExtendParamSetter.flagSet.clear();
        // Even after both maps are cleared, getExt1 still returns "b", so the value is kept beyond
        // them.
        assertEquals("b", ExtendParamSetter.getExt1());
        server.stop(0);
    }

    @Test
    public void privacySwitchesFromTheConfigOverrideTheAppsSettings() {
        ReaperCustomController.setCanUseLocation(true);
        ReaperCustomController.setCanUseOaid(false);
        ReaperCustomController.setCanUseAppList(false);
        // The app allows location only; the config's can_use_location 2 turns location off and
        // can_use_oaid 1 turns oaid on, while app list, absent from the config, keeps the app's
        // false.
        assertTrue(ReaperConfigUpdater.update(ctx,
                "{\"pol_ads_req\":[],\"privacy_rights_control\":{\"can_use_location\":2,\"can_use_oaid\":1}}"));
        restart();
        assertFalse(ReaperCustomController.isCanUseLocation());
        assertTrue(ReaperCustomController.isCanUseOaid());
        assertFalse(ReaperCustomController.isCanUseAppList());
        // Oaid and app list are set back to true so later tests start from that.
        ReaperCustomController.setCanUseOaid(true);
        ReaperCustomController.setCanUseAppList(true);
    }

    @Test
    public void activationTimeIsKeptAndResetAfterALongIdleSpanAndInitCheckRuns() {
        // t0 is a fixed timestamp in milliseconds, and each update passes t0 plus a number of days
        // as time_stamp.
        long day = 24 * 3600 * 1000L;
        long t0 = 1767225600000L;
        String config = "{\"pol_ads_req\":[],\"global_reset_day\":\"30\",\"time_stamp\":\"";
        assertTrue(ReaperConfigUpdater.update(ctx, config + t0 + "\"}"));
        // Five days on, idle days read 5 and the stored activation time is still t0.
        ReaperConfigUpdater.update(ctx, config + (t0 + 5 * day) + "\"}");
        ReaperLocalActiveChecker checker = ReaperLocalActiveChecker.getInstance(ctx);
        assertEquals(5, checker.getIdleDays());
        assertTrue(ActiveStore.getString(ctx, ActiveKeys.KEY_ACTIVE_TIME).contains("\"" + t0 + "\""));
        // idle for 35 days, at least global_reset_day: the activation starts again
        ReaperConfigUpdater.update(ctx, config + (t0 + 40 * day) + "\"}");
        assertEquals(0, checker.getIdleDays());
        assertTrue(ActiveStore.getString(ctx, ActiveKeys.KEY_ACTIVE_TIME).contains("\"" + (t0 + 40 * day) + "\""));

        // The check runs with ProviderUris.switchStatus at 1 and is reset to 0 afterwards; it must
        // collect more than five components.
        InitChecker initChecker = InitChecker.getInstance(ctx);
        initChecker.recordInitStart();
        ProviderUris.switchStatus = 1;
        initChecker.runInitCheck();
        ProviderUris.switchStatus = 0;
        assertTrue(initChecker.components.size() > 5);
    }
}
