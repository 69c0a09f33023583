/*
 * Builds an ad request policy that reports to one DrawFeedExpressAdListener while loading through
 * three child request policies: native, native draw feed and draw-feed express. Each child policy
 * gets its own listener. That listener wraps every loaded ad in a DrawFeedExpressAdCallBack
 * adapter, stores the adapter in the source ad's tag, and passes the adapter list to the caller's
 * listener. Later click, show and render events arrive carrying the source ad, and reading its tag
 * back gives the caller the same adapter object it received at load time. The policy object itself
 * only keeps the template view size, which a positive Device-level value overrides.
 */
package com.norrinix.loader.policy;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.norrinix.Preconditions;
import com.norrinix.common.Device;
import com.norrinix.Logger;
import com.norrinix.StatusBarUtils;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.R;
import com.norrinix.loader.listener.AdListener;
import com.norrinix.loader.listener.DrawFeedExpressAdCallBack;
import com.norrinix.loader.listener.DrawFeedExpressAdListener;
import com.norrinix.loader.listener.NativeAdCallBack;
import com.norrinix.loader.listener.NativeAdListener;
import com.norrinix.loader.listener.NativeAdRenderListener;
import com.norrinix.loader.listener.NativeDrawFeedAdCallBack;
import com.norrinix.loader.listener.NativeDrawFeedAdListener;
import com.norrinix.loader.listener.NativeVideo2TemplateVideoAdCallBack;
import com.norrinix.loader.listener.OnDislikeListener;
import com.norrinix.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Request policy whose child policies are attached by Builder.addPolicy during Builder.build; on
 * its own it holds only the requested template size and its type name.
 */
public class TemplateDrawVideoPolicy extends SupperPolicy {
    public static final String TAG = "TemplateDrawVideoPolicy";
    public TemplateDrawVideoPolicy(AdListener listener) {
        super(listener);
    }

    /**
     * Copied from the builder in build(); these are only fallbacks for getViewHeight and
     * getViewWidth.
     */
    public int mViewHeight;
    public int mViewWidth;

    /**
     * Prefers the device-wide template height whenever it is positive, so the builder value is
     * used only when that setting is zero or negative. For example, a device value of 0 with
     * mViewHeight 640 returns 640, while a device value of 720 returns 720 whatever was built.
     */
    public int getViewHeight() {
        int height = Device.getTemplateViewHeight();
        if (height > 0) {
            return height;
        }
        Logger.debug(TAG, "getViewHeight: "+mViewHeight+"dp.");
        return mViewHeight;
    }

    /**
     * Same rule as getViewHeight: a positive Device.getTemplateViewWidth() wins, otherwise the
     * builder width is returned.
     */
    public int getViewWidth() {
        int width = Device.getTemplateViewWidth();
        if (width > 0) {
            return width;
        }
        Logger.debug(TAG, "getViewWidth: "+mViewWidth+"dp.");
        return mViewWidth;
    }

    @Override
    public String getTypeName() {
        // Fixed identifier for this policy type, the same for every instance.
        return "POLICY_NAME_TEMPLATE_DRAW_VIDEO";
    }

    /**
     * Collects the listener and view size; build() requires the listener and builds one child
     * policy per ad source, each wired back to mListener.
     */
    public static class Builder implements AdRequestPolicyBuilder {
        public Context mContext;
        public DrawFeedExpressAdListener mListener;
        public int mViewHeight;
        public int mViewWidth;

        public Builder(Context context) {
            Preconditions.checkNotNull(context, "context不能为null");
            // Keeps the application context, so the builder and the many closures below that use
            // mContext for resources, dp conversion and rendering do not retain the caller's
            // context.
            mContext = context.getApplicationContext();
        }

        /**
         * The listener is mandatory; every child policy's events end up here, and build() rejects
         * a builder without one.
         */
        public TemplateDrawVideoPolicy.Builder setListener(DrawFeedExpressAdListener listener) {
            Preconditions.checkNotNull(listener, "listener不能为null");
            mListener = listener;
            return this;
        }

        /**
         * Not validated; an unset height stays 0 and is passed to the child policies and the built
         * policy as-is.
         */
        public TemplateDrawVideoPolicy.Builder setViewHeight(int height) {
            mViewHeight = height;
            return this;
        }

        public TemplateDrawVideoPolicy.Builder setViewWidth(int width) {
            mViewWidth = width;
            return this;
        }

        /**
         * Child policy for native draw feed ads. The size is copied when this method runs, which
         * happens inside build(), so size changes made after build() do not reach it.
         */
        private NativeDrawFeedPolicy.Builder createNativeDrawFeedPolicyBuilder() {
            NativeDrawFeedPolicy.Builder builder = new NativeDrawFeedPolicy.Builder();
            builder.setViewHeight(mViewHeight);
            builder.setViewWidth(mViewWidth);
            builder.setListener(new NativeDrawFeedAdListener() {
                @Override
                public void onDrawFeedExpressAdLoaded(List<NativeDrawFeedAdCallBack> adList) {
                    List<DrawFeedExpressAdCallBack> callBackList = new ArrayList<>();
                    // A null or empty list becomes a failure with an empty request id, so the
                    // caller is never handed an empty ad list from this path.
                    if (adList == null || adList.isEmpty()) {
                        mListener.onFailed("", "请求成功，但是返回广告列表为空");
                        return;
                    }
                    Logger.debug(TAG, "onDrawFeedExpressAdLoaded " + "size " + adList.size());
                    // Each ad is set so a tap can interrupt its playback and is given a pause icon
                    // decoded from the app's drawable, with 60 passed as its size.
                    for (NativeDrawFeedAdCallBack ad : adList) {
                        // 点击视频时可中断当前的视频播放
                        ad.setCanInterruptVideoPlay(true);
                        // 设置暂停按钮的图标和大小
                        ad.setPauseIcon(BitmapFactory.decodeResource(mContext.getResources(),
                                R.drawable.reaper_video_pause),60);

                        // Read the tag before the ad.setTag(expressAd) below overwrites it. Until
                        // then the tag may hold the template video object that builds the view,
                        // and afterwards it holds the wrapper, so swapping these steps would leave
                        // getExpressAdView always returning null.
                        final NativeVideo2TemplateVideoAdCallBack templateVideoAdCallBack =
                                getNativeVideoAd(ad.getTag());

                        // Adapter handed to the caller; validity comes from the source ad, while
                        // the view comes from the template video object captured above rather than
                        // from the source ad.
                        DrawFeedExpressAdCallBack expressAd = new DrawFeedExpressAdCallBack() {
                            @Override
                            public boolean isAdValidity() {
                                return ad.isAdValidity();
                            }

                            @Override
                            public View getExpressAdView() {
                                // A view exists only when the source ad's tag held a template
                                // video object at load time; any other tag leaves this returning
                                // null on every call. A fresh binder is built on each call.
                                if (templateVideoAdCallBack != null) {
                                    NativeViewBinder viewBinder = new NativeViewBinder();
                                    viewBinder.setLayoutId(R.layout.reaper_template_draw_video_express)
                                            .setIconImageView(R.id.app_icon)
                                            .setCreativeButton(R.id.reaper_download_download_btn)
                                            .setDescTextView(R.id.clean_adv_desc)
                                            .setTitleTextView(R.id.clean_adv_title)
                                            .setAdSourceView(R.id.ad_flag_source_layout);
                                    // The logo sits at the bottom-right corner, 2 dp above the
                                    // bottom and 8 dp from the right, converted to pixels for this
                                    // context.
                                    FrameLayout.LayoutParams gdtAdLogoParams =
                                            StatusBarUtils.createLogoLayoutParams(mContext);
                                    gdtAdLogoParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                                    gdtAdLogoParams.bottomMargin = ScreenUtils.dp2px(mContext, 2f);
                                    gdtAdLogoParams.rightMargin = ScreenUtils.dp2px(mContext, 8f);
                                    viewBinder.setGdtAdLogoParams(gdtAdLogoParams);

                                    return templateVideoAdCallBack.getAdView(viewBinder);
                                }
                                return null;
                            }

                            @Override
                            public void releaseAd() {

                            }

                            @Override
                            public void resumeVideo() {

                            }

                            @Override
                            public void renderView() {
                                // No separate rendering step happens here: success is reported at
                                // once with the adapter found through the source ad's tag, which
                                // by then holds this adapter because setTag below runs during
                                // loading.
                                mListener.onRenderSuccess(nativeDrawFeedAd2DrawFeedExpressAd(ad));
                            }
                        };

                        // Replaces the tag with the adapter so that later click and show events on
                        // this source ad map back to it.
                        ad.setTag(expressAd);
                        callBackList.add(expressAd);
                    }

                    // The adapters are delivered in the same order as the source ads.
                    mListener.onDrawFeedExpressAdLoaded(callBackList);
                }

                // Returns null for a null tag or any tag that is not a template video object,
                // which disables getExpressAdView for that ad.
                private NativeVideo2TemplateVideoAdCallBack getNativeVideoAd(Object adData) {
                    if (adData != null && adData instanceof NativeVideo2TemplateVideoAdCallBack) {
                        return (NativeVideo2TemplateVideoAdCallBack) adData;
                    }

                    return null;
                }

                @Override
                public void onFailed(String requestId, String errMsg) {
                    // Failures are logged and forwarded unchanged, request id included.
                    Logger.debug(TAG, "onFailed," + requestId + ", " + errMsg);
                    mListener.onFailed(requestId, errMsg);
                }

                @Override
                public void onAdClicked(NativeDrawFeedAdCallBack ad) {
                    Logger.debug(TAG, "onAdClicked");
                    mListener.onAdClicked(nativeDrawFeedAd2DrawFeedExpressAd(ad));
                }

                @Override
                public void onAdCreativeClick(NativeDrawFeedAdCallBack ad) {
                    // Creative clicks are only logged; the caller sees only the general
                    // onAdClicked event.
                    Logger.debug(TAG, "onAdCreativeClick");
                }

                @Override
                public void onAdShow(NativeDrawFeedAdCallBack ad) {
                    Logger.debug(TAG, "onAdShow");
                    mListener.onAdShow(nativeDrawFeedAd2DrawFeedExpressAd(ad));
                }
            });

            return builder;
        }

        /**
         * Maps a draw feed ad back to the wrapper stored in its tag, refreshing the wrapper's ad
         * info on every call. Returns null when the tag is not a wrapper, for example before
         * onDrawFeedExpressAdLoaded's ad.setTag(expressAd) has run.
         */
        private DrawFeedExpressAdCallBack nativeDrawFeedAd2DrawFeedExpressAd(
                NativeDrawFeedAdCallBack ad) {
            Object tag = ad.getTag();
            if (tag != null && tag instanceof DrawFeedExpressAdCallBack) {
                DrawFeedExpressAdCallBack expressAdCallBack = (DrawFeedExpressAdCallBack) tag;
                expressAdCallBack.setAdInfo(ad.getAdInfo());
                return expressAdCallBack;
            }

            return null;
        }

        /**
         * Child policy for draw-feed express ads. Each source ad is wrapped in a thin adapter that
         * forwards validity, view, release and render calls to it.
         */
        private DrawFeedExpressPolicy.Builder createDrawFeedExpressPolicyBuilder() {
            DrawFeedExpressPolicy.Builder builder = new DrawFeedExpressPolicy.Builder();
            builder.setListener(new DrawFeedExpressAdListener() {
                @Override
                public void onDrawFeedExpressAdLoaded(final List<DrawFeedExpressAdCallBack> adList) {
                    List<DrawFeedExpressAdCallBack> callBackList = new ArrayList<>();

                    Logger.debug(TAG, "onDrawFeedExpressAdLoaded " + adList.size());
                    for (DrawFeedExpressAdCallBack adCallback : adList) {
                        DrawFeedExpressAdCallBack expressAdCallBack = new DrawFeedExpressAdCallBack() {
                            @Override
                            public boolean isAdValidity() {
                                return adCallback.isAdValidity();
                            }

                            @Override
                            public View getExpressAdView() {
                                return adCallback.getExpressAdView();
                            }

                            @Override
                            public void releaseAd() {
                                // Releasing the adapter destroys the underlying express ad.
                                adCallback.destroy();
                            }

                            @Override
                            public void resumeVideo() {

                            }

                            @Override
                            public void renderView() {
                                // Rendering is delegated; the outcome returns through
                                // onRenderSuccess or onRenderFail below, which translate the
                                // source ad back to this adapter.
                                adCallback.render();
                            }
                        };
                        // Ad info is copied once here; unlike the other two paths, later events in
                        // this path do not refresh it.
                        expressAdCallBack.setAdInfo(adCallback.getAdInfo());
                        // The tag links the source ad to its adapter for the event callbacks
                        // below.
                        adCallback.setTag(expressAdCallBack);
                        callBackList.add(expressAdCallBack);
                    }

                    mListener.onDrawFeedExpressAdLoaded(callBackList);
                }

                @Override
                public void onFailed(String requestId, String errMsg) {
                    Logger.error(TAG, "onFailed, requestId: "+requestId+", errMsg: "+errMsg);
                    mListener.onFailed(requestId, errMsg);
                }

                @Override
                public void onAdClicked(DrawFeedExpressAdCallBack ad) {
                    Logger.debug(TAG, "onAdClicked");
                    mListener.onAdClicked(getCallBack(ad));
                }

                @Override
                public void onAdShow(DrawFeedExpressAdCallBack ad) {
                    Logger.debug(TAG, "onAdShow");
                    mListener.onAdShow(getCallBack(ad));
                }

                // Looks up the adapter in the source ad's tag without touching its ad info; it
                // returns null when the tag is missing or of another type.
                private DrawFeedExpressAdCallBack getCallBack(DrawFeedExpressAdCallBack callback) {
                    Object tag = callback.getTag();
                    if (tag != null && tag instanceof DrawFeedExpressAdCallBack) {
                        return (DrawFeedExpressAdCallBack) tag;
                    }
                    return null;
                }

                @Override
                public void onRenderSuccess(DrawFeedExpressAdCallBack ad) {
                    Logger.debug(TAG, "onRenderSuccess");
                    mListener.onRenderSuccess(getCallBack(ad));
                }

                @Override
                public void onRenderFail(DrawFeedExpressAdCallBack ad,
                                         String msg, int code) {
                    Logger.debug(TAG, "onRenderFail msg: " + msg + " , code: " + code);
                    // The caller is notified first and the source ad is destroyed afterwards, so
                    // the tag lookup in getCallBack runs before destroy().
                    mListener.onRenderFail(getCallBack(ad), msg, code);
                    ad.destroy();
                }
            });

            // Set after the listener; the two calls are independent, and the values are the
            // builder's values at build time.
            builder.setViewHeight(mViewHeight);
            builder.setViewWidth(mViewWidth);

            return builder;
        }

        /**
         * Child policy for plain native ads. Each ad is rendered on demand into the template
         * layout through a view binder and reported through a render listener.
         */
        private NativePolicy.Builder createNativePolicyBuilder() {
            NativePolicy.Builder builder = new NativePolicy.Builder();
            builder.setListener(new NativeAdListener() {
                @Override
                public void onAdLoadedNative(List<NativeAdCallBack> adList) {
                    List<DrawFeedExpressAdCallBack> callBackList = new ArrayList<>();
                    Logger.debug(TAG, "onAdLoadedNative " + "size " + adList.size());
                    // An empty list produces a failure with an empty request id instead of an
                    // empty delivery.
                    if (!adList.isEmpty()) {
                        for (int i = 0; i < adList.size(); i++) {
                            final NativeAdCallBack nativeAdCallBack = adList.get(i);

                            // Adapter handed to the caller; unlike the draw feed path, this
                            // adapter supports resumeVideo and releaseAd by forwarding them to the
                            // native ad.
                            DrawFeedExpressAdCallBack adCallback = new DrawFeedExpressAdCallBack() {

                                @Override
                                public boolean isAdValidity() {
                                    return nativeAdCallBack.isAdValidity();
                                }

                                @Override
                                public View getExpressAdView() {
                                    return nativeAdCallBack.getAdView();
                                }

                                @Override
                                public void releaseAd() {
                                    nativeAdCallBack.destroyNativeAd();
                                }

                                @Override
                                public void resumeVideo() {
                                    if (nativeAdCallBack != null) {
                                        nativeAdCallBack.resumeVideo();
                                    }
                                }

                                @Override
                                public void renderView() {
                                    // A new binder and a new render listener are created on every
                                    // renderView call. The dislike listener that is set ignores
                                    // the reason it receives.
                                    NativeViewBinder viewBinder = getViewBinder();
                                    nativeAdCallBack.setOnDislikeListener(new OnDislikeListener() {
                                        @Override
                                        public void onDislike(String reason) {
                                        }
                                    });
                                    nativeAdCallBack.renderAdView(mContext, viewBinder,
                                            new NativeAdRenderListener() {
                                                @Override
                                                public void onRenderFail(NativeAdCallBack adCallback, String msg) {
                                                    Logger.debug(TAG, "showNativeAd#onRenderFail uuid: " + adCallback.getUUID());
                                                    if (mListener != null) {
                                                        // A native render failure carries only a message, so
                                                        // 0 is passed as the error code.
                                                        mListener.onRenderFail(nativeAd2DrawFeedExpressAd(adCallback), msg, 0);
                                                    }
                                                }

                                                @Override
                                                public void onRenderSuccess(NativeAdCallBack adCallback) {
                                                    Logger.debug(TAG, "showNativeAd#onRenderSuccess uuid: " + adCallback.getUUID());
                                                    if (mListener != null) {
                                                        // The callback's ad is mapped back through its tag,
                                                        // which also refreshes the adapter's ad info before
                                                        // the caller sees it.
                                                        mListener.onRenderSuccess(nativeAd2DrawFeedExpressAd(adCallback));
                                                    }
                                                }
                                            });
                                }
                            };
                            // The tag is set and the ad info copied before the adapter is added,
                            // so events arriving after delivery can find it.
                            nativeAdCallBack.setTag(adCallback);
                            adCallback.setAdInfo(nativeAdCallBack.getAdInfo());
                            callBackList.add(adCallback);

                        }

                        mListener.onDrawFeedExpressAdLoaded(callBackList);
                    } else {
                        if (mListener != null) {
                            mListener.onFailed("", "请求成功，但是返回广告数量为0");
                        }
                    }
                }

                // Binds the native template layout: main image, three group images, a video view,
                // texts, icon, button and source view, with the same bottom-right logo placement
                // as the draw feed path.
                public NativeViewBinder getViewBinder(){
                    NativeViewBinder viewBinder = new NativeViewBinder();
                    viewBinder.setLayoutId(R.layout.reaper_template_draw_video_native)
                            .setMainImageView(R.id.clean_adv_image)
                            .setGroupImageView1(R.id.image1)
                            .setGroupImageView2(R.id.image2)
                            .setGroupImageView3(R.id.image3)
                            .setVideoView(R.id.video_view)
                            .setCreativeButton(R.id.reaper_download_download_btn)
                            .setAdSourceView(R.id.ad_flag_source_layout)
                            .setDescTextView(R.id.clean_adv_desc)
                            .setTitleTextView(R.id.clean_adv_title)
                            .setIconImageView(R.id.app_icon);
                    FrameLayout.LayoutParams gdtAdLogoParams= StatusBarUtils.createLogoLayoutParams(mContext);
                    gdtAdLogoParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    gdtAdLogoParams.bottomMargin = ScreenUtils.dp2px(mContext,2f);
                    gdtAdLogoParams.rightMargin = ScreenUtils.dp2px(mContext,8f);
                    viewBinder.setGdtAdLogoParams(gdtAdLogoParams);
                    return viewBinder;
                }

                // 加载原生广告失败
                @Override
                public void onFailed(String requestId, String errMsg) {
                    // Logged as an error and forwarded only when a listener is present.
                    Logger.error(TAG, "onFailed, requestId: " + requestId + ", errMsg: " + errMsg);
                    if (mListener != null) {
                        mListener.onFailed(requestId, errMsg);
                    }
                }

                @Override
                public void onNativeAdClick(NativeAdCallBack adCallback) {
                    Logger.debug(TAG, "onNativeAdClick uuid: " + adCallback.getUUID());

                    // When the tag does not hold an adapter the click is dropped instead of being
                    // reported with null.
                    DrawFeedExpressAdCallBack expressAdCallBack = nativeAd2DrawFeedExpressAd(adCallback);
                    if (expressAdCallBack != null) {
                        mListener.onAdClicked(expressAdCallBack);
                    }
                }

                @Override
                public void onNativeAdDismiss(NativeAdCallBack adCallback) {
                    // Dismissal is only logged and never reaches the caller.
                    Logger.debug(TAG, "onNativeAdDismiss uuid: " + adCallback.getUUID());
                }

                @Override
                public void onNativeAdShow(NativeAdCallBack adCallback) {
                    Logger.debug(TAG, "onNativeAdShow uuid: " + adCallback.getUUID());
                    // Like clicks, a show event is forwarded only when the source ad's tag maps to
                    // an adapter.
                    DrawFeedExpressAdCallBack expressAdCallBack = nativeAd2DrawFeedExpressAd(adCallback);
                    if (expressAdCallBack != null) {
                        mListener.onAdShow(expressAdCallBack);
                    }
                }
            });
            return builder;
        }

        /**
         * Same mapping as nativeDrawFeedAd2DrawFeedExpressAd for native ads: it returns the
         * adapter stored in the tag after refreshing its ad info from the source ad, or null when
         * the tag is missing or of another type.
         */
        private DrawFeedExpressAdCallBack nativeAd2DrawFeedExpressAd(NativeAdCallBack ad) {
            Object tag = ad.getTag();
            if (tag != null && tag instanceof DrawFeedExpressAdCallBack) {
                DrawFeedExpressAdCallBack expressAdCallBack = (DrawFeedExpressAdCallBack) tag;
                expressAdCallBack.setAdInfo(ad.getAdInfo());
                return expressAdCallBack;
            }
            return null;
        }

        /**模板信息流同时使用native、nativeDrawFeed、drawFeedExpress三种策略来兜底*/
        public void addPolicy(TemplateDrawVideoPolicy policy) {
            // The child policies are added in a fixed order: native, native draw feed, then
            // draw-feed express. Each one is built here, so it captures the listener and size held
            // by the builder at this moment.
            NativePolicy.Builder nativeAdPolicyBuilder = createNativePolicyBuilder();
            AdRequestPolicy nativeRequestPolicy = nativeAdPolicyBuilder.build();
            policy.addRequestPolicy(nativeRequestPolicy);

            NativeDrawFeedPolicy.Builder nativeDrawFeedAdPolicyBuilder = createNativeDrawFeedPolicyBuilder();
            AdRequestPolicy nativeDrawFeedRequestPolicy = nativeDrawFeedAdPolicyBuilder.build();
            policy.addRequestPolicy(nativeDrawFeedRequestPolicy);

            DrawFeedExpressPolicy.Builder drawFeedExpressBuilder = createDrawFeedExpressPolicyBuilder();
            AdRequestPolicy drawFeedExpressRequestPolicy = drawFeedExpressBuilder.build();
            policy.addRequestPolicy(drawFeedExpressRequestPolicy);
        }

        @Override
        public AdRequestPolicy build() {
            // Enforced because the child listeners forward to mListener, and several of them do so
            // without a null check.
            Preconditions.checkNotNull(mListener, "必须设置DrawFeedExpressAdListener");
            TemplateDrawVideoPolicy policy = new TemplateDrawVideoPolicy(mListener);
            // The size is copied before addPolicy, though the child builders read the builder's
            // own fields rather than the policy's.
            policy.mViewHeight = mViewHeight;
            policy.mViewWidth = mViewWidth;
            // The policy is returned only after all three child policies have been attached to it.
            addPolicy(policy);//对模板广告的兜底
            return policy;
        }
    }
}
