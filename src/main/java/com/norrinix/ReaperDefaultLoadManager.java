/*
 * Answers every ad request made before the SDK is initialised with an immediate failure, instead
 * of loading anything. Callers get the one shared object through getInstance and then call any
 * load method. Almost all of them pass a text form of their own signature, the ad space and the
 * listener to notifyLoadFailed. That method logs the attempt with the space's posId and gives the
 * listener the not-initialised error code and message. The splash load builds the same kind of log
 * line itself and reports through the splash listener. The remaining methods only log or return a
 * fixed value, and the only state is the lazily created singleton.
 */
package com.norrinix;

import android.app.Activity;
import android.view.ViewGroup;

import com.norrinix.loader.ReaperInnerLoadManager;
import com.norrinix.loader.adspace.ReaperAdSpace;
import com.norrinix.loader.adspace.ReaperBannerPositionAdSpace;
import com.norrinix.loader.adspace.ReaperExpressAdSpace;
import com.norrinix.loader.adspace.ReaperRewardedVideoAdSpace;
import com.norrinix.loader.adspace.ReaperSplashAdSpace;
import com.norrinix.loader.listener.AdListener;
import com.norrinix.loader.listener.AppDialogClickListener;
import com.norrinix.loader.listener.BannerAdListener;
import com.norrinix.loader.listener.BannerPositionAdListener;
import com.norrinix.loader.listener.DrawFeedExpressAdListener;
import com.norrinix.loader.listener.ExtendDesktopInsertAdListener;
import com.norrinix.loader.listener.InteractionExpressAdListener;
import com.norrinix.loader.listener.NativeAdListener;
import com.norrinix.loader.listener.NativeDrawFeedAdListener;
import com.norrinix.loader.listener.NativeExpressAdListener;
import com.norrinix.loader.listener.NormalAdListener;
import com.norrinix.loader.listener.RewardedVideoAdListener;
import com.norrinix.loader.listener.SplashViewListener;
import com.norrinix.loader.listener.StreamAdListener;
import com.norrinix.loader.policy.SupperPolicy;

/**
 * 在未调用ReaperAdSDK.init之前加载广告时使用的实例，
 * 会通过错误码告知{@link AdListener}尚未调用ReaperAdSDK.init初始化SDK
 */
public class ReaperDefaultLoadManager implements ReaperInnerLoadManager {

    /**
     * Log tag used by every message this class writes through Logger, so all of its output can be
     * filtered together.
     */
    public static final String TAG = "ReaperDefaultLoadManager";
    /**
     * Used both in the log text and as the message given to listeners, so callers see the same
     * wording whatever ad type they asked for.
     */
    public static final String NOT_INITIALIZED_MESSAGE = "please exec ReaperAdSDK.init before load ad";
    /**
     * Holds the single shared object; it stays null until the first getInstance call creates it.
     */
    public static ReaperDefaultLoadManager instance;

    /**
     * Double-checked creation: the first check, outside the lock, lets later calls skip locking.
     * The second check, inside the lock, stops two threads that both saw null from each creating
     * an object.
     */
    public static ReaperInnerLoadManager getInstance() {
        if (instance == null) {
            synchronized (ReaperDefaultLoadManager.class) {
                if (instance == null) {
                    instance = new ReaperDefaultLoadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only writes the requested flag to the log; nothing is stored here, so the value has no
     * effect on this object's behaviour.
     */
    @Override
    public void ignoreNoviceProtection(boolean ignore) {
        Logger.log(TAG, "ignoreNoviceProtection, please exec ReaperAdSDK.init before load ad. ignore: " + ignore);
    }

    /**
     * Shows no dialog and never calls the listener; every call returns the fixed value 0.
     */
    @Override
    public int showOpenOrInstallAppDialog(AppDialogClickListener listener) {
        return 0;
    }

    /**
     * Like every load method below except loadSplashAd, this hands off to notifyLoadFailed. It
     * passes its own signature as text so the log shows which overload was called.
     */
    @Override
    public void loadBannerAd(ReaperExpressAdSpace adSpace, BannerAdListener bannerAdListener) {
        notifyLoadFailed("loadBannerAd(ReaperExpressAdSpace adSpace, BannerAdListener bannerAdListener)",
                adSpace, bannerAdListener);
    }

    /**
     * The Activity argument is ignored; only the signature text differs from the overload above.
     */
    @Override
    public void loadBannerAd(ReaperExpressAdSpace adSpace, Activity activity, BannerAdListener bannerAdListener) {
        notifyLoadFailed("loadBannerAd(ReaperExpressAdSpace adSpace, Activity activity, BannerAdListener bannerAdListener)",
                adSpace, bannerAdListener);
    }

    @Override
    public void loadBannerPositionAd(ReaperBannerPositionAdSpace adSpace, BannerPositionAdListener bannerPositionAdListener) {
        notifyLoadFailed("loadBannerPositionAd(ReaperBannerPositionAdSpace adSpace, BannerPositionAdListener " +
                        "bannerPositionAdListener)",
                adSpace, bannerPositionAdListener);
    }

    @Override
    public void loadBannerPositionAd(ReaperBannerPositionAdSpace adSpace, Activity activity,
                                     BannerPositionAdListener bannerPositionAdListener) {
        notifyLoadFailed("loadBannerPositionAd(ReaperBannerPositionAdSpace adSpace, Activity activity, " +
                        "BannerPositionAdListener bannerPositionAdListener)",
                adSpace, bannerPositionAdListener);
    }

    @Override
    public void loadDrawVideoAd(ReaperExpressAdSpace adSpace, DrawFeedExpressAdListener drawFeedExpressAdListener) {
        notifyLoadFailed("loadDrawVideoAd(ReaperExpressAdSpace adSpace, DrawFeedExpressAdListener " +
                        "drawFeedExpressAdListener)",
                adSpace, drawFeedExpressAdListener);
    }

    @Override
    public void loadDrawVideoAd(ReaperExpressAdSpace adSpace, Activity activity,
                                DrawFeedExpressAdListener drawFeedExpressAdListener) {
        notifyLoadFailed("loadDrawVideoAd(ReaperExpressAdSpace adSpace, Activity activity, " +
                        "DrawFeedExpressAdListener drawFeedExpressAdListener)",
                adSpace, drawFeedExpressAdListener);
    }

    @Override
    public void loadExpressFeedAd(ReaperExpressAdSpace adSpace, NativeExpressAdListener nativeExpressAdListener) {
        notifyLoadFailed("loadExpressFeedAd(ReaperExpressAdSpace adSpace, " + "NativeExpressAdListener nativeExpressAdListener)",
                adSpace, nativeExpressAdListener);
    }

    @Override
    public void loadExpressFeedAd(ReaperExpressAdSpace adSpace, Activity activity,
                                  NativeExpressAdListener nativeExpressAdListener) {
        notifyLoadFailed(" loadExpressFeedAd(ReaperExpressAdSpace adSpace, Activity activity, " +
                        "NativeExpressAdListener nativeExpressAdListener)",
                adSpace, nativeExpressAdListener);
    }

    /**
     * This request has no ad space, so null is passed and the log line carries no posId part.
     */
    @Override
    public void loadExtendInsertAd(ExtendDesktopInsertAdListener extendDesktopInsertAdListener) {
        notifyLoadFailed("loadExtendInsertAd(ExtendDesktopInsertAdListener extendDesktopInsertAdListener)",
                null, extendDesktopInsertAdListener);
    }

    @Override
    public void loadInteractionAd(ReaperAdSpace adSpace, InteractionExpressAdListener interactionExpressAdListener) {
        notifyLoadFailed("loadInteractionAd(ReaperAdSpace adSpace, InteractionExpressAdListener " +
                        "interactionExpressAdListener)",
                adSpace, interactionExpressAdListener);
    }

    @Override
    public void loadInteractionAd(ReaperAdSpace adSpace, Activity activity,
                                  InteractionExpressAdListener interactionExpressAdListener) {
        notifyLoadFailed("loadInteractionAd(ReaperAdSpace adSpace, Activity activity, " +
                        "InteractionExpressAdListener interactionExpressAdListener)",
                adSpace, interactionExpressAdListener);
    }

    @Override
    public void loadMaterialAd(ReaperAdSpace adSpace, NormalAdListener normalAdListener) {
        notifyLoadFailed("loadMaterialAd(ReaperAdSpace adSpace, NormalAdListener normalAdListener)",
                adSpace, normalAdListener);
    }

    /**
     * This overload takes no listener argument, so the failure goes to the listener that the
     * policy returns from getListener.
     */
    @Override
    public void loadMultiTypeAd(ReaperAdSpace adSpace, SupperPolicy supperPolicy) {
        notifyLoadFailed("loadMultiTypeAd(ReaperAdSpace adSpace, SupperPolicy supperPolicy)",
                adSpace, supperPolicy.getListener());
    }

    @Override
    public void loadMultiTypeAd(ReaperAdSpace adSpace, Activity activity, SupperPolicy supperPolicy) {
        notifyLoadFailed("loadMultiTypeAd(ReaperAdSpace adSpace, Activity activity, SupperPolicy supperPolicy)",
                adSpace, supperPolicy.getListener());
    }

    @Override
    public void loadNativeAd(ReaperAdSpace adSpace, NativeAdListener nativeAdListener) {
        notifyLoadFailed("loadNativeAd(ReaperAdSpace adSpace, NativeAdListener nativeAdListener)",
                adSpace, nativeAdListener);
    }

    @Override
    public void loadNativeAd(ReaperAdSpace adSpace, Activity activity, NativeAdListener nativeAdListener) {
        notifyLoadFailed("loadNativeAd(ReaperAdSpace adSpace, Activity activity, NativeAdListener nativeAdListener)",
                adSpace, nativeAdListener);
    }

    @Override
    public void loadNativeDrawFeedAd(ReaperExpressAdSpace adSpace, Activity activity,
                                     NativeDrawFeedAdListener drawFeedAdListener) {
        notifyLoadFailed("loadNativeDrawFeedAd(ReaperExpressAdSpace adSpace, Activity activity, " +
                        "NativeDrawFeedAdListener drawFeedAdListener)",
                adSpace, drawFeedAdListener);
    }

    @Override
    public void loadRewardedVideoAd(ReaperRewardedVideoAdSpace adSpace,
                                    RewardedVideoAdListener rewardedVideoAdListener) {
        notifyLoadFailed("loadRewardedVideoAd(ReaperRewardedVideoAdSpace adSpace, " +
                        "RewardedVideoAdListener rewardedVideoAdListener)",
                adSpace, rewardedVideoAdListener);
    }

    @Override
    public void loadRewardedVideoAd(ReaperRewardedVideoAdSpace adSpace, Activity activity,
                                    RewardedVideoAdListener rewardedVideoAdListener) {
        notifyLoadFailed("loadRewardedVideoAd(ReaperRewardedVideoAdSpace adSpace, Activity activity, " +
                        "RewardedVideoAdListener rewardedVideoAdListener)",
                adSpace, rewardedVideoAdListener);
    }

    /**
     * Does not use notifyLoadFailed: the splash listener is told of the failure with the message
     * alone, through onSplashAdFailed, and no error code is passed.
     */
    @Override
    public void loadSplashAd(ReaperSplashAdSpace adSpace, Activity activity, ViewGroup container,
                             SplashViewListener splashViewListener) {
        // Example: a space whose getPosId() gives p12 produces the log line "loadSplashAd, please
        // exec ReaperAdSDK.init before load ad, posId: p12".
        StringBuffer buffer = new StringBuffer("loadSplashAd, ");
        buffer.append(NOT_INITIALIZED_MESSAGE);
        // A null ad space only drops the posId part from the log line; the listener is still
        // called.
        if (adSpace != null) {
            buffer.append(", posId: " + adSpace.getPosId());
        }
        Logger.log(TAG, buffer.toString());
        splashViewListener.onSplashAdFailed(NOT_INITIALIZED_MESSAGE);
    }

    /**
     * Stream ads take the same failure path; the Activity overload below differs only in its
     * signature text.
     */
    @Override
    public void loadStreamAd(ReaperAdSpace adSpace, StreamAdListener streamAdListener) {
        notifyLoadFailed("loadStreamAd(ReaperAdSpace adSpace, StreamAdListener streamAdListener)",
                adSpace, streamAdListener);
    }

    @Override
    public void loadStreamAd(ReaperAdSpace adSpace, Activity activity, StreamAdListener streamAdListener) {
        notifyLoadFailed("loadStreamAd(ReaperAdSpace adSpace, Activity activity, StreamAdListener streamAdListener)",
                adSpace, streamAdListener);
    }

    /**
     * Nothing is reported; the posId is only logged together with the not-initialised message.
     */
    @Override
    public void reportPV(String posId) {
        Logger.log(TAG, "reportPV, " + NOT_INITIALIZED_MESSAGE + ", posId: " + posId);
    }

    /**
     * 通知未正确加载广告
     *
     * @param methodName     正在调用的方法名称
     * @param adSpace        广告位
     * @param adListener     加载广告的监听器
     */
    private void notifyLoadFailed(String methodName, ReaperAdSpace adSpace, AdListener adListener) {
        // The line starts with the methodName text, the not-initialised message is appended
        // directly after it, and then the posId is added when a space is given.
        StringBuffer buffer = new StringBuffer(methodName);
        buffer.append(NOT_INITIALIZED_MESSAGE);
        if (adSpace != null) {
            buffer.append(", posId: " + adSpace.getPosId());
        }
        Logger.log(TAG, buffer.toString());
        // A null listener is allowed here: the attempt is still logged, but no callback is made.
        if (adListener != null) {
            // Every ad type receives the same code from ErrorCodes.getNotInitializedCode along
            // with the shared message, so listeners can tell this case apart from other load
            // failures by the code alone.
            adListener.onFailed(ErrorCodes.getNotInitializedCode(), NOT_INITIALIZED_MESSAGE);
        }
    }
}
