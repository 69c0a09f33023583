/*
 * Checks how the engine chooses among a position's units and which gates refuse a load. Each test
 * writes a position with config(slot(...)), then calls load, which requests native ads and blocks
 * until the listener answers. load returns the network name of the first ad, or "failed: " plus
 * the message. Some tests also check AdSenseUtils.getRequestedAdSources, the networks asked for a
 * position in request order. Positions and their configs carry over between consecutive loads
 * within a test, so a later load can see state left by an earlier one.
 */
package com.norrinix;

import static com.norrinix.TestConfigs.slot;
import static com.norrinix.TestConfigs.unit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.norrinix.loader.PersonalAdsSettings;
import com.norrinix.loader.ReaperExtendScene;
import com.norrinix.loader.ReaperInit;
import com.norrinix.loader.adspace.ReaperAdSpace;
import com.norrinix.loader.listener.NativeAdCallBack;
import com.norrinix.loader.listener.NativeAdListener;
import com.qq.e.comm.managers.setting.GlobalSetting;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** How the engine picks a position's unit, and the gates that refuse a load. */
public class EngineTest extends AdTestBase {
    /**
     * Written by the listener callbacks and read by the polling loop in load; null means no answer
     * has arrived yet.
     */
    private String result;

    /** Loads native ads of the position; the network of the first ad, or "failed: <message>". */
    private String load(String posId) throws InterruptedException {
        // Cleared first so an answer left by the previous load is not returned for this one.
        result = null;
        manager.loadNativeAd(new ReaperAdSpace(posId), activity, new NativeAdListener() {
            @Override
            public void onAdLoadedNative(List<NativeAdCallBack> ads) {
                // Only the first ad's network name is reported, so a load returning several ads is
                // judged by its first.
                result = ads.get(0).getAdInfo().getAdName();
            }

            @Override
            public void onFailed(String requestId, String message) {
                result = "failed: " + message;
            }

            @Override
            public void onNativeAdShow(NativeAdCallBack ad) {
            }

            @Override
            public void onNativeAdClick(NativeAdCallBack ad) {
            }

            @Override
            public void onNativeAdDismiss(NativeAdCallBack ad) {
            }
        });
        // Up to 200 rounds, each advancing the main looper by 100 ms of virtual time and sleeping
        // 5 ms of real time so background threads can post their results. That is about 20 s
        // virtual in all; if neither callback fires, load returns null.
        for (int i = 0; i < 200 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        return result;
    }

    @Test
    public void unitsAreTriedInPriorityOrderUntilOneAnswers() throws Exception {
        // Priorities are kuaishou 3, no_such_network 1 and guangdiantong 2 with an empty code id.
        // Units are asked in ascending priority, 1 then 2 then 3. The first two cannot load, so
        // kuaishou, the last, answers, and the requested list shows that order.
        config(slot("w", "original_adv", "", unit("kuaishou", "106", "3", ""),
                unit("no_such_network", "x", "1", ""), unit("guangdiantong", "", "2", "")));
        assertEquals("kuaishou", load("w"));
        assertEquals(Arrays.asList("no_such_network", "guangdiantong", "kuaishou"),
                AdSenseUtils.getRequestedAdSources("w"));

        // Both units fail here, guangdiantong with an empty code id and kuaishou with code id "0";
        // the failure message must contain the JSON pair "ErrCode":"100".
        config(slot("f", "original_adv", "", unit("guangdiantong", "", "1", ""), unit("kuaishou", "0", "2", "")));
        String failure = load("f");
        assertTrue(failure, failure.startsWith("failed: ") && failure.contains("\"ErrCode\":\"100\""));
        // A position absent from the config fails with CODE_96 rather than hanging.
        assertTrue(load("unknown_position").contains(AdErrorInfo.CODE_96));
    }

    @Test
    public void probabilityOrderPicksOnlyUnitsWithWeight() throws Exception {
        // Under PROBABILITY order, guangdiantong has weight 0 and kuaishou weight 5. Three loads
        // in a row all give kuaishou, so a zero-weight unit is never picked, not merely picked
        // rarely.
        config(slot("p", "original_adv", ",\"adv_req_order\":\"PROBABILITY\",\"adv_exposure\":\"first\"",
                unit("guangdiantong", "g1", "1", ",\"wei\":\"0\""), unit("kuaishou", "106", "1", ",\"wei\":\"5\"")));
        for (int i = 0; i < 3; i++) {
            assertEquals("kuaishou", load("p"));
        }
    }

    @Test
    public void parallelUnitsTheHeaviestSuccessWinsAndCachedLosersServeTheNextLoad() throws Exception {
        // With pol type 2 both units are asked. guangdiantong has the larger weight of 10 but an
        // empty code id, so it fails and kuaishou at weight 5 wins.
        config(slot("c", "original_adv", ",\"pol\":{\"type\":\"2\"}",
                unit("guangdiantong", "", "1", ",\"wei\":\"10\""), unit("kuaishou", "106", "1", ",\"wei\":\"5\"")));
        assertEquals("kuaishou", load("c"));

        // Now both units load. guangdiantong at weight 10 beats kuaishou at 5, and kuaishou is
        // marked used_4_cache, so its losing ad is kept rather than dropped.
        config(slot("c", "original_adv", ",\"pol\":{\"type\":\"2\"}",
                unit("guangdiantong", "g1", "1", ",\"wei\":\"10\""),
                unit("kuaishou", "106", "1", ",\"wei\":\"5\",\"used_4_cache\":\"1\"")));
        assertEquals("guangdiantong", load("c"));
        // The new config offers only a network that cannot load, yet the result is kuaishou: the
        // ad cached by the previous load of position c serves this one.
        config(slot("c", "original_adv", "", unit("no_such_network", "x", "1", "")));
        assertEquals("kuaishou", load("c"));
    }

    @Test
    public void aBiddingUnitIsHeldUntilNoUnitIsLeft() throws Exception {
        // kuaishou at priority 1 has base_price -1, which the test's name treats as a bidding unit
        // held back. guangdiantong at priority 2 is tried next and fails on its empty code id;
        // with no unit left, the held kuaishou ad is delivered.
        config(slot("b", "original_adv", "", unit("kuaishou", "106", "1", ",\"base_price\":\"-1\""),
                unit("guangdiantong", "", "2", "")));
        assertEquals("kuaishou", load("b"));
    }

    @Test
    public void anEqualPriceGoesToTheFreshAdNotTheHeldBid() throws Exception {
        // guangdiantong is the held bid with base_price -1, and kuaishou arrives fresh with
        // base_price 1. The test's name takes the two prices as equal, and the fresh kuaishou ad
        // must win the tie.
        config(slot("e", "original_adv", "", unit("guangdiantong", "g1", "1", ",\"base_price\":\"-1\""),
                unit("kuaishou", "106", "2", ",\"base_price\":\"1\"")));
        assertEquals("kuaishou", load("e"));
    }

    @Test
    public void theFirstTierIsAskedTogetherBeforeTheNextUnit() throws Exception {
        // With cmn 2, the first two units by priority, kuaishou and guangdiantong, are asked
        // together. kuaishou answers, and jd at priority 3 is never requested.
        config(slot("t", "original_adv", ",\"cmn\":\"2\",\"cm_to\":\"300\"", unit("kuaishou", "106", "1", ""),
                unit("guangdiantong", "g1", "2", ""), unit("jd", "j1", "3", "")));
        assertEquals("kuaishou", load("t"));
        assertEquals(Arrays.asList("kuaishou", "guangdiantong"), AdSenseUtils.getRequestedAdSources("t"));
        // A cmn of 0, or one that is not a number, must not stop a single-unit position from
        // loading.
        config(slot("t0", "original_adv", ",\"cmn\":\"0\"", unit("kuaishou", "106", "1", "")));
        assertEquals("kuaishou", load("t0"));
        config(slot("tx", "original_adv", ",\"cmn\":\"x\"", unit("kuaishou", "106", "1", "")));
        assertEquals("kuaishou", load("tx"));
    }

    @Test
    public void theAppsPersonalAdsSwitchReachesEachNetworkSetUp() throws Exception {
        // The switch is set before either network is set up; each load sets up its network.
        // Afterwards GDT reports personalized state 1 and Baidu reports no limit, matching false.
        PersonalAdsSettings.setLimitPersonalAds(activity, false);
        config(slot("g", "original_adv", "", unit("guangdiantong", "g1", "1", "")));
        assertEquals("guangdiantong", load("g"));
        config(slot("b", "original_adv", "", unit("baidu_sdk", "b1", "1", "")));
        assertEquals("baidu_sdk", load("b"));
        assertEquals(1, GlobalSetting.getPersonalizedState());
        assertFalse(MobadsPermissionSettings.getLimitPersonalAds());

        // Turning the limit on after both networks are set up reaches them at once, with no
        // further load: state 0 and limit true.
        PersonalAdsSettings.setLimitPersonalAds(activity, true);
        assertEquals(0, GlobalSetting.getPersonalizedState());
        assertTrue(MobadsPermissionSettings.getLimitPersonalAds());
    }

    @Test
    public void noviceProtectionAndDisplayFrequencyRefuseLoads() throws Exception {
        // new_protect_day 3 makes the load fail with CODE_97 until ignoreNoviceProtection(true)
        // lifts the gate for the same position.
        config(slot("n", "original_adv", ",\"new_protect_day\":\"3\"", unit("kuaishou", "106", "1", "")));
        assertTrue(load("n").contains(AdErrorInfo.CODE_97));
        manager.ignoreNoviceProtection(true);
        assertEquals("kuaishou", load("n"));

        // show_days 1 lets the first load through, and the second load of the same position is
        // refused with CODE_90.
        config(slot("d", "original_adv", ",\"show_days\":\"1\"", unit("kuaishou", "106", "1", "")));
        assertEquals("kuaishou", load("d"));
        assertTrue(load("d").contains(AdErrorInfo.CODE_90));
    }

    @Test
    public void withTheRuntimeSwitchOnALoadAndTheAppsEventsLeaveTheirRows() throws Exception {
        // The first argument to rows is 0 before and after this load. The test expects neither a
        // runtime_info position row nor a trace row to be written, even after a PV report.
        config(slot("r", "original_adv", "", unit("kuaishou", "106", "1", ",\"base_price\":\"-1\"")));
        rows(0, "ad_trace", "action");
        assertEquals("kuaishou", load("r"));
        ReaperInit.getReaperApi().reportPV("pos");
        assertTrue(rows(0, "runtime_info", "ad_p").isEmpty() && rows(0, "ad_trace", "action").isEmpty());

        rows(1, "ad_trace", "action");
        assertEquals("kuaishou", load("r"));
        ReaperInit.getReaperApi().reportPV("pos");
        ReaperInit.getReaperApi().onEvent(Map.of("e", "1"));
        ReaperInit.getReaperApi().onAppEvent(Map.of("a", "1"));
        ReaperExtendScene.notifyScene(activity, "scene", new HashMap<>(Map.of("k", "v")));
        // With 1, the load leaves one runtime_info row naming position r, and its ad_r_d column
        // starts with "success: ".
        assertEquals(List.of("r"), rows(1, "runtime_info", "ad_p"));
        assertTrue(rows(1, "runtime_info", "ad_r_d").get(0).startsWith("success: "));
        List<String> uuids = rows(1, "adinfo", "uuid");
        assertEquals(1, uuids.size());
        // Trace actions appear in event order. onEvent and onAppEvent each produce an AppEvent
        // row, and the scene notice comes last. The first trace row, the load, carries the uuid of
        // the single adinfo row.
        assertEquals(List.of("AdLoadTask", "PvEvent", "AppEvent", "AppEvent", "SceneEvent"), rows(1, "ad_trace", "action"));
        assertEquals(uuids, rows(1, "ad_trace", "uuid").subList(0, 1));
        // The fifth trace row, the SceneEvent, keeps in its extra column the scene name passed to
        // notifyScene.
        assertTrue(rows(0, "ad_trace", "extra").get(4).contains("\"scene\":\"scene\""));
    }
}
