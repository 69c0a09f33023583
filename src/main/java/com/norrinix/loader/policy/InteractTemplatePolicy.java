/*
 * Builds an interstitial-style "interact template" ad policy that holds two child request
 * policies, a native one and an interaction-express one, and routes both to the single
 * InteractionExpressAdListener set on the builder. A loaded native ad is wrapped in an
 * InteractionExpressAdCallBack. Its renderView picks a view binder from the ad's first-insert
 * layout type, close position, close size and image shape, and its showInteractionAd puts the
 * rendered view in an InteractTemplateAdDialog. The builder's mDialog and mExpressAdCallBack are
 * state shared by every closure here: the wrapper is replaced on each native load, and the dialog
 * is reused while the activity stays the same. Clicks, closes and dislikes dismiss the dialog
 * before the event is forwarded.
 */
package com.norrinix.loader.policy;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.norrinix.Logger;
import com.norrinix.Preconditions;
import com.norrinix.ScreenUtils;
import com.norrinix.StatusBarUtils;
import com.norrinix.loader.InteractTemplateViewBinder;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.NativeWithDislikeViewBinder;
import com.norrinix.loader.R;
import com.norrinix.loader.listener.AdListener;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;
import com.norrinix.loader.listener.InteractionExpressAdListener;
import com.norrinix.loader.listener.NativeAdCallBack;
import com.norrinix.loader.listener.NativeAdListener;
import com.norrinix.loader.listener.NativeAdRenderListener;
import com.norrinix.loader.listener.OnDislikeListener;
import com.norrinix.loader.view.InteractTemplateAdDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>互动模版信息流广告。</p>
 */
public class InteractTemplatePolicy extends SupperPolicy {
    public static final String TAG = "InteractTemplatePolicy";

    public InteractTemplatePolicy(AdListener listener) {
        super(listener);
    }

    @Override
    public String getTypeName() {
        return "POLICY_INTERACT_TEMPLATE";
    }

    /**
     * InteractTemplatePolicy的构造器。
     */
    public static class Builder implements AdRequestPolicyBuilder {
        public Context mContext;
        /**
         * The single outward listener. Every forwarding closure reads this field when its event
         * fires, not when it was created, so a later setListener call redirects events from
         * policies already built.
         */
        public InteractionExpressAdListener mListener;
        /**
         * Dialog from the most recent successful or attempted show; it is kept across shows and
         * replaced only when shown from another activity.
         */
        public InteractTemplateAdDialog mDialog;
        /**
         * Wrapper for the most recently loaded native ad. Each onAdLoadedNative overwrites it, and
         * every native event reports whatever wrapper is current at that moment.
         */
        public InteractionExpressAdCallBack mExpressAdCallBack;

        public Builder(Context context) {
            Preconditions.checkNotNull(context, "context不能为null");
            // Keeps the application context rather than the caller's, so the builder holds no
            // activity reference; activities come in separately through showInteractTemplateAd.
            mContext = context.getApplicationContext();
        }

        /**
         * 设置事件监听。
         */
        public Builder setListener(InteractionExpressAdListener listener) {
            Preconditions.checkNotNull(listener, "listener不能为null");
            mListener = listener;
            return this;
        }

        public void addPolicy(InteractTemplatePolicy policy) {
            // The native child is added before the express child; each comes from a fresh builder
            // whose listener forwards to mListener.
            policy.addRequestPolicy(createNativePolicyBuilder().build());
            policy.addRequestPolicy(createInteractionExpressPolicyBuilder().build());
        }

        @Override
        public AdRequestPolicy build() {
            // Fails fast when setListener was never called, before any child policy is created.
            Preconditions.checkNotNull(mListener, "必须设置InteractionExpressAdListener");
            InteractTemplatePolicy policy = new InteractTemplatePolicy(mListener);
            addPolicy(policy);
            return policy;
        }

        private InteractionExpressPolicy.Builder createInteractionExpressPolicyBuilder() {
            // Takes the shorter screen side as the width, so landscape and portrait give the same
            // value: 2340x1080 and 1080x2340 both yield 1080.
            int viewWidth = ScreenUtils.getScreenWidth(mContext);
            int viewHeight = ScreenUtils.getScreenHeight(mContext);
            if (viewWidth > viewHeight) {
                viewWidth = viewHeight;
            }
            InteractionExpressPolicy.Builder interactBuilder = new InteractionExpressPolicy.Builder();
            // Subtracts 30 from that side, e.g. 1080 becomes 1050, which is what the express child
            // receives as its width; no height is set here.
            viewWidth = viewWidth - 10 * 3;
            interactBuilder.setViewWidth(viewWidth).setListener(new InteractionExpressAdListener() {

                @Override
                public void onAdClicked(InteractionExpressAdCallBack callBack) {
                    Logger.debug(TAG, "onAdClicked");
                    // Dismisses any showing template dialog before forwarding;
                    // dismissInteractTemplateAd does nothing when no dialog is showing.
                    dismissInteractTemplateAd();
                    if (mListener != null) {
                        mListener.onAdClicked(callBack);
                    }
                }

                @Override
                public void onAdClosed(InteractionExpressAdCallBack callBack) {
                    Logger.debug(TAG, "onAdClosed");
                    dismissInteractTemplateAd();
                    if (mListener != null) {
                        mListener.onAdClosed(callBack);
                    }
                }

                @Override
                public void onFailed(String requestId, String message) {
                    Logger.error(TAG, "onFailed, requestId: " + requestId + ", errMsg: " + message);
                    if (mListener != null) {
                        mListener.onFailed(requestId, message);
                    }
                }

                @Override
                public void onAdShow(InteractionExpressAdCallBack callBack) {
                    Logger.debug(TAG, "onAdShow");
                    if (mListener != null) {
                        mListener.onAdShow(callBack);
                    }
                }

                @Override
                public void onInteractionExpressAdLoaded(List<InteractionExpressAdCallBack>
                        callBacks) {
                    // Reads the list size for the log, so a null list would throw here before
                    // reaching the listener.
                    Logger.debug(TAG, "onNativeExpressAdLoaded " + callBacks.size());
                    if (mListener != null) {
                        mListener.onInteractionExpressAdLoaded(callBacks);
                    }
                }

                @Override
                public void onRenderFail(final InteractionExpressAdCallBack callBack,
                                         final String msg, final int code) {
                    Logger.debug(TAG, "onRenderFail msg: " + msg + " , code: " + code);
                    // The callback is destroyed before the listener hears of the failure, so the
                    // listener receives an already destroyed callback.
                    callBack.destroy();
                    if (mListener != null) {
                        mListener.onRenderFail(callBack, msg, code);
                    }
                }

                @Override
                public void onRenderSuccess(InteractionExpressAdCallBack callBack) {
                    Logger.debug(TAG, "onRenderSuccess");
                    if (mListener != null) {
                        mListener.onRenderSuccess(callBack);
                    }
                }
            });
            return interactBuilder;
        }

        private NativePolicy.Builder createNativePolicyBuilder() {
            NativePolicy.Builder builderNative = new NativePolicy.Builder();
            builderNative.setListener(new NativeAdListener() {
                // Set once the dislike view is clicked, so the dismiss that follows does not
                // report a second close. It is cleared again when the next ad is rendered.
                public boolean disliked;

                /**
                 * 获取NativeViewBinder
                 */
                public NativeViewBinder getViewBinder(NativeAdCallBack callBack) {
                    // Chooses a binder by layout type: "H16B9" gets the horizontal layout, the
                    // three V9B16 variants the vertical one, "F9B16" the full-screen one. Any
                    // other value, including null since equals is called on the literal, falls
                    // back to vertical.
                    String layoutType = callBack.getAdInfo().getAdSense().getFirstInsertConf().getLayoutType();
                    if ("H16B9".equals(layoutType)) {
                        return getViewBinderHorizon(callBack);
                    } else if ("V9B16".equals(layoutType) ||
                            "V9B16MINI".equals(layoutType) ||
                            "V9B16MAX".equals(layoutType)) {
                        return getViewBinderVertical(callBack);
                    } else if ("F9B16".equals(layoutType)) {
                        return getViewBinderFullScreen(callBack);
                    }
                    return getViewBinderVertical(callBack);
                }

                private NativeViewBinder getViewBinderHorizon(NativeAdCallBack callBack) {
                    NativeWithDislikeViewBinder viewBinder = new NativeWithDislikeViewBinder();
                    // The horizontal layout always binds the iv_close view, with its drawable
                    // chosen from the configured close size.
                    setCloseViewResID(viewBinder, callBack.getAdInfo().getAdSense().getFirstInsertConf().getCloseSize());
                    viewBinder.setAdCloseView(R.id.iv_close);
                    viewBinder.setLayoutId(R.layout.reaper_interact_template_layout)
                            .setMainImageView(R.id.clean_adv_image)
                            .setGroupImageView1(R.id.image1)
                            .setGroupImageView2(R.id.image2)
                            .setGroupImageView3(R.id.image3)
                            .setVideoView(R.id.video_view)
                            .setCreativeButton(R.id.reaper_download_download_btn)
                            .setAdSourceView(R.id.ad_flag_source_layout)
                            .setDescTextView(R.id.clean_adv_desc);
                    viewBinder.setTitleTextView(R.id.clean_adv_title);
                    return viewBinder;
                }

                private NativeViewBinder getViewBinderVertical(NativeAdCallBack callBack) {
                    NativeWithDislikeViewBinder viewBinder = new NativeWithDislikeViewBinder();
                    // Image dimensions decide the layout only together with the content type check
                    // below.
                    int width = callBack.getAdInfo().getImageWidth();
                    int height = callBack.getAdInfo().getImageHeight();
                    int layoutResId = R.layout.reaper_interact_template_layout_vertical;

                    boolean isImageType = false;
                    // Only content types 2 and 3 count as image type here.
                    if (callBack.getAdInfo().getContentType() == 2
                            || callBack.getAdInfo().getContentType() == 3) {
                        isImageType = true;
                    }

                    Logger.debug(TAG, "getViewBinderVertical width: " + width + ", height: " + height
                            + ", isImageType: " + isImageType);
                    // Image-type ads wider than tall use InteractTemplateViewBinder with a bound
                    // background view; e.g. a 1280x720 image of type 2 lands here, while 720x1280
                    // or a square image falls through to the general vertical layout.
                    if (isImageType && (width > height)) {
                        InteractTemplateViewBinder templateViewBinder = new InteractTemplateViewBinder();
                        viewBinder = templateViewBinder;
                        templateViewBinder.setBackgroundView(R.id.interact_ad_root);

                        // Close position "RU" picks the top-close layout and binds a close view
                        // with its sized drawable; any other position binds no close view in this
                        // binder.
                        if ("RU".equals(callBack.getAdInfo().getAdSense().getFirstInsertConf().getClosePosition())) {
                            layoutResId = R.layout.reaper_interact_template_layout_vertical_top_close_horizontal_image;
                            setCloseViewResID(viewBinder, callBack.getAdInfo().getAdSense().getFirstInsertConf().getCloseSize());
                            Logger.debug(TAG, "getViewBinderVertical layout: reaper_interact_template_layout_vertical_top_close_horizontal_image");
                            viewBinder.setAdCloseView(R.id.iv_close);
                        } else {
                            layoutResId = R.layout.reaper_interact_template_layout_vertical_horizontal_image;
                            Logger.debug(TAG, "getViewBinderVertical layout: reaper_interact_template_layout_vertical_horizontal_image");
                        }

                        // This branch binds the icon and title but no group images, video or
                        // description.
                        viewBinder.setLayoutId(layoutResId)
                                .setMainImageView(R.id.clean_adv_image)
                                .setIconImageView(R.id.app_icon)
                                .setCreativeButton(R.id.reaper_download_download_btn)
                                .setAdSourceView(R.id.ad_flag_source_layout)
                                .setTitleTextView(R.id.clean_adv_title);
                        return viewBinder;
                    }
                    // Same "RU" rule for the general vertical layout; otherwise layoutResId keeps
                    // the default vertical layout set at the top and no close view is bound.
                    if ("RU".equals(callBack.getAdInfo().getAdSense().getFirstInsertConf().getClosePosition())) {
                        layoutResId = R.layout.reaper_interact_template_layout_vertical_top_close;
                        setCloseViewResID(viewBinder, callBack.getAdInfo().getAdSense().getFirstInsertConf().getCloseSize());
                        Logger.debug(TAG, "getViewBinderVertical layout: reaper_interact_template_layout_vertical_top_close");
                        viewBinder.setAdCloseView(R.id.iv_close);
                    } else {
                        Logger.debug(TAG, "getViewBinderVertical layout: reaper_interact_template_layout_vertical");
                    }
                    viewBinder.setLayoutId(layoutResId)
                            .setMainImageView(R.id.clean_adv_image)
                            .setGroupImageView1(R.id.image1)
                            .setGroupImageView2(R.id.image2)
                            .setGroupImageView3(R.id.image3)
                            .setVideoView(R.id.video_view)
                            .setCreativeButton(R.id.reaper_download_download_btn)
                            .setAdSourceView(R.id.ad_flag_source_layout);

                    // Action type 2 binds the description text view; every other value binds the
                    // title instead, never both.
                    if (callBack.getAdInfo().getActionType() == 2) {
                        viewBinder.setDescTextView(R.id.clean_adv_desc);
                    } else {
                        viewBinder.setTitleTextView(R.id.clean_adv_title);
                    }
                    return viewBinder;
                }

                private NativeViewBinder getViewBinderFullScreen(NativeAdCallBack callBack) {
                    NativeWithDislikeViewBinder viewBinder = new NativeWithDislikeViewBinder();
                    // The full-screen layout always binds the close view and icon, whatever the
                    // close position.
                    viewBinder.setAdCloseView(R.id.iv_close);
                    setCloseViewResID(viewBinder, callBack.getAdInfo().getAdSense().getFirstInsertConf().getCloseSize());
                    viewBinder.setLayoutId(R.layout.reaper_interact_template_layout_fs)
                            .setMainImageView(R.id.clean_adv_image)
                            .setIconImageView(R.id.app_icon)
                            .setGroupImageView1(R.id.image1)
                            .setGroupImageView2(R.id.image2)
                            .setGroupImageView3(R.id.image3)
                            .setVideoView(R.id.video_view)
                            .setCreativeButton(R.id.reaper_download_download_btn)
                            .setAdSourceView(R.id.ad_flag_source_layout);
                    if (callBack.getAdInfo().getActionType() == 2) {
                        viewBinder.setDescTextView(R.id.clean_adv_desc);
                    } else {
                        viewBinder.setTitleTextView(R.id.clean_adv_title);
                    }
                    return viewBinder;
                }

                // Maps the close-size string to a drawable, e.g. "size_1.2" gives
                // reaper_ad_close_r12; null or any unlisted value gets the default
                // reaper_ad_close_r.
                private void setCloseViewResID(NativeWithDislikeViewBinder binder, String size) {
                    if ("size_0.5".equals(size)) {
                        binder.setCloseViewResID(R.drawable.reaper_ad_close_r07);
                    } else if ("size_0.8".equals(size)) {
                        binder.setCloseViewResID(R.drawable.reaper_ad_close_r08);
                    } else if ("size_1.2".equals(size)) {
                        binder.setCloseViewResID(R.drawable.reaper_ad_close_r12);
                    } else if ("size_1.5".equals(size)) {
                        binder.setCloseViewResID(R.drawable.reaper_ad_close_r15);
                    } else if ("size_1.8".equals(size)) {
                        binder.setCloseViewResID(R.drawable.reaper_ad_close_r18);
                    } else if ("size_2.0".equals(size)) {
                        binder.setCloseViewResID(R.drawable.reaper_ad_close_r20);
                    } else {
                        binder.setCloseViewResID(R.drawable.reaper_ad_close_r);
                    }
                }

                @Override
                public void onAdLoadedNative(final List<NativeAdCallBack> nativeAdCallBackList) {
                    Logger.debug(TAG, "onAdLoadedNative" + nativeAdCallBackList.size());
                    // An empty result is reported as a failure with an empty request id and
                    // message, and no wrapper is created.
                    if (nativeAdCallBackList.isEmpty()) {
                        if (mListener != null) {
                            mListener.onFailed("", "");
                        }
                    } else {
                        // Only the first ad is wrapped; any further ads in the list are ignored.
                        final NativeAdCallBack adCallBack = nativeAdCallBackList.get(0);
                        // The new wrapper replaces mExpressAdCallBack, so events for earlier ads
                        // are reported against this one from now on.
                        mExpressAdCallBack = new InteractionExpressAdCallBack() {
                            @Override
                            public void renderView() {
                                // The binder is chosen at render time, not at load time, from the
                                // native ad's current info.
                                NativeViewBinder viewBinder = getViewBinder(adCallBack);
                                // Places the ad logo at the top-left with 8 dp margins on both
                                // sides.
                                FrameLayout.LayoutParams layoutParams = StatusBarUtils.createLogoLayoutParams(mContext);
                                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                                layoutParams.topMargin = ScreenUtils.dp2px(mContext, 8);
                                layoutParams.leftMargin = ScreenUtils.dp2px(mContext, 8);
                                viewBinder.setGdtAdLogoParams(layoutParams);
                                // Reset on every render so a dislike from a previous ad does not
                                // suppress this ad's close report.
                                disliked = false;
                                adCallBack.setOnDislikeListener(new OnDislikeListener() {
                                    @Override
                                    public void onDislike(String reason) {
                                        // Set before dismissing, so the flag is already true if
                                        // the dismiss leads to onNativeAdDismiss.
                                        disliked = true;
                                        Logger.debug(TAG, " setOnDislikeListener------>onClick");
                                        dismissInteractTemplateAd();
                                        if (mListener != null) {
                                            // Reports the current wrapper field rather than a
                                            // captured one.
                                            mListener.onAdClosed(mExpressAdCallBack);
                                        }
                                    }
                                });
                                adCallBack.renderAdView(mContext, viewBinder,
                                        new NativeAdRenderListener() {
                                            @Override
                                            public void onRenderSuccess(NativeAdCallBack callBack) {
                                                Logger.debug(TAG, "showNativeAd#onRenderSuccess uuid: " + callBack.getUUID());
                                                if (mListener != null) {
                                                    mListener.onRenderSuccess(mExpressAdCallBack);
                                                }
                                            }

                                            @Override
                                            public void onRenderFail(NativeAdCallBack callBack, String msg) {
                                                Logger.debug(TAG, "showNativeAd#onRenderFail uuid: " + callBack.getUUID());
                                                if (mListener != null) {
                                                    // Native render failures carry no code, so 0 is
                                                    // passed.
                                                    mListener.onRenderFail(mExpressAdCallBack, msg, 0);
                                                }
                                            }
                                        });
                            }

                            @Override
                            public boolean isAdValidity() {
                                return adCallBack.isAdValidity();
                            }

                            @Override
                            public void releaseAd() {
                                adCallBack.destroyNativeAd();
                            }

                            @Override
                            public boolean showInteractionAd(Activity activity) {
                                // Returns false when the native ad has no view yet, e.g. if
                                // renderView has not produced one.
                                return showInteractTemplateAd(activity, adCallBack);
                            }
                        };
                        // The wrapper carries the native ad's info, and the native callback is
                        // tagged with the wrapper so it can be looked up from the native side.
                        mExpressAdCallBack.setAdInfo(adCallBack.getAdInfo());
                        adCallBack.setTag(mExpressAdCallBack);
                        if (mListener != null) {
                            // Delivered as a one-element list to match the express listener's
                            // signature.
                            List<InteractionExpressAdCallBack> callBackList = new ArrayList<>();
                            callBackList.add(mExpressAdCallBack);
                            mListener.onInteractionExpressAdLoaded(callBackList);
                        }
                    }
                }

                @Override
                public void onFailed(String requestId, String message) {
                    Logger.error(TAG, "onFailed, requestId: " + requestId + ", errMsg: " + message);
                    if (mListener != null) {
                        mListener.onFailed(requestId, message);
                    }
                }

                @Override
                public void onNativeAdShow(NativeAdCallBack nativeAdCallBack) {
                    Logger.debug(TAG, "onNativeAdShow uuid: " + nativeAdCallBack.getUUID());
                    if (mListener != null) {
                        mListener.onAdShow(mExpressAdCallBack);
                    }
                }

                @Override
                public void onNativeAdDismiss(NativeAdCallBack nativeAdCallBack) {
                    Logger.debug(TAG, "onNativeAdDismiss uuid: " + nativeAdCallBack.getUUID());
                    dismissInteractTemplateAd();
                    // Skips the close report when the dismiss follows a dislike, which already
                    // reported onAdClosed.
                    if (mListener != null && !disliked) {
                        mListener.onAdClosed(mExpressAdCallBack);
                    }
                }

                @Override
                public void onNativeAdClick(NativeAdCallBack nativeAdCallBack) {
                    Logger.debug(TAG, "onNativeAdClick uuid: " + nativeAdCallBack.getUUID());
                    if (mListener != null) {
                        mListener.onAdClicked(mExpressAdCallBack);
                    }
                    // Marks the last-created dialog as clicked, if a show was ever attempted.
                    if (null != mDialog) {
                        mDialog.setAdClicked(true);
                    }
                }
            });
            return builderNative;
        }

        /**
         * Returns false without showing when there is no callback or it has no ad view yet. The
         * dialog is created on the first show and reused while shown from the same activity.
         */
        final boolean showInteractTemplateAd(Activity activity, NativeAdCallBack callBack) {
            boolean hasAdView = false;
            // Both the callback and its ad view are required; either being null aborts the show.
            if (null != callBack && null != callBack.getAdView()) {
                hasAdView = true;
            }

            if (!hasAdView) {
                Logger.error(TAG, "showInteractTemplateAd. nativeAdCallBack is null or nativeAdCallBack.getAdView() is null");
                return false;
            }

            Logger.debug(TAG, "begin showInteractTemplateAd...");
            try {
                if (mDialog == null || mDialog.getOwnerActivity() != activity) {
                    // The dialog is recreated when shown from a different activity.
                    mDialog = new InteractTemplateAdDialog(activity);
                }
                // The dialog gets the native callback each time, even when it is reused.
                mDialog.setData(callBack);
                mDialog.show();
                // The shown dialog is handed to the current wrapper, which may differ from the one
                // whose showInteractionAd was called if a newer ad has loaded.
                mExpressAdCallBack.setDialog(mDialog);
                return true;
            } catch (Throwable e) {
                Logger.error(TAG, "showInteractTemplateAd. " + e.getMessage());
                e.printStackTrace();
            }
            return false;
        }

        final void dismissInteractTemplateAd() {
            // Dismisses only a dialog that exists and is showing, so it can be called from any
            // event without checks.
            if (null != mDialog && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }
}
