package com.norrinix.loader;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.norrinix.AdClickEvent;
import com.norrinix.AdInfo2;
import com.norrinix.AdShowEvent;
import com.norrinix.EventDispatcher;
import com.norrinix.loader.listener.AdCallBack;
import com.norrinix.loader.policy.AdRequestPolicy;

import java.io.File;

/**
 * An ad as AdResponser hands it to the app: setParams takes over the AdInfo2's params, and with
 * them the callback the wrapper registered and the request policy of the ad.
 */
public class AdInfo extends AdInfoBase {
    public static final String VIDEO_URL = "video_url", IMG_FILE = "img_file";
    private AdCallBack mAdCallBack;

    /** The api is not kept: an ad's landing page and download are run by its network's SDK. */
    public AdInfo(ReaperApi api) {
    }

    @Override
    public void setParams(JSONObject params) {
        super.setParams(params);
        mAdCallBack = (AdCallBack) params.get(AdInfo2.CALLBACK);
    }

    public AdCallBack getAdCallBack() {
        return mAdCallBack;
    }

    public void setAdCallBack(AdCallBack callBack) {
        mAdCallBack = callBack;
    }

    public AdRequestPolicy getAdRequestPolicy() {
        return (AdRequestPolicy) params.get(AdInfo2.POLICY);
    }

    /** All values of the ad. */
    public JSONObject getJSONObject() {
        return params;
    }

    public String getVideoUrl() {
        return params.getString(VIDEO_URL);
    }

    /** The image downloaded for the ad, if any. */
    public File getImgFile() {
        return (File) params.get(IMG_FILE);
    }

    public String getSplashShowType() {
        return params.getString(AdInfo2.SPLASH_SHOW_TYPE);
    }

    public String getSplashFloatIconPos() {
        return params.getString(AdInfo2.FLOAT_ICON_POS);
    }

    public String getSplashFloatIconSize() {
        return params.getString(AdInfo2.FLOAT_ICON_SIZE);
    }

    public String getSplashFloatIconStyle() {
        return params.getString(AdInfo2.FLOAT_ICON_STYLE);
    }

    public String getSkipBtnPos() {
        return params.getString(AdInfo2.SKIP_BTN_POS);
    }

    public String getSkipBtnSize() {
        return params.getString(AdInfo2.SKIP_BTN_SIZE);
    }

    public String getSkipCountDown() {
        return params.getString(AdInfo2.SKIP_COUNT_DOWN);
    }

    /** The ad's view was shown: reported once per call. */
    public void onAdShow(View view) {
        AdShowEvent event = new AdShowEvent();
        event.adInfo = new AdInfo2(params);
        event.type = 1;
        event.prepare();
        EventDispatcher.getInstance().dispatch(view.getContext(), event);
    }

    /** A click on the ad at (upX, upY), pressed at (downX, downY). */
    public void onAdClicked(Activity activity, View view, int downX, int downY, int upX, int upY) {
        AdClickEvent event = new AdClickEvent();
        event.adInfo = new AdInfo2(params);
        event.type = 1;
        EventDispatcher.getInstance().dispatch(view.getContext(), event);
    }

    /** A click on the ad's button (call to action). */
    public void onComponentClicked(Activity activity, View view, int downX, int downY, int upX, int upY) {
        onAdClicked(activity, view, downX, downY, upX, upY);
    }
}
