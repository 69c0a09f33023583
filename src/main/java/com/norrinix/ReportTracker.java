/*
 * Sends event reports to a report endpoint. init captures the app credentials and device fields.
 * report checks the trackRealTime switch and, on a background executor, builds a POST request and
 * sends it up to three times until one attempt succeeds. The request URL carries the SDK version,
 * app id, key code and a timestamp, with the host chosen by the switch. The body is a JSON object
 * of device info and event request info, encrypted with a cipher built from the key prefix and app
 * key. The instance is an eager singleton and several device fields are static, so init must run
 * before report for them to be filled.
 */
package com.norrinix;

import android.content.Context;
import android.text.TextUtils;

import com.norrinix.common.Device;
import com.norrinix.common.ReaperJSONObject;
import com.norrinix.reaper.BumpVersion;
import com.alibaba.fastjson.JSONObject;
import com.norrinix.wrapper.AdOkHttpClient;

public class ReportTracker {
    //host url
    public static final String SCHEME_HTTP = "http";
    public static final String SCHEME_HTTPS = "https";
    public static final String PROD_HOST = "tracker.example";
    public static final String TEST_HOST = "test.tracker.example";
    public static final String PATH_ADV = "adv";
    public static final String PATH_T = "t";
    public static final String PATH_VERSION = "v1";
    public static final String PATH_REPORT = "report";
    //params key
    public static final String KEY_OS = "os";
    public static final String KEY_UUID = "uuid";
    public static final String KEY_OIID = "oiid";
    public static final String KEY_MAC = "mac";
    public static final String KEY_M1 = "m1";
    public static final String KEY_BRAND = "brand";
    public static final String KEY_SOLUTION = "solution";
    public static final String KEY_D_MODEL = "d_model";
    public static final String KEY_CHANNEL = "channel";
    public static final String KEY_MCC = "mcc";
    public static final String CONTENT_TYPE_JSON = "application/json;charset=utf-8";
    public static final String TAG = "RealTimeTracker";


    /**
     * Read once when the class loads; it only chooses the test host over the production host when
     * the switch is TRACK_REALTIME_OFF.
     */
    public static final boolean DEBUG_TEST_HOST =
            Device.getBooleanProperty("debug.reaper.report.test", false);

    /**
     * Stays "empty" when init finds no device id or the digest comes back empty.
     */
    public static String m1Value = "empty";
    public Context mContext;
    public String mAppKey;
    public String mAppId;
    public HttpClient mHttpClient = AdOkHttpClient.INSTANCE.getOkHttpClient();
    public static ReportTracker sInstance = new ReportTracker();

    /**
     * real time report to the production (or test) host
     */
    public static final int TRACK_REALTIME_OFF = 0;
    /**
     * real time report to the debug host
     */
    public static final int TRACK_REALTIME_ON = 1;
    /**
     * real time report switched off
     */
    public static final int TRACK_REALTIME_DEBUG = 2;
    /**
     * TRACK_REALTIME_DEBUG, which is the switch's starting value, and TRACK_REALTIME_CLOSED both
     * make report skip sending.
     */
    public static final int TRACK_REALTIME_CLOSED = 3;
    /**
     * Real time report switch, off by default
     */
    public int trackRealTime = TRACK_REALTIME_DEBUG;
    /**
     * Host used for real time reports when the switch is TRACK_REALTIME_ON
     */
    public String debugHost;
    public static String macAddress;
    public static String brand;
    public static String solution;
    public static String dModel;
    public static String channel;

    /**
     * Get the ReportTracker object
     *
     * @return ReportTracker object
     */
    public static ReportTracker getInstance() {
        return sInstance;
    }

    /**
     * Sets the real time report switch; unknown values are ignored
     */
    public void setTrackRealTime(int state) {
        Logger.debug(TAG, "setTrackRealTime trackRealTime: " + state);
        // Any other value, including TRACK_REALTIME_CLOSED, leaves the current switch unchanged.
        if (state == TRACK_REALTIME_OFF || state == TRACK_REALTIME_ON ||
                state == TRACK_REALTIME_DEBUG) {
            this.trackRealTime = state;
        }
    }

    private HttpUrl buildRequestUrl() {
        // The scheme is always http; the host is set below according to the switch.
        HttpUrl.Builder builder = new HttpUrl.Builder()
                .scheme(SCHEME_HTTP)
                .addPathSegment(PATH_ADV)
                .addPathSegment(PATH_T)
                .addPathSegment(PATH_VERSION)
                .addPathSegment(PATH_REPORT)
                .addQueryParameter("sv", BumpVersion.value())
                .addQueryParameter("id", mAppId)
                .addQueryParameter("kc", KeyProvider.getKeyCode())
                .addQueryParameter("t", String.valueOf(System.currentTimeMillis()));

        // Only the off switch uses the built-in hosts; any other value uses debugHost, although
        // report only builds requests for OFF and ON.
        if (trackRealTime == TRACK_REALTIME_OFF) {
            String host = DEBUG_TEST_HOST ? TEST_HOST : PROD_HOST;
            builder.host(host);
        } else {
            String host = debugHost;
            // If debugHost parses as a full URL, only its host part is kept; otherwise the raw
            // string is used as the host.
            HttpUrl debugUrl = HttpUrl.parse(host);
            if (debugUrl != null) {
                host = debugUrl.host();
            }

            Logger.debug(TAG, "spliceRequestAdUrl host: " + host + ", debugHost: " + debugHost);
            builder.host(host);
        }

        HttpUrl httpUrl = builder.build();
        Logger.debug(TAG, "spliceRequestAdUrl url:" + httpUrl.toString());

        return httpUrl;
    }

    /**
     * Sets the host used for real time reports when the switch is TRACK_REALTIME_ON
     */
    public void setDebugTrackRealTimeHost(String host) {
        Logger.debug(TAG, "setDebugTrackRealTimeHost debugHost: " + host);
        debugHost = host;
    }

    /**
     * init report data
     *
     * @param context Context
     * @param appKey AppKey
     * @param appId AppId
     */
    public void init(final Context context, String appKey, String appId) {
        // Stores the application context rather than the context passed in, so the long-lived
        // singleton holds only the application context.
        mContext = context.getApplicationContext();
        this.mAppKey = appKey;
        this.mAppId = appId;
        Logger.debug(TAG, "init. appId: " + mAppId);

        // The raw device id is not put into the report; only its lower-cased digest is kept, in
        // m1Value.
        String mobile = Device.getDeviceId(context);
        if (mobile != null) {
            String m1 = DigestUtil.digest(mobile);
            if (!TextUtils.isEmpty(m1)) {
                m1Value = m1.toLowerCase();
            }
        }
        // These values are static and captured here once, so later reports reuse them until init
        // runs again.
        macAddress = Device.getMacAddress(context);
        brand = Device.getBrand();
        solution = Device.getSolution();
        dModel = Device.getModel();
        channel = Device.getChannel();
    }

    /**
     * report event data asynchronously, trying up to three times
     *
     * @param eventId EventId
     * @param jsonSerializable event data
     */
    public void report(final String eventId, final EventData jsonSerializable) {
        // With the default switch or TRACK_REALTIME_CLOSED, nothing is sent and only a debug line
        // is logged.
        if (trackRealTime == TRACK_REALTIME_OFF ||
                trackRealTime == TRACK_REALTIME_ON) {
            AsyncExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    HttpRequest request = buildRequest(eventId, jsonSerializable);
                    // buildRequest returns null when any step of building threw; the event is then
                    // dropped without any attempt to send it.
                    if (request == null) {
                        Logger.debug(TAG, "report request is null eventId: "+ eventId);
                        return;
                    }

                    int repeatCount = 0;
                    // The post-increment allows at most three attempts: repeatCount is 1, 2 and 3
                    // inside the loop, and the check 3 < 3 ends it. The same request object is
                    // sent on each attempt.
                    while (repeatCount++ < 3) {
                        Logger.debug(TAG, "report event" + "  eventId: " + eventId +
                                ", report times: " + repeatCount);
                        if (doReport(eventId, request)) {
                            break;
                        }
                    }
                }
            });
        } else {
            Logger.debug(TAG, "report track switch is close eventId: "+ eventId);
        }
    }

    /**
     * executes the report request
     *
     * @param eventId EventId
     * @param request  HttpRequest
     * @return true means success or failed if false
     */
    private boolean doReport(String eventId, HttpRequest request) {
        boolean successful = false;
        HttpResponse response = null;
        try {
            // The call runs synchronously, which is why report invokes it from the executor
            // thread.
            response = mHttpClient.newCall(request).execute();
            if (response != null) {
                if (response.isSuccessful()) {
                    Logger.debug(TAG, "reportEvent successful. eventId: " + eventId);
                    successful = true;
                } else {
                    successful = false;
                    Logger.debug(TAG, "reportEvent failed. eventId: " + eventId
                            + ", after execute. Response : " + response);
                    Logger.debug(TAG, "reportEvent failed. eventId: " + eventId
                            + ", after execute. bodyString : "
                            + response.body().string());
                }
            }
        } catch (Throwable e) {
            // Any throwable, including one raised while reading the error body, leaves successful
            // false, so the loop tries again.
            e.printStackTrace();
        } finally {
            // The response is closed on every path, including failures and exceptions.
            ResponseCloser.closeQuietly(response);
        }
        return successful;
    }

    /**
     * build HttpRequest to report
     *
     * @param eventId EventId
     * @param json event data
     * @return HttpRequest, or null if building failed
     */
    public HttpRequest buildRequest(String eventId, EventData json) {
        HttpRequest request = null;

        try {
            // A throw while gathering the headers, URL or encrypted body is caught, leaving
            // request null.
            request = new HttpRequest.Builder()
                    .header("content-type", CONTENT_TYPE_JSON)
                    .header("User-Agent", Device.getUserAgent(mContext))
                    .url(buildRequestUrl())
                    .post(buildRequestBody(eventId, json))
                    .build();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return request;
    }

    /**
     * build encrypted Request Body
     *
     * @param eventId EventId
     * @param json event data
     * @return RequestBody
     */
    private RequestBody buildRequestBody(String eventId, EventData json) {
        // The body holds device_info and req_info, the latter from the event's toRequestInfo,
        // serialized to a JSON string.
        JSONObject paramJsonObj = new ReaperJSONObject();
        paramJsonObj.put("device_info", buildDeviceInfo());
        paramJsonObj.put("req_info", json.toRequestInfo(eventId));
        String params = paramJsonObj.toString();

        Logger.debug(TAG, "spliceRequestBody. eventId: " + eventId + ", body: " + params);

        // The cipher is keyed by the key prefix followed by mAppKey, so init must have set the app
        // key. The encrypted bytes, not the readable JSON, are posted, and getBytes uses the
        // platform default charset.
        CipherHelper cipherHelper = CipherFactory.create(KeyProvider.getKeyPrefix() + mAppKey);
        return RequestBody.create(MediaTypes.parse(CONTENT_TYPE_JSON),
                cipherHelper.encrypt(params.getBytes()));
    }

    /**
     * build Device Info for Request Body
     *
     * @return Device Info
     */
    private JSONObject buildDeviceInfo() {
        JSONObject deviceJsonObj = new ReaperJSONObject();

        deviceJsonObj.put(KEY_OS, "1");
        deviceJsonObj.put(KEY_UUID, UserIdProvider.getInstance(mContext).getUserId());

        // The oiid falls back in order: the device oiid, then the Android id, then the SDK user
        // id, each empty value giving way to the next source.
        String oiid = Device.getOiid();
        if (TextUtils.isEmpty(oiid)) {
            oiid = Device.getAndroidId(mContext);
            if (TextUtils.isEmpty(oiid)) {
                oiid = UserIdProvider.getInstance(mContext).getUserId();
            }
        }
        deviceJsonObj.put(KEY_OIID, oiid);

        deviceJsonObj.put(KEY_M1, m1Value);
        // A missing MAC address or MCC becomes an empty string; brand, solution, model and channel
        // are put in as stored.
        deviceJsonObj.put(KEY_MAC, (macAddress == null) ? "" : macAddress);
        deviceJsonObj.put(KEY_BRAND, brand);
        deviceJsonObj.put(KEY_SOLUTION, solution);
        deviceJsonObj.put(KEY_D_MODEL, dModel);
        deviceJsonObj.put(KEY_CHANNEL, channel);

        String mcc = Device.getMcc(mContext);
        deviceJsonObj.put(KEY_MCC, mcc != null ? mcc : "");

        // The finished object goes through DeviceInfoAppender.append before it is returned.
        DeviceInfoAppender.append(deviceJsonObj);

        return deviceJsonObj;
    }
}
