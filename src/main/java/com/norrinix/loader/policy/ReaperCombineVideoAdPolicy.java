/*
 * Builds a combined rewarded-video request made of two child policies. The first child is a
 * NativePolicy whose listener turns native-ad callbacks into rewarded-video callbacks. The second
 * is a RewardeVideoPolicy carrying the same listener, verification options and orientation. When
 * native ads load, the first one is rendered with a full-screen template. The caller receives a
 * callback object whose show method caches the ad and listener in AdCacheHelper and starts
 * ReaperRewardVideoTemplateActivity. The Builder's fields are the state the anonymous listener and
 * the show path share, so the Builder lives as long as that listener.
 */
package com.norrinix.loader.policy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.norrinix.AdCacheHelper;
import com.norrinix.Preconditions;
import com.norrinix.activities.ReaperRewardVideoTemplateActivity;
import com.norrinix.Logger;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.NativeWithDislikeViewBinder;
import com.norrinix.loader.R;
import com.norrinix.loader.adspace.ServerVerificationOptions;
import com.norrinix.loader.listener.AdListener;
import com.norrinix.loader.listener.NativeAdCallBack;
import com.norrinix.loader.listener.NativeAdListener;
import com.norrinix.loader.listener.NativeAdRenderListener;
import com.norrinix.loader.listener.RewardedVideoAdListener;
import com.norrinix.loader.listener.SimpleRewardVideoCallBack;

import java.util.List;

public class ReaperCombineVideoAdPolicy extends SupperPolicy {
    public static final String TAG = "ReaperCombineVideoAdPolicy";

    public ReaperCombineVideoAdPolicy(AdListener listener) {
        // The listener passed here is what addPolicy reads back through getListener() for the
        // reward-video child.
        super(listener);
    }

    @Override
    public String getTypeName() {
        return "POLICY_COMBINE_VIDEO_AD";
    }

    public static class Builder implements AdRequestPolicyBuilder {
        public RewardedVideoAdListener mListener;
        public Context mContext;
        public ServerVerificationOptions mServerVerificationOptions;
        /**
         * Only forwarded to the RewardeVideoPolicy child; this class does not use it directly.
         */
        public int orientation;

        public Builder(Context context) {
            Preconditions.checkNotNull(context, "context不能为null");
            // Only the application context is kept. Rendering and activity launch both use it,
            // which is why the launch later needs FLAG_ACTIVITY_NEW_TASK.
            this.mContext = context.getApplicationContext();
        }

        public Builder setListener(RewardedVideoAdListener listener) {
            Preconditions.checkNotNull(listener, "listener不能为null");
            this.mListener = listener;
            return this;
        }

        public Builder setServerVerificationOptions(ServerVerificationOptions serverVerificationOptions) {
            this.mServerVerificationOptions = serverVerificationOptions;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        /**
         * Holds the first ad from the latest onAdLoadedNative. The reward callback reads this
         * field each time it is called, so a later load changes the ad an earlier callback would
         * check or show.
         */
        public NativeAdCallBack mNativeAdCallBack;

        private NativePolicy.Builder createNativePolicyBuilder() {
            return new NativePolicy.Builder()
                    .setListener(new NativeAdListener() {
                        // Created anew on every non-empty load; it is the object handed to the
                        // caller's onRewardVideoAdLoad.
                        public SimpleRewardVideoCallBack mRewardVideoAdCallBack;

                        @Override
                        public void onAdLoadedNative(List<NativeAdCallBack> ads) {
                            Logger.d(TAG, "onAdLoadedNative" + ads.size());
                            if (!ads.isEmpty()) {
                                // Only the first ad is used; any further ads in the list are
                                // ignored.
                                mNativeAdCallBack = ads.get(0);
                                //模板新样式 激励视频（监听）
                                mRewardVideoAdCallBack = new SimpleRewardVideoCallBack() {
                                    @Override
                                    public boolean isAdValidity() {
                                        return mNativeAdCallBack.isAdValidity();
                                    }

                                    @Override
                                    public void showRewardedVideoAd(Activity activity) {
                                        showRewardVideoTemplateAd(activity, mNativeAdCallBack);
                                    }

                                    @Override
                                    public boolean isRewardedVideoAdLoaded() {
                                        // Always reports loaded, whatever the render outcome.
                                        return true;
                                    }
                                };
                                // After copying the ad info, the ad is rendered into the
                                // full-screen template built by getViewBinder.
                                mRewardVideoAdCallBack.setAdInfo(mNativeAdCallBack.getAdInfo());
                                //开始渲染
                                // 1、构造view 绑定
                                NativeViewBinder nativeViewBinder = getViewBinder(mNativeAdCallBack);
                                //2、开始渲染
                                mNativeAdCallBack.renderAdView(mContext, nativeViewBinder, new NativeAdRenderListener() {
                                    @Override
                                    public void onRenderSuccess(NativeAdCallBack nativeAdCallBack) {
                                        Logger.d(TAG, "showNativeAd#onRenderSuccess uuid: " + nativeAdCallBack.getUUID());
                                        //意味着激励视频已经加入缓存
                                        if (mListener != null && mRewardVideoAdCallBack != null) {
                                            // The listener is told the video is cached only when
                                            // rendering succeeds; a render failure just logs.
                                            mRewardVideoAdCallBack.setRewardVideoCached(mListener);
                                        }
                                    }

                                    @Override
                                    public void onRenderFail(NativeAdCallBack nativeAdCallBack, String msg) {
                                        Logger.d(TAG, "showNativeAd#onRenderFail uuid: " + nativeAdCallBack.getUUID());
                                    }
                                });
                                //响应视频广告加载回调
                                if (mListener != null) {
                                    // This runs right after rendering is started, so the caller
                                    // can get the callback before onRenderSuccess arrives.
                                    // setCallbacked then marks the callback as delivered.
                                    mListener.onRewardVideoAdLoad(mRewardVideoAdCallBack);
                                    mRewardVideoAdCallBack.setCallbacked();
                                }
                            } else {
                                if (mListener != null) {
                                    // An empty ad list is reported as a failure with an empty
                                    // request id and message.
                                    mListener.onFailed("", "");
                                }
                            }
                        }

                        @Override
                        public void onFailed(String requestId, String msg) {
                            Logger.e(TAG, "onFailed, requestId: " + requestId + ", errMsg: " + msg);
                            if (mListener != null) {
                                // Load failures of the native child are passed on unchanged.
                                mListener.onFailed(requestId, msg);
                            }
                        }

                        @Override
                        public void onNativeAdShow(NativeAdCallBack nativeAdCallback) {
                            Logger.d(TAG, "onNativeAdShow uuid: " + nativeAdCallback.getUUID());
                            if (mListener != null) {
                                // Native show, click and dismiss map to onAdShow,
                                // onAdVideoBarClick and onAdClose on the rewarded-video listener.
                                mListener.onAdShow();
                            }
                        }

                        @Override
                        public void onNativeAdClick(NativeAdCallBack nativeAdCallback) {
                            Logger.d(TAG, "onNativeAdClick uuid: " + nativeAdCallback.getUUID());
                            if (mListener != null) {
                                mListener.onAdVideoBarClick();
                            }
                        }

                        @Override
                        public void onNativeAdDismiss(NativeAdCallBack nativeAdCallback) {
                            Logger.d(TAG, "onNativeAdDismiss uuid: " + nativeAdCallback.getUUID());
                            if (mListener != null) {
                                mListener.onAdClose();
                            }
                        }

                        public NativeViewBinder getViewBinder(NativeAdCallBack nativeAdCallback) {
                            return getViewBinderFullScreen(nativeAdCallback);
                        }

                        private NativeViewBinder getViewBinderFullScreen(NativeAdCallBack nativeAdCallback) {
                            // Binds the view ids of reaper_layout_reward_video_template, including
                            // the close view, so the native ad renders as a full-screen reward
                            // video page.
                            NativeWithDislikeViewBinder nativeWithDislikeViewBinder = new NativeWithDislikeViewBinder();
                            //构建全屏渲染样式参数
                            nativeWithDislikeViewBinder.setAdCloseView(R.id.reaper_reward_video_close);
                            //按配置的尺寸选择关闭按钮图标
                            setCloseViewResID(nativeWithDislikeViewBinder,
                                    nativeAdCallback.getAdInfo().getAdSense().getFirstVideoConf().getCloseSize());
                            nativeWithDislikeViewBinder.setLayoutId(R.layout.reaper_layout_reward_video_template)
                                    .setMainImageView(R.id.reaper_reward_video_image)
                                    .setTitleTextView(R.id.reaper_reward_video_title)
                                    .setDescTextView(R.id.reaper_reward_video_desc)
                                    .setIconImageView(R.id.reaper_reward_video_icon)
                                    .setGroupImageView1(R.id.reaper_reward_video_image1)
                                    .setGroupImageView2(R.id.reaper_reward_video_image2)
                                    .setGroupImageView3(R.id.reaper_reward_video_image3)
                                    .setVideoView(R.id.reaper_reward_video_video_view)
                                    .setCreativeButton(R.id.reaper_reward_video_download_btn)
                                    .setAdSourceView(R.id.reaper_reward_video_ad_source);
                            return nativeWithDislikeViewBinder;
                        }

                        private void setCloseViewResID(NativeWithDislikeViewBinder nativeWithDislikeViewBinder,
                                                       String closeSize) {
                            // The close icon is chosen from the configured size. For example,
                            // "size_1.5" picks reaper_ad_close_r15, and any other value, including
                            // null, picks reaper_ad_close_r.
                            if ("size_1.2".equals(closeSize)) {
                                nativeWithDislikeViewBinder.setCloseViewResID(R.drawable.reaper_ad_close_r12);
                            } else if ("size_1.5".equals(closeSize)) {
                                nativeWithDislikeViewBinder.setCloseViewResID(R.drawable.reaper_ad_close_r15);
                            } else if ("size_1.8".equals(closeSize)) {
                                nativeWithDislikeViewBinder.setCloseViewResID(R.drawable.reaper_ad_close_r18);
                            } else if ("size_2.0".equals(closeSize)) {
                                nativeWithDislikeViewBinder.setCloseViewResID(R.drawable.reaper_ad_close_r20);
                            } else {
                                nativeWithDislikeViewBinder.setCloseViewResID(R.drawable.reaper_ad_close_r);
                            }
                        }
                    });
        }

        /**
         * 展示激励视频广告对应模板
         *
         * @param activity       上下文
         * @param nativeAdCallBack 广告
         */
        private boolean showRewardVideoTemplateAd(Activity activity, NativeAdCallBack nativeAdCallBack) {
            // Returns false without launching anything when there is no ad, or when the ad has no
            // view yet.
            if ((nativeAdCallBack == null) || (nativeAdCallBack.getAdView() == null)) {
                Logger.e(TAG, "showRewardVideoTemplateAd. " +
                        "nativeAdCallBack is null or nativeAdCallBack.getAdView() is null");
                return false;
            }
            try {
                // The ad and listener go through AdCacheHelper because the Intent carries no
                // extras; the template activity has to find them there.
                AdCacheHelper.cacheNativeAd(nativeAdCallBack);
                AdCacheHelper.cacheListener(mListener);
                Intent templateIntent = new Intent(mContext, ReaperRewardVideoTemplateActivity.class);
                // Needed because mContext is the application context, not an Activity; the
                // activity argument is not used for the launch.
                templateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(templateIntent);
                return true;
            } catch (Throwable throwable) {
                Logger.e(TAG, "showRewardVideoTemplateAd. " + throwable.getMessage());
                throwable.printStackTrace();
            }
            return false;
        }

        public void addPolicy(ReaperCombineVideoAdPolicy supperPolicy) {
            //添加子策略
            //子策略1 用于模板拉取
            NativePolicy.Builder nativePolicyBuilder = createNativePolicyBuilder();
            // The native template child is added first and the reward-video child second.
            supperPolicy.addRequestPolicy(nativePolicyBuilder.build());
            //子策略2 用于视频渲染监听
            RewardeVideoPolicy.Builder rewardVideoPolicyBuilder = new RewardeVideoPolicy.Builder();
            // The cast assumes the combined policy was created with a RewardedVideoAdListener,
            // which build() ensures by passing mListener.
            rewardVideoPolicyBuilder.setListener((RewardedVideoAdListener) supperPolicy.getListener());
            rewardVideoPolicyBuilder.setServerVerificationOptions(mServerVerificationOptions);
            rewardVideoPolicyBuilder.setOrientation(orientation);
            supperPolicy.addRequestPolicy(rewardVideoPolicyBuilder.build());
        }

        @Override
        public AdRequestPolicy build() {
            // build() needs setListener to have been called; it then creates the policy and
            // attaches both children.
            Preconditions.checkNotNull(mListener, "必须设置InteractionExpressAdListener");
            ReaperCombineVideoAdPolicy supperPolicy = new ReaperCombineVideoAdPolicy(mListener);
            addPolicy(supperPolicy);
            return supperPolicy;
        }
    }
}
