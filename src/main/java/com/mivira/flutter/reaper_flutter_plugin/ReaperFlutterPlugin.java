/*
 * Bridges Flutter calls to native ad code. onAttachedToEngine opens a method channel and an event
 * channel and registers a banner platform view factory, and onAttachedToActivity supplies the
 * activity. onMethodCall dispatches by method name: SDK init, interaction and reward video
 * requests, a splash launch and a banner cache release. Ad requests take whatever event sink is
 * current when they arrive. Activity detach clears the activity and both ad managers, so the next
 * request rebuilds them with the newly attached activity.
 */
package com.mivira.flutter.reaper_flutter_plugin;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.mivira.flutter.reaper_flutter_plugin.activity.ReaperSplashActivity;
import com.mivira.flutter.reaper_flutter_plugin.admanager.InitAdBean;
import com.mivira.flutter.reaper_flutter_plugin.admanager.InitAdSdkManager;
import com.mivira.flutter.reaper_flutter_plugin.admanager.InteractionAdManager;
import com.mivira.flutter.reaper_flutter_plugin.admanager.InteractionParametersBean;
import com.mivira.flutter.reaper_flutter_plugin.admanager.RewardVideoAdManager;
import com.mivira.flutter.reaper_flutter_plugin.admanager.RewardVideoParametersBean;
import com.mivira.flutter.reaper_flutter_plugin.admanager.SplashParametersBean;
import com.mivira.flutter.reaper_flutter_plugin.utils.Constants;
import com.mivira.flutter.reaper_flutter_plugin.utils.DemoLog;
import com.mivira.flutter.reaper_flutter_plugin.view.BannerViewFactory;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Reaper plugin
 */
public class ReaperFlutterPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

    private final String TAG = "ReaperFlutterPlugin";

    /**
     * Set on attach and cleared on detach; while it is null, every method except SDK init is
     * answered with error "1000".
     */
    private FlutterActivity activity;

    private MethodChannel channel;

    /**
     * Null until Dart listens on the event stream and null again after it cancels; requests made
     * in either state hand a null sink to the managers.
     */
    private EventChannel.EventSink eventSink;

    /**
     * Built in onAttachedToEngine, before any activity exists, so the activity and the sink are
     * pushed into it later as they arrive.
     */
    private BannerViewFactory bannerViewFactory;


    /**
     * Created on the first reward video request with the current activity and dropped on activity
     * detach.
     */
    private RewardVideoAdManager rewardVideoAdManager;

    private InitAdSdkManager initAdSdkManager;

    private InteractionAdManager interactionAdManager;

    private void initBannerViewFactory(@NonNull FlutterPluginBinding flutterPluginBinding) {
        DemoLog.i(TAG, "initBannerViewFactory");
        bannerViewFactory = new BannerViewFactory();
        // Dart code must use this exact view type string to embed the banner view.
        flutterPluginBinding.getFlutterEngine().getPlatformViewsController().getRegistry().registerViewFactory(
                "com.mivira/banner_platform_view", bannerViewFactory);
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        DemoLog.i(TAG, "onAttachedToActivity");
        // The host activity must be a FlutterActivity, since this cast requires it.
        activity = (FlutterActivity) binding.getActivity();
        // The guard covers an activity attach that arrives before the factory has been built.
        if (bannerViewFactory != null) {
            bannerViewFactory.setActivity(activity);
        }
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {

        // Dart code must use this exact channel name to reach onMethodCall.
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "reaper_flutter_plugin");

        channel.setMethodCallHandler(this);
        initBannerViewFactory(flutterPluginBinding);
        EventChannel eventChannel = new EventChannel(flutterPluginBinding.getBinaryMessenger(), "reaper_flutter_plugin_event");
        eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object o, EventChannel.EventSink emitter) {
                DemoLog.i(TAG, "onListen");
                eventSink = emitter;
                if (bannerViewFactory != null) {
                    // The same sink goes to the banner factory, so banner events share one stream
                    // with the other ad events.
                    bannerViewFactory.setEventSink(eventSink);
                }
            }

            @Override
            public void onCancel(Object o) {
                eventSink = null;
            }
        });
        // The manager is obtained with the application context, which is why SDK init does not
        // need an attached activity.
        initAdSdkManager = InitAdSdkManager.getSingleton(flutterPluginBinding.getApplicationContext());
    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
        // Dropping the managers forces the next request to build new ones with the next activity.
        interactionAdManager = null;
        rewardVideoAdManager = null;
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // A configuration change is handled like a full detach followed by a fresh attach, so both
        // ad managers are recreated as well.
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Only the method handler is removed here.
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        String method = call.method;
        // SDK init is the one call accepted without an activity.
        if (!method.equals(Constants.KEY_METHOD_INIT_REAPER_SDK) && activity == null) {
            result.error("1000", "activity do not attached", null);
            return;
        }
        if (method.equals(Constants.KEY_METHOD_INIT_REAPER_SDK)) {
            String parameters = (String) call.arguments;
            // An empty JSON string is rejected as well as a missing one.
            if (parameters == null || parameters.length() == 0) {
                result.error("1000", "parameters = null", null);
                return;
            }

            try {
                InitAdBean initAdBean = JSON.parseObject(parameters, InitAdBean.class);
                if (initAdBean == null) {
                    DemoLog.i(TAG, "initAdBean == null");
                    result.error("1000", "init ad parameters invalid", null);
                } else {
                    DemoLog.i(TAG, "initAdBean:" + initAdBean.toString());
                    initAdSdkManager.initSdk(initAdBean);
                    // Success is reported as soon as initSdk returns, not after any work it may
                    // start.
                    result.success(null);
                }

            } catch (Throwable throwable) {
                // Catching Throwable also covers arguments that are not a String, because the cast
                // above throws a ClassCastException.
                result.error("1000", "init parameters parse error", null);
                throwable.printStackTrace();
            }
        } else if (method.equals(Constants.KEY_METHOD_REQUEST_INTERACTION_AD)) {
            // The manager is created on the first request and keeps the activity that was attached
            // at that moment, until that activity detaches.
            if (interactionAdManager == null) {
                interactionAdManager = new InteractionAdManager(activity);
            }
            try {
                String parameters = (String) call.arguments;
                InteractionParametersBean interactionParametersBean = JSON.parseObject(parameters,
                        InteractionParametersBean.class);
                // If the JSON parses to null, this line throws, and the catch below reports error
                // "1001".
                String positionId = interactionParametersBean.getPositionId();
                interactionAdManager.requestInteractTemplateAD(positionId, eventSink);
                result.success(null);
            } catch (Throwable throwable) {
                result.error("1001", "arguments parameters parse error", null);
                throwable.printStackTrace();
            }
        } else if (method.equals(Constants.KEY_METHOD_REQUEST_REWARD_VIDEO_AD)) {
            if (rewardVideoAdManager == null) {
                rewardVideoAdManager = new RewardVideoAdManager(activity);
            }
            try {
                String parameters = (String) call.arguments;
                RewardVideoParametersBean rewardVideoParametersBean = JSON.parseObject(parameters,
                        RewardVideoParametersBean.class);
                // The whole parameter bean is passed on instead of just a position id.
                rewardVideoAdManager.requestRewardVideoAd(rewardVideoParametersBean, eventSink);
                result.success(null);
            } catch (Throwable throwable) {
                result.error("1003", "arguments parameters parse error", null);
                throwable.printStackTrace();
            }
        } else if (method.equals(Constants.KEY_METHOD_SPLASH_AD)) {
            try {
                String parameters = (String) call.arguments;
                SplashParametersBean splashParametersBean = JSON.parseObject(parameters, SplashParametersBean.class);
                String positionId = splashParametersBean.getPositionId();
                String destActivityFullPath = splashParametersBean.getDestActivityFullPath();
                Intent intent;
                String splashActivityFullPath = splashParametersBean.getSplashClassPath();
                // A non-empty class name selects a custom splash activity. A name that fails to
                // load, or an empty one, falls back to ReaperSplashActivity, so "" and
                // "no.such.Class" both open the default.
                if (splashActivityFullPath != null && splashActivityFullPath.length() > 0) {
                    try {
                        Class<?> clazz = Class.forName(splashActivityFullPath);
                        intent = new Intent(activity, clazz);
                    } catch (Throwable e) {
                        intent = new Intent(activity, ReaperSplashActivity.class);
                    }
                } else {
                    intent = new Intent(activity, ReaperSplashActivity.class);
                }
                // The position id and destination path travel as intent extras under the keys from
                // Constants.
                intent.putExtra(Constants.KEY_POSITION_ID, positionId);
                intent.putExtra(Constants.KEY_DEST_ACTIVITY_FULL_PATH, destActivityFullPath);
                activity.startActivity(intent);
                result.success(null);
            } catch (Throwable throwable) {
                // Parse failures, a null bean and a failed startActivity all end up here as error
                // "1002".
                result.error("1002", "arguments parameters parse error", null);
                throwable.printStackTrace();
            }
        }else if (method.equals(Constants.KEY_METHOD_BANNER_PAGE_CLOSED)) {
            if (bannerViewFactory != null) {
                // Releasing the banner cache when Dart reports that the banner page closed frees
                // the cached banner views.
                bannerViewFactory.releaseBannerViewCache();
            }
            result.success(null);
        }
    }



}
