/*
 * Wraps one JSONObject of ad values and offers typed getters over it, each keyed by an AdInfo2
 * constant. All getters read the same map, so setParams swaps every value at once. Because
 * setParams keeps the map it is given, later changes to that map show here too. The int and long
 * getters use fastjson's getIntValue and getLongValue, which give 0 for a missing key, while the
 * string and object getters give null. The casting getters throw ClassCastException when a key
 * holds another type.
 */
package com.norrinix.loader;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONObject;
import com.norrinix.AdInfo2;
import com.norrinix.AdSenseEntry;

import java.util.List;

/**
 * The app's view of one ad: reads the params of the AdInfo2 it was given (setParams(adInfo2
 * .getParams())), so it shows the same values the wrapper filled in.
 */
public class AdInfoBase {
    /**
     * Starts empty so the getters answer null or 0 before setParams is called.
     */
    protected JSONObject params = new JSONObject();

    public JSONObject getParams() {
        return params;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }

    public String getUuid() {
        return params.getString(AdInfo2.UUID_KEY);
    }

    public long getConstructTime() {
        // A missing construct time reads as 0.
        return params.getLongValue(AdInfo2.CONSTRUCT_TIME);
    }

    public AdSenseEntry getAdSense() {
        return (AdSenseEntry) params.get(AdInfo2.AD_SENSE);
    }

    /** The network's name, e.g. "guangdiantong". */
    public String getAdName() {
        return params.getString(AdInfo2.SDK_NAME);
    }

    public Object getExtra(String key) {
        return params.get(key);
    }

    public String getTitle() {
        return params.getString(AdInfo2.TITLE);
    }

    public String getDesc() {
        return params.getString(AdInfo2.DESC);
    }

    public String getAppName() {
        return params.getString(AdInfo2.APP_NAME);
    }

    public String getAppIconUrl() {
        return params.getString(AdInfo2.ICON_URL);
    }

    public String getBtnText() {
        return params.getString(AdInfo2.BUTTON_TEXT);
    }

    public String getAdFlagLogoUrl() {
        return params.getString(AdInfo2.AD_LOGO_URL);
    }

    public Bitmap getAdSourceLogoBitmap() {
        return (Bitmap) params.get(AdInfo2.SOURCE_LOGO);
    }

    public String getAdSourceLogoUrl() {
        return params.getString(AdInfo2.SOURCE_LOGO_URL);
    }

    public String getAdSourceText() {
        return params.getString(AdInfo2.SOURCE);
    }

    /** See AdInfo2.setContentType. */
    public int getContentType() {
        return params.getIntValue(AdInfo2.CONTENT_TYPE);
    }

    /** 2 for an app download ad. */
    public int getActionType() {
        return params.getIntValue(AdInfo2.ACTION_TYPE);
    }

    public String getImgUrl() {
        return params.getString(AdInfo2.IMAGE_URL);
    }

    @SuppressWarnings("unchecked")
    public List<String> getImgUrls() {
        // The cast is unchecked, so a list holding other types fails only when an element is read
        // as a String.
        return (List<String>) params.get(AdInfo2.IMAGE_URLS);
    }

    public int getImageWidth() {
        return params.getIntValue(AdInfo2.IMAGE_WIDTH);
    }

    public int getImageHeight() {
        return params.getIntValue(AdInfo2.IMAGE_HEIGHT);
    }

    public int getVideoDuration() {
        return params.getIntValue(AdInfo2.VIDEO_DURATION);
    }

    @Override
    public String toString() {
        // Built from the getters, so a missing uuid, network or title shows as null.
        return getClass().getSimpleName() + "{uuid=" + getUuid() + ", sdk=" + getAdName() + ", title=" + getTitle() + '}';
    }
}
