package com.norrinix;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONObject;
import com.norrinix.ad.AdStatus;
import com.norrinix.ad.SdkName;
import com.norrinix.loader.listener.AdCallBack;
import com.norrinix.loader.policy.AdRequestPolicy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One loaded ad. Every value lives in the params map, which the loader's AdInfo/AdInfoBase take
 * over through setParams(getParams()), so both sides read the same ad (same uuid, same callback).
 */
public class AdInfo2 {
    public static final String UUID_KEY = "uuid", CONSTRUCT_TIME = "construct_time", REQUEST_ID = "request_id",
            POS_ID = "pos_id", LOCAL_POS_ID = "local_pos_id", SDK_NAME = "sdk_name", AD_TYPE = "ad_type",
            POLICY_ID = "policy_id", POLICY = "policy", AD_SENSE = "ad_sense", CALLBACK = "callback",
            STATUS = "ad_status", ECPM = "ecpm", WIN_NOTICE_SENT = "win_notice_sent", TITLE = "title",
            DESC = "desc", ICON_URL = "icon_url", AD_LOGO = "ad_logo", AD_LOGO_URL = "ad_logo_url",
            SOURCE = "source", SOURCE_LOGO = "source_logo", SOURCE_LOGO_URL = "source_logo_url",
            BRAND_NAME = "brand_name", APP_NAME = "app_name", PACKAGE_NAME = "package_name",
            APP_SIZE = "app_size", BUTTON_TEXT = "button_text", CONTENT_TYPE = "content_type",
            ACTION_TYPE = "action_type", IMAGE_URL = "image_url", IMAGE_URLS = "image_urls",
            IMAGE_WIDTH = "image_width", IMAGE_HEIGHT = "image_height", VIDEO_DURATION = "video_duration",
            WIDTH = "width", HEIGHT = "height", SPLASH_SHOW_TYPE = "splash_show_type",
            SPLASH_DISPLAY_TYPE = "splash_display_type", FLOAT_ICON_POS = "float_icon_pos",
            FLOAT_ICON_SIZE = "float_icon_size", FLOAT_ICON_STYLE = "float_icon_style",
            SKIP_BTN_POS = "skip_btn_pos", SKIP_BTN_SIZE = "skip_btn_size", SKIP_COUNT_DOWN = "skip_count_down",
            CLICK_URL = "click_url", DEEP_LINK = "deep_link", DEEP_LINK_ENABLED = "deep_link_enabled",
            OPEN_SILENCE = "open_silence", INSTALL_SILENCE = "install_silence", CONTEXT = "context",
            MATERIAL_TYPE = "material_type", TEMPLATE_CODE = "template_code", VIDEO_URL = "video_url",
            IMAGES = "images", OPEN_WEBVIEW_SUCCESS = "open_webview_success", DST_LINK = "dst_link";
    /** Validity in minutes when the unit sets no expire_time (AdCallBack.EXPIRE_TIME_45). */
    public static final long DEFAULT_EXPIRE_MINUTES = AdCallBack.EXPIRE_TIME_45;

    private final JSONObject params;

    public AdInfo2() {
        this(new JSONObject());
        params.put(UUID_KEY, UUID.randomUUID().toString());
        params.put(CONSTRUCT_TIME, System.currentTimeMillis());
    }

    /** Wraps the params of an existing ad (no copy): the same ad seen again. */
    public AdInfo2(JSONObject params) {
        this.params = params;
    }

    public JSONObject getParams() {
        return params;
    }

    public String getUuid() {
        return params.getString(UUID_KEY);
    }

    /** Called through AdCallBack.registerAdInfo: the callback that the app receives for this ad. */
    public void register(AdCallBack callBack) {
        params.put(CALLBACK, callBack);
    }

    public AdCallBack getAdCallBack() {
        return (AdCallBack) params.get(CALLBACK);
    }

    /** One of the AdStatus values. */
    public int getAdStatus() {
        return params.getIntValue(STATUS);
    }

    public void setAdStatus(int status) {
        params.put(STATUS, status);
    }

    public String getPosId() {
        return params.getString(POS_ID);
    }

    /** The unit's id at the network (ads_posid); cached ads are pooled by it. */
    public String getLocalPosId() {
        return params.getString(LOCAL_POS_ID);
    }

    public String getSdkName() {
        return params.getString(SDK_NAME);
    }

    public String getSourceName() {
        return SdkName.getSourceName(getSdkName());
    }

    /** The unit's ads_adv_type, e.g. "native_express". */
    public String getAdType() {
        return params.getString(AD_TYPE);
    }

    public String getPolicyId() {
        return params.getString(POLICY_ID);
    }

    public void setRequestPolicy(AdRequestPolicy policy) {
        params.put(POLICY, policy);
    }

    /** A cached ad handed to a later request carries that request's id. */
    public void setRequestUuid(String requestId) {
        params.put(REQUEST_ID, requestId);
    }

    public AdSenseEntry getAdSenseEntry() {
        return (AdSenseEntry) params.get(AD_SENSE);
    }

    /** The unit's price: its base price, or for a bidding unit the highest bid it saw. */
    public int getBasePrice() {
        AdSenseEntry adSense = getAdSenseEntry();
        return adSense == null ? 0 : adSense.getBiddingPrice();
    }

    public int getWeight() {
        AdSenseEntry adSense = getAdSenseEntry();
        try {
            return Integer.parseInt(adSense.wei);
        } catch (Exception e) {
            return 0;
        }
    }

    /** The price the network bid for this ad, 0 when it gave none. */
    public int getEcpm() {
        return params.getIntValue(ECPM);
    }

    public void setEcpm(int ecpm) {
        params.put(ECPM, ecpm);
    }

    /** The unit's expire_time in minutes. */
    public long getExpireTime() {
        AdSenseEntry adSense = getAdSenseEntry();
        try {
            return Long.parseLong(adSense.expireTime);
        } catch (Exception e) {
            return DEFAULT_EXPIRE_MINUTES;
        }
    }

    public boolean isExpired(long expireMinutes) {
        return System.currentTimeMillis() - params.getLongValue(CONSTRUCT_TIME) >= expireMinutes * 60 * 1000;
    }

    /** A bidding unit's ad is told once that it won. */
    public boolean needWinNotice() {
        AdSenseEntry adSense = getAdSenseEntry();
        return adSense != null && adSense.isBidding() && !isWinNoticeSent();
    }

    public boolean isWinNoticeSent() {
        return params.getBooleanValue(WIN_NOTICE_SENT);
    }

    public void setWinNoticeSent(boolean sent) {
        params.put(WIN_NOTICE_SENT, sent);
    }

    public Object getExtra(String key) {
        return params.get(key);
    }

    public void putExtra(String key, Object value) {
        params.put(key, value);
    }

    public String getTitle() {
        return params.getString(TITLE);
    }

    public void setTitle(String title) {
        params.put(TITLE, title);
    }

    public void setDesc(String desc) {
        params.put(DESC, desc);
    }

    public void setIconUrl(String url) {
        params.put(ICON_URL, url);
    }

    public void setAdLogo(Bitmap logo) {
        params.put(AD_LOGO, logo);
    }

    public void setAdLogoUrl(String url) {
        params.put(AD_LOGO_URL, url);
    }

    /** The text naming the ad's source, e.g. the advertiser shown next to the ad. */
    public void setSource(String source) {
        params.put(SOURCE, source);
    }

    public void setSourceLogo(Bitmap logo) {
        params.put(SOURCE_LOGO, logo);
    }

    public void setSourceLogoUrl(String url) {
        params.put(SOURCE_LOGO_URL, url);
    }

    public void setBrandName(String name) {
        params.put(BRAND_NAME, name);
    }

    public void setAppName(String name) {
        params.put(APP_NAME, name);
    }

    public void setPackageName(String name) {
        params.put(PACKAGE_NAME, name);
    }

    public void setAppSize(long size) {
        params.put(APP_SIZE, size);
    }

    public void setButtonText(String text) {
        params.put(BUTTON_TEXT, text);
    }

    /** 3 one image, 4 video, 5 several images, 1 anything else. */
    public void setContentType(int type) {
        params.put(CONTENT_TYPE, type);
    }

    /** 2 for an app download ad, 1 otherwise. */
    public int getActionType() {
        return params.getIntValue(ACTION_TYPE);
    }

    public void setActionType(int type) {
        params.put(ACTION_TYPE, type);
    }

    public void setImageUrl(String url) {
        params.put(IMAGE_URL, url);
    }

    public void setImageUrls(List<String> urls) {
        params.put(IMAGE_URLS, urls);
    }

    public void setImageSize(int width, int height) {
        params.put(IMAGE_WIDTH, width);
        params.put(IMAGE_HEIGHT, height);
    }

    public void setVideoDuration(int duration) {
        params.put(VIDEO_DURATION, duration);
    }

    /** The size of the ad view. */
    public void setWidth(int width) {
        params.put(WIDTH, width);
    }

    public void setHeight(int height) {
        params.put(HEIGHT, height);
    }

    public String getSplashShowType() {
        return params.getString(SPLASH_SHOW_TYPE);
    }

    public void setSplashShowType(String type) {
        params.put(SPLASH_SHOW_TYPE, type);
    }

    public void setSplashDisplayType(String type) {
        params.put(SPLASH_DISPLAY_TYPE, type);
    }

    public String getFloatIconPos() {
        return params.getString(FLOAT_ICON_POS);
    }

    public void setFloatIconPos(String pos) {
        params.put(FLOAT_ICON_POS, pos);
    }

    public String getFloatIconSize() {
        return params.getString(FLOAT_ICON_SIZE);
    }

    public void setFloatIconSize(String size) {
        params.put(FLOAT_ICON_SIZE, size);
    }

    public String getFloatIconStyle() {
        return params.getString(FLOAT_ICON_STYLE);
    }

    public void setFloatIconStyle(String style) {
        params.put(FLOAT_ICON_STYLE, style);
    }

    public String getSkipBtnPos() {
        return params.getString(SKIP_BTN_POS);
    }

    public void setSkipBtnPos(String pos) {
        params.put(SKIP_BTN_POS, pos);
    }

    public String getSkipBtnSize() {
        return params.getString(SKIP_BTN_SIZE);
    }

    public String getSkipCountDown() {
        return params.getString(SKIP_COUNT_DOWN);
    }

    /** The URL that a click on the ad opens (landing page or download). */
    public void setClickUrl(String url) {
        params.put(CLICK_URL, url);
    }

    public String getDeepLink() {
        return params.getString(DEEP_LINK);
    }

    public void setDeepLink(String url) {
        params.put(DEEP_LINK, url);
    }

    public void setDeepLinkEnabled(boolean enabled) {
        params.put(DEEP_LINK_ENABLED, enabled);
    }

    /** The downloaded app opens by itself once installed. */
    public void setOpenSilence(boolean silence) {
        params.put(OPEN_SILENCE, silence);
    }

    public void setInstallSilence(boolean silence) {
        params.put(INSTALL_SILENCE, silence);
    }

    public String getPackageName() {
        return params.getString(PACKAGE_NAME);
    }

    /** The context that checks the ad's app package. */
    public void setContext(Context context) {
        params.put(CONTEXT, context);
    }

    /** The material's kind as the network names it: 2 one image, 3 text and images, 5 video. */
    public void setMaterialType(int type) {
        params.put(MATERIAL_TYPE, type);
    }

    public void setTemplateCode(int code) {
        params.put(TEMPLATE_CODE, code);
    }

    public void setVideoUrl(String url) {
        params.put(VIDEO_URL, url);
    }

    public void addImage(AdImage image) {
        List<AdImage> images = (List<AdImage>) params.get(IMAGES);
        if (images == null) {
            images = new ArrayList<>();
            params.put(IMAGES, images);
        }
        images.add(image);
    }

    /** A download ad reports each step of the download and install. */
    public boolean needFullTracking() {
        return getActionType() == 2;
    }

    /** All values of the ad, by key. */
    public Map<String, Object> getExtras() {
        return params;
    }

    public boolean isOpenWebviewSuccess() {
        return params.getBooleanValue(OPEN_WEBVIEW_SUCCESS);
    }

    /** Where the download link of the ad leads. */
    public void setDstLink(String url) {
        params.put(DST_LINK, url);
    }

    /** An image (type 0), icon (1) or video (2) of the ad's material. */
    public static class AdImage {
        public final String url;
        public final int width;
        public final int height;
        public String md5;
        public int type;

        public AdImage(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    @Override
    public String toString() {
        return "AdInfo2{uuid=" + getUuid() + ", sdk=" + getSdkName() + ", posId=" + getPosId()
                + ", localPosId=" + getLocalPosId() + ", status=" + getAdStatus() + ", ecpm=" + getEcpm() + '}';
    }
}
