/*
 * Static holder of the app id, key and config URL that drives the config download. init stores the
 * credentials and takes the URL from manifest meta-data only when setConfigUrl has not set one. It
 * then loads privacy rights and the cached positions and calls forceUpdate. forceUpdate posts
 * fetch to AsyncHandler, and fetch downloads the config with the credentials and extend params as
 * query parameters and passes the text to ReaperConfigUpdater.update. setConfigUrl must be called
 * before init to take precedence over the meta-data.
 */
package com.norrinix;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.norrinix.loader.ExtendParamCache;
import com.norrinix.loader.ExtendParamSetter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads the stored config at start and fetches a fresh one from the config URL: the host app's
 * manifest meta-data "reaper_config_url", or setConfigUrl. No URL, no fetch.
 */
public class ConfigManager {
    public static final String TAG = "ConfigManager";
    public static final String META_CONFIG_URL = "reaper_config_url";

    public static Context sContext;
    public static String sAppId;
    public static String sAppKey;
    public static String sConfigUrl;

    public static void setConfigUrl(String url) {
        sConfigUrl = url;
    }

    public static void init(Context context, String appId, String appKey) {
        sContext = context.getApplicationContext();
        sAppId = appId;
        sAppKey = appKey;
        // Meta-data is consulted only when no URL was set beforehand, so an explicit URL always
        // wins.
        if (TextUtils.isEmpty(sConfigUrl)) {
            try {
                ApplicationInfo info = sContext.getPackageManager().getApplicationInfo(
                        sContext.getPackageName(), PackageManager.GET_META_DATA);
                // metaData is null when the application declares no meta-data, and a missing key
                // also leaves the URL null.
                sConfigUrl = info.metaData == null ? null : info.metaData.getString(META_CONFIG_URL);
            } catch (Exception e) {
                // The URL stays unset after this failure, so forceUpdate logs a warning and skips
                // the fetch.
                Logger.error(TAG, "read meta-data: " + e);
            }
        }
        // Stored privacy rights and positions are loaded synchronously before the fetch is posted,
        // so the app runs on them until fresh config arrives.
        PrivacyRightsControl.getInstance().loadAndUpdate(sContext);
        ReaperConfigCache.getInstance().loadAllAdvPos(sContext);
        ReaperConfigCache.getInstance().loadAllDisplayFrequencyPos(sContext);
        forceUpdate();
    }

    /** Fetches the config on AsyncHandler and hands it to ReaperConfigUpdater. */
    public static void forceUpdate() {
        // A null sContext means init has not run yet. Calling forceUpdate early, or without a URL,
        // does nothing but log.
        if (sContext == null || TextUtils.isEmpty(sConfigUrl)) {
            Logger.warn(TAG, "no config url (meta-data " + META_CONFIG_URL + ") or not inited, config not fetched");
            return;
        }
        AsyncHandler.post(new Runnable() {
            @Override
            public void run() {
                fetch();
            }
        });
    }

    public static void fetch() {
        // app_id and app_key are appended after any query the configured URL already has, and
        // values are URL-encoded by Uri.Builder.
        Uri.Builder builder = Uri.parse(sConfigUrl).buildUpon()
                .appendQueryParameter("app_id", sAppId)
                .appendQueryParameter("app_key", sAppKey);
        // Extend params are added in EXTEND_KEYS order, and only those with a non-empty cached
        // value.
        for (String key : ExtendParamSetter.EXTEND_KEYS) {
            String value = ExtendParamCache.getExtendParam(key);
            if (!TextUtils.isEmpty(value)) {
                builder.appendQueryParameter(key, value);
            }
        }
        String url = builder.build().toString();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // The connect and read phases each allow 10 seconds.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status but 200 is logged and dropped, leaving the previously stored config in
            // use.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.error(TAG, "fetch " + url + ": HTTP " + conn.getResponseCode());
                return;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // The loop copies 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            Logger.debug(TAG, "fetched " + url);
            // The whole body is decoded as UTF-8 text before it is handed on.
            ReaperConfigUpdater.update(sContext, out.toString("UTF-8"), false);
        } catch (Exception e) {
            Logger.error(TAG, "fetch " + url + ": " + e);
        } finally {
            // The connection is disconnected on every path once it has been opened, including
            // errors and non-200 answers.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
