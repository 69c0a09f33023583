/*
 * Loads one banner ad through ReaperAdSDK for a Flutter view and reports what happens to it back
 * to Dart. requestBannerAd picks a layout size from a fixed table by index, releases any previous
 * ad and registers a listener. Each SDK event becomes a JSON object with method and view_id (plus
 * error for failures); callBack tags it with ad_type and sends it as a string through an
 * EventChannel sink. An optional BannerAdListener also receives the rendered view, failures and
 * dislikes. mAdCallback holds the current ad so that destroy can release it before a new request
 * or when the host is done.
 */
package com.mivira.flutter.reaper_flutter_plugin.admanager;

import android.app.Activity;
import android.view.View;

import com.norrinix.loader.ReaperAdSDK;
import com.norrinix.loader.adspace.ReaperBannerPositionAdSpace;
import com.norrinix.loader.listener.BannerPositionAdCallBack;
import com.norrinix.loader.listener.BannerPositionAdListener;
import com.mivira.flutter.reaper_flutter_plugin.utils.DemoLog;

import io.flutter.plugin.common.EventChannel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerAdManager {
    /**
     * Table for getAdSize. The adSizeIndex chosen on the Dart side selects an entry by position: 0
     * is the 690x388 layout and 17 is the last entry. Reordering or inserting entries changes
     * which layout an existing index picks.
     */
    private final static ReaperBannerPositionAdSpace.AdSize[] AD_SIZE_ITEMS = {
            ReaperBannerPositionAdSpace.AdSize.AD_SIZE_W690xH388,
            ReaperBannerPositionAdSpace.AdSize.AD_SIZE_W600xH400,
            ReaperBannerPositionAdSpace.AdSize.AD_SIZE_W600xH300,
            ReaperBannerPositionAdSpace.AdSize.AD_SIZE_W600xH260,
            ReaperBannerPositionAdSpace.AdSize.AD_SIZE_W600xH260_L_TEXT_R_PICTURE,
            ReaperBannerPositionAdSpace.AdSize.AD_SIZE_W600xH150,
            ReaperBannerPositionAdSpace.AdSize.AD_SIZE_W600xH150_L_TEXT_R_PICTURE,
            ReaperBannerPositionAdSpace.AdSize.AD_SIZE_W640xH100,
            ReaperBannerPositionAdSpace.AdSize.AD_SIZE_W640xH100_L_TEXT_R_PICTURE,
            ReaperBannerPositionAdSpace.AdSize.AD_SIZE_W600xH90,
            ReaperBannerPositionAdSpace.AdSize.AD_SIZE_W600xH90_L_TEXT_R_PICTURE,
            ReaperBannerPositionAdSpace.AdSize.AD_SIZE_W300xH200,
            ReaperBannerPositionAdSpace.AdSize.AD_SIZE_W300xH200_BLACK,
            ReaperBannerPositionAdSpace.AdSize.AD_SIZE_W600xH540,
            ReaperBannerPositionAdSpace.AdSize.AD_SIZE_W600xH540_TRANSPARENT,
            ReaperBannerPositionAdSpace.AdSize.AD_SIZE_VERTICAL_TITLE_DESC_BELOW_IMAGE,
            ReaperBannerPositionAdSpace.AdSize.AD_SIZE_VERTICAL_TITLE_BELOW_IMAGE,
            ReaperBannerPositionAdSpace.AdSize.AD_SIZE_VERTICAL_TITLE_ON_BOTTOM,
    };
    /**
     * The current ad. It is set when an ad loads and again when it renders, and stays null until
     * the first load; destroy releases it but does not clear the field.
     */
    private BannerPositionAdCallBack mAdCallback;
    private String TAG = "BannerAdManager";
    private BannerAdListener bannerAdListener;
    /**
     * Handed to each rendered ad through setDislikeContext.
     */
    private Activity activity;

    public BannerAdManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Adds ad_type to the given message and sends its string form as a success event. Any
     * exception, including one from a null sink, is printed and never reaches the listener
     * callback that called this.
     */
    private void callBack(JSONObject message, EventChannel.EventSink eventSink) {
        try {
            message.put("ad_type", "type_banner");
            eventSink.success(message.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void destroy() {
        DemoLog.i(TAG, "destroy banner ad");
        // Does nothing until an ad has loaded.
        if (mAdCallback != null) {
            mAdCallback.destroy();
        }
    }

    public ReaperBannerPositionAdSpace.AdSize getAdSize(int index) {
        // An index outside 0 to 17 throws ArrayIndexOutOfBoundsException.
        return AD_SIZE_ITEMS[index];
    }

    /**
     * load ad
     */
    public void requestBannerAd(final int viewId, BannerAdParametersBean bean, EventChannel.EventSink eventSink) {
        // Returns silently when the SDK is not initialized, so Dart receives no event for this
        // request.
        if (!ReaperAdSDK.isInited()) {
            DemoLog.e(TAG, "ReaperAdSDK is not init");
            return;
        }

        String posId = bean.getPositionId();
        boolean showDislike = bean.isShowDislike();
        int adSizeIndex = bean.getAdSizeIndex();
        int width = bean.getWidth();
        int height = bean.getHeight();

        // Releases the previous ad before the new request, so the manager holds at most one ad at
        // a time.
        destroy();

        // The size is resolved before the page view is reported, so a bad index throws before
        // anything reaches the SDK.
        final ReaperBannerPositionAdSpace.AdSize adSize = getAdSize(adSizeIndex);

        ReaperAdSDK.getLoadManager().reportPV(posId);
        ReaperBannerPositionAdSpace adSpace = new ReaperBannerPositionAdSpace(posId, adSize);
        adSpace.showDislikeView(showDislike);
        DemoLog.i(TAG, "requestBannerAd. width: " + width
                + ",height:" + height);
        adSpace.setHeight(height);
        adSpace.setWidth(width);

        // Each callback captures viewId and eventSink, so every event goes back to the Dart view
        // that made this request.
        ReaperAdSDK.getLoadManager().loadBannerPositionAd(
                adSpace, new BannerPositionAdListener() {
                    @Override
                    public void onBannerPositionAdLoaded(List<BannerPositionAdCallBack> callbacks) {
                        // A null or empty list ends the load with no event to Dart. Otherwise only
                        // the first callback is kept and rendered, and the others are ignored.
                        if (callbacks == null || callbacks.size() == 0) {
                            return;
                        }
                        int size = callbacks.size();
                        DemoLog.i(TAG, "onBannerPositionAdLoaded size: " + size);
                        mAdCallback = callbacks.get(0);
                        if (mAdCallback == null) {
                            return;
                        }
                        // render() leads to onRenderSuccess or onRenderFail.
                        // onBannerPositionAdLoaded is sent to Dart straight after this call,
                        // without waiting for the render.
                        mAdCallback.render();

                        try {
                            JSONObject message = new JSONObject();
                            message.put("method", "onBannerPositionAdLoaded");
                            message.put("view_id", viewId);
                            callBack(message, eventSink);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onRenderSuccess(BannerPositionAdCallBack callback) {
                        if (callback == null) {
                            return;
                        }
                        DemoLog.i(TAG, "onRenderSuccess uuid: " + callback.getUUID());
                        // The dislike context is set before the view is handed out. The rendered
                        // callback then replaces mAdCallback, so destroy releases this one.
                        callback.setDislikeContext(activity);
                        mAdCallback = callback;
                        if (mAdCallback == null) {
                            return;
                        }
                        View adView = callback.getExpressAdView();
                        // The host listener gets the view only when both the view and the listener
                        // exist. Dart still receives onRenderSuccess in every case.
                        if (adView != null && bannerAdListener != null) {
                            bannerAdListener.bannerAdLoadSuccess(adView);
                        }
                        try {
                            JSONObject message = new JSONObject();
                            message.put("method", "onRenderSuccess");
                            message.put("view_id", viewId);
                            callBack(message, eventSink);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRenderFail(BannerPositionAdCallBack callback, String errMsg, int errCode) {
                        DemoLog.i(TAG, "onRenderFail msg: " + errMsg + " , code: " + errCode
                                + ", uuid: " + callback.getUUID());
                        // Destroys the failed ad at once, then passes the error message to the
                        // host listener and to Dart.
                        callback.destroy();
                        if (bannerAdListener != null) {
                            bannerAdListener.bannerAdLoadFail(errMsg);
                        }
                        try {
                            JSONObject message = new JSONObject();
                            message.put("method", "onRenderFail");
                            message.put("error", errMsg);
                            message.put("view_id", viewId);
                            callBack(message, eventSink);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdClicked(BannerPositionAdCallBack callback) {
                        DemoLog.i(TAG, "onAdClicked uuid: " + callback.getUUID());
                        try {
                            JSONObject message = new JSONObject();
                            message.put("method", "onAdClicked");
                            message.put("view_id", viewId);
                            callBack(message, eventSink);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdShow(BannerPositionAdCallBack callback) {
                        DemoLog.i(TAG, "onAdShow uuid: " + callback.getUUID());
                        try {
                            JSONObject message = new JSONObject();
                            message.put("method", "onAdShow");
                            message.put("view_id", viewId);
                            callBack(message, eventSink);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onDislike(BannerPositionAdCallBack callback, String msg) {
                        DemoLog.i(TAG, "onDislike value: " + msg + ", uuid: " + callback.getUUID());
                        try {
                            // The host listener hears about the dislike before Dart does. The ad
                            // itself is not destroyed here.
                            if (bannerAdListener != null) {
                                bannerAdListener.bannerAdDislike();
                            }
                            JSONObject message = new JSONObject();
                            message.put("method", "onDislike");
                            message.put("view_id", viewId);
                            callBack(message, eventSink);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(String reqId, String errMsg) {
                        // A request-level failure with no ad. The request id goes only to the log,
                        // not to Dart.
                        DemoLog.e(TAG, "onFailed, requestId: " + reqId + ", errMsg: "
                                + errMsg);
                        if (bannerAdListener != null) {
                            bannerAdListener.bannerAdLoadFail(errMsg);
                        }
                        try {
                            JSONObject message = new JSONObject();
                            message.put("method", "onFailed");
                            message.put("error", errMsg);
                            message.put("view_id", viewId);
                            callBack(message, eventSink);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );

    }

    /**
     * Callbacks read this field when they fire, so the listener can be set or replaced after a
     * request. When it is null, only Dart is told.
     */
    public void setBannerAdListener(BannerAdListener listener) {
        this.bannerAdListener = listener;
    }

    /**
     * Lets native code react to the banner: place the rendered view, or remove it after a failure
     * or dislike.
     */
    public interface BannerAdListener {

        public void bannerAdLoadSuccess(View view);

        public void bannerAdLoadFail(String msg);

        public void bannerAdDislike();

    }

}
