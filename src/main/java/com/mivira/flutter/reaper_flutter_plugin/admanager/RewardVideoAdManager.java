/*
 * Loads a rewarded video ad from a RewardVideoParametersBean and streams each SDK event to Flutter
 * as a JSON string on an EventChannel sink, tagged "ad_type":"type_reward_video".
 * requestRewardVideoAd builds the ad space with optional server-verification data and an
 * orientation, then loads it with a listener bound to the sink. onRewardVideoAdLoad stores the
 * callback in mRewardVideoCallBack, and onRewardVideoCached calls showVideoAd, which plays the ad
 * in the stored Activity. The ad is therefore shown automatically once cached, and the load event
 * must come before the cache event for it to play.
 */
package com.mivira.flutter.reaper_flutter_plugin.admanager;

import android.app.Activity;

import com.norrinix.loader.ReaperAdSDK;
import com.norrinix.loader.adspace.ReaperRewardedVideoAdSpace;
import com.norrinix.loader.adspace.ServerVerificationOptions;
import com.norrinix.loader.listener.RewardeVideoCallBack;
import com.norrinix.loader.listener.RewardedVideoAdListener;
import com.mivira.flutter.reaper_flutter_plugin.R;
import com.mivira.flutter.reaper_flutter_plugin.utils.DemoLog;

import io.flutter.plugin.common.EventChannel;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardVideoAdManager {
    /**
     * Orientation codes passed to the ad space; a 0 from the parameters bean is mapped to
     * VERTICAL.
     */
    public static final int VERTICAL = 1;//竖屏
    public static final int HORIZONTAL = 2;//横屏

    private Activity context;
    private String TAG = "RewardVideoAdManager";

    /**
     * Set by onRewardVideoAdLoad and read by showVideoAd; a newer load replaces it.
     */
    private RewardeVideoCallBack mRewardVideoCallBack;


    public RewardVideoAdManager(Activity context) {
        this.context = context;
    }

    /**
     * Adds the reward-video ad type and sends the JSON string. Any error, including one from a
     * null sink, is only printed.
     */
    private void callBack(JSONObject jsonObject, EventChannel.EventSink eventSink) {
        try {
            jsonObject.put("ad_type", "type_reward_video");
            eventSink.success(jsonObject.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Each request gets a new listener that captures that request's sink. Every event is
     * forwarded, and two events also act: load stores the ad and cache shows it.
     */
    private RewardedVideoAdListener createRewardedVideoAdListener(final EventChannel.EventSink eventSink) {
        return new RewardedVideoAdListener() {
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
            public void onRewardVideoAdLoad(RewardeVideoCallBack callBack) {
                DemoLog.i(TAG, "onRewardVideoAdLoad");
                // Must be stored before onRewardVideoCached fires; otherwise showVideoAd finds
                // nothing and only logs.
                mRewardVideoCallBack = callBack;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("method", "onRewardVideoAdLoad");
                    callBack(jsonObject, eventSink);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRewardVideoCached() {
                DemoLog.i(TAG, "onRewardVideoCached");
                // The show call comes first, and the onRewardVideoCached event is sent after it.
                showVideoAd();
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("method", "onRewardVideoCached");
                    callBack(jsonObject, eventSink);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdShow() {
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
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                DemoLog.i(TAG, "onRewardVerify. rewardVerify: " + rewardVerify + ", rewardAmount: " + rewardAmount + ", rewardName: "
                        + rewardName);
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Reward details go out under reward_name, reward_amount and reward_verify,
                    // e.g.
                    // {"method":"onRewardVerify","reward_name":"coin","reward_amount":10,"reward_verify":true,"ad_type":"type_reward_video"}.
                    jsonObject.put("method", "onRewardVerify");
                    jsonObject.put("reward_name", rewardName);
                    jsonObject.put("reward_amount", rewardAmount);
                    jsonObject.put("reward_verify", rewardVerify);
                    callBack(jsonObject, eventSink);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdVideoBarClick() {
                DemoLog.i(TAG, "onAdVideoBarClick");
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("method", "onAdVideoBarClick");
                    callBack(jsonObject, eventSink);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClose() {
                DemoLog.i(TAG, "onAdClose");
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("method", "onAdClose");
                    callBack(jsonObject, eventSink);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onVideoComplete() {
                DemoLog.i(TAG, "onVideoComplete");
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("method", "onVideoComplete");
                    callBack(jsonObject, eventSink);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onVideoError() {
                DemoLog.i(TAG, "onVideoError");
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("method", "onVideoError");
                    callBack(jsonObject, eventSink);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdShowError(String error) {
                DemoLog.e(TAG, "onAdShowError : " + error);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("method", "onAdShowError");
                    jsonObject.put("error", error);
                    callBack(jsonObject, eventSink);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSkippedVideo() {
                DemoLog.i(TAG, "onSkippedVideo");
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("method", "onSkippedVideo");
                    callBack(jsonObject, eventSink);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * 展示已加载的激励视频广告
     */
    private void showVideoAd() {
        // Plays only when a callback exists and reports the ad as loaded; otherwise it logs, and
        // no event is sent to Flutter.
        if (mRewardVideoCallBack != null && mRewardVideoCallBack.isRewardedVideoAdLoaded()) {
            //展示广告
            mRewardVideoCallBack.showRewardedVideoAd(context);
            // Applies the plugin's entry animation to the transition started by showing the ad,
            // with no exit animation.
            context.overridePendingTransition(R.anim.entry, 0);
        } else {
            DemoLog.i(TAG, "showVideoAd mTtRewardVideoAd IS NULL");
        }
    }

    /**
     * Returns without sending any event if the SDK is not initialised.
     */
    public void requestRewardVideoAd(RewardVideoParametersBean rewardVideoParametersBean, EventChannel.EventSink eventSink) {
        if (!ReaperAdSDK.isInited()) {
            DemoLog.e(TAG, "ReaperAdSDK is not init");
            return;
        }
        String adId = rewardVideoParametersBean.getPositionId();
        ReaperAdSDK.getLoadManager().reportPV(adId);
        ReaperRewardedVideoAdSpace adSpace = new ReaperRewardedVideoAdSpace(adId);

        String userId = rewardVideoParametersBean.getUserId();
        String extra = rewardVideoParametersBean.getExtra();
        // Server verification is attached only when both userId and extra are non-null. An empty
        // string then just skips that field, so userId "u1" with extra "" sets only the user id,
        // while a null extra drops both.
        if (userId != null && extra != null) {
            ServerVerificationOptions options = new ServerVerificationOptions();
            if (userId.length() > 0) {
                options.setUserId(userId);
            }
            if (extra.length() > 0) {
                options.setCustomData(extra);
            }
            adSpace.setServerVerificationOptions(options);
        }
        // An unset field arrives as 0 and becomes 1. Any non-zero value passes through unchanged,
        // including values other than VERTICAL and HORIZONTAL.
        int orientation=rewardVideoParametersBean.getOrientation();
        if (orientation==0){
            // 未设置方向时默认竖屏
            orientation=VERTICAL;
        }
        adSpace.setOrientation(orientation);
        ReaperAdSDK.getLoadManager().loadRewardedVideoAd(adSpace, createRewardedVideoAdListener(eventSink));
    }
}
