/*
 * Builds one banner-position request policy that fans out into four sub-policies (native, banner
 * express, native express and draw-feed express) and adapts every ad they load into a common
 * BannerPositionAdCallBack for a single BannerPositionAdListener. Each sub-policy's loaded
 * callback gets a wrapper that delegates validity, view, render and release calls to it. The
 * underlying callback stores that wrapper as its tag, so later show, click, render and dislike
 * events can be mapped back to the wrapper. Native ads are drawn here through a view binder from
 * NativeViewBinderFactory, while the express types render themselves. Builder holds the shared
 * size, flags and listener, and build() needs setListener() to have been called first.
 */
package com.norrinix.loader.policy;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.norrinix.Logger;
import com.norrinix.Preconditions;
import com.norrinix.BannerConfig;
import com.norrinix.ScreenUtils;
import com.norrinix.loader.BannerPositionViewBinder;
import com.norrinix.loader.factory.NativeViewBinderFactory;
import com.norrinix.loader.listener.BannerAdListener;
import com.norrinix.loader.listener.BannerExpressAdCallBack;
import com.norrinix.loader.listener.BannerPositionAdCallBack;
import com.norrinix.loader.listener.BannerPositionAdListener;
import com.norrinix.loader.listener.DrawFeedExpressAdCallBack;
import com.norrinix.loader.listener.DrawFeedExpressAdListener;
import com.norrinix.loader.listener.NativeAdCallBack;
import com.norrinix.loader.listener.NativeAdListener;
import com.norrinix.loader.listener.NativeAdRenderListener;
import com.norrinix.loader.listener.NativeExpressAdCallBack;
import com.norrinix.loader.listener.NativeExpressAdListener;
import com.norrinix.loader.listener.OnDislikeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：
 *  横幅以及打底策略。可选择素材排版尺寸类型
 */
public class BannerPositionPolicy extends SupperPolicy {

    /**
     * Log tag for every message written by this class and its nested listeners.
     */
    public static final String TAG = "BannerPositionPolicy";

    /**
     * Private, so instances come only from Builder.build(). The listener is handed to
     * SupperPolicy, and the same object is also kept in Builder.mListener, which receives every
     * adapted event.
     */
    private BannerPositionPolicy(BannerPositionAdListener listener) {
        super(listener);
    }

    /**
     * Fixed identifier reported to SupperPolicy for this policy kind. It is independent of the
     * chosen AdSize or of which sub-policy supplies the ad.
     */
    @Override
    public String getTypeName() {
        return "POLICY_BANNER_POSITION";
    }

    /**
     * The anonymous listeners created below capture this Builder and read its fields (mContext,
     * mWidth, mHeight, mShowDislikeView, mDisableAdFlag, mListener) when each event fires, not
     * when build() runs. Changing a field after build() therefore alters later native rendering
     * and event dispatch. The express view heights, by contrast, are computed once in addPolicy().
     */
    public static class Builder implements AdRequestPolicyBuilder {
        /**
         * Always the application context (see the constructor), so wrappers that outlive a screen
         * do not keep an Activity alive through this builder.
         */
        public Context mContext;
        /**
         * Template chosen by the caller. It is never null after construction, and it drives both
         * the native view binder and the express heights through getHeight().
         */
        public AdSize mAdSize;

        /**
         * Ad width in dp. It defaults to the full screen width and must stay positive for build()
         * to pass.
         */
        public int mWidth;
        /**
         * Stays 0 unless setHeight() is called. Only the native view binder receives it; the three
         * express sub-policies get a height derived from mAdSize instead.
         */
        public int mHeight;
        /**
         * Copied onto each native BannerPositionViewBinder at render time.
         */
        public boolean mDisableAdFlag;
        /**
         * Defaults to true and is passed into the native view binder factory; the express
         * sub-policies do not read it.
         */
        public boolean mShowDislikeView = true;
        /**
         * Required by build(). Every adapted load, show, click, render and dislike event is
         * delivered here.
         */
        public BannerPositionAdListener mListener;

        /**
         * Rejects a null context or size immediately, so the later steps never have to check them
         * again.
         */
        public Builder(Context context, AdSize size) {
            Preconditions.checkNotNull(context, "context不能为null");
            Preconditions.checkNotNull(size, "adSize不能为null");
            // Swaps whatever context was passed in, such as an Activity, for its application
            // context before it is stored.
            mContext = context.getApplicationContext();
            mAdSize = size;
            // 默认满宽
            mWidth = ScreenUtils.getScreenWidthDp(mContext);
        }

        /**
         * Null is rejected here, so a builder whose listener is still null at build() time is one
         * where this was never called.
         */
        public Builder setListener(BannerPositionAdListener listener) {
            Preconditions.checkNotNull(listener, "listener不能为null");
            mListener = listener;
            return this;
        }

        /**
         * Overrides the screen-width default. Zero or negative widths fail the precondition at
         * once rather than producing a zero-height view later.
         */
        public Builder setWidth(int width) {
            Preconditions.checkArgument(width > 0, "width必须大于0");
            mWidth = width;
            return this;
        }

        /**
         * Accepts only positive values. Because mHeight starts at 0, leaving this uncalled passes
         * 0 to the native binder factory.
         */
        public Builder setHeight(int height) {
            Preconditions.checkArgument(height > 0, "height必须大于0");
            mHeight = height;
            return this;
        }

        /**
         * 是否为native广告填充dislikeView，默认true
         */
        public Builder showDislikeView(boolean showDislikeView) {
            // Read lazily by each native wrapper's renderView(), so the value in effect at render
            // time is the one used.
            mShowDislikeView = showDislikeView;
            return this;
        }

        /**
         * 渲染native广告时为ViewBinder设置disableAdFlag
         */
        public Builder disableAdFlag() {
            // One-way switch; the builder offers no call that sets the flag back to false.
            mDisableAdFlag = true;
            return this;
        }

        /**
         * Creates the native sub-policy whose listener turns raw NativeAdCallBacks into
         * BannerPositionAdCallBacks that render through a banner-position view binder.
         */
        private NativePolicy.Builder createNativePolicyBuilder() {
            // 创建NativeAdPolicy
            final NativePolicy.Builder builder = new NativePolicy.Builder()
                    .setListener(new NativeAdListener() {
                        @Override
                        public void onAdLoadedNative(final List<NativeAdCallBack> adCallBacks) {
                            // Runs once per successful native load, with the whole batch of ads.
                            Logger.debug(TAG, "createNativePolicyBuilder#onAdLoadedNative" +
                                    adCallBacks.size());

                            // An empty batch returns before anything reaches mListener, so the
                            // caller gets no load callback at all in that case.
                            if (adCallBacks.isEmpty()) {
                                return;
                            }

                            // Presized to the batch, because every incoming callback yields
                            // exactly one wrapper.
                            final List<BannerPositionAdCallBack> bannerPositionAdCallBacks =
                                    new ArrayList<>(adCallBacks.size());
                            for (final NativeAdCallBack callBack : adCallBacks) {
                                // Adapter over a single native ad. Calls are forwarded to the
                                // captured callBack, while the rendering result is reported to
                                // mListener against this wrapper.
                                final BannerPositionAdCallBack bannerPositionAdCallBack
                                        = new BannerPositionAdCallBack() {
                                    @Override
                                    public boolean isAdValidity() {
                                        return callBack.isAdValidity();
                                    }

                                    @Override
                                    public void renderView() {
                                        Logger.debug(TAG, "createNativePolicyBuilder#onAdLoadedNative" +
                                                "#renderView");

                                        // The layout style comes from the loaded ad's own banner
                                        // configuration, so two ads in one batch can render
                                        // differently under the same AdSize.
                                        BannerConfig style = callBack.getAdInfo()
                                                .getAdSense().getBannerConf();

                                        final BannerPositionViewBinder bannerPositionViewBinder
                                                = NativeViewBinderFactory.
                                                createBannerPositionViewBinder(mContext, style,
                                                        mAdSize, mWidth, mHeight, mShowDislikeView,
                                                        callBack);

                                        bannerPositionViewBinder
                                                .setDisableAdFlag(mDisableAdFlag);
                                        // Inside the anonymous NativeAdRenderListener below, this
                                        // refers to that listener, so the wrapper is captured
                                        // first to be the object reported in the render results.
                                        BannerPositionAdCallBack positionCallBack = this;
                                        callBack.renderAdView(mContext, bannerPositionViewBinder,
                                                new NativeAdRenderListener(){
                                                    @Override
                                                    public void onRenderFail(NativeAdCallBack original,
                                                                             String msg) {
                                                        Logger.debug(TAG, "createNativePolicyBuilder" +
                                                                "#onAdLoadedNative#renderView" +
                                                                "#onRenderFail mgs: " + msg);
                                                        // The native render listener supplies no error code,
                                                        // so 0 is passed in its place.
                                                        mListener.onRenderFail(positionCallBack,
                                                                msg, 0);
                                                    }

                                                    @Override
                                                    public void onRenderSuccess(
                                                            NativeAdCallBack original) {
                                                        Logger.debug(TAG, "createNativePolicyBuilder" +
                                                                "#onAdLoadedNative#renderView" +
                                                                "#onRenderSuccess");
                                                        mListener.onRenderSuccess(positionCallBack);
                                                    }
                                                });
                                    }

                                    @Override
                                    public View getExpressAdView() {
                                        Logger.debug(TAG, "createNativePolicyBuilder" +
                                                "#onAdLoadedNative" +
                                                "#getExpressAdView");
                                        return callBack.getAdView();
                                    }

                                    @Override
                                    public void releaseAd() {
                                        Logger.debug(TAG, "createNativePolicyBuilder#onAdLoadedNative" +
                                                "#releaseAd");
                                        callBack.destroyNativeAd();
                                        callBack.setTag(null);
                                    }

                                    @Override
                                    public void resumeVideo() {
                                        Logger.debug(TAG, "createNativePolicyBuilder#onAdLoadedNative" +
                                                "#resumeVideo");
                                        callBack.resumeVideo();
                                    }

                                    @Override
                                    public void setDislikeContext(Activity activity) {
                                        Logger.debug(TAG, "createNativePolicyBuilder#onAdLoadedNative" +
                                                "#setDislikeContext activity");
                                        Preconditions.checkNotNull(activity, "activity不能为null");
                                        // Do nothing
                                    }

                                    @Override
                                    public void setDislikeContext(Activity activity, OnDislikeListener dislikeListener) {
                                        Logger.debug(TAG, "createNativePolicyBuilder#onAdLoadedNative" +
                                                "#setDislikeContext activity，listener");
                                        Preconditions.checkNotNull(activity, "activity不能为null");
                                        // Do nothing
                                    }
                                };

                                // 设置Dislike回调
                                callBack.setOnDislikeListener(new OnDislikeListener() {
                                    @Override
                                    public void onDislike(String msg) {
                                        Logger.debug(TAG, "createNativePolicyBuilder#onAdLoadedNative" +
                                                "#onDislike uuid: " + callBack.getUUID());
                                        // Reports the dislike against the wrapper captured in the
                                        // enclosing loop, so it does not depend on the tag and
                                        // still fires after releaseAd() has cleared it.
                                        mListener.onDislike(bannerPositionAdCallBack, msg);
                                    }
                                });
                                // Gives the wrapper the same ad info as the raw callback, so a
                                // caller can inspect the wrapper the way it would the native ad.
                                bannerPositionAdCallBack.setAdInfo(callBack.getAdInfo());
                                // This tag links the raw ad to its wrapper. The click and show
                                // handlers below look it up, and releaseAd() clears it.
                                callBack.setTag(bannerPositionAdCallBack);
                                bannerPositionAdCallBacks.add(bannerPositionAdCallBack);
                            }
                            // The whole batch is delivered in one call, in the same order as the
                            // loaded callbacks.
                            mListener.onBannerPositionAdLoaded(bannerPositionAdCallBacks);
                        }

                        // Load failures are only logged; mListener is not told, so a failing
                        // native request is silent to the caller.
                        @Override
                        public void onFailed(String requestId, String msg) {
                            Logger.error(TAG, "onFailed, requestId: " + requestId + ", errMsg: " + msg);
                        }

                        @Override
                        public void onNativeAdClick(NativeAdCallBack nativeAdCallBack) {
                            Logger.debug(TAG, "createNativePolicyBuilder#onNativeAdClick. uuid: " +
                                    nativeAdCallBack.getUUID());
                            // Casts the tag that onAdLoadedNative set. The tag is null once
                            // releaseAd() has run, in which case the click is not forwarded.
                            final BannerPositionAdCallBack callBack =
                                    (BannerPositionAdCallBack) nativeAdCallBack.getTag();
                            if (null != callBack) {
                                mListener.onAdClicked(callBack);
                            }
                        }

                        @Override
                        public void onNativeAdDismiss(NativeAdCallBack nativeAdCallBack) {
                            Logger.debug(TAG, "createNativePolicyBuilder#onNativeAdDismiss. uuid: " +
                                    nativeAdCallBack.getUUID() + ", ignore");
                        }

                        @Override
                        public void onNativeAdShow(final NativeAdCallBack nativeAdCallBack) {
                            Logger.debug(TAG, "createNativePolicyBuilder#onNativeAdShow. uuid: " +
                                    nativeAdCallBack.getUUID());

                            // Same tag lookup as for clicks. An ad shown after being released is
                            // not reported.
                            final BannerPositionAdCallBack callBack =
                                    (BannerPositionAdCallBack) nativeAdCallBack.getTag();
                            if (null != callBack) {
                               mListener.onAdShow(callBack);
                            }
                        }

                    });

            return builder;
        }


        /**
         * Creates the banner-express sub-policy. Its ads render themselves, and this listener only
         * translates their events into calls on mListener through the wrapper stored as each
         * callback's tag.
         */
        private BannerPolicy.Builder createBannerPolicyBuilder() {
            return new BannerPolicy.Builder().setListener(new BannerAdListener() {

                @Override
                public void onBannerAdShow(BannerExpressAdCallBack callBack) {
                    Logger.debug(TAG, "createBannerPolicyBuilder#onBannerAdShow. uuid: " +
                            callBack.getUUID());
                    final BannerPositionAdCallBack positionCallBack =
                            (BannerPositionAdCallBack) callBack.getTag();
                    if (null != positionCallBack) {
                        mListener.onAdShow(positionCallBack);
                    }
                }

                @Override
                public void onFailed(String requestId, String msg) {
                    Logger.error(TAG, "onFailed, requestId: " + requestId + ", errMsg: " + msg);
                }

                @Override
                public void onBannerAdClick(BannerExpressAdCallBack callBack) {
                    Logger.debug(TAG, "createBannerPolicyBuilder#onBannerAdClick. uuid: " +
                            callBack.getUUID());
                    final BannerPositionAdCallBack positionCallBack =
                            (BannerPositionAdCallBack) callBack.getTag();
                    if (null != positionCallBack) {
                        mListener.onAdClicked(positionCallBack);
                    }
                }

                @Override
                public void onRenderFail(BannerExpressAdCallBack callBack, String msg, int code) {
                    Logger.debug(TAG, "createBannerPolicyBuilder#onRenderFail. uuid: " +
                            callBack.getUUID() + ", msg: " + msg + ", code:" + code );

                    final BannerPositionAdCallBack positionCallBack =
                            (BannerPositionAdCallBack) callBack.getTag();
                    if (null != positionCallBack) {
                        mListener.onRenderFail(positionCallBack, msg, code);
                    }

                }

                @Override
                public void onRenderSuccess(BannerExpressAdCallBack callBack, View bannerView) {
                    Logger.debug(TAG, "createBannerPolicyBuilder#onRenderSuccess. uuid: " +
                            callBack.getUUID());

                    final BannerPositionAdCallBack positionCallBack =
                            (BannerPositionAdCallBack) callBack.getTag();
                    if (null != positionCallBack) {
                        mListener.onRenderSuccess(positionCallBack);
                    }

                }

                @Override
                public void onBannerExpressAdLoaded(List<BannerExpressAdCallBack> callBacks) {
                    // A zero-size batch produces no callback to mListener, matching the
                    // empty-batch rule on the native path.
                    int size = callBacks.size();
                    Logger.debug(TAG, "createBannerPolicyBuilder#onBannerExpressAdLoaded. size: "
                            + size);
                    if (size > 0) {
                        List<BannerPositionAdCallBack> templateAdCallBacks =
                                new ArrayList<>();
                        for (final BannerExpressAdCallBack callBack: callBacks) {
                            // Thin adapter. Every method delegates directly to the express
                            // callback, with no view binder involved.
                            BannerPositionAdCallBack templateBannerAdCallBack =
                                    new BannerPositionAdCallBack() {
                                @Override
                                public boolean isAdValidity() {
                                    return callBack.isAdValidity();
                                }

                                @Override
                                public View getExpressAdView() {
                                    return callBack.getExpressAdView();
                                }

                                @Override
                                public void renderView() {
                                    callBack.render();
                                }

                                @Override
                                public void releaseAd() {
                                    callBack.destroy();
                                    callBack.setTag(null);
                                }

                                @Override
                                public void setDislikeContext(Activity activity) {
                                    Logger.debug(TAG, "createBannerPolicyBuilder#onBannerExpressAdLoaded" +
                                            "#setDislikeContext. activity");
                                    Preconditions.checkNotNull(activity, "activity不能为null");
                                    callBack.setDislikeContext(activity);
                                }

                                @Override
                                public void setDislikeContext(Activity activity, OnDislikeListener dislikeListener) {
                                    Logger.debug(TAG, "createBannerPolicyBuilder#onBannerExpressAdLoaded" +
                                            "#setDislikeContext. activity, listener");
                                    Preconditions.checkNotNull(activity, "activity不能为null");
                                    callBack.setDislikeContext(activity, dislikeListener);
                                }
                            };
                            templateBannerAdCallBack.setAdInfo(callBack.getAdInfo());
                            // Sets the tag before the batch reaches mListener, so an event fired
                            // right after loading can already find its wrapper.
                            callBack.setTag(templateBannerAdCallBack);
                            templateAdCallBacks.add(templateBannerAdCallBack);
                        }
                        mListener.onBannerPositionAdLoaded(templateAdCallBacks);
                    }
                }

                @Override
                public void onDislike(BannerExpressAdCallBack callBack, String msg) {
                    Logger.debug(TAG, "createBannerPolicyBuilder#onDislike " +
                            "uuid: " + callBack.getUUID() + ", value: " + msg);
                    final BannerPositionAdCallBack positionCallBack =
                            (BannerPositionAdCallBack) callBack.getTag();
                    if (null != positionCallBack) {
                        mListener.onDislike(positionCallBack, msg);
                    }
                }
            });
        }

        /**
         * Creates the native-express sub-policy with the same adapt-and-tag scheme as the
         * banner-express one, this time over NativeExpressAdCallBack.
         */
        private NativeExpressPolicy.Builder createNativeExpressPolicyBuilder() {
            return new NativeExpressPolicy.Builder().setListener(new NativeExpressAdListener() {
                @Override
                public void onNativeExpressAdLoaded(List<NativeExpressAdCallBack> callBacks) {
                    // No wrapper list is built and no callback is made when the batch is empty.
                    int size = callBacks.size();
                    Logger.debug(TAG, "createNativeExpressPolicyBuilder#onNativeExpressAdLoaded " + size);
                    if (size > 0) {
                        List<BannerPositionAdCallBack> templateAdCallBacks =
                                new ArrayList<>();
                        for (final NativeExpressAdCallBack callBack: callBacks) {
                            // Delegating adapter. Render and release go straight to the express
                            // ad, and render results come back through this listener's own
                            // onRenderSuccess or onRenderFail.
                            BannerPositionAdCallBack templateBannerAdCallBack =
                                    new BannerPositionAdCallBack() {
                                @Override
                                public boolean isAdValidity() {
                                    return callBack.isAdValidity();
                                }

                                @Override
                                public View getExpressAdView() {
                                    Logger.debug(TAG, "createNativeExpressPolicyBuilder" +
                                            "#onNativeExpressAdLoaded#getExpressAdView");
                                    return callBack.getExpressAdView();
                                }

                                @Override
                                public void renderView() {
                                    Logger.debug(TAG, "createNativeExpressPolicyBuilder" +
                                            "#onNativeExpressAdLoaded#renderView");
                                    callBack.render();
                                }

                                @Override
                                public void releaseAd() {
                                    Logger.debug(TAG, "createNativeExpressPolicyBuilder" +
                                            "#onNativeExpressAdLoaded#releaseAd");
                                    callBack.destroy();
                                    callBack.setTag(null);
                                }

                                @Override
                                public void setDislikeContext(Activity activity) {
                                    Logger.debug(TAG, "createNativeExpressPolicyBuilder" +
                                            "#onNativeExpressAdLoaded" +
                                            "#setDislikeContext. activity");
                                    Preconditions.checkNotNull(activity, "activity不能为null");
                                    callBack.setDislikeContext(activity);
                                }

                                @Override
                                public void setDislikeContext(Activity activity, OnDislikeListener dislikeListener) {
                                    Logger.debug(TAG, "createNativeExpressPolicyBuilder" +
                                            "#onNativeExpressAdLoaded" +
                                            "#setDislikeContext. activity, listener");
                                    Preconditions.checkNotNull(activity, "activity不能为null");
                                    callBack.setDislikeContext(activity, dislikeListener);
                                }


                            };
                            templateBannerAdCallBack.setAdInfo(callBack.getAdInfo());
                            // The tag is what lets onAdClicked, onAdShow, onRenderFail,
                            // onRenderSuccess and onDislike find this wrapper.
                            callBack.setTag(templateBannerAdCallBack);
                            templateAdCallBacks.add(templateBannerAdCallBack);
                        }
                        mListener.onBannerPositionAdLoaded(templateAdCallBacks);
                    }
                }

                @Override
                public void onFailed(String requestId, String msg) {
                    Logger.error(TAG, "onFailed, requestId: " + requestId + ", errMsg: " + msg);
                }

                @Override
                public void onAdClicked(NativeExpressAdCallBack callBack) {
                    Logger.debug(TAG, "createNativeExpressPolicyBuilder" +
                            "#onAdClicked. uuid: " + callBack.getUUID());

                    final BannerPositionAdCallBack positionCallBack =
                            (BannerPositionAdCallBack) callBack.getTag();
                    if (null != positionCallBack) {
                        mListener.onAdClicked(positionCallBack);
                    }
                }

                @Override
                public void onAdShow(final NativeExpressAdCallBack callBack) {
                    Logger.debug(TAG, "createNativeExpressPolicyBuilder#onAdShow. uuid: " +
                            callBack.getUUID());

                    final BannerPositionAdCallBack positionCallBack =
                            (BannerPositionAdCallBack) callBack.getTag();
                    if (null != positionCallBack) {
                        mListener.onAdShow(positionCallBack);
                    }
                }

                @Override
                public void onRenderFail(NativeExpressAdCallBack callBack, String msg, int code) {
                    Logger.debug(TAG, "createNativeExpressPolicyBuilder#onRenderFail. " +
                            "uuid: " + callBack.getUUID() + ", msg: " + msg + " , code: " + code);

                    final BannerPositionAdCallBack positionCallBack =
                            (BannerPositionAdCallBack) callBack.getTag();
                    if (null != positionCallBack) {
                        mListener.onRenderFail(positionCallBack, msg, code);
                    }
                }

                @Override
                public void onRenderSuccess(NativeExpressAdCallBack callBack) {
                    Logger.debug(TAG, "createNativeExpressPolicyBuilder#onRenderSuccess. uuid: " +
                            callBack.getUUID());

                    final BannerPositionAdCallBack positionCallBack =
                            (BannerPositionAdCallBack) callBack.getTag();
                    if (null != positionCallBack) {
                        mListener.onRenderSuccess(positionCallBack);
                    }
                }

                @Override
                public void onDislike(NativeExpressAdCallBack callBack, String msg) {
                    Logger.debug(TAG, "createNativeExpressPolicyBuilder#onDislike. uuid: " +
                            callBack.getUUID());

                    final BannerPositionAdCallBack positionCallBack =
                            (BannerPositionAdCallBack) callBack.getTag();
                    if (null != positionCallBack) {
                        mListener.onDislike(positionCallBack, msg);
                    }
                }
            });
        }

        /**
         * Creates the draw-feed express sub-policy. This listener overrides no dislike event, and
         * its wrappers ignore the dislike context, so this path never sends a dislike to
         * mListener.
         */
        private DrawFeedExpressPolicy.Builder createDrawFeedExpressPolicyBuilder() {
            return new DrawFeedExpressPolicy.Builder().setListener(new DrawFeedExpressAdListener() {

                @Override
                public void onDrawFeedExpressAdLoaded(List<DrawFeedExpressAdCallBack> callBacks) {
                    // An empty batch ends here without notifying the caller.
                    int size = callBacks.size();
                    Logger.debug(TAG, "createDrawFeedExpressPolicyBuilder" +
                            "#onDrawFeedExpressAdLoaded " + size);
                    if (size > 0) {
                        List<BannerPositionAdCallBack> templateAdCallBacks =
                                new ArrayList<>();
                        for (final DrawFeedExpressAdCallBack callBack: callBacks) {
                            // Delegating adapter over the draw-feed ad. Render results return
                            // through the tag-based handlers below.
                            BannerPositionAdCallBack templateBannerAdCallBack =
                                    new BannerPositionAdCallBack() {
                                @Override
                                public boolean isAdValidity() {
                                    return callBack.isAdValidity();
                                }

                                @Override
                                public View getExpressAdView() {
                                    Logger.debug(TAG, "createDrawFeedExpressPolicyBuilder" +
                                            "#onDrawFeedExpressAdLoaded#getExpressAdView");
                                    return callBack.getExpressAdView();
                                }

                                @Override
                                public void renderView() {
                                    Logger.debug(TAG, "createDrawFeedExpressPolicyBuilder" +
                                            "#onDrawFeedExpressAdLoaded#renderView");
                                    callBack.render();
                                }

                                @Override
                                public void releaseAd() {
                                    Logger.debug(TAG, "createDrawFeedExpressPolicyBuilder" +
                                            "#onDrawFeedExpressAdLoaded#releaseAd");
                                    callBack.destroy();
                                    callBack.setTag(null);
                                }

                                @Override
                                public void setDislikeContext(Activity activity) {
                                    Logger.debug(TAG, "createDrawFeedExpressPolicyBuilder" +
                                            "#onDrawFeedExpressAdLoaded" +
                                            "#setDislikeContext. activity");
                                    Preconditions.checkNotNull(activity, "activity不能为null");
                                    // do nothing
                                }

                                @Override
                                public void setDislikeContext(Activity activity, OnDislikeListener dislikeListener) {
                                    Logger.debug(TAG, "createDrawFeedExpressPolicyBuilder" +
                                            "#onDrawFeedExpressAdLoaded" +
                                            "#setDislikeContext. activity, listener");
                                    Preconditions.checkNotNull(activity, "activity不能为null");
                                    // do nothing
                                }
                            };
                            templateBannerAdCallBack.setAdInfo(callBack.getAdInfo());
                            // Tagging links later show, click and render events back to this
                            // wrapper.
                            callBack.setTag(templateBannerAdCallBack);
                            templateAdCallBacks.add(templateBannerAdCallBack);
                        }
                        mListener.onBannerPositionAdLoaded(templateAdCallBacks);
                    }
                }

                @Override
                public void onFailed(String requestId, String msg) {
                    Logger.error(TAG, "onFailed, requestId: " + requestId + ", errMsg: " + msg);
                }

                @Override
                public void onAdClicked(DrawFeedExpressAdCallBack callBack) {
                    Logger.debug(TAG, "createDrawFeedExpressPolicyBuilder#onAdClicked. uuid: " +
                            callBack.getUUID());
                    final BannerPositionAdCallBack positionCallBack =
                            (BannerPositionAdCallBack) callBack.getTag();
                    if (null != positionCallBack) {
                        mListener.onAdClicked(positionCallBack);
                    }
                }

                @Override
                public void onAdShow(final DrawFeedExpressAdCallBack callBack) {
                    Logger.debug(TAG, "createDrawFeedExpressPolicyBuilder#onAdShow. uuid: " +
                            callBack.getUUID());
                    final BannerPositionAdCallBack positionCallBack =
                            (BannerPositionAdCallBack) callBack.getTag();
                    if (null != positionCallBack) {
                        mListener.onAdShow(positionCallBack);
                    }
                }

                @Override
                public void onRenderFail(DrawFeedExpressAdCallBack callBack, String msg, int code) {
                    Logger.debug(TAG, "createDrawFeedExpressPolicyBuilder" +
                            "#onRenderFail. uuid: " + callBack.getUUID() + ", msg: " + msg
                            + " , code: " + code);
                    final BannerPositionAdCallBack positionCallBack =
                            (BannerPositionAdCallBack) callBack.getTag();
                    if (null != positionCallBack) {
                        mListener.onRenderFail(positionCallBack, msg, code);
                    }
                }

                @Override
                public void onRenderSuccess(DrawFeedExpressAdCallBack callBack) {
                    Logger.debug(TAG, "createDrawFeedExpressPolicyBuilder" +
                            "#onRenderSuccess. uuid: " + callBack.getUUID());

                    final BannerPositionAdCallBack positionCallBack =
                            (BannerPositionAdCallBack) callBack.getTag();
                    if (null != positionCallBack) {
                        mListener.onRenderSuccess(positionCallBack);
                    }
                }
            });
        }

        /**
         * Adds the four sub-policies in a fixed order: native, banner express, native express,
         * then draw-feed express. All three express builders receive the same width and a height
         * derived from mAdSize. Example: AD_SIZE_W600xH300 with mWidth 360 gives setViewHeight(300
         * * 360 / 600) = 180. The native sub-policy gets no size here; its size comes from the
         * view binder at render time.
         */
        public void addPolicy(BannerPositionPolicy supperPolicy) {
            supperPolicy.addRequestPolicy(createNativePolicyBuilder().build());
            BannerPolicy.Builder bannerPolicyBuilder = createBannerPolicyBuilder();
            bannerPolicyBuilder.setViewWidth(mWidth);
            // Computed at build time, so a later setWidth() does not resize the express views,
            // although it does change the next native render.
            bannerPolicyBuilder.setViewHeight(mAdSize.getHeight(mWidth));
            supperPolicy.addRequestPolicy(bannerPolicyBuilder.build());
            NativeExpressPolicy.Builder nativeExpressPolicyBuilder = createNativeExpressPolicyBuilder();
            nativeExpressPolicyBuilder.setViewWidth(mWidth);
            nativeExpressPolicyBuilder.setViewHeight(mAdSize.getHeight(mWidth));
            supperPolicy.addRequestPolicy(nativeExpressPolicyBuilder.build());
            DrawFeedExpressPolicy.Builder drawFeedExpressPolicyBuilder = createDrawFeedExpressPolicyBuilder();
            drawFeedExpressPolicyBuilder.setViewWidth(mWidth);
            drawFeedExpressPolicyBuilder.setViewHeight(mAdSize.getHeight(mWidth));
            supperPolicy.addRequestPolicy(drawFeedExpressPolicyBuilder.build());
        }

        /**
         * Requires setListener() to have been called; otherwise the null check throws before any
         * policy is created. The width check holds the screen-width default to the same positive
         * rule that setWidth() enforces.
         */
        @Override
        public AdRequestPolicy build() {
            Preconditions.checkNotNull(mListener, "必须设置TemplateBannerAdListener");
            Preconditions.checkArgument(mWidth > 0, "必须设置广告宽度，单位dp");

            // Only the listener is given to the new policy; its sub-policies are attached by
            // addPolicy() before it is returned.
            BannerPositionPolicy supperPolicy = new BannerPositionPolicy(mListener);
            Logger.debug(TAG, "build. adSize: " + mAdSize.name() + ", ShowDislikeView: " + mShowDislikeView +
                    ", DisableAdFlag: " + mDisableAdFlag);
            // The instance is fully populated before it is returned, so callers never see a policy
            // with no sub-policies.
            addPolicy(supperPolicy);

            return supperPolicy;
        }
    }

    /**
     * banner模版尺寸类型
     */
    public enum AdSize {
        /**
         * Each constant carries a display label in mName, returned by toString(). getHeight() maps
         * a width to a height using the ratio in the constant's name; text or background variants
         * share the ratio of their base size.
         */
        AD_SIZE_W690xH388("W690xH388"),
        AD_SIZE_W600xH400("W600xH400"),
        AD_SIZE_W600xH300("W600xH300"),
        AD_SIZE_W600xH260("W600xH260"),
        AD_SIZE_W600xH260_L_TEXT_R_PICTURE("W600XH260左文右图"),
        AD_SIZE_W600xH150("W600xH150"),
        AD_SIZE_W600xH150_L_TEXT_R_PICTURE("W600xH150左文右图"),
        AD_SIZE_W640xH100("W640xH100"),
        AD_SIZE_W640xH100_L_TEXT_R_PICTURE("W640xH100左文右图"),
        AD_SIZE_W600xH90("W600xH90"),
        AD_SIZE_W600xH90_L_TEXT_R_PICTURE("W600xH90左文右图"),
        AD_SIZE_W300xH200("W300xH200"),
        AD_SIZE_W300xH200_BLACK("W300xH200透明背景"),
        AD_SIZE_W600xH540("W600xH540"),
        AD_SIZE_W600xH540_TRANSPARENT("W600xH540透明背景"),
        /**
         * native模版16:9竖版，标题+描述在图片下
         */
        AD_SIZE_VERTICAL_TITLE_DESC_BELOW_IMAGE("竖版_标题描述在图片下"),
        /**
         * native模版16:9竖版，标题在图片下
         */
        AD_SIZE_VERTICAL_TITLE_BELOW_IMAGE("竖版_标题在图片下"),
        /**
         * native模版16:9竖版，标题在图片底部
         */
        AD_SIZE_VERTICAL_TITLE_ON_BOTTOM("竖版_标题在图片底部")
        ;

        /**
         * Public and non-final, so the label returned by toString() can be reassigned at runtime.
         * The build log uses name(), the constant identifier, rather than this label.
         */
        public String mName;

        private AdSize(String name) {
            mName = name;
        }

        /**
         * Uses integer arithmetic with the multiplication first, so precision is lost only in the
         * final division, which truncates. Example: AD_SIZE_W690xH388 at width 375 gives 145500 /
         * 690 = 210. The three vertical sizes compute width * 16 / 9 and then add a fixed extra:
         * at width 360, 5760 / 9 = 640, plus 52 gives 692 for TITLE_DESC_BELOW_IMAGE and plus 34
         * gives 674 for TITLE_BELOW_IMAGE. Very large widths overflow int in the product.
         */
        public int getHeight(int width) {
            switch (this) {
                case AD_SIZE_W690xH388:
                    return 388 * width / 690;
                case AD_SIZE_W600xH400:
                    return 400 * width / 600;
                case AD_SIZE_W600xH300:
                    return 300 * width / 600;
                case AD_SIZE_W600xH260:
                case AD_SIZE_W600xH260_L_TEXT_R_PICTURE:
                    return 260 * width / 600;
                case AD_SIZE_W600xH150:
                case AD_SIZE_W600xH150_L_TEXT_R_PICTURE:
                    return 150 * width / 600;
                case AD_SIZE_W640xH100:
                case AD_SIZE_W640xH100_L_TEXT_R_PICTURE:
                    return 100 * width / 640;
                case AD_SIZE_W600xH90:
                case AD_SIZE_W600xH90_L_TEXT_R_PICTURE:
                    return 90 * width / 600;
                case AD_SIZE_W300xH200:
                case AD_SIZE_W300xH200_BLACK:
                    return 200 * width / 300;
                case AD_SIZE_W600xH540:
                case AD_SIZE_W600xH540_TRANSPARENT:
                    return 540 * width / 600;
                case AD_SIZE_VERTICAL_TITLE_DESC_BELOW_IMAGE:
                    return width * 16/9 + 52;
                case AD_SIZE_VERTICAL_TITLE_BELOW_IMAGE:
                    return width * 16/9 + 34;
                case AD_SIZE_VERTICAL_TITLE_ON_BOTTOM:
                    return width * 16/9;
            }

            // Each current constant has a case above, so this is reached only by a constant added
            // later without a matching case. Callers would then receive a height of 0.
            return 0;
        }

        /**
         * Returns the label instead of the constant name, so string concatenation and logging show
         * values such as W600xH300.
         */
        @Override
        public String toString() {
            return mName;
        }
    }
}
