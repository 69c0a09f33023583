/*
 * Loads an interstitial express ad for a Flutter caller and relays each SDK event as a JSON string
 * over an EventChannel sink. requestInteractTemplateAD checks that the SDK is initialised, reports
 * a page view for the ad id, and starts loading with a listener bound to that sink. The listener
 * drives the display itself: on load it keeps the first ad and renders it, and on render success
 * it shows the ad in the stored Activity. Each event is sent as a method key plus
 * "ad_type":"type_interaction" added by callBack, and destroy releases the last ad that was kept.
 */
package com.mivira.flutter.reaper_flutter_plugin.admanager;

import android.app.Activity;

import com.norrinix.loader.ReaperAdSDK;
import com.norrinix.loader.adspace.ReaperAdSpace;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;
import com.norrinix.loader.listener.InteractionExpressAdListener;
import com.mivira.flutter.reaper_flutter_plugin.utils.DemoLog;

import io.flutter.plugin.common.EventChannel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractionAdManager {

    /**
     * Last loaded ad, replaced on each load; destroy releases only this one.
     */
    private InteractionExpressAdCallBack expressAdCallBack;
    private String TAG = "InteractionAdManager";
    private Activity context;

    public InteractionAdManager(Activity context) {
        this.context = context;
    }

    /**
     * Tags the event with its ad type and sends it as a JSON string. Any error, including one from
     * a null sink, is only printed.
     */
    private void callBack(JSONObject jsonObject, EventChannel.EventSink eventSink) {
        try {
            jsonObject.put("ad_type", "type_interaction");
            eventSink.success(jsonObject.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Each request gets its own listener that captures its sink, so events return to the caller
     * that asked for them, while expressAdCallBack is shared across requests.
     */
    private InteractionExpressAdListener createInteractionExpressAdListener(final EventChannel.EventSink eventSink) {
        return new InteractionExpressAdListener() {

            @Override
            public void onFailed(String requestId, String error) {
                DemoLog.e(TAG, "onFailed, requestId: " + requestId + ", errMsg: " + error);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("method", "onFailed");
                    jsonObject.put("error", error);
                    callBack(jsonObject, eventSink);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onInteractionExpressAdLoaded(List<InteractionExpressAdCallBack> ads) {
                DemoLog.i(TAG, "onInteractionExpressAdLoaded");
                // Only the first ad in the list is used. An empty or null list still sends
                // onInteractionExpressAdLoaded without rendering anything.
                if (ads != null && ads.size() > 0) {
                    expressAdCallBack = ads.get(0);
                    if (expressAdCallBack != null) {
                        expressAdCallBack.render();
                    }
                }
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("method", "onInteractionExpressAdLoaded");
                    callBack(jsonObject, eventSink);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRenderSuccess(InteractionExpressAdCallBack callBack) {
                DemoLog.i(TAG, "onRenderSuccess");
                if (callBack != null) {
                    // Shows the ad in the Activity given at construction, so the manager must be
                    // created with the Activity that should host the ad.
                    callBack.showInteractionExpressAd(context);
                }
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("method", "onRenderSuccess");
                    callBack(jsonObject, eventSink);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRenderFail(InteractionExpressAdCallBack callBack, String message, int code) {
                DemoLog.i(TAG, "onRenderFail msg: " + message + " , code: " + code);
                // Releases the ad that failed to render before the failure is reported with its
                // message; the code is logged but not sent.
                callBack.destroy();
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("method", "onRenderFail");
                    jsonObject.put("error", message);
                    callBack(jsonObject, eventSink);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }



            @Override
            public void onAdShow(InteractionExpressAdCallBack callBack) {
                DemoLog.i(TAG, "onAdShow");
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("method", "onAdShow");
                    callBack(jsonObject, eventSink);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClicked(InteractionExpressAdCallBack callBack) {
                DemoLog.i(TAG, "onAdClicked");
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("method", "onAdClicked");
                    callBack(jsonObject, eventSink);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClosed(InteractionExpressAdCallBack callBack) {
                DemoLog.i(TAG, "onAdClosed");
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("method", "onAdClosed");
                    callBack(jsonObject, eventSink);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Does nothing when no ad has been loaded. The field is not cleared, so a second call destroys
     * the same ad again.
     */
    public void destroy(){
        if (expressAdCallBack != null) {
            expressAdCallBack.destroy();
        }
    }

    /**
     * Returns without sending any event when the SDK is not initialised, so the sink receives
     * nothing in that case.
     */
    public void requestInteractTemplateAD(String adId, EventChannel.EventSink eventSink) {
        if (!ReaperAdSDK.isInited()) {
            DemoLog.e(TAG, "ReaperAdSDK is not init");
            return;
        }
        ReaperAdSDK.getLoadManager().reportPV(adId);
        ReaperAdSpace adSpace = new ReaperAdSpace(adId);
        ReaperAdSDK.getLoadManager().loadInteractionAd(adSpace, createInteractionExpressAdListener(eventSink));
    }

}
