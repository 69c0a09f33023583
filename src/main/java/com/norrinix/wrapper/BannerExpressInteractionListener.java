/*
 * Receives the SDK's express-banner callbacks for one ad and fans them out two ways. A task is
 * posted to the main thread to forward the callback to the loader's BannerAdListener when one was
 * supplied, and an analytics event is dispatched to the app context. The three final fields are
 * shared with the posted tasks and the attach listener, which reach the listener, the callback
 * object and the ad info through them. NativeExpressLoadListener.onNativeExpressAdLoad creates one
 * instance per loaded ad.
 */
package com.norrinix.wrapper;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.norrinix.AdClickEvent;
import com.norrinix.AdInfo2;
import com.norrinix.AdRenderEvent;
import com.norrinix.AdShowEvent;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.RewardShowEvent;
import com.norrinix.loader.listener.BannerExpressAdCallBack;

/**
 * 广告交互回调
 */
public class BannerExpressInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {

    /**
     * Load listener that built this ad; it supplies the BannerAdListener, the requester used for
     * the keyguard check, and, through owner.wrapper, the app context for events.
     */
    public final NativeExpressLoadListener loader;
    public final BannerExpressAdCallBack back;
    public final AdInfo2 info;
    public BannerExpressInteractionListener(NativeExpressLoadListener loader,
                                            BannerExpressAdCallBack back, AdInfo2 info) {
        this.loader = loader;
        this.back = back;
        this.info = info;
    }

    @Override
    public void onAdClicked(View view, int type) {
        Logger.d(TTSDKWrapper.getLogTag(), "requestExpressBannerAd onAdClicked type = " + type);
        // A null view skips both the forwarded click and the click event, but the keyguard check
        // at the end still runs.
        if (null != view) {
            if (null != loader.listener) {
                MainThreadPoster.post(new BannerClickTask(this));
            } else {
                Logger.d(TTSDKWrapper.getLogTag(), "listener is null, not reaper_callback onBannerAdClick. uuid: " + info.getUuid());
            }
            // Log click event.
            AdClickEvent clickEvent = new AdClickEvent();
            clickEvent.adInfo = info;
            // Same type value as the show event in onAdShow.
            clickEvent.type = 1;
            EventDispatcher.getInstance().dispatch(loader.owner.wrapper.appContext, clickEvent);
        } else {
            Logger.e(TTSDKWrapper.getLogTag(), "THE BannerAd View is null");
        }
        // Runs on every click, including the null-view case, with the requester that loaded this
        // ad.
        TTSDKWrapper.TTAdRequester.checkNeedUnlockKeyguard(loader.owner, info);
    }

    @Override
    public void onAdShow(View view, int type) {
        Logger.d(TTSDKWrapper.getLogTag(), "requestExpressBannerAd onAdShow");
        if (null != view) {
            if (null != loader.listener) {
                MainThreadPoster.post(new BannerShowTask(this));
            } else {
                Logger.d(TTSDKWrapper.getLogTag(), "listener is null, not reaper_callback onBannerAdShow. uuid: " + info.getUuid());
            }

            // Log show event.
            AdShowEvent showEvent = new AdShowEvent();
            showEvent.adInfo = info;
            showEvent.type = 1;
            showEvent.prepare();
            EventDispatcher.getInstance().dispatch(loader.owner.wrapper.appContext, showEvent);

            // BannerAttachStateListener can send another RewardShowEvent when the view is
            // attached, so one ad may produce two.
            EventDispatcher.getInstance().dispatch(loader.owner.wrapper.appContext,
                    new RewardShowEvent(info));
        } else {
            Logger.e(TTSDKWrapper.getLogTag(), "THE BannerAd View is null");
        }
    }

    @Override
    public void onRenderFail(View view, String message, int code) {
        Logger.d(TTSDKWrapper.getLogTag(), "requestExpressBannerAd onRenderFail: " + message + " , " + code);
        if (null != loader.listener) {
            // The failure is forwarded without the view, and the render event below is dispatched
            // even when there is no listener.
            MainThreadPoster.post(new BannerRenderFailTask(this, message, code));
        }

        // Log render failed event.
        AdRenderEvent renderEvent = new AdRenderEvent(back.getStartRenderTime(), info);
        // The int code is recorded as a string, so a code of -1 is stored as "-1".
        renderEvent.markFailure(message, String.valueOf(code));
        EventDispatcher.getInstance().dispatch(loader.owner.wrapper.appContext, renderEvent);
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        Logger.d(TTSDKWrapper.getLogTag(), "requestExpressBannerAd onRenderSuccess");
        // Without a listener, the view is neither stored on the callback nor watched for
        // attachment, so no attach-based RewardShowEvent is sent; the success event is still
        // dispatched.
        if (null != loader.listener) {
            // Stored before the task is posted, so the callback object already holds the view when
            // the listener's onRenderSuccess runs on the main thread.
            back.setExpressAdView(view);
            MainThreadPoster.post(new BannerRenderSuccessTask(this, view));

            // Added on every successful render, and each added listener keeps its own once-only
            // flag.
            view.addOnAttachStateChangeListener(new BannerAttachStateListener(this));
        }

        // Log render success event.
        AdRenderEvent renderEvent = new AdRenderEvent(back.getStartRenderTime(), info);
        renderEvent.markSuccess();
        EventDispatcher.getInstance().dispatch(loader.owner.wrapper.appContext, renderEvent);
    }
}
