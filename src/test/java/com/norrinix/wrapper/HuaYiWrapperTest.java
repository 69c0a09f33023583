/*
 * Loads a material ad through the manager against a local HTTP server that is set as the JVM's
 * HTTP proxy, so requests to the ad host land on it. The server records every request path. For a
 * path ending in sdkPullAds.do, it decrypts the body, reads the first adspace id and answers with
 * an encrypted ad whose title, image, landing, show and click URLs all carry that id. For the id
 * "none" it answers with error code 3 instead. The tests check the parsed ad fields and the exact
 * order of paths that reach the server.
 */
package com.norrinix.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.norrinix.AdInfo2;
import com.norrinix.AdTestBase;
import com.norrinix.CryptoUtils;
import com.norrinix.loader.AdInfo;
import com.norrinix.loader.adspace.ReaperAdSpace;
import com.norrinix.loader.listener.NormalAdListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** HuaYi's material ads through ReaperAdSDK.loadMaterialAd, from an ad server started here (as the HTTP proxy). */
public class HuaYiWrapperTest extends AdTestBase {
    /**
     * Synchronized because the server's handler thread adds paths while the test thread polls its
     * size and compares it.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    /**
     * Filled only by the listener's onSuccess, so it stays empty when a load fails.
     */
    private final List<AdInfo> ads = new ArrayList<>();
    private HttpServer server;

    public HuaYiWrapperTest() {
        super("huayi_", "huayi");
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the chosen port is read back below for the
        // proxy setting.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // Every path is recorded, including the show and click notifications, which get an
            // empty 200 reply.
            calls.add(exchange.getRequestURI().getPath());
            String answer = "";
            if (exchange.getRequestURI().getPath().endsWith("sdkPullAds.do")) {
                // The body is decrypted with the same key and IV used for the answer, and only the
                // first entry of adspaces is read, so one space per request is assumed.
                String space = JSON.parseObject(CryptoUtils.decrypt(new String(exchange.getRequestBody().readAllBytes()), 0,
                        CryptoUtils.PLACEHOLDER_KEY, CryptoUtils.PLACEHOLDER_IV)).getJSONArray("adspaces").getJSONObject(0).getString("adspace_id");
                String url = "http://adserver.example/";
                answer = CryptoUtils.encrypt(space.equals("none") ? "{\"error_code\":3}" : "{\"ads\":[{\"creative\":[{"
                        + "\"interaction_object\":{\"url\":\"" + url + "land/" + space + "\"},\"adm\":{\"style\":1,\"nativ\":{"
                        + "\"title\":{\"text\":\"ad " + space + "\"},\"imgList\":[{\"url\":\"" + url + space + ".png\",\"type\":1}]}},"
                        + "\"event_track\":[{\"event_type\":\"1\",\"notify_url\":\"" + url + "show/" + space + "\"},"
                        + "{\"event_type\":\"2\",\"notify_url\":\"" + url + "click/" + space + "\"}]}]}]}", 0,
                        CryptoUtils.PLACEHOLDER_KEY, CryptoUtils.PLACEHOLDER_IV);
            }
            exchange.sendResponseHeaders(200, answer.length());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer.getBytes());
            }
        });
        server.start();
        // With these properties, plain HTTP connections are sent to this server whatever host they
        // name, so adserver.example is never resolved.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopServer() {
        System.clearProperty("http.proxyHost");
        server.stop(0);
    }

    private void load(String space) {
        // Each load uses an original_adv position whose code id becomes the adspace id the server
        // reads back.
        manager.loadMaterialAd(new ReaperAdSpace(pos("original_adv", space)), new NormalAdListener() {
            @Override
            public void onSuccess(String requestId, List<AdInfo> list) {
                ads.addAll(list);
                events.add("onSuccess");
            }

            @Override
            public void onFailed(String requestId, String message) {
                events.add("onFailed");
            }
        });
    }

    @Test
    public void materialAdComesFromTheRequestAndItsShowAndClickReachTheServer() throws Exception {
        load("space1");
        await("onSuccess");
        AdInfo ad = ads.get(0);
        assertEquals("ad space1", ad.getTitle());
        assertEquals("http://adserver.example/space1.png", ad.getImgUrl());
        assertEquals("http://adserver.example/land/space1", ad.getExtra(AdInfo2.CLICK_URL));
        View view = new View(activity);
        ad.onAdShow(view);
        ad.onAdClicked(activity, view, 1, 2, 3, 4);
        // Polls until the three expected requests arrive, or for at most 100 rounds. Each round
        // advances the main looper by 100 ms so queued reporting runs, then sleeps 10 ms so the
        // server thread can record the request.
        for (int i = 0; i < 100 && calls.size() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // The pull request must come first, then the show notification, then the click
        // notification.
        assertEquals(List.of("/api/sdkPullAds.do", "/show/space1", "/click/space1"), calls);
    }

    @Test
    public void spaceWithoutAdsFails() throws Exception {
        // The server answers "none" with error code 3, which must surface as onFailed with no ads
        // delivered.
        load("none");
        await("onFailed");
        assertTrue(ads.isEmpty());
    }
}
