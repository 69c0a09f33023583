/*
 * Holds one loaded splash ad with its AdInfo2 and load listener, and renders it into the policy's
 * container when showSplashAd runs. Showing checks the activity, resolves the open config and the
 * cover button settings, and can build a custom skip view with a countdown. It then wraps the SDK
 * splash view in a full-size FrameLayout and reports presentation. The skip handlers created here
 * keep this object, and their tasks read its loadListener and adInfo.
 */
package com.norrinix.wrapper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.norrinix.AdInfo2;
import com.norrinix.AdSessionTracker;
import com.norrinix.AdSource;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.RewardShowEvent;
import com.norrinix.SkipConfigUtils;
import com.norrinix.loader.ReaperSplashManager;
import com.norrinix.loader.listener.SplashAdCallBack;
import com.norrinix.loader.view.SplashCoverView;
import com.norrinix.loader.view.SplashSkipViewGroup;

public class SplashAdDisplay extends SplashAdCallBack {

    public final TtSplashLoadListener loadListener;
    public final AdInfo2 adInfo;
    public final TTSplashAd splashAd;

    public SplashAdDisplay(TtSplashLoadListener loadListener, TTSplashAd splashAd, AdInfo2 adInfo) {
        this.loadListener = loadListener;
        this.splashAd = splashAd;
        this.adInfo = adInfo;
    }

    @Override
    public boolean isAdValidity() {
        int expirationGap = 180;
        return isAdValidity(expirationGap);
    }

    @Override
    public void showSplashAd() {
        // Without an activity no view can be built, so the requester is told the activity was
        // released and nothing else runs.
        if (loadListener.activity == null) {
            Logger.error(TTSDKWrapper.getLogTag(), "Activity has released");
            loadListener.adRequester.failActivityReleased(loadListener.activity);
            return;
        }

        // The interaction type decides the action type and which open config, via
        // getOpenConf(isDbbAd), supplies the skip settings.
        boolean isDbbAd = TTAdConstant.INTERACTION_TYPE_DOWNLOAD == splashAd.getInteractionType();
        if (isDbbAd) {
            adInfo.setActionType(2);
        }

        AdSessionTracker sessionTracker = adInfo.getAdSenseEntry().getOpenBtnConf();
        // The cover view is on only when the open button config exists and is enabled; a null
        // config turns it off.
        boolean enableCoverView = null != sessionTracker
                && sessionTracker.isEnabled();
        AdSource adSource = adInfo.getAdSenseEntry().getOpenConf(isDbbAd);
        String adSourceName = adSource != null ? adSource.getSourceName() : "";
        ReaperSplashManager.getInstance().checkSplashViewValid(loadListener.activity,
                loadListener.policy,
                adSourceName,
                adInfo);

        ViewGroup splashContainer = loadListener.policy.getAdContainer();
        boolean enableSkipView = SkipConfigUtils.isSkipEnabled(adSource, adInfo);
        // The skip view is built before the container is checked for null. Its position, size and
        // countdown come from the ad source combined with adInfo values, and its count comes from
        // the policy's skip time.
        if(enableSkipView) {
            String skipPos = SkipConfigUtils.getSkipBtnPos(adSource, adInfo.getSkipBtnPos());
            String skipSize = SkipConfigUtils.getSkipBtnSize(adSource, adInfo.getSkipBtnSize());
            boolean isCountDown = SkipConfigUtils.isSkipCountDown(adSource,
                    adInfo.getSkipCountDown());
            loadListener.skipViewGroup = SplashSkipViewGroup.get(loadListener.activity, skipPos,
                    skipSize);
            loadListener.skipViewGroup.setCountNum(loadListener.policy.getSkipTime());
            loadListener.skipViewGroup.initParams(adInfo, isCountDown);
        }
        if (splashContainer != null) {
            View splashView = splashAd.getSplashView();
            // A null view skips layout and reports a dismissal instead; the interaction listener
            // and action type below are still set.
            if (null == splashView) {
                Logger.info(TTSDKWrapper.getLogTag(), "ad splash view is null");
                if (loadListener.listener != null) {
                    MainThreadPoster.post(new NullViewDismissCallback(this));
                }
            } else {

                splashContainer.removeAllViews();
                // 把SplashView 添加到ViewGroup中
                FrameLayout frameLayout = new FrameLayout(loadListener.activity);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                splashContainer.addView(frameLayout);
                frameLayout.addView(splashView);
                View skipButton = null;
                if(enableSkipView) {
                    // With the custom skip view active, the SDK countdown is turned off, and the
                    // skip view's click and countdown handlers drive the callbacks.
                    splashAd.setNotAllowSdkCountdown();
                    skipButton = loadListener.skipViewGroup;
                    loadListener.skipViewGroup.setContainerViewParams(frameLayout);
                    loadListener.skipViewGroup.setSkipViewClickListener(new SkipViewClickHandler(this));
                    loadListener.skipViewGroup.beginCountDown(new CountDownOverHandler(this));
                }else{
                    // Otherwise the skip button comes from the load listener, so the cover view
                    // binds to whichever button is in use.
                    skipButton = TtSplashLoadListener.getSkipButton(loadListener,loadListener.activity);
                }
                if (enableCoverView) {
                    SplashCoverView coverView = new SplashCoverView(loadListener.adRequester.wrapper.appContext);
                    // The measured height is 0 if the container has not been measured yet.
                    coverView.setAdContainerHeight(splashContainer.getMeasuredHeight());
                    coverView.bindView(skipButton, sessionTracker);
                    frameLayout.addView(coverView);
                }
                if (loadListener.listener != null) {
                    loadListener.listener.onSplashAdPresent();
                    Logger.info(TTSDKWrapper.getLogTag(), "reaper_callback onSplashAdPresent. uuid: " + adInfo.getUuid());
                }
                // The show event is dispatched even when no app listener is attached.
                EventDispatcher.getInstance().dispatch(loadListener.adRequester.wrapper.appContext, new RewardShowEvent(adInfo));
            }

            //设置SplashView的交互监听器
            splashAd.setSplashInteractionListener(
                    new TtSplashInteractionListener(this));
            // Action type is set again here, 2 with a download listener for download ads and
            // otherwise 1, replacing the earlier value.
            if (splashAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                adInfo.setActionType(2);
                TTSDKWrapper.TTAdRequester.bindDownloadListener(loadListener.adRequester, adInfo, splashAd);
            } else {
                adInfo.setActionType(1);
            }
        }
    }
}
