/*
 * Connects one ad network to the host SDK. It builds an AES-encrypted JSON ad request, decrypts
 * the reply and turns each returned ad into an AdInfo2. It also resolves click URLs and fires
 * tracking URLs when the host reports ad events. initialize must run first: it fills the app
 * fields and userAgent that every request and tracking call reads, and it sets the static
 * test-host flag that all instances share. HuaYiRequestCallback reaches the private request and
 * parse steps through the static bridge methods. convertResponse stores per-ad data as AdInfo2
 * extras under the *_KEY constants, and buildClickUrl and reportEventUrls later read those extras
 * back. The network calls here are synchronous OkHttp executes, so callers block until they
 * finish.
 */
package com.norrinix;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import com.norrinix.common.Device;
import com.norrinix.common.SplashAdSize;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.loader.policy.SplashNormalPolicy;
import com.norrinix.reaper.BumpVersion;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norrinix.wrapper.AdOkHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

public class HuaYiAdapter extends BaseAdapter {
    /**
     * Tag passed to every Logger call in this class; HuaYiRequestCallback repeats the same literal
     * instead of referencing it.
     */
    public static final String LOG_TAG = "QKHuaYiSDKWrapper_1.35";

    public static final String PROTOCOL_HTTP = "http";

    /**
     * convertResponse sets ACTION_TYPE_1 when the creative has an interaction_object, then
     * overwrites it with ACTION_TYPE_2 when a non-empty download URL exists, so an ad with both is
     * treated as a download ad.
     */
    public static final int ACTION_TYPE_1 = 1;
    public static final int ACTION_TYPE_2 = 2;
    public static final int ACTION_TYPE_3 = 3;
    public static final int ACTION_TYPE_4 = 4;

    /**
     * SDK_TYPE and SDK_VERSION_CODE go into the request JSON as-is; SDK_VERSION is sent as
     * api_version and is also returned by getSdkVersion.
     */
    public static final String SDK_TYPE = "reaper";
    public static final String SDK_VERSION = "1.35";
    public static final String SDK_VERSION_CODE = "47";

    /**
     * Fixed query parameter added to every ad request URL, alongside appId taken from the request
     * params.
     */
    public static final String PARAM_VER_KEY = "ver";
    public static final String PARAM_VER_VALUE = "1";
    public static final String PARAM_APP_ID = "appId";

    public static final String JSON_CONTENT_TYPE = "application/json";

    public static final String API_PATH = "api";
    public static final String SDK_PULL_ADS_PATH = "sdkPullAds.do";

    /**
     * Keys for per-ad values that convertResponse and requestAdDetailUrl write into AdInfo2 extras
     * and that buildClickUrl, the replace* helpers and reportEventUrls read back; a renamed key
     * breaks that hand-off silently, because a missing extra only reads as null.
     */
    public static final String SCAN_URL_KEY = "huayi_ad_scan_url";
    public static final String DOWN_URL_KEY = "huayi_ad_down_url";
    public static final String SHOW_URLS_KEY = "huayi_show_urls";
    public static final String CLICK_URLS_KEY = "huayi_click_urls";
    public static final String START_DOWNLOAD_URLS_KEY = "huayi_start_download_urls";
    public static final String DOWNLOADED_URLS_KEY = "huayi_downloaded_urls";
    public static final String START_INSTALLED_URLS_KEY = "huayi_start_installed_urls";
    public static final String INSTALLED_URLS_KEY = "huayi_installed_urls";
    public static final String CLOSE_URLS_KEY = "huayi_close_urls";
    public static final String OPEN_URLS_KEY = "huayi_open_urls";
    public static final String OPEN_DEEPLINK_URLS_KEY = "huayi_open_deeplink_urls";
    public static final String ACTIVE_URLS_KEY = "huayi_active_urls";
    public static final String OPEN_WEBVIEW_URLS_KEY = "huayi_open_webview_urls";
    /**
     * Holds the clickid returned by requestAdDetailUrl; replaceAppEventUrls substitutes it for
     * __CLICK_ID__ in the app download and install tracking URLs.
     */
    public static final String APP_DOWNLOAD_ID_KEY = "huayi_app_download_id";
    public static final String URL_TYPE_KEY = "url_type";
    public static final String INTRO_URL_KEY = "intro_url";
    public static final String DOWN_TYPE_KEY = "down_type";
    /**
     * Request width and height are stored per ad so buildClickUrl can fill the
     * __REQ_WIDTH__/__WIDTH__ style macros without the original params.
     */
    public static final String REQUEST_WIDTH_KEY = "huayi_request_width";
    public static final String REQUEST_HEIGHT_KEY = "huayi_request_height";
    /**
     * Size of the ad view at click time, cached so that a later report made without a "view" extra
     * still fills %%WIDTH%%/%%HEIGHT%% with the last known size.
     */
    public static final String CLICK_WIDTH_KEY = "huayi_click_width";
    public static final String CLICK_HEIGHT_KEY = "huayi_click_height";

    /**
     * Macro inside event_type "0" template URLs; convertResponse replaces it with EVENT_TYPE_1 and
     * the following values to derive one URL per tracked event from a single template.
     */
    public static final String EVENT_TYPE_PLACEHOLDER = "__EVENTTYPE__";

    /**
     * String values compared with each event_track entry's event_type: "0" marks a template, and
     * the other values select the list that a direct URL is added to.
     */
    public static final String EVENT_TYPE_0 = "0";
    public static final String EVENT_TYPE_1 = "1";
    public static final String EVENT_TYPE_2 = "2";
    public static final String EVENT_TYPE_3 = "3";
    public static final String EVENT_TYPE_4 = "4";
    public static final String EVENT_TYPE_5 = "5";
    public static final String EVENT_TYPE_6 = "6";
    public static final String EVENT_TYPE_7 = "7";
    public static final String EVENT_TYPE_8 = "8";
    public static final String EVENT_TYPE_9 = "9";
    public static final String EVENT_TYPE_10 = "10";
    public static final String EVENT_TYPE_11 = "11";
    public static final String EVENT_TYPE_12 = "12";
    /**
     * VALUE_3 is compared with the creative's interaction_type; a match turns on the download,
     * install and open URLs derived from a template.
     */
    public static final String VALUE_1 = "1";
    public static final String VALUE_2 = "2";
    public static final String VALUE_3 = "3";
    public static final String VALUE_7 = "7";
    public static final String VALUE_8 = "8";

    public static final int INT_1 = 1;
    public static final int INT_2 = 2;
    public static final int INT_3 = 3;

    /**
     * Compared with an event_track entry's "plat" field to choose a platform-specific URL resolver
     * in UrlUtils before the URL is stored.
     */
    public static final String ADMASTER_PLATFORM = "ADMASTER";
    public static final String MIAOZHEN_PLATFORM = "MIAOZHEN";

    public static final String VALUE_0 = "0";
    public static final int INT_0 = 0;

    public static final int INT_1_BIS = 1;
    public static final int INT_1_ALT = 1;

    /**
     * url_type value that makes convertResponse resolve the interaction URL through
     * UrlUtils.getRealUrl and wrap tracking URLs with UrlUtils.toOpenUrl; buildClickUrl also
     * treats it as a reason to fetch the real download address.
     */
    public static final int URL_TYPE_REDIRECT = 2;

    public static final int INT_3_ALT = 3;

    /**
     * Values returned by getCarrierId and sent as carrier_id; 0 is sent when the IMSI is empty or
     * no prefix matches.
     */
    public static final int CARRIER_MOBILE = 70120;
    public static final int CARRIER_TELECOM = 70121;
    public static final int CARRIER_UNICOM = 70123;

    /**
     * createRequestUrl picks between these two hosts by useTestHost; they are non-final statics,
     * so a change here affects every instance.
     */
    public static String PROD_HOST = "adserver.example";
    public static String TEST_HOST = "sandbox.adserver.example";

    /**
     * Shared client taken from AdOkHttpClient.INSTANCE in the constructor; it is used for tracking
     * requests (reportTrackUrl) and download-detail requests (requestAdDetailUrl).
     */
    public OkHttpClient httpClient;

    /**
     * Static and reassigned on every initialize call, so the most recent initialize decides the
     * host for all adapters.
     */
    public static boolean useTestHost;

    /**
     * Filled by loadAppInfo; these fields stay null if initialize has not run or the package
     * lookup failed, and the request JSON then carries nulls.
     */
    public PackageManager packageManager;
    public String packageName;

    public String versionCode;
    public String versionName;
    public String appName;

    /**
     * WebView user agent, sent as ua and browser_ua in the request and as the User-Agent header of
     * tracking and ad requests.
     */
    public String userAgent;

    /**
     * Only the HTTP client is set here; app info and the test-host flag wait for initialize.
     */
    public HuaYiAdapter(Context context) {
        super(context);
        httpClient = AdOkHttpClient.INSTANCE.getOkHttpClient();
    }

    /**
     * Static bridges that let HuaYiRequestCallback reach this adapter's private URL, body,
     * user-agent and parse logic.
     */
    public static RequestBody requestBodyOf(HuaYiAdapter adapter, AdRequestParams params) {
        return adapter.createRequestBody(params);
    }

    public static HttpUrl requestUrlOf(HuaYiAdapter adapter, AdRequestParams params) {
        return adapter.createRequestUrl(params);
    }

    public static String getUserAgent(HuaYiAdapter adapter) {
        return adapter.userAgent;
    }

    public static AdLoadHelper parseResponseOf(HuaYiAdapter adapter, AdRequestParams params, Response response)
            throws IOException {
        return adapter.parseResponse(params, response);
    }

    @Override
    public void initialize(Map<String, Object> extras) {
        // The key is built from getSdkName, so it reads "debug.reaper.huayi.test"; when the
        // property is absent, the default false selects PROD_HOST.
        final String key = "debug.reaper." + getSdkName() + ".test";
        useTestHost = Device.getBooleanProperty(key, false);
        // Must run before any request is built, because buildRequestJson, buildAppInfo and the
        // tracking calls read the fields this sets.
        loadAppInfo();
        DeviceInfoCollector.getInstance().init(context);
    }

    @Override
    public BaseRequestCallback newCallback(AdRequestParams params) {
        // Each ad request gets a fresh callback bound to this adapter and to that request's
        // params.
        return new HuaYiRequestCallback(this, context, params);
    }

    @Override
    public String getSdkName() {
        return "huayi";
    }

    @Override
    public String getSdkVersion() {
        return SDK_VERSION;
    }

    @Override
    public boolean isPreloadSupported() {
        return false;
    }

    @Override
    public boolean isBiddingSupported() {
        return false;
    }

    @Override
    public void release() {

    }

    /**
     * requestAdUrl and requestClickUrl behave identically. For download ads, buildClickUrl may
     * block on an HTTP request before onUrlReady fires, and it may hand back an empty string when
     * no link can be resolved.
     */
    @Override
    public void requestAdUrl(AdInfo2 adInfo, AdCallback callback) throws Exception {
        String url = buildClickUrl(adInfo);
        adInfo.setClickUrl(url);
        callback.onUrlReady(url);
    }

    @Override
    public void requestClickUrl(AdInfo2 adInfo, AdCallback callback) throws Exception {
        String url = buildClickUrl(adInfo);
        adInfo.setClickUrl(url);
        callback.onUrlReady(url);
    }

    /**
     * Returns null when the event code has no URL list or the list is empty; otherwise it returns
     * the combined result of every tracking call.
     */
    @Override
    public AdRequestResult reportEvent(int adEvent, AdInfo2 adInfo) {
        Logger.debug(LOG_TAG, "adEvent " + AdEventNames.getEventName(adEvent) + " adInfo " + adInfo);
        return reportEventUrls(adEvent, adInfo);
    }

    /**
     * Reads the host app's own package info; on NameNotFoundException it returns early and leaves
     * every app field, userAgent included, null.
     */
    private void loadAppInfo() {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            pi = null;
        }

        if (pi == null) {
            return;
        }

        this.versionName = pi.versionName;
        this.versionCode = String.valueOf(pi.versionCode);
        this.packageManager = context.getPackageManager();
        try {
            // loadLabel returns a CharSequence; any exception here, such as a failed cast when the
            // label is not a plain String, is swallowed and appName stays null.
            this.appName = (String) context.getApplicationInfo().loadLabel(packageManager);
        } catch (Exception e) {
        }
        this.packageName = context.getPackageName();
        this.userAgent = Device.getWebViewUserAgent(context);
    }

    /**
     * Serializes the request JSON, encrypts it with the DEFAULT_TYPE key and IV from CryptoUtils,
     * and returns null after notifying the load callback when encryption yields null.
     */
    private RequestBody createRequestBody(AdRequestParams params) {
        String encpydata = "";
        JSONObject jsonObject = buildRequestJson(params);
        if (jsonObject != null) {
            Logger.debug(LOG_TAG, "spliceRequestAdBody , params = " + jsonObject.toString());
            encpydata = CryptoUtils.encrypt(jsonObject.toString(),
                    CryptoUtils.DEFAULT_TYPE,
                    CryptoUtils.KEYS.get(CryptoUtils.DEFAULT_TYPE),
                    CryptoUtils.IVS.get(CryptoUtils.DEFAULT_TYPE));
            Logger.debug(LOG_TAG, "spliceRequestAdBody , encpydata = " + encpydata);
        } else {
            encpydata = null;
        }
        if (encpydata == null) {
            notifyFailure(params.getLoadCallback());
            return null;
        }
        // The body is the encrypted text's bytes labelled application/json; HuaYiRequestCallback
        // adds a Content-Encrypt: AES header so the server knows to decrypt it.
        return RequestBody.create(MediaType.parse(JSON_CONTENT_TYPE), encpydata.getBytes());
    }

    private HttpUrl createRequestUrl(AdRequestParams params) {
        HttpUrl.Builder ub = new HttpUrl.Builder()
                .scheme(PROTOCOL_HTTP)
                .host(useTestHost ? TEST_HOST : PROD_HOST)
                .addPathSegment(API_PATH)
                .addPathSegment(SDK_PULL_ADS_PATH)
                .addQueryParameter(PARAM_VER_KEY, PARAM_VER_VALUE)
                .addQueryParameter(PARAM_APP_ID, params.getAppId());

        Logger.debug(LOG_TAG, "url = " + ub.toString());

        return ub.build();
    }

    /**
     * Top-level request object. The device section must be built with this root object passed in,
     * because buildDeviceIds writes the "bid" field onto it.
     */
    private JSONObject buildRequestJson(AdRequestParams params) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sdk_type", SDK_TYPE);
        jsonObject.put("api_version", SDK_VERSION);
        jsonObject.put("ua", userAgent);
        jsonObject.put("browser_ua", userAgent);
        jsonObject.put("sdk_version_code", SDK_VERSION_CODE);
        // sdk_version comes from BumpVersion at runtime, while sdk_version_code is the fixed
        // SDK_VERSION_CODE constant.
        jsonObject.put("sdk_version", BumpVersion.value());

        JSONObject jsonApp = buildAppInfo(params);
        jsonObject.put("app", jsonApp);

        JSONObject jsonUser = buildUserInfo();
        jsonObject.put("user", jsonUser);

        JSONObject jsonDevice = buildDeviceInfo(jsonObject);
        jsonObject.put("device", jsonDevice);

        JSONObject jsonNetwork = buildNetworkInfo();
        jsonObject.put("network", jsonNetwork);

        // The adspaces array always holds exactly one entry, describing the slot in params.
        JSONArray jsonArray = buildAdspaces(params);
        jsonObject.put("adspaces", jsonArray);

        jsonObject.put("is_debug", false);

        return jsonObject;
    }

    /**
     * Reads the encrypted body as text and decrypts it with the same CryptoUtils key and IV used
     * for the request. Failed decryption and an unparseable result each return their own failure
     * result. Every non-null ads entry goes through convertResponse, and entries it rejects are
     * skipped. The result is success when at least one ad was added, and a no-ad result otherwise.
     */
    private AdLoadHelper parseResponse(AdRequestParams params, Response response)
            throws IOException {
        AdLoadHelper.AdLoadCallback callback = params.getLoadCallback();
        byte[] bs = response.body().bytes();
        // Decodes the raw bytes with the platform default charset before decryption.
        String resBody = new String(bs);
        Logger.debug(LOG_TAG, "resBody:" + resBody);

        String decryptResBody = CryptoUtils.decrypt(resBody,
                CryptoUtils.DEFAULT_TYPE,
                CryptoUtils.KEYS.get(CryptoUtils.DEFAULT_TYPE),
                CryptoUtils.IVS.get(CryptoUtils.DEFAULT_TYPE));
        if (decryptResBody == null) {
            return buildFailureResult(callback);
        }

        Logger.debug(LOG_TAG, "resBody after decode:" + decryptResBody);

        JSONObject appResponse = JSON.parseObject(decryptResBody);
        if (appResponse == null) {
            return buildParseFailureResult(callback);
        }

        JSONArray jsonArray = appResponse.getJSONArray("ads");

        if (jsonArray != null && !jsonArray.isEmpty()) {
            for (int i = 0; i < jsonArray.size(); i++) {
                if (jsonArray.get(i) != null) {
                    AdInfo2 adInfo = convertResponse(params, (JSONObject) jsonArray.get(i));
                    if (adInfo != null) {
                        Logger.debug(LOG_TAG, "adInfo = " + adInfo.toString());
                        callback.addAdInfo(adInfo);
                    }
                }
            }
        }

        // Example: a reply with no usable ads and error_code 3 produces a no-ad result with code
        // "3" and message "NO_RESULT"; a missing error_code reads as 0, which falls to the empty
        // message.
        if (callback.isEmpty()) {
            // 解析结果为空时返回无广告结果
            String adspaceId = params.getCodeId();
            int errCode = appResponse.getIntValue("error_code");
            String errMsg = appResponse.getString("error_msg");
            buildNoAdResult(callback, adspaceId, errCode, errMsg);
        } else {
            callback.setSucceed(true);
        }
        return callback.build();
    }

    /**
     * Public because HuaYiRequestCallback also uses it for HTTP error bodies. Status is always
     * AD_LOAD_SUCCESS_NO_AD with succeed false, and the code is passed through as text. The
     * message comes only from the table below: msg is logged and passed to String.format, but the
     * table strings hold no format specifiers, so it never appears in the result. Unknown codes
     * get an empty message.
     */
    public AdLoadHelper buildNoAdResult(AdLoadHelper.AdLoadCallback callback, String adspaceId, int code, String msg) {
        Logger.error(LOG_TAG, "onLoadSuccessNoAd : code: " + code + " , msg : " + msg);
        String errCode = String.valueOf(code);
        String errMsg;
        String status = "AD_LOAD_SUCCESS_NO_AD";

        switch (code) {
            case 1:
                errMsg = "Protocol error"; // 协议错误
                break;
            case 2:
                errMsg = "APPLICATION_ERROR"; // 应用错误
                break;
            case 3:
                errMsg = "NO_RESULT"; // 无广告返回
                break;
            case 4:
                errMsg = "BLACKLIST_ERROR"; // 黑名单错误
                break;
            case 5:
                errMsg = "SPACE_UNEXIST"; // 广告位信息不存在
                break;
            case 6:
                errMsg = "SPACE_UNMATCH"; // 广告位信息不匹配
                break;
            case 7:
                errMsg = "SPACE_STATUS"; // 广告位状态不正常
                break;
            case 8:
                errMsg = "SPACE_FLOWDAYLIMIT"; // 超过广告位流量日限
                break;
            case 80:
                errMsg = "MEDIAID_UNEXIST"; // 媒体id不存在
                break;
            case 81:
                errMsg = "Key error"; // Key错误
                break;
            case 82:
                errMsg = "Decryption failure"; // 解密失败
                break;
            default:
                errMsg = "";
                break;
        }
        errMsg = String.format(errMsg, adspaceId, String.valueOf(code), msg);
        return callback.setSucceed(false)
                .setStatus(status)
                .setErrorCode(errCode)
                .setErrorMsg(errMsg)
                .build();
    }

    /**
     * Maps the adm style to a material type: 1 gives 2, styles 11, 13–16, 21 and 31 give 3, 12
     * gives 5, and anything else gives -1. Keep it in step with mapAdTypeToCode, which reads the
     * same style.
     */
    private int getMaterialType(int type) {
        Logger.debug(LOG_TAG, "getAdInfoType. adType:" + type);
        switch (type) {
            case 1:
                return 2;
            case 11:
            case 13:
            case 14:
            case 15:
            case 16:
            case 21:
            case 31:
                return 3;
            case 12:
                return 5;
            default:
                return -1;
        }
    }

    /**
     * Converts the device network type to the request's network_type code: WIFI 1, 2G 2, 3G 3, 4G
     * 4, and 0 for every other state.
     */
    private int getNetworkType() {
        Device.NetworkType type = Device.getNetworkType(context);
        switch (type) {
            case NETWORK_WIFI:
                return 1;
            case NETWORK_2G:
                return 2;
            case NETWORK_3G:
                return 3;
            case NETWORK_4G:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * Maps the same adm style to a template code. Example: style 14 gives 2; styles 12 and 21 both
     * give 7; style 31 has a material type but no template code, so it gets -1.
     */
    private int mapAdTypeToCode(int type) {
        switch (type) {
            case 1:
                return 5;
            case 11:
                return 6;
            case 12:
                return 7;
            case 13:
                return 1;
            case 14:
                return 2;
            case 15:
                return 3;
            case 16:
                return 4;
            case 21:
                return 7;
            default:
                break;
        }
        return -1;
    }

    /**
     * Returns null when the item has no creative, or has no click or download URL and no deeplink
     * that resolves on this device. Only the first creative is read; any others are ignored.
     */
    private AdInfo2 convertResponse(AdRequestParams params, JSONObject itemData) {
        if (itemData == null) {
            return null;
        }
        AdInfo2 adInfo = params.createAdInfo();
        // Stored so buildClickUrl can later fill the request-size macros in the click URL.
        adInfo.putExtra(REQUEST_WIDTH_KEY, params.getWidth());
        adInfo.putExtra(REQUEST_HEIGHT_KEY, params.getHeight());

        JSONArray creatives = itemData.getJSONArray("creative");
        if (creatives == null || creatives.size() == 0) {
            return null;
        }
        JSONObject creative = creatives.getJSONObject(0);

        String adSrc = creative.getString("adSrc");
        int price = creative.getIntValue("price");
        String dspAppId = creative.getString("dspAppId");
        String dspSpaceId = creative.getString("dspSpaceId");
        Logger.debug(LOG_TAG, "convertResponse adSrc: " + adSrc + ", dspAppId: "
                + dspAppId + ", dspSpaceId: " + dspSpaceId + ", price: " + price);
        // A zero or missing price leaves the ad's ecpm at whatever value createAdInfo gave it.
        if (price > 0) {
            adInfo.setEcpm(price);
        }
        // adSrc,dspAppId,dspSpaceId
        adInfo.putExtra("huayi_ad_src", adSrc);
        adInfo.putExtra("huayi_dsp_app_id", dspAppId);
        adInfo.putExtra("huayi_dsp_space_id", dspSpaceId);

        // interactionType
        String interactionType = creative.getString("interaction_type");
        String clickLink = null;
        String scanLink = null;
        JSONObject interactionObj = creative.getJSONObject("interaction_object");
        if (interactionObj != null) {
            // A non-empty url here becomes both the SCAN_URL_KEY extra and the initial click URL;
            // url_type and intro_url are kept as extras for buildClickUrl.
            adInfo.setActionType(ACTION_TYPE_1);
            scanLink = interactionObj.getString("url");
            int urlType = interactionObj.getIntValue(URL_TYPE_KEY);
            adInfo.putExtra(URL_TYPE_KEY, urlType);
            String introUrl = interactionObj.getString(INTRO_URL_KEY);
            adInfo.putExtra(INTRO_URL_KEY, introUrl);
            Logger.debug(LOG_TAG, "convertResponse url_type = " + urlType + " , intro_url = " + introUrl);
            if (!TextUtils.isEmpty(scanLink) && urlType == URL_TYPE_REDIRECT) {
                clickLink = UrlUtils.getRealUrl(scanLink);
            }
            if (TextUtils.isEmpty(scanLink)) {
                scanLink = clickLink;
            } else {
                adInfo.putExtra(SCAN_URL_KEY, scanLink);
                adInfo.setClickUrl(scanLink);
            }
            // deeplink链接地址
            String deepLinkUrl = interactionObj.getString("deeplink");
            // The deeplink is enabled only when non-empty; the reachability check happens later,
            // and only for ads that have no click or download URL.
            if (!TextUtils.isEmpty(deepLinkUrl)) {
                adInfo.setDeepLink(deepLinkUrl);
                adInfo.setDeepLinkEnabled(true);
            }
        }
        String downUrl = null;
        JSONObject downloadObj = creative.getJSONObject("download_object");
        // A non-empty download URL replaces the click URL and switches the ad to ACTION_TYPE_2, so
        // buildClickUrl then reads DOWN_URL_KEY instead of SCAN_URL_KEY.
        if (downloadObj != null) {
            downUrl = downloadObj.getString("url");
            if (!TextUtils.isEmpty(downUrl)) { // 下载广告
                adInfo.setActionType(ACTION_TYPE_2);
                adInfo.putExtra(DOWN_URL_KEY, downUrl);
                adInfo.setClickUrl(downUrl);

                adInfo.setOpenSilence(downloadObj.getBooleanValue("open_silence"));
                adInfo.putExtra(DOWN_TYPE_KEY, downloadObj.getIntValue("down_type"));
                adInfo.setInstallSilence(downloadObj.getBooleanValue("install_silence"));
                String packageName = downloadObj.getString("package_name");
                // Package name and context are attached only when the server sent a package name;
                // replaceAppEventUrls relies on it for __INSTALL_PKGNAME__.
                if (!TextUtils.isEmpty(packageName)){
                    adInfo.setPackageName(packageName);
                    adInfo.setContext(context);
                }
            }
        }

        // 无点击和下载地址时，仅在deeplink可被解析时保留该广告
        if (TextUtils.isEmpty(scanLink) && TextUtils.isEmpty(downUrl)) {
            String deepLinkUrl = adInfo.getDeepLink();
            if (TextUtils.isEmpty(deepLinkUrl) || !DeepLinkResolver.isResolvable(context, deepLinkUrl)) {
                Logger.error(LOG_TAG, "only deepLinkUrl,but not resolveAction");
                return null;
            }
        }
        // adm
        JSONObject adm = creative.getJSONObject("adm");
        // adm is optional; without it the ad keeps its links and tracking but has no material
        // type, template, texts or images.
        if (adm != null) {
            int style = adm.getIntValue("style");
            int materialType = getMaterialType(style);
            adInfo.setMaterialType(materialType);
            adInfo.setTemplateCode(mapAdTypeToCode(style));
            JSONObject nativAd = adm.getJSONObject("nativ");
            if (nativAd != null) {
                JSONObject title = nativAd.getJSONObject("title");
                if (title != null) {
                    String titleStr = title.getString("text");
                    adInfo.setTitle(titleStr);
                }
                String desc = nativAd.getString("desc");
                if (!TextUtils.isEmpty(desc)) {
                    adInfo.setDesc(desc);
                }
                String source = nativAd.getString("source");
                if (!TextUtils.isEmpty(source)) {
                    adInfo.setSource(source);
                }
                String buttonText = nativAd.getString("buttonTxt");
                if (!TextUtils.isEmpty(buttonText)) {
                    adInfo.setButtonText(buttonText);
                }
                // Entries without a url are skipped, and a width or height of zero or less falls
                // back to the requested size. Type 1 adds a main image, and the last one sets the
                // image size. Type 2 sets the icon and type 3 the video. Any other type is still
                // added as an image without a type.
                JSONArray imgList = nativAd.getJSONArray("imgList");
                if (imgList != null && imgList.size() > 0) {
                    List<String> urlList = new ArrayList<>();
                    for(Object it :imgList){
                        if (it instanceof  JSONObject){
                            JSONObject jsonObject = ((JSONObject) it);
                            String imgUrl = jsonObject.getString("url");
                            if (TextUtils.isEmpty(imgUrl)){
                                continue;
                            }
                            int width = jsonObject.getIntValue("width");
                            if (width <= 0) {
                                width = params.getWidth();
                            }
                            int height = jsonObject.getIntValue("height");
                            if (height <= 0) {
                                height = params.getHeight();
                            }
                            int type = jsonObject.getIntValue("type");
                            String md5 = jsonObject.getString("md5");
                            AdInfo2.AdImage adImage = new AdInfo2.AdImage(imgUrl, width, height);

                            if (!TextUtils.isEmpty(md5)){
                                adImage.setMd5(md5);
                            }
                            switch (type){
                                case 1:
                                    urlList.add(imgUrl);
                                    adInfo.setImageSize(width, height);
                                    adImage.setType(0);
                                    break;
                                case 2:
                                    adInfo.setIconUrl(imgUrl);
                                    adImage.setType(1);
                                    break;
                                case 3:
                                    adInfo.setVideoUrl(imgUrl);
                                    adImage.setType(2);
                                    break;
                            }
                            adInfo.addImage(adImage);
                        }
                    }
                    // One main image is set as a single URL; zero or several are set as a list, so
                    // an ad with only an icon still gets an empty image list.
                    if (urlList.size() == 1){
                        adInfo.setImageUrl(urlList.get(0));
                    }else {
                        adInfo.setImageUrls(urlList);
                    }
                }

            }
        }

        // Builds one URL list per tracked event. Lists are stored only when event_track is
        // present; without it the extras stay unset, and reportEventUrls ignores those events.
        JSONArray evnentTracks = creative.getJSONArray("event_track");
        if (evnentTracks != null && evnentTracks.size() > 0) {
            List<String> showUrls = new ArrayList<>();
            List<String> clickUrls = new ArrayList<>();
            List<String> startDownloadUrls = new ArrayList<>();
            List<String> downloadedUrls = new ArrayList<>();
            List<String> installedUrls = new ArrayList<>();
            List<String> activeUrls = new ArrayList<>();
            List<String> startInstalledUrls = new ArrayList<>();
            List<String> openDeeplinkUrls = new ArrayList<>();
            List<String> openUrls = new ArrayList<>();
            List<String> closeUrls = new ArrayList<>();
            List<String> openWebviewUrls = new ArrayList<>();
            for(Object it :evnentTracks){
                if (it instanceof  JSONObject){
                    JSONObject jsonObject = ((JSONObject) it);
                    String eventType = jsonObject.getString("event_type");
                    int eventUrlType = jsonObject.getIntValue(URL_TYPE_KEY);

                    String eventTrackUrl = jsonObject.getString("notify_url");
                    // 按监测平台处理上报链接
                    if (ADMASTER_PLATFORM.equals(jsonObject.getString("plat"))) {
                        eventTrackUrl = UrlUtils.resolveAdmasterUrl(context, eventTrackUrl);
                    } else if (MIAOZHEN_PLATFORM.equals(jsonObject.getString("plat"))) {
                        eventTrackUrl = UrlUtils.resolveMiaozhenUrl(context, eventTrackUrl);
                    }
                    if (eventUrlType == URL_TYPE_REDIRECT) {
                        eventTrackUrl = UrlUtils.toOpenUrl(eventTrackUrl);
                    }

                    // event_type
                    if (EVENT_TYPE_0.equals(eventType)) {
                        if (!TextUtils.isEmpty(eventTrackUrl)) {
                            String showUrl = eventTrackUrl.replace(EVENT_TYPE_PLACEHOLDER, EVENT_TYPE_1);
                            showUrls.add(showUrl);
                            String clickUrl = eventTrackUrl.replace(EVENT_TYPE_PLACEHOLDER, EVENT_TYPE_2);
                            clickUrls.add(clickUrl);

                            if (adInfo.needFullTracking() || VALUE_3.equals(interactionType)) {
                                String startDownloadUrl = eventTrackUrl.replace(EVENT_TYPE_PLACEHOLDER, EVENT_TYPE_3);
                                startDownloadUrls.add(startDownloadUrl);
                                String downloadedUrl = eventTrackUrl.replace(EVENT_TYPE_PLACEHOLDER, EVENT_TYPE_4);
                                downloadedUrls.add(downloadedUrl);
                                String installedUrl = eventTrackUrl.replace(EVENT_TYPE_PLACEHOLDER, EVENT_TYPE_5);
                                installedUrls.add(installedUrl);
                                String activeUrl = eventTrackUrl.replace(EVENT_TYPE_PLACEHOLDER, EVENT_TYPE_6);
                                activeUrls.add(activeUrl);

                                String startInstall = eventTrackUrl.replace(EVENT_TYPE_PLACEHOLDER, EVENT_TYPE_8);
                                startInstalledUrls.add(startInstall);
                                String openDeeplinkUrl = eventTrackUrl.replace(EVENT_TYPE_PLACEHOLDER, EVENT_TYPE_9);
                                openDeeplinkUrls.add(openDeeplinkUrl);
                                String openUrl = eventTrackUrl.replace(EVENT_TYPE_PLACEHOLDER, EVENT_TYPE_10);
                                openUrls.add(openUrl);
                            }
                            String closeUrl = eventTrackUrl.replace(EVENT_TYPE_PLACEHOLDER, EVENT_TYPE_11);
                            closeUrls.add(closeUrl);
                            String openWebviewUrl = eventTrackUrl.replace(EVENT_TYPE_PLACEHOLDER, EVENT_TYPE_12);
                            openWebviewUrls.add(openWebviewUrl);
                        }
                    } else if (EVENT_TYPE_1.equals(eventType)) {
                        showUrls.add(eventTrackUrl);
                    } else if (EVENT_TYPE_2.equals(eventType)) {
                        clickUrls.add(eventTrackUrl);
                    } else if (EVENT_TYPE_3.equals(eventType)) {
                        startDownloadUrls.add(eventTrackUrl);
                    } else if (EVENT_TYPE_4.equals(eventType)) {
                        downloadedUrls.add(eventTrackUrl);
                    } else if (EVENT_TYPE_5.equals(eventType)) {
                        installedUrls.add(eventTrackUrl);
                    } else if (EVENT_TYPE_6.equals(eventType)) {
                        activeUrls.add(eventTrackUrl);
                    } else if (EVENT_TYPE_8.equals(eventType)) {
                        startInstalledUrls.add(eventTrackUrl);
                    } else if (EVENT_TYPE_9.equals(eventType)) {
                        openDeeplinkUrls.add(eventTrackUrl);
                    } else if (EVENT_TYPE_10.equals(eventType)) {
                        openUrls.add(eventTrackUrl);
                    } else if (EVENT_TYPE_12.equals(eventType)) {
                        openWebviewUrls.add(eventTrackUrl);
                    }
                }
            }
            // Every list is stored even when empty; reportEventUrls treats an empty list the same
            // as a missing one.
            adInfo.putExtra(SHOW_URLS_KEY, showUrls);
            adInfo.putExtra(CLICK_URLS_KEY, clickUrls);
            adInfo.putExtra(START_DOWNLOAD_URLS_KEY, startDownloadUrls);
            adInfo.putExtra(DOWNLOADED_URLS_KEY, downloadedUrls);
            adInfo.putExtra(START_INSTALLED_URLS_KEY, startInstalledUrls);
            adInfo.putExtra(INSTALLED_URLS_KEY, installedUrls);
            adInfo.putExtra(OPEN_URLS_KEY, openUrls);
            adInfo.putExtra(OPEN_DEEPLINK_URLS_KEY, openDeeplinkUrls);
            adInfo.putExtra(CLOSE_URLS_KEY, closeUrls);
            adInfo.putExtra(ACTIVE_URLS_KEY, activeUrls);
            adInfo.putExtra(OPEN_WEBVIEW_URLS_KEY, openWebviewUrls);
        }

        return adInfo;
    }

    /**
     * Fires each non-empty URL in order on the calling thread, retries a failed one once, and
     * gathers every final result; a null list gives null instead of an empty result.
     */
    private AdRequestResult reportEvents(List<String> urlList, int eventType) {
        if (urlList == null) {
            return null;
        }
        AdRequestResult.TrackResultBuilder trackResultBuilder = new AdRequestResult.TrackResultBuilder();
        for (String trackUrl : urlList) {
            if (TextUtils.isEmpty(trackUrl)) {
                continue;
            }
            AdRequestResult result = reportTrackUrl(trackUrl, eventType);
            if (!result.isSuccess()) {
                // 上报失败重试一次
                result = reportTrackUrl(trackUrl, eventType);
            }
            trackResultBuilder.addResult(result);
        }
        return trackResultBuilder.build();
    }

    /**
     * Sends a GET with the adapter's user agent. For one specific tracking host, success means the
     * JSON body's ret is 0; for any other host it means a 2xx status. An IOException is recorded
     * as code "-1" with message "no net". The response is always closed in finally.
     */
    private AdRequestResult reportTrackUrl(String trackUrl, int eventType) {
        AdRequestResult.TrackResultBuilder builder = new AdRequestResult.TrackResultBuilder(trackUrl);
        builder.setSuccess(false);
        Request httpRequest = new Request.Builder()
                .url(trackUrl)
                .addHeader("User-Agent", userAgent)
                .build();
        Response response = null;
        try {
            response = httpClient.newCall(httpRequest).execute();
            // 判断广点通
            if(TextUtils.equals(httpRequest.url().host(), "t.gdt.qq.com")) {
                // 解析腾讯广点通
                JSONObject appResponse = JSON.parseObject(response.body().string());
                int retCode = appResponse.getIntValue("ret");
                String retMsg = appResponse.getString("msg");
                builder.setCode(String.valueOf(retCode));
                builder.setMessage(retMsg);
                if (retCode == 0){
                    builder.setSuccess(true);
                    Logger.debug(LOG_TAG, "Event report requestTrackUrl succeed adEvent is " + AdEventNames.getEventName(eventType) + ", trackUrl: " + trackUrl);
                }else {
                    builder.setMessage(retMsg).setCode(String.valueOf(retCode));
                    Logger.debug(LOG_TAG, "Event report requestTrackUrl failed adEvent is " + AdEventNames.getEventName(eventType));
                }
            } else {
                // 解析普通
                if (response.isSuccessful()) {
                    Logger.debug(LOG_TAG, "Event report requestTrackUrl succeed adEvent is " + AdEventNames.getEventName(eventType) + ", trackUrl: " + trackUrl);
                    builder.setSuccess(true);
                } else {
                    Logger.debug(LOG_TAG, "Event report requestTrackUrl failed adEvent is " + AdEventNames.getEventName(eventType));
                    builder.setMessage(response.message()).setCode(String.valueOf(response.code()));
                }
            }
        } catch (IOException e) {
            Logger.error(LOG_TAG, "report event failed " + e.toString());
            builder.setCode("-1").setMessage("no net").setDetail(e.toString());
            e.printStackTrace();
        } finally {
            Util.closeQuietly(response);
        }
        return builder.build();
    }

    /**
     * Fills click macros from the downX/downY/upX/upY extras, which must be Integers, or uses
     * DEFAULT_COORDINATE for each missing one. Size comes from the "view" extra, else from the
     * cached click size. Both %%X%% and __X__ macro styles are replaced.
     */
    private List<String> replaceClickUrls(AdInfo2 adInfo, List<String> urls) {
        int downX = AdKeys.ClickKeys.DEFAULT_COORDINATE;
        int downY = AdKeys.ClickKeys.DEFAULT_COORDINATE;
        int upX = AdKeys.ClickKeys.DEFAULT_COORDINATE;
        int upY = AdKeys.ClickKeys.DEFAULT_COORDINATE;
        Map<String, Object> extraMap = adInfo.getExtras();
        if (extraMap != null) {
            if (extraMap.containsKey("downX")) {
                downX = (Integer) extraMap.get("downX");
            }
            if (extraMap.containsKey("downY")) {
                downY = (Integer) extraMap.get("downY");
            }
            if (extraMap.containsKey("upX")) {
                upX = (Integer) extraMap.get("upX");
            }
            if (extraMap.containsKey("upY")) {
                upY = (Integer) extraMap.get("upY");
            }
        }

        int width = 0;
        int height = 0;
        View adView = (View) extraMap.get("view");

        if (adView != null) {
            width = adView.getWidth();
            height = adView.getHeight();
            adInfo.putExtra(CLICK_WIDTH_KEY, width);
            adInfo.putExtra(CLICK_HEIGHT_KEY, height);
        } else {
            Object obj = adInfo.getExtra(CLICK_WIDTH_KEY);
            if (obj != null) {
                width = (int) obj;
            }
            obj = adInfo.getExtra(CLICK_HEIGHT_KEY);
            if (obj != null) {
                height = (int) obj;
            }
        }

        // The press duration is random: nextInt(120) + 40 gives 40 to 159 ms. Example: endTime
        // 5000 and intervalTime 100 give startTime 4900.
        long endTime = System.currentTimeMillis();
        int intervalTime = new Random().nextInt(120) + 40;
        long startTime = endTime - intervalTime;
        Logger.debug("onAdClicked width: " + width + " height: " + height
                + " startTime: " + startTime
                + " intervalTime: " + intervalTime
                + " endTime: " + endTime);
        ArrayList<String> clickReplaceUrls = new ArrayList<>();
        // A null list returns an empty list, which reportEventUrls then treats as nothing to
        // report.
        if (urls == null) {
            return clickReplaceUrls;
        }
        for (String url : urls) {
            Logger.debug(LOG_TAG, "replaceClickUrls original url:" + url);
            url = url
                    .replace("%%DOWNX%%", String.valueOf(downX))
                    .replace("%%DOWNY%%", String.valueOf(downY))
                    .replace("%%UPX%%", String.valueOf(upX))
                    .replace("%%UPY%%", String.valueOf(upY))
                    .replace("__DOWN_X__", String.valueOf(downX))
                    .replace("__DOWN_Y__", String.valueOf(downY))
                    .replace("__UP_X__", String.valueOf(upX))
                    .replace("__UP_Y__", String.valueOf(upY))
                    .replace("%%WIDTH%%", String.valueOf(width))
                    .replace("%%HEIGHT%%", String.valueOf(height))
                    .replace("%%EVENT_TIME_START%%", String.valueOf(startTime))
                    .replace("%%EVENT_TIME_END%%", String.valueOf(endTime))
                    .replace("%%EVENT_TIME%%", String.valueOf(intervalTime));
            Logger.debug(LOG_TAG, "replaceClickUrls replaced url:" + url);
            clickReplaceUrls.add(url);
        }
        return clickReplaceUrls;
    }


    /**
     * Event 110 sets __ACTION_ID__ to 5, 112 to 7, 116 to 6, and any other event to -1.
     * __CLICK_ID__ and __INSTALL_PKGNAME__ are replaced only when a value exists; otherwise the
     * macro stays in the URL.
     */
    private List<String> replaceAppEventUrls(AdInfo2 adInfo, int eventType, List<String> urls) {
        String clickId = (String) adInfo.getExtra(APP_DOWNLOAD_ID_KEY);
        int actionId = -1;
        switch (eventType) {
            case 110:
                actionId = 5;
                break;
            case 112:
                actionId = 7;
                break;
            case 116:
                actionId = 6;
                break;
        }
        Logger.debug("replaceAppEventUrls clickId: " + clickId + ", actionId: " + actionId);
        List<String> eventUrls = new ArrayList<>();
        if (urls == null) {
            return eventUrls;
        }
        for (String url : urls) {
            Logger.debug(LOG_TAG, "replaceAppEventUrls original url:" + url);
            url = url.replace("__ACTION_ID__", String.valueOf(actionId));
            if(!TextUtils.isEmpty(clickId)) {
                url = url.replace("__CLICK_ID__", clickId);
            }
            String pkgName = adInfo.getPackageName();
            if (!TextUtils.isEmpty(pkgName)) {
                url = url.replace("__INSTALL_PKGNAME__", pkgName);
            }
            Logger.debug(LOG_TAG, "replaceAppEventUrls replaced url:" + url);
            eventUrls.add(url);
        }
        return eventUrls;
    }

    /**
     * Starts from the download URL for ACTION_TYPE_2 ads and from the scan URL otherwise, and
     * returns an empty string when that is empty. It fills the request-size, click-position,
     * view-size and timing macros. For download ads it may then swap in the address fetched by
     * requestAdDetailUrl.
     */
    private String buildClickUrl(AdInfo2 adInfo) {
        String url;
        String click_url = null;
        if (adInfo.getActionType() == ACTION_TYPE_2) {
            click_url = (String) adInfo.getExtra(DOWN_URL_KEY);
        } else {
            click_url = (String) adInfo.getExtra(SCAN_URL_KEY);
        }
        if (TextUtils.isEmpty(click_url)) {
            Logger.error(LOG_TAG, "[requestUrlInner] click_link is null");
            url = "";
        } else {
            Logger.debug(LOG_TAG, "requestUrlInner original click_link:" + click_url);
            // String.valueOf on a missing extra gives the text "null", so an ad not built by
            // convertResponse would get that text in place of the size.
            url = click_url.replace("__REQ_WIDTH__", String.valueOf(adInfo.getExtra(REQUEST_WIDTH_KEY)))
                    .replace("__REQ_HEIGHT__", String.valueOf(adInfo.getExtra(REQUEST_HEIGHT_KEY)))
                    .replace("__WIDTH__", String.valueOf(adInfo.getExtra(REQUEST_WIDTH_KEY)))
                    .replace("__HEIGHT__", String.valueOf(adInfo.getExtra(REQUEST_HEIGHT_KEY)));
            int width = 0;
            int height = 0;
            Map<String, Object> map = adInfo.getExtras();
            View adView = (View) map.get("view");
            if (adView != null) {
                width = adView.getWidth();
                height = adView.getHeight();
                adInfo.putExtra(CLICK_WIDTH_KEY, width);
                adInfo.putExtra(CLICK_HEIGHT_KEY, height);
            } else {
                Object obj = adInfo.getExtra(CLICK_WIDTH_KEY);
                if (obj != null) {
                    width = (int) obj;
                }
                obj = adInfo.getExtra(CLICK_HEIGHT_KEY);
                if (obj != null) {
                    height = (int) obj;
                }
            }
            int downX = AdKeys.ClickKeys.DEFAULT_COORDINATE;
            int downY = AdKeys.ClickKeys.DEFAULT_COORDINATE;
            int upX = AdKeys.ClickKeys.DEFAULT_COORDINATE;
            int upY = AdKeys.ClickKeys.DEFAULT_COORDINATE;
            // Same timing rule as replaceClickUrls: intervalTime is 40 to 159 ms and ends at the
            // current time.
            long endTime = System.currentTimeMillis();
            int intervalTime = new Random().nextInt(120) + 40;
            long startTime = endTime - intervalTime;
            Logger.debug("onAdClicked width: " + width + " height: " + height
                    + " startTime: " + startTime
                    + " intervalTime: " + intervalTime
                    + " endTime: " + endTime);
            if (map != null) {
                if (map.containsKey("downX")) {
                    downX = (Integer) map.get("downX");
                }
                if (map.containsKey("downY")) {
                    downY = (Integer) map.get("downY");
                }
                if (map.containsKey("upX")) {
                    upX = (Integer) map.get("upX");
                }
                if (map.containsKey("upY")) {
                    upY = (Integer) map.get("upY");
                }
            }
            url = url.replace("%%DOWNX%%", String.valueOf(downX))
                    .replace("%%DOWNY%%", String.valueOf(downY))
                    .replace("%%UPX%%", String.valueOf(upX))
                    .replace("%%UPY%%", String.valueOf(upY))
                    .replace("__DOWN_X__", String.valueOf(downX))
                    .replace("__DOWN_Y__", String.valueOf(downY))
                    .replace("__UP_X__", String.valueOf(upX))
                    .replace("__UP_Y__", String.valueOf(upY))
                    .replace("%%WIDTH%%", String.valueOf(width))
                    .replace("%%HEIGHT%%", String.valueOf(height))
                    .replace("%%EVENT_TIME_START%%", String.valueOf(startTime))
                    .replace("%%EVENT_TIME_END%%", String.valueOf(endTime))
                    .replace("%%EVENT_TIME%%", String.valueOf(intervalTime));
            Logger.debug(LOG_TAG, "requestUrlInner " + url);
            // url_type and down_type read as 0 when absent or not Integer, which skips the detail
            // request below.
            Object obj = adInfo.getExtra(URL_TYPE_KEY);
            int urlType = 0;
            if (obj instanceof Integer) {
                urlType = (int) obj;
            }
            Object downTypeObj = adInfo.getExtra(DOWN_TYPE_KEY);
            int downType = 0;
            if (downTypeObj instanceof Integer) {
                downType = (int) downTypeObj;
            }
            Logger.debug(LOG_TAG, "requestUrlInner url_type = " + obj + " , downType = " + downType);

            // 下载类广告按url_type/down_type请求真实下载地址
            if (adInfo.getActionType() == ACTION_TYPE_2
                    && (urlType == 1 || urlType == URL_TYPE_REDIRECT || downType == 1)) {
                url = requestAdDetailUrl(url, adInfo);
            }
        }
        return url;
    }

    /**
     * Fetches the download detail and returns the real target URL, or "" on any failure. Besides
     * the return value, it records the dstlink and the clickid on the ad as side effects.
     */
    private String requestAdDetailUrl(String url, AdInfo2 adinfo) {
        Logger.debug(LOG_TAG, "requestAdDetailUrl " + url);
        String result_url = "";
        Request httpRequest = new Request.Builder()
                .url(url)
                .build();
        Response response = null;
        try {
            response = httpClient.newCall(httpRequest).execute();
            if (response != null && response.isSuccessful()) {
                boolean isRedirect = response.isRedirect();
                String requestUrl = response.request().url().toString();
                Logger.debug(LOG_TAG, "adInfo requestAdDetailUrl response success code "
                        + response.code() + ", isRedirect:" + isRedirect);
                Logger.debug(LOG_TAG, "adInfo requestAdDetailUrl requestUrl: " + requestUrl);
                int code = response.code();
                ResponseBody responseBody = response.body();
                if (adinfo.getActionType() == ACTION_TYPE_1 && code == 302) {
                    Logger.debug(LOG_TAG, "adInfo get action type is browser and code is 302");
                    result_url = responseBody.string();
                    Logger.debug(LOG_TAG, "browser url " + result_url);
                } else if (adinfo.getActionType() == ACTION_TYPE_2 && code == 200) {
                    Logger.debug(LOG_TAG, "adInfo get action type is download and code is 200");
                    long contentLength = responseBody.contentLength();
                    Logger.debug(LOG_TAG, "adInfo requestAdDetailUrl. contentLength: " + contentLength);
                    // A body over 10000 bytes is taken to be the file itself, so the final request
                    // URL after OkHttp's redirects is returned. Example: contentLength 25000
                    // returns that URL; 800, or -1 when the length is unknown, goes to JSON
                    // parsing.
                    if (contentLength > 10 * 1000) {
                        result_url = requestUrl;
                    } else {
                        String content = responseBody.string();
                        if (!TextUtils.isEmpty(content)) {
                            JSONObject appResponse = JSON.parseObject(content);
                            if (appResponse != null) {
                                int ret = appResponse.getIntValue("ret");
                                JSONObject dataJson = appResponse.getJSONObject("data");
                                if (dataJson == null) {
                                    return "";
                                }
                                // 目的地址
                                result_url = dataJson.getString("dstlink");
                                if (!TextUtils.isEmpty(result_url)) {
                                    adinfo.setDstLink(result_url);
                                }
                                String clickId = dataJson.getString("clickid");
                                if (!TextUtils.isEmpty(clickId)) {
                                    // 记录clickId
                                    adinfo.putExtra(APP_DOWNLOAD_ID_KEY, clickId);
                                }
                            } else {
                                Logger.debug(LOG_TAG, "adInfo requestAdDetailUrl. appResponse is null.");
                            }
                        } else {
                            Logger.debug(LOG_TAG, "adInfo requestAdDetailUrl. result is empty.");
                            return "";
                        }
                    }
                }
            } else {
                if (response != null) {
                    int code = response.code();
                    String msg = response.message();
                    Logger.error(LOG_TAG, "requestAdDetailUrl fail response get code " + code + " msg " + msg);
                }
            }
        } catch (IOException e) {
            Logger.error(LOG_TAG, "requestAdDetailUrl error. exception: " + e.getMessage());
            e.printStackTrace();
        } finally {
            Util.closeQuietly(response);
        }

        Logger.debug(LOG_TAG, "adInfo requestAdDetailUrl. url_result: " + result_url);
        return result_url;
    }

    /**
     * Replaces __RESULTCODE__ with "0" when the webview opened successfully and "1" otherwise; a
     * null list gives an empty list.
     */
    private List<String> replaceOpenWebviewUrls(AdInfo2 adInfo, List<String> urls) {
        boolean isopenWebviewSuccess = adInfo.isOpenWebviewSuccess();
        Logger.debug("replaceOpenWebviewUrls isOpenWebviewSuccess: " + isopenWebviewSuccess);

        List<String> replaceUrls = new ArrayList<String>();
        if (urls == null) {
            return replaceUrls;
        }
        for(String url : urls) {
            String resultCode = isopenWebviewSuccess ? "0" : "1";
            replaceUrls.add(url.replace("__RESULTCODE__", resultCode));
        }
        return replaceUrls;
    }

    /**
     * Maps a host event code to its stored list: 0 show, 1 click (macros filled), 2 close, 5
     * webview (result code filled), 110/112/116 download and install (app macros filled), 115
     * start-install, 118 active, 119 open and 120 open-deeplink. Any other code is ignored. The
     * casts assume the extras hold List<String>.
     */
    private AdRequestResult reportEventUrls(int adEvent, AdInfo2 adInfo) {
        List<String> eventUrls = null;
        switch (adEvent) {
            case 0:
                eventUrls = (List<String>) adInfo.getExtra(SHOW_URLS_KEY); // 曝光
                break;
            case 1:
                eventUrls = replaceClickUrls(adInfo, (List<String>) adInfo.getExtra(CLICK_URLS_KEY));
                break;
            case 2:
                eventUrls = (List<String>) adInfo.getExtra(CLOSE_URLS_KEY);
                break;
            case 5:
                eventUrls = (List<String>) adInfo.getExtra(OPEN_WEBVIEW_URLS_KEY);
                eventUrls = replaceOpenWebviewUrls(adInfo, eventUrls);
                break;
            case 110:
                eventUrls = replaceAppEventUrls(adInfo, adEvent, (List<String>) adInfo.getExtra(START_DOWNLOAD_URLS_KEY)); // 开始下载
                break;
            case 112:
                eventUrls = replaceAppEventUrls(adInfo, adEvent, (List<String>) adInfo.getExtra(DOWNLOADED_URLS_KEY)); // 下载完成
                break;
            case 115:
                eventUrls = (List<String>) adInfo.getExtra(START_INSTALLED_URLS_KEY); // 开始安装
                break;
            case 116:
                eventUrls = replaceAppEventUrls(adInfo, adEvent, (List<String>) adInfo.getExtra(INSTALLED_URLS_KEY)); // 已安装
                break;
            case 118:
                eventUrls = (List<String>) adInfo.getExtra(ACTIVE_URLS_KEY);
                break;
            case 119:
                eventUrls = (List<String>) adInfo.getExtra(OPEN_URLS_KEY);
                break;
            case 120:
                eventUrls = (List<String>) adInfo.getExtra(OPEN_DEEPLINK_URLS_KEY);
                break;
            default:
                break;
        }

        if (eventUrls == null || eventUrls.size() == 0) {
            Logger.debug(LOG_TAG, "ignore event type " + AdEventNames.getEventName(adEvent));
            return null;
        }
        AdRequestResult result = reportEvents(eventUrls, adEvent);
        Logger.debug(LOG_TAG, "adInfo " + adInfo.getUuid() + " report event "
                + AdEventNames.getEventName(adEvent) + " report succeed " + result);
        return result;
    }

    /**
     * Fixed asset list [1, 2, 3, 4] sent with every adspace.
     */
    private ArrayList<Integer> buildAssetList() {
        ArrayList<Integer> assets = new ArrayList<>();
        assets.add(1);
        assets.add(2);
        assets.add(3);
        assets.add(4);
        return assets;
    }

    /**
     * Maps the host ad-type name to adspace_type: banner 1, openapp 2, insert 3, original 4, and
     * -1 for an unknown or null name.
     */
    private int getAdspaceType(AdRequestParams params) {
        String adType = params.getAdsAdvType();
        int scene = -1;
        if ("banner_adv".equals(adType)) {
            scene = 1;
        } else if ("openapp_adv".equals(adType)) {
            scene = 2;
        } else if ("insert_adv".equals(adType)) {
            scene = 3;
        } else if ("original_adv".equals(adType)) {
            scene = 4;
        }
        return scene;
    }

    /**
     * Describes the single requested slot. Splash slots (type 2) send the screen size, or the
     * optimal splash size when a SplashNormalPolicy reports a positive view height; other slots
     * send the requested size. Interaction types [2, 3, 7] and the remaining fields are fixed.
     */
    private JSONArray buildAdspaces(AdRequestParams params) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("adspace_id", params.getCodeId());
        jsonObject.put("base_price", params.getBasePrice());
        int adspaceType = getAdspaceType(params);
        jsonObject.put("adspace_type", adspaceType);
        jsonObject.put("allowed_html", false);

        if (adspaceType == 2) {
            // 开屏广告默认使用屏幕宽高
            int width = ScreenUtils.getScreenWidth(context);
            int height = ScreenUtils.getScreenHeight(context);

            AdRequestPolicy policy = params.getPolicy();
            if (policy instanceof SplashNormalPolicy) {
                SplashNormalPolicy spolicy = ((SplashNormalPolicy) policy);
                int viewWidth = spolicy.getViewWidth();
                int viewHeight = spolicy.getViewHeight();
                if (viewHeight > 0) {
                    SplashAdSize size = SplashAdSize.getOptimalSplashAdSize(context, viewWidth, viewHeight);
                    width = size.getWidth();
                    height = size.getHeight();
                }
            }
            jsonObject.put("width", width);
            jsonObject.put("height", height);
        } else {
            jsonObject.put("width", params.getWidth());
            jsonObject.put("height", params.getHeight());
        }

        jsonObject.put("impression_num", 1);
        jsonObject.put("open_type", 0);
        // 互动类型
        List<Integer> interactionTypes = new ArrayList<>();
        interactionTypes.add(2);
        interactionTypes.add(3);
        interactionTypes.add(7);
        jsonObject.put("interaction_type", interactionTypes);

        jsonObject.put("asset", buildAssetList());
        jsonObject.put("adspace_position", 0);
        jsonObject.put("keywords", "");
        jsonObject.put("page_id", "");
        jsonObject.put("session_data", "");
        jsonObject.put("impression_time", 8);
        jsonObject.put("installed_pkgs", DeviceInfoCollector.getInstance().getInstalledPackages(context));

        jsonArray.add(jsonObject);
        return jsonArray;
    }

    /**
     * app_version carries versionCode, not versionName, so it is null when loadAppInfo could not
     * read the package.
     */
    private JSONObject buildAppInfo(AdRequestParams params) {
        JSONObject jsonApp = new JSONObject();
        jsonApp.put("app_id", params.getAppId());
        jsonApp.put("app_name", appName);
        jsonApp.put("package_name", packageName);
        jsonApp.put("app_version", versionCode);
        jsonApp.put("channel_id", "");
        jsonApp.put("category", "");
        jsonApp.put("app_keywords", "");

        return jsonApp;
    }

    private JSONObject buildUserInfo() {
        JSONObject jsonUser = new JSONObject();
        UserIdProvider userIdProvider = UserIdProvider.getInstance(context);
        jsonUser.put("user_id", userIdProvider.getUserId());
        return jsonUser;
    }

    /**
     * Adds each available identifier as a DeviceIdInfo with hash type 0. The MAC is sent as a
     * lowercase MD5 (type 1) and a lowercase SHA-1 (type 9), and the OAID is added twice, with
     * types 4 and 10. Every added id is concatenated with System.nanoTime and MD5-hashed into
     * "bid" on the root request, so bid changes on each request even for the same device.
     */
    private JSONArray buildDeviceIds(JSONObject requestJson) {
        String bidMd5 = "";
        JSONArray deviceIdsJson = new JSONArray();
        //android id
        String androidId = Device.getAndroidId(context);
        if (!TextUtils.isEmpty(androidId)) {
            DeviceIdInfo deviceIdInfo = new DeviceIdInfo();
            deviceIdInfo.deviceId = androidId;
            deviceIdInfo.deviceIdType = DeviceIdInfo.ID_TYPE_3;
            deviceIdInfo.hashType = DeviceIdInfo.HASH_TYPE_0;
            bidMd5 += deviceIdInfo.deviceId;
            deviceIdsJson.add(deviceIdInfo.toJson());
        }

        //imsi
        String imsi = Device.getImsi(context);
        if (!TextUtils.isEmpty(imsi)) {
            DeviceIdInfo deviceIdInfo = new DeviceIdInfo();
            deviceIdInfo.deviceId = imsi;
            deviceIdInfo.deviceIdType = DeviceIdInfo.ID_TYPE_8;
            deviceIdInfo.hashType = DeviceIdInfo.HASH_TYPE_0;

            bidMd5 += deviceIdInfo.deviceId;
            deviceIdsJson.add(deviceIdInfo.toJson());
        }

        //oaid
        String oaid = Device.getOaid();
        if (!TextUtils.isEmpty(oaid)) {
            DeviceIdInfo deviceIdInfo = new DeviceIdInfo();
            deviceIdInfo.deviceId = oaid;
            deviceIdInfo.deviceIdType = DeviceIdInfo.ID_TYPE_4;
            deviceIdInfo.hashType = DeviceIdInfo.HASH_TYPE_0;
            bidMd5 += deviceIdInfo.deviceId;
            deviceIdsJson.add(deviceIdInfo.toJson());
        }

        //mac地址, md5后转小写
        String m1 = Device.getMacAddress(context);
        Logger.debug(LOG_TAG, "m1 = " + m1);
        if (!TextUtils.isEmpty(m1)) {
            String m1Md5 = CryptoUtils.md5(m1);
            if (m1Md5 != null) {
                m1Md5 = m1Md5.toLowerCase();
                DeviceIdInfo deviceIdInfo = new DeviceIdInfo();
                deviceIdInfo.deviceId = m1Md5;
                deviceIdInfo.deviceIdType = DeviceIdInfo.ID_TYPE_1;
                deviceIdInfo.hashType = DeviceIdInfo.HASH_TYPE_0;
                bidMd5 += deviceIdInfo.deviceId;
                deviceIdsJson.add(deviceIdInfo.toJson());
            }
        }
        //mac地址, sha1后转小写
        if (!TextUtils.isEmpty(m1)) {
            DeviceIdInfo deviceIdInfo = new DeviceIdInfo();
            String m1Sha1 = CryptoUtils.sha1(m1);
            if (m1Sha1 != null) {
                m1Sha1 = m1Sha1.toLowerCase();
                deviceIdInfo = new DeviceIdInfo();
                deviceIdInfo.deviceId = m1Sha1;
                deviceIdInfo.deviceIdType = DeviceIdInfo.ID_TYPE_9;
                deviceIdInfo.hashType = DeviceIdInfo.HASH_TYPE_0;
                bidMd5 += deviceIdInfo.deviceId;
                deviceIdsJson.add(deviceIdInfo.toJson());
            }
        }
        // oaid
        String oaid2 = Device.getOaid();
        if (!TextUtils.isEmpty(oaid2)) {
            DeviceIdInfo deviceIdInfo = new DeviceIdInfo();
            deviceIdInfo.deviceId = oaid2;
            deviceIdInfo.deviceIdType = DeviceIdInfo.ID_TYPE_10;
            deviceIdInfo.hashType = DeviceIdInfo.HASH_TYPE_0;
            bidMd5 += deviceIdInfo.deviceId;
            deviceIdsJson.add(deviceIdInfo.toJson());
        }
        bidMd5 = CryptoUtils.md5(bidMd5 + System.nanoTime());
        requestJson.put("bid", bidMd5);
        return deviceIdsJson;
    }

    /**
     * os_type and device_type are sent as fixed 2; screen_orientation is 2 in landscape and 1
     * otherwise.
     */
    private JSONObject buildDeviceInfo(JSONObject jsonObject) {
        JSONObject jsonDevice = new JSONObject();
        JSONArray devices = buildDeviceIds(jsonObject);
        jsonDevice.put("device_id", devices);

        int osType = 2;
        jsonDevice.put("os_type", osType);
        jsonDevice.put("os_version", Device.getOsVersion());
        jsonDevice.put("os_api_level", Device.getApiLevel());
        jsonDevice.put("brand", Device.getBrand());
        jsonDevice.put("model", Device.getModel());
        jsonDevice.put("channel", Device.getChannel());
        jsonDevice.put("device_type", 2);
        jsonDevice.put("language", Device.getLanguage());

        int screenWidth = ScreenUtils.getScreenWidth(context);
        jsonDevice.put("screen_width", screenWidth);
        int screenHeight = ScreenUtils.getScreenHeight(context);
        jsonDevice.put("screen_height", screenHeight);
        int dpi = (int) Device.getScreenDensity(context);
        jsonDevice.put("screen_density", dpi);
        jsonDevice.put("screen_orientation", Device.isLandscape(context) ? 2 : 1);
        jsonDevice.put("jailbreaked", false);
        jsonDevice.put("webv_ua", Device.getWebViewUserAgent(context));
        jsonDevice.put("oaid ", Device.getOaid());
        jsonDevice.put("mem_total", Device.getTotalMemory());
        jsonDevice.put("disk_total", Device.getTotalDisk());
        jsonDevice.put("update_mark", Device.getUpdateMark());
        jsonDevice.put("boot_mark", Device.getBootMark());
        return jsonDevice;
    }

    /**
     * is_abroad reads a system property with default "0" and falls back to 0 when it does not
     * parse as an integer. carrier_id is derived from the IMSI prefix, and real_carrier_id carries
     * the full IMSI text, or "" when none is available.
     */
    private JSONObject buildNetworkInfo() {
        JSONObject jsonNetwork = new JSONObject();
        jsonNetwork.put("ip", Device.getIpAddress(context));
        jsonNetwork.put("network_type", getNetworkType());
        String isAbroad = Device.getSystemProperty("persist.qiku.operators.isabroad", "0");
        try {
            jsonNetwork.put("is_abroad", Integer.parseInt(isAbroad));
        }catch (Exception e){
            jsonNetwork.put("is_abroad", 0);
        }
        String operator = Device.getImsi(context);
        if (!TextUtils.isEmpty(operator)) {
            jsonNetwork.put("carrier_id", getCarrierId(operator));
            jsonNetwork.put("real_carrier_id", operator);
        } else {
            jsonNetwork.put("carrier_id", 0);
            jsonNetwork.put("real_carrier_id", "");
        }
        return jsonNetwork;
    }

    /**
     * Matches the first five IMSI digits against fixed prefix sets. Example: "46001…" returns
     * CARRIER_UNICOM; null or an unmatched prefix returns 0.
     */
    public static int getCarrierId(String IMSI) {
        if (IMSI != null) {
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
                return CARRIER_MOBILE;
            } else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
                return CARRIER_UNICOM;
            } else if (IMSI.startsWith("46003") || IMSI.startsWith("46005")) {
                return CARRIER_TELECOM;
            }
        }
        return 0;
    }
    /**
     * One entry of the device_id array. toJson writes the same three keys that parseFrom reads,
     * writing "" for a null deviceId; parseFrom reads each field in its own try so one bad value
     * does not stop the others.
     */
    public static class DeviceIdInfo {
        public static final int ID_TYPE_0 = 0;
        public static final int ID_TYPE_1 = 1;
        public static final int ID_TYPE_2 = 2;
        public static final int ID_TYPE_3 = 3;
        public static final int ID_TYPE_4 = 4;
        public static final int ID_TYPE_5 = 5;
        public static final int ID_TYPE_6 = 6;
        public static final int ID_TYPE_7 = 7;
        public static final int ID_TYPE_8 = 8;
        public static final int ID_TYPE_9 = 9;
        public static final int ID_TYPE_10 = 10;
        public static final int HASH_TYPE_0 = 0;
        public static final int HASH_TYPE_1 = 1;
        public static final int HASH_TYPE_2 = 2;
        public static final int HASH_TYPE_3 = 3;

        public String deviceId;
        public int deviceIdType;
        public int hashType;

        public void parseFrom(JSONObject obj) {
            try {
                deviceId = obj.getString("device_id");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                deviceIdType = obj.getIntValue("device_id_type");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                hashType = obj.getIntValue("hash_type");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("device_id", deviceId == null ? "" : deviceId);
                jsonObject.put("device_id_type", deviceIdType);
                jsonObject.put("hash_type", hashType);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return jsonObject;
        }
    }

}
