package com.norrinix.wrapper;

import android.app.Activity;
import android.content.Context;

import com.norrinix.AdCallback;
import com.norrinix.AdErrorCallback;
import com.norrinix.AdInfo2;
import com.norrinix.AdRequestParams;
import com.norrinix.AdRequestResult;
import com.norrinix.DownloadCallback;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.SdkStatEvent;

import java.util.Map;

/**
 * Base class of the ad SDK wrappers.
 */
public abstract class ISDKWrapper {
    public static final String TAG = "ISDKWrapper";
    public static final String APP_ID_KEY = "app_id";
    public static final String APP_KEY_KEY = "app_key";

    /**
     * Holds the application context, so an Activity passed to the constructor is not kept.
     */
    public Context appContext;
    /**
     * Set when the wrapper is built. reportSdkStatus measures elapsed milliseconds from here.
     */
    public long startTime = System.currentTimeMillis();
    // Flag of limit personal ads.
    public boolean limitPersonalAds = true;

    /**
     * context must be non-null, since getApplicationContext is called on it.
     */
    public ISDKWrapper(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * SDK initialization action.
     */
    public void onSdkInit() {
    }

    /**
     * When setLimitPersonalAds invoked and limit params changed.
     * Children class will override it to do special action for current SDK.
     */
    public abstract void onPersonalAdsChanged();

    /**
     * Set limit personal ads or not.
     *
     * @param limitPersonalAds true for limit personal ads.
     */
    public void setLimitPersonalAds(boolean limitPersonalAds) {
        // onPersonalAdsChanged runs only on a real change and after the field is updated, so
        // subclasses read the new value. The field starts true, so passing true to a new wrapper
        // does nothing.
        if (this.limitPersonalAds != limitPersonalAds) {
            Logger.d(TAG, "setLimitPersonalAds is changed. SdkName: " + getSdkName()
                    + ", limitPersonal: " + limitPersonalAds);
            this.limitPersonalAds = limitPersonalAds;
            onPersonalAdsChanged();
        } else {
            Logger.d(TAG, "setLimitPersonalAds not changed. SdkName: " + getSdkName()
                    + ", limitPersonal: " + limitPersonalAds);
        }
    }

    /**
     * Report ad SDK load status.
     */
    public void reportSdkStatus() {
        final SdkStatEvent event = new SdkStatEvent();
        event.sdkName = getSdkName();
        event.sdkVersion = getSdkVersion();
        // For example, startTime 1000 and a report at 4500 give a duration of 3500.
        event.duration = (System.currentTimeMillis() - startTime);
        event.prepare();
        EventDispatcher.getInstance().dispatch(appContext, event);
    }

    /**
     * Get SDK name.
     *
     * @return sdk name.
     */
    public abstract String getSdkName();

    /**
     * Get SDK version.
     *
     * @return sdk version
     */
    public abstract String getSdkVersion();

    /**
     * Switcher for reward ad enabled.
     *
     * @return true to enable reward ad.
     */
    public abstract boolean supportsRewardAd();

    /**
     * Switcher for native ad enabled.
     *
     * @return true to enable native ad.
     */
    public abstract boolean supportsNativeAd();

    /**
     * Switcher for splash ad enabled.
     *
     * @return true to enable splash ad.
     */
    public abstract boolean supportsSplashAd();

    /**
     * Preload ad.
     *
     * @param adInfo   ad config and info.
     * @param callback ad callback.
     */
    public abstract void preloadAd(AdInfo2 adInfo, AdCallback callback) throws Exception;

    /**
     * Load ad.
     *
     * @param reqType request type.
     * @param adInfo  ad config and info.
     * @return ad request result.
     */
    public abstract AdRequestResult requestAd(int reqType, AdInfo2 adInfo) throws Exception;

    /**
     * Load ad.
     *
     * @param adInfo   ad config and info.
     * @param callback ad callback.
     */
    public abstract void loadAd2(AdInfo2 adInfo, AdCallback callback) throws Exception;

    public abstract void setConfig(Map<String, Object> config);

    public abstract void showAd(final Activity activity, AdRequestParams requestParams, AdErrorCallback callback);

    /**
     * Setup the ad download callback listener
     *
     * @param callback download callback listener
     */
    public void setDownloadCallback(DownloadCallback callback) {
        // Default only logs an error. Wrappers that support download callbacks override this.
        Logger.e(TAG, getSdkName() + " setDownloadCallback not implement");
    }

}
