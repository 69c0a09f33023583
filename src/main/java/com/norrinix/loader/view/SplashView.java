/*
 * Requests one splash ad and shows it in a host-supplied container, reporting progress through a
 * SplashViewListener. Builder collects the container, listener, sizes and timeout, and build()
 * copies them into a new SplashView. create() then adds a native policy, a normal policy and a
 * splash policy to a timeout policy and starts one request. The mHasResponse flag lets only the
 * first answering policy be acted on. Native and normal results are rendered into mContainer with
 * a skip countdown and an optional shake cover. Dismiss, skip, countdown end or timeout failure
 * lead to release(), which drops the view's references.
 */
package com.norrinix.loader.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.RequiresApi;

import com.norrinix.AdConfig;
import com.norrinix.Preconditions;
import com.norrinix.AdErrorReport;
import com.norrinix.AdReporter;
import com.norrinix.ImageLoadListener;
import com.norrinix.AdSessionTracker;
import com.norrinix.common.Device;
import com.norrinix.AdSource;
import com.norrinix.Logger;
import com.norrinix.PrefUtil;
import com.norrinix.AsyncHandler;
import com.norrinix.ImageLoader;
import com.norrinix.MainThreadPoster;
import com.norrinix.StatusBarUtils;
import com.norrinix.loader.AdInfo;
import com.norrinix.loader.AdRequester;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.R;
import com.norrinix.loader.ReaperSplashManager;
import com.norrinix.loader.factory.AdRequestPolicyFactory;
import com.norrinix.loader.listener.AdListener;
import com.norrinix.loader.listener.NativeAdCallBack;
import com.norrinix.loader.listener.NativeAdListener;
import com.norrinix.loader.listener.NormalAdListener;
import com.norrinix.loader.listener.SplashAdListener;
import com.norrinix.loader.listener.SplashViewListener;
import com.norrinix.loader.policy.NativePolicy;
import com.norrinix.loader.policy.SplashNormalPolicy;
import com.norrinix.loader.policy.SplashPolicy;
import com.norrinix.loader.policy.SplashWithTimeOutPolicy;
import com.norrinix.AdSenseEntry;
import com.norrinix.ScreenUtils;
import com.norrinix.InitChecker;
import com.norrinix.thirdparty.glide.load.DataSource;
import com.norrinix.thirdparty.glide.load.engine.GlideException;
import com.norrinix.thirdparty.glide.request.target.Target;
import com.norrinix.SkipConfigUtils;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * 开屏广告
 */
public class SplashView extends AdView {
    public static final String TAG = "SplashView";
    /**
     * 当前是否在开屏广告的界面
     */
    public static boolean IS_SPLASH = false;

    /**
     * Preference key under which the Builder's layout listener stores the measured container
     * height, in pixels.
     */
    public static String KEY_SPLASH_CONTAINER_HEIGHT = "splash_container_height";
    /**
     * 回调结果
     */
    public boolean mHasResponse;
    /**
     * 是否回调了广告失败
     */
    public boolean mAdFailed;

    /**
     * Kept so release() can also release the Builder's references; set to null once that is done.
     */
    public Builder mBuilder;
    /**
     * Every callback checks this for null, so once release() clears it, late policy or player
     * events reach the host no more.
     */
    public SplashViewListener mListener;
    /**
     * 广告容器
     */
    public ViewGroup mContainer;

    /**
     * Assigned inline when the splash policy is added in create(). It is passed to
     * checkSplashViewValid, and release() calls releaseView on it.
     */
    public SplashPolicy mSplashPolicy;

    /**
     * 广告内容宽高
     */
    public int adViewWidth;
    /**
     * Also passed to SplashCoverView as the ad container height.
     */
    public int adViewHeight;

    /**
     * 浮标图片res
     */
    public int floatIconRes;
    /**
     * Countdown length in seconds for image and native ads, also handed to the splash policy.
     * build() copies it from Builder.skipTime, which starts at DEFAULT_SKIP_TIME.
     */
    public int skipTime;
    /**
     * Milliseconds handed to SplashWithTimeOutPolicy. It stays 0 if the Builder's setTimeout was
     * never called, because that setter is the only place that checks it is positive.
     */
    public long timeout;

    /**
     * 开屏按钮、角标、静音设置容器
     */
    public SplashSkipViewGroup splashSkipViewGroup;

    /**
     * 设置静音模式
     */
    public boolean isMute = true;

    /**
     * 测试开屏video
     */
    public boolean isVideoTest;
    /**
     * 测试开屏gif
     */
    public boolean isGifTest;

    public static final int WHAT_SKIP_TIME = 1;
    /**
     * Main-looper handler used to delay the countdown start and the video resume after a click.
     * release() sets it to null.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Number the skip countdown starts from. It equals skipTime for native and image ads, or the
     * ad's video duration when a video URL exists (180 under the video test property). release()
     * resets it to 0.
     */
    public int mDelayTime = 0;

    /**
     * Found in the inflated layout only on the normal-policy path; showVideoPlayer relies on this
     * assignment having happened first.
     */
    public VideoView videoPlayer;

    /**
     * Null until the video is prepared, so a mute click made earlier only changes isMute;
     * onPrepared then applies the stored flag.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Last ACTION_DOWN and ACTION_UP positions inside the ad view, in view pixels truncated to
     * int. They are passed to onAdClicked for both taps and shakes, so a shake before any touch
     * reports zeros.
     */
    public int downX;
    public int downY;
    public int upX;
    public int upY;

    /**
     * gdt视频类广告
     */
    public boolean isGdtVideoAd;

    /**
     * 浮标和广告采集view
     */
    public AdSourceView adSourceView;

    /**
     * Private, so instances come only from Builder.build(), which fills in the container, listener
     * and sizes after construction.
     */
    private SplashView(Context context, Builder builder) {
        super(context);
        mBuilder = builder;
    }

    public int getSkipTime() {
        return skipTime;
    }

    @Override
    public void create(final Activity activity) {
        super.create(activity);

        // When the debug property equals "true" in any case, create() only runs the auto-skip
        // detection. It returns before IS_SPLASH is set and before any ad request.
        final boolean isAppSkipsplash = "true".equalsIgnoreCase(Device
                .getSystemProperty("debug.reaper.appskiptest", "false"));
        if (isAppSkipsplash) {
            testIfAppHasSkip(activity);
            return;
        }

        Logger.debug(TAG, "create. start");
        // Set before requesting. The failure, dismiss, jump, skip and countdown-end paths clear
        // it, and since it is static, all instances share it.
        SplashView.IS_SPLASH = true;
        isVideoTest = "true".equalsIgnoreCase(Device
                .getSystemProperty("debug.reaper.video.test", "false"));
        isGifTest = "true".equalsIgnoreCase(Device
                .getSystemProperty("debug.reaper.gif.test", "false"));
        Logger.debug(TAG, "create. skipTime: " + skipTime + "s, timeout:" + timeout + "ms, isVideoTest: "
                + isVideoTest + ", isGifTest:" + isGifTest);

        // The requester is looked up by the placement id held by the base view.
        AdRequester adRequester = mReaperApi.getAdRequester(mPosId);
        // Only this outer listener sets mAdFailed and calls release(). Once mAdFailed is true,
        // show, click, present and dismiss callbacks from the inner policies are no longer
        // forwarded to the host.
        SplashWithTimeOutPolicy requestPolicy = new SplashWithTimeOutPolicy(new AdListener() {
            @Override
            public void onFailed(String requestId, String errMsg) {
                Logger.debug(TAG, "onFailed. requestId:" + requestId + ", errMsg:" + errMsg);
                // Cleared even when another policy already answered, so a late timeout still marks
                // the splash as gone.
                SplashView.IS_SPLASH = false;
                if (mHasResponse) {
                    Logger.debug(TAG, "onFailed, already has response, ignore");
                    return;
                }
                mHasResponse = true;
                mAdFailed = true;
                if (mListener != null) {
                    mListener.onSplashAdFailed(errMsg);
                }
                release();
            }
        });
        // Native policy path. The first loaded ad is rendered with a fixed layout binding, then
        // skip and cover views are added on top.
        NativePolicy.Builder nativeBuilder = new NativePolicy.Builder();
        nativeBuilder.setListener(new NativeAdListener() {
            @Override
            public void onFailed(String requestId, String errMsg) {
                Logger.debug(TAG, "NativePolicy.onFailed. requestId:" + requestId + ", errMsg:" + errMsg);
                // Marking mHasResponse here means a failure that arrives first blocks every later
                // success from any policy.
                if (mHasResponse) {
                    Logger.debug(TAG, "NativePolicy onFailed, already has response, ignore");
                    return;
                }
                mHasResponse = true;
                if (mListener != null) {
                    mListener.onSplashAdFailed(errMsg);
                }
            }

            @Override
            public void onAdLoadedNative(final List<NativeAdCallBack> nativeAdCallBackList) {
                Logger.debug(TAG, "NativePolicy.onAdLoadedNative.  nativeAdCallBackList:" + nativeAdCallBackList);
                if (mHasResponse) {
                    Logger.debug(TAG, "NativePolicy.onAdLoadedNative, already has response, ignore");
                    return;
                }
                // Set before posting the view work, so a second response arriving before the
                // posted task runs is already rejected.
                mHasResponse = true;
                MainThreadPoster.post(new MainThreadPoster.Task() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            // Present is reported before the container check, so the host hears it
                            // even when mContainer is null and nothing is drawn.
                            mListener.onSplashAdPresent();
                        }
                        if (mContainer != null) {
                            FrameLayout frameLayout = new FrameLayout(activity);
                            frameLayout.setLayoutParams(new FrameLayout.LayoutParams
                                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            // Clears whatever the container held so the new frame is its only
                            // child.
                            mContainer.removeAllViews();
                            mContainer.addView(frameLayout);
                            // 注册视图
                            NativeViewBinder binder = new NativeViewBinder()
                                    .setLayoutId(R.layout.reaper_layout_splash_view_native)
                                    .setMainImageView(R.id.id_splash_image)
                                    .setVideoView(R.id.id_video_layout)
                                    .setAdSourceView(R.id.layout_ad_source_view);
                            // Places the ad logo at the bottom-right corner with 5 dp margins on
                            // both sides.
                            FrameLayout.LayoutParams params = StatusBarUtils.createLogoLayoutParams(mContext);
                            params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                            params.bottomMargin = ScreenUtils.dp2px(mContext, 5.0F);
                            params.rightMargin = ScreenUtils.dp2px(mContext, 5.0F);
                            binder.setGdtAdLogoParams(params);
                            // Assumes the list holds at least one entry; only the first is
                            // rendered.
                            NativeAdCallBack adCallBack = nativeAdCallBackList.get(0);
                            View finalView = adCallBack.renderAdView(activity, binder, null);
                            if (finalView != null) {
                                frameLayout.addView(finalView, new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            }

                            // True only when the ad name equals that fixed source string and its
                            // content type is 4. It decides whether a click schedules resumeVideo.
                            isGdtVideoAd = "guangdiantong".equals(adCallBack.getAdInfo().getAdName())
                                    && adCallBack.getAdInfo().getContentType() == 4;
                            AdInfo adInfo = (AdInfo) adCallBack.getAdInfo();
                            boolean isDownLoadAd = adInfo.getActionType() == 2;
                            AdSenseEntry adSenseEntry = adInfo.getAdSense();
                            // An action type of 2 sets isDownLoadAd, which selects which open
                            // config getOpenConf returns. A null result leaves openSourceName
                            // empty.
                            AdSource openAdSourceInfo = adSenseEntry.getOpenConf(isDownLoadAd);
                            String openSourceName = "";
                            if (openAdSourceInfo != null) {
                                openSourceName = openAdSourceInfo.getSourceName();
                            }
                            ReaperSplashManager.getInstance().checkSplashViewValid(activity, mSplashPolicy, openSourceName, adInfo);

                            // The native path always counts down skipTime, whatever the ad's media
                            // is. It must be set before setSkipView reads mDelayTime.
                            mDelayTime = getSkipTime();
                            // 设置skip按钮view
                            View skipView = setSkipView(activity, adInfo, openAdSourceInfo, frameLayout);
                            // 摇一摇互动view
                            AdSessionTracker sessionTracker = adSenseEntry.getOpenBtnConf();
                            // The skip view is passed in so the shake cover can be bound to it. If
                            // no skip group was created, that argument is null.
                            setSplashCoverView(activity, sessionTracker, skipView, frameLayout, adInfo, finalView);
                        }
                    }
                });
            }

            @Override
            public void onNativeAdShow(NativeAdCallBack nativeAdCallBack) {
                Logger.debug(TAG, "NativePolicy.onNativeAdShow. " +
                        "isAdFailed: " + mAdFailed);
                // The host hears of the show only if the timeout policy has not already reported
                // failure.
                if (mListener != null && !mAdFailed) {
                    mListener.onSplashAdShow();
                }
            }

            @Override
            public void onNativeAdClick(final NativeAdCallBack nativeAdCallBack) {
                Logger.debug(TAG, "NativePolicy.onNativeAdClick. " +
                        "isAdFailed: " + mAdFailed);
                if (mListener != null && !mAdFailed) {
                    mListener.onSplashAdClick();
                }
                // For those video ads, resumeVideo runs one second after the click through
                // mHandler. It is skipped once release() has nulled the handler, and any throwable
                // is only printed.
                if (isGdtVideoAd && mHandler != null) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (nativeAdCallBack != null) {
                                    nativeAdCallBack.resumeVideo();
                                }
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                    }, 1000);

                }
            }

            @Override
            public void onNativeAdDismiss(NativeAdCallBack nativeAdCallBack) {
                Logger.debug(TAG, "NativePolicy.onNativeAdDismiss. " +
                        "isAdFailed: " + mAdFailed);
            }
        });

        // Normal policy path. It carries the same size and float-icon settings, and its results
        // are drawn by createReaperSplashView.
        SplashNormalPolicy.Builder normalBuilder = new SplashNormalPolicy.Builder();
        normalBuilder.setViewWidth(adViewWidth);
        normalBuilder.setViewHeight(adViewHeight);
        normalBuilder.setFloatIconRes(floatIconRes);
        normalBuilder.setListener(new NormalAdListener() {
            @Override
            public void onFailed(String requestId, String errMsg) {
                Logger.debug(TAG, "NormalPolicy.onFailed. requestId:" + requestId + ", errMsg:" + errMsg);
                if (mHasResponse) {
                    Logger.debug(TAG, "NormalAdListener onFailed, already has response, ignore");
                    return;
                }
                mHasResponse = true;
                if (mListener != null) {
                    mListener.onSplashAdFailed(errMsg);
                }
            }

            @Override
            public void onSuccess(String requestId, final List<AdInfo> adInfoList) {
                Logger.debug(TAG, "NormalPolicy.onSuccess. requestId:" + requestId + ", adInfos:" + adInfoList);
                if (mHasResponse) {
                    Logger.debug(TAG, "NormalAdListener onSuccess, already has response, ignore");
                    return;
                }
                mHasResponse = true;

                // Rendering is posted because it inflates and attaches views.
                MainThreadPoster.post(new MainThreadPoster.Task() {
                    @Override
                    public void run() {
                        createReaperSplashView(activity, adInfoList);
                    }
                });
            }
        });

        SplashPolicy.Builder splashBuilder = AdRequestPolicyFactory.createSplashPolicyBuilder();
        splashBuilder.setViewWidth(adViewWidth);
        splashBuilder.setViewHeight(adViewHeight);
        splashBuilder.setFloatIconRes(floatIconRes);
        // The splash policy gets the container itself and draws into it, unlike the other two
        // paths. It only relays events here.
        splashBuilder.setAdContainer(mContainer).setListener(new SplashAdListener() {
            @Override
            public void onAdInfo(JSONObject adInfo) {
                Logger.debug(TAG, "SplashPolicy.onAdInfo. adInfo: " + adInfo);
                if (mListener != null) {
                    // When mListener is null, mHasResponse stays false, so another policy may
                    // still answer.
                    if (mHasResponse) {
                        Logger.debug(TAG, "SplashAdListener onAdInfo, already has response, ignore");
                        return;
                    }
                    mHasResponse = true;
                    mListener.onAdInfo(adInfo);
                }
            }

            @Override
            public void onFailed(String requestId, String errMsg) {
                Logger.debug(TAG, "SplashPolicy.onFailed. errMsg: " + errMsg);
                if (mHasResponse) {
                    Logger.debug(TAG, "SplashAdListener onFailed, already has response, ignore");
                    return;
                }
                mHasResponse = true;
                if (mListener != null) {
                    mListener.onSplashAdFailed(errMsg);
                }
            }

            @Override
            public void onSplashAdShow() {
                Logger.debug(TAG, "SplashPolicy.onSplashAdShow. " +
                        "isAdFailed: " + mAdFailed);
                if (mListener != null && !mAdFailed) {
                    mListener.onSplashAdShow();
                }
            }

            @Override
            public void onSplashAdClick() {
                Logger.debug(TAG, "SplashPolicy.onSplashAdClick. " +
                        "isAdFailed: " + mAdFailed);
                if (mListener != null && !mAdFailed) {
                    mListener.onSplashAdClick();
                }
            }

            @Override
            public void onSplashAdDismiss() {
                // IS_SPLASH clears at once, but the host's dismiss and release() run 200 ms later
                // through MainThreadPoster.
                SplashView.IS_SPLASH = false;
                Logger.debug(TAG, "SplashPolicy.onSplashAdDismiss. " +
                        "isAdFailed: " + mAdFailed);
                MainThreadPoster.postDelayed(new MainThreadPoster.Task() {
                    @Override
                    public void run() {
                        if (mListener != null && !mAdFailed) {
                            mListener.onSplashAdDismiss();
                        }
                        release();
                    }
                }, 200L);
            }

            @Override
            public void onSplashAdPresent() {
                Logger.debug(TAG, "SplashPolicy.onAdPresent. isAdFailed: " + mAdFailed);
                if (mListener != null && !mAdFailed) {
                    mListener.onSplashAdPresent();
                }
            }

            @Override
            public void onJumpClicked() {
                SplashView.IS_SPLASH = false;
                Logger.debug(TAG, "SplashPolicy.onJumpClicked. isAdFailed: " + mAdFailed);
                if (mListener != null && !mAdFailed) {
                    mListener.onJumpClicked();
                }
                // A jump releases immediately, with no delay as on dismiss.
                release();
            }
        });
        requestPolicy.addRequestPolicy(nativeBuilder.build());
        requestPolicy.addRequestPolicy(normalBuilder.build());
        // Assigns mSplashPolicy while adding it, so the render paths can pass it to
        // checkSplashViewValid.
        requestPolicy.addRequestPolicy(mSplashPolicy = (SplashPolicy) splashBuilder
                .setSkipTime(skipTime).build());
        // All three policies sit under the timeout policy, which alone receives the timeout value.
        requestPolicy.setTimeOut(timeout);
        adRequester.setAdRequestPolicy(requestPolicy);
        adRequester.requestAd(activity, 1);
    }

    /**
     * Reached only through the posted normal-policy success. It returns without any host callback
     * for a null activity or an empty list, and since mHasResponse is already set, no other
     * policy's ad is shown.
     */
    private void createReaperSplashView(Activity activity,
                                        List<AdInfo> adInfoList) {
        Logger.debug(TAG, "createReaperSplashView. start");
        if (activity == null) {
            Logger.debug(TAG, "createReaperSplashView. mActivity is null");
            return;
        }
        if (adInfoList == null
                || adInfoList.isEmpty()) {
            Logger.debug(TAG, "createReaperSplashView. adInfo is empty");
            return;
        }
        final AdInfo adInfo = adInfoList.get(0);
        Logger.debug(TAG, "createReaperSplashView. " + adInfo.toString());

        boolean isDownLoadAd = adInfo.getActionType() == 2;
        AdSenseEntry adSenseEntry = adInfo.getAdSense();
        AdSource openAdSourceInfo = adSenseEntry.getOpenConf(isDownLoadAd);
        String openSourceName = "";
        if (openAdSourceInfo != null) {
            openSourceName = openAdSourceInfo.getSourceName();
        }
        ReaperSplashManager.getInstance().checkSplashViewValid(activity, mSplashPolicy, openSourceName, adInfo);

        // 获取view对象
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated without a parent, so it is sized by the skipContainerView it is added to later.
        final View adView = inflater.inflate(R.layout.reaper_layout_splash_view, null, false);
        // Returning false leaves the event unconsumed, so the click listener below still fires
        // after the coordinates are recorded.
        adView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    upX = (int) event.getX();
                    upY = (int) event.getY();
                }
                return false;
            }
        });
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    Logger.debug(TAG, "createReaperSplashView. onSplashAdClick");
                    mListener.onSplashAdClick();
                }
                // The click is forwarded with the coordinates captured by the touch listener just
                // before it.
                adInfo.onAdClicked(null, adView, downX, downY, upX, upY);
            }
        });

        // 浮标广告
        adSourceView = (AdSourceView) adView.findViewById(R.id.layout_ad_source_view);
        // The float-icon and collection view is filled from the same AdInfo.
        adSourceView.inflate(adInfo);

        // 获取设置静音模式按钮
        final ImageView muteBtn = (ImageView) adView.findViewById(R.id.id_mute_btn);
        // Flips isMute, swaps the icon and applies the volume to the video player. The flag starts
        // true, so the first click shows the ring icon.
        muteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.debug(TAG, "createReaperSplashView. click mute button, isMute = " + isMute);
                isMute = !isMute;
                if (isMute) {
                    muteBtn.setImageResource(R.drawable.reaper_ic_qs_mute_mode);
                } else {
                    muteBtn.setImageResource(R.drawable.reaper_ic_qs_ring_mode);
                }
                applyMute();
            }
        });

        //添加到mContainer中
        final FrameLayout skipContainerView = new FrameLayout(activity);
        // This frame holds the ad view and later the skip group and shake cover, so they overlay
        // the ad.
        FrameLayout.LayoutParams containerViewLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        skipContainerView.setLayoutParams(containerViewLayoutParams);
        // With a null container nothing is attached, yet the skip view and cover are still built
        // below on the detached frame.
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.addView(skipContainerView);
            ViewGroup.LayoutParams containerLayoutParams = mContainer.getLayoutParams();
            if (containerLayoutParams != null) {
                Logger.debug(TAG, "createReaperSplashView. container layout params: width = " + containerLayoutParams.width + ", height = " + containerLayoutParams.height);
            } else {
                Logger.debug(TAG, "createReaperSplashView. container layout params is null.");
            }
            skipContainerView.addView(adView);
            // 获取是否显示图片视图
            final ImageView imageView = (ImageView) adView.findViewById(R.id.id_splash_image);
            videoPlayer = (VideoView) adView.findViewById(R.id.id_video_player);
            View videoLayout = adView.findViewById(R.id.id_video_layout);
            // 获取视频、图片资源
            String videoUrl = adInfo.getVideoUrl();
            // Example: a 15-second video with a URL counts down from 15, while an empty URL resets
            // the count to skipTime, e.g. 5.
            mDelayTime = adInfo.getVideoDuration();
            if (isVideoTest) {
                mDelayTime = 180;
                videoUrl = "http://media.example/c6e3dc12a1154626b3476d9bf3bd7266/6b56c5f0dc31428083757a45764763b0-5287d2089db37e62345123a1be272f8b.mp4";
            }
            Logger.debug(TAG, "createReaperSplashView. videoUrl: " + videoUrl);

            if (mListener != null) {
                // Present is reported as soon as views are attached, before the image or video has
                // loaded.
                mListener.onSplashAdPresent();
            }
            if (TextUtils.isEmpty(videoUrl)) {
                // 如果没有视频资源，显示图片
                mDelayTime = skipTime;
                // Image branch. Show or failure is reported later by the image load listener.
                imageView.setVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.GONE);
                showImageView(adInfo, imageView);
            } else {
                // Video branch. Show is reported once the player is prepared.
                imageView.setVisibility(View.GONE);
                videoLayout.setVisibility(View.VISIBLE);
                showVideoPlayer(adInfo, videoUrl);
            }
        } else {
            Logger.debug(TAG, "createReaperSplashView. mContainer is null");
        }
        // Runs after mDelayTime is settled above, since the skip group reads it for its starting
        // count.
        View skipView = setSkipView(activity, adInfo, openAdSourceInfo, skipContainerView);
        // 摇一摇互动view
        AdSessionTracker sessionTracker = adSenseEntry.getOpenBtnConf();
        // The cover reports shakes as clicks on adView, using the last touch coordinates.
        setSplashCoverView(activity, sessionTracker, skipView, skipContainerView, adInfo, adView);
    }

    /**
     * Writes volume 0 or 1 to both channels of the prepared player. Nothing happens before
     * preparation, and any error is only printed.
     */
    private void applyMute() {
        if (mMediaPlayer != null) {
            try {
                float volume = isMute ? 0f : 1f;
                mMediaPlayer.setVolume(volume, volume);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * 销毁
     */
    private void release() {
        // Releases the builder and the splash policy's view first, then nulls context, container,
        // handler and listener. Later callbacks then find a null listener and do nothing. Repeated
        // calls skip the builder and policy steps because those fields are already null.
        Logger.debug(TAG, "release SplashView");
        if (mBuilder != null) {
            mBuilder.release();
            mBuilder = null;
        }
        if (mSplashPolicy != null) {
            mSplashPolicy.releaseView();
            mSplashPolicy = null;
        }
        mContext = null;
        mContainer = null;
        mDelayTime = 0;
        mHandler = null;
        mListener = null;
    }

    /**
     * Takes position, size and countdown mode from SkipConfigUtils, which combines the open-source
     * config with the ad's own values. If SplashSkipViewGroup.get returns null, no countdown runs
     * and null is returned.
     */
    private View setSkipView(
            final Activity activity,
            final AdInfo adInfo,
            AdSource openAdSourceInfo,
            final View containerView) {
        String skipBtnPos = SkipConfigUtils.getSkipBtnPos(openAdSourceInfo, adInfo.getSkipBtnPos());
        String skipBtnSize = SkipConfigUtils.getSkipBtnSize(openAdSourceInfo, adInfo.getSkipBtnSize());
        boolean isSkipCountDown = SkipConfigUtils.isSkipCountDown(openAdSourceInfo, adInfo.getSkipCountDown());
        splashSkipViewGroup = SplashSkipViewGroup.get(activity, skipBtnPos, skipBtnSize);
        if (splashSkipViewGroup != null) {
            splashSkipViewGroup.initParams(adInfo, isSkipCountDown);
            splashSkipViewGroup.setContainerViewParams(containerView);
            // A skip clears IS_SPLASH, reports a jump and releases, the same as the splash
            // policy's jump path.
            splashSkipViewGroup.setSkipViewClickListener(new SplashSkipViewGroup.SkipViewClickListener() {
                @Override
                public void onSkipViewClicked() {
                    SplashView.IS_SPLASH = false;
                    if (mListener != null) {
                        Logger.debug(TAG, "createReaperSplashView. click skip view, onJumpClicked");
                        mListener.onJumpClicked();
                    }
                    release();
                }
            });
            // Splash倒计时数字设置
            splashSkipViewGroup.setCountNum(mDelayTime);

            // After 100 ms the skip view appears and the countdown starts. When the countdown
            // ends, the host gets dismiss and the view is released.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    splashSkipViewGroup.setSkipViewVisible(true);
                    splashSkipViewGroup.beginCountDown(new SplashSkipViewGroup.SkipCountDownListener() {
                        @Override
                        public void onAdTimeOver() {
                            SplashView.IS_SPLASH = false;
                            if (mListener != null) {
                                mListener.onSplashAdDismiss();
                            }
                            release();
                        }
                    });
                }
            }, 100);
        }
        // A null return here also means video completion is what reports dismissal, since
        // onCompletion checks for a null skip group.
        return splashSkipViewGroup;
    }

    /**
     * Adds a shake-to-click cover over the ad when the session tracker is enabled. Otherwise
     * nothing is added.
     */
    private void setSplashCoverView(Activity activity,
                                    AdSessionTracker sessionTracker,
                                    View skipView,
                                    ViewGroup containerView,
                                    final AdInfo adInfo,
                                    final View adView) {
        // 摇一摇互动view
        boolean isTestAdShake = Device.getSystemProperty("debug.reaper.open_style_shake", "false").equals("true");
        // The debug property replaces any given tracker with a fixed one, so the cover can be
        // tested without server config.
        if (isTestAdShake) {
            sessionTracker = new AdSessionTracker();
            sessionTracker.threshold = "1.2";
            sessionTracker.style = "4";
            sessionTracker.display = "SHOW";
        }
        // A null tracker, or one reporting not enabled, leaves the ad without a cover.
        if (sessionTracker != null && sessionTracker.isEnabled()) {
            final SplashCoverView splashCoverView = new SplashCoverView(activity);
            splashCoverView.setAdContainerHeight(adViewHeight);
            splashCoverView.bindView(skipView, sessionTracker);
            containerView.addView(splashCoverView);
            // A shake counts as a click: the host is told, and onAdClicked gets the stored touch
            // coordinates.
            splashCoverView.setSplashCoverViewShakeListener(new SplashCoverView.SplashCoverViewShakeListener() {
                @Override
                public void shaking() {
                    Logger.debug(TAG, "setSplashCoverView. shaking to onSplashAdClick");
                    if (mListener != null) {
                        mListener.onSplashAdClick();
                    }
                    adInfo.onAdClicked(null, adView, downX, downY, upX, upY);
                }
            });
        }
    }

    private void showImageView(final AdInfo adinfo, final ImageView imageView) {
        Logger.debug(TAG, "showImageView. " + adinfo);
        File imageFile = adinfo.getImgFile();
        // Both callbacks return false so the loader still applies its default handling. A failure
        // only notifies the host and neither sets mAdFailed nor releases.
        ImageLoadListener<Drawable> loadListener = new ImageLoadListener<Drawable>() {

            @Override
            public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                Logger.debug(TAG, "load image failed when show image view.");
                if (mListener != null) {
                    mListener.onSplashAdFailed("resource load fail!");
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                Logger.debug(TAG, "load image success when show image view.");
                if (mListener != null) {
                    mListener.onSplashAdShow();
                }
                // Impression is recorded on the image view only after the drawable is ready.
                adinfo.onAdShow(imageView);
                return false;
            }

        };
        // A cached local file is preferred unless the gif test is on. Otherwise the URL is loaded.
        if (!isGifTest && imageFile != null && imageFile.exists()) {
            Logger.debug(TAG, "showImageView. imageFile is not null and exists.");
            ImageLoader.with(mContext)
                    .load(imageFile).listener(loadListener).into(imageView);
        } else {
            String imageUrl = adinfo.getImgUrl();
            // Under the gif test property the ad's URL is replaced by a fixed test image URL.
            if (isGifTest) {
                imageUrl = "http://img.zcool.cn/community/01af3f59a55246a801211d2538f0f8.gif";
            }
            Logger.debug(TAG, "showImageView. load image from url: " + imageUrl);
            ImageLoader.with(mContext)
                    .load(imageUrl).listener(loadListener).into(imageView);
        }
    }

    /**
     * Playback starts only after preparation, and show is reported at that point. Completion
     * reports dismissal only when no countdown runs, and does not call release(). The countdown
     * or skip handles that.
     */
    private void showVideoPlayer(final AdInfo adinfo, String videoUrl) {
        Logger.debug(TAG, "showVideoPlayer. " + adinfo);
        // The URI is set before the listeners. Preparation triggers onPrepared, which starts
        // playback.
        videoPlayer.setVideoURI(Uri.parse(videoUrl));
        videoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Logger.debug(TAG, "showVideoPlayer. onPrepared");
                // Stored so later mute clicks can change the volume. applyMute runs before start
                // so the first frames already use the current isMute value.
                mMediaPlayer = mp;
                applyMute();
                mp.start();
                adinfo.onAdShow(videoPlayer);
                if (mListener != null) {
                    mListener.onSplashAdShow();
                }
            }
        });
        videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Logger.debug(TAG, "showVideoPlayer. onCompletion");
                // A running countdown reports dismissal itself when it ends.
                if (mListener != null && splashSkipViewGroup == null) {
                    mListener.onSplashAdDismiss();
                }
            }
        });
    }

    /**
     * Polls the activity every 500 ms for up to 7 seconds, i.e. 14 polls. Finishing or losing
     * window focus counts as a skip and records the elapsed System.currentTimeMillis difference
     * in whole seconds.
     * The sleeps run inside the task posted to AsyncHandler, not inside create.
     */
    private void testIfAppHasSkip(final Activity activity) {
        Logger.log(TAG, "testIfAppHasSkip()");
        AsyncHandler.post(new Runnable() {
            @Override
            public void run() {
                // Example: if the activity loses focus at the third poll, about 1500 ms have
                // passed, and the integer division gives 1 second.
                long startTime = System.currentTimeMillis();
                int totalTime = 7; // 开屏测试七秒
                boolean isAppSkip = false;
                // If no skip is detected in all 14 polls, the reported time stays at the full 7
                // seconds.
                long skipTime = totalTime;
                for (int i = 0; i < totalTime * 2; i++) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // A null activity is treated the same as a finished one, so it reports a skip
                    // after the first 500 ms sleep.
                    if (activity != null && !activity.isFinishing() && activity.hasWindowFocus()) {
                        Logger.log(TAG, "Splash Activity still alive...");
                    } else {
                        long endTime = System.currentTimeMillis();
                        skipTime = (endTime - startTime) / 1000;
                        Logger.log(TAG, "Splash Activity has finish time = " + skipTime);
                        isAppSkip = true;
                        break;
                    }
                }
                logTestResult(isAppSkip, skipTime);
            }

        });

    }

    /**
     * The toast and the host failure callback are posted through MainThreadPoster. The report is
     * then sent directly, with error code 1000100 and a MainInfo JSON object. Any throwable,
     * including JSON errors, is only printed.
     */
    private void logTestResult(boolean isAppSkip, long skipTime) {
        try {
            String msg = "未检测到应用开屏会自动跳过, 测试时间 " + skipTime + "秒";
            if (isAppSkip) {
                msg = "检测到应用开屏会自动跳过，请反馈给开发确认, 测试时间 " + skipTime + "秒";
            }
            Logger.log(TAG, msg);
            final String finalMsg = msg;
            MainThreadPoster.post(new MainThreadPoster.Task() {
                @Override
                public void run() {
                    AdConfig.showToast(mContext, finalMsg, Toast.LENGTH_LONG);
                    if (mListener != null) {
                        mListener.onSplashAdFailed(finalMsg);
                    }
                }
            });
            AdErrorReport errorReport = new AdErrorReport();
            errorReport.setPosId(mPosId);
            errorReport.setRequestId("开屏自动跳过测试" + System.currentTimeMillis());
            errorReport.setError("1000100", msg);
            JSONObject jsonObject = new JSONObject();
            JSONObject mainInfo = new JSONObject();
            mainInfo.put("ErrCode", "1000100");
            mainInfo.put("ErrMsg", msg);
            mainInfo.put("Source", "开屏测试");
            mainInfo.put("AdType", "开屏测试");
            mainInfo.put("Suggest", msg);
            jsonObject.put("MainInfo", mainInfo);

            AdReporter.report(mContext, errorReport, jsonObject.toString());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Builder for splash view
     */
    public static class Builder extends AdView.Builder {
        /**
         * Starting countdown length, in seconds, for every Builder.
         */
        public static final int DEFAULT_SKIP_TIME = 5;

        public ViewGroup container;
        public SplashViewListener listener;
        /**
         * build() copies this into the view. Builder.release() later sets it to 0 in the Builder
         * only.
         */
        public int skipTime = DEFAULT_SKIP_TIME;
        public long timeout;
        public int adViewWidth;
        public int adViewHeight;
        public int floatIconRes;

        /**
         * Set at the end of build(). tryRelease waits for it so the Builder's fields are copied
         * before they are cleared.
         */
        public boolean isBuild;

        public Builder(Context context) {
            super(context);
        }

        public void setContainer(ViewGroup container) {
            // Rejects null at once. build() checks again in case the setter was never called.
            Preconditions.checkNotNull(container, "container不能为null");
            this.container = container;
        }

        @Deprecated
        public void setSkipTime(int skipTime) {
            this.skipTime = DEFAULT_SKIP_TIME;
        }

        public void setTimeout(long timeout) {
            // Only a positive value passes. Leaving the setter uncalled keeps timeout at 0.
            Preconditions.checkArgument(timeout > 0,
                    "timeout必须大于0");
            this.timeout = timeout;
        }

        public void setAdViewWidth(int adViewWidth) {
            this.adViewWidth = adViewWidth;
        }

        public void setAdViewHeight(int adViewHeight) {
            this.adViewHeight = adViewHeight;
        }

        public void setFloatIconRes(int floatIconRes) {
            this.floatIconRes = floatIconRes;
        }

        public void setListener(SplashViewListener listener) {
            Preconditions.checkNotNull(listener, "listener不能为null");
            this.listener = listener;
        }

        /**
         * Requires a container and, later, a listener. Before building, it registers a one-shot
         * layout listener that records the container's measured height.
         */
        public SplashView build(Activity activity) {
            Preconditions.checkNotNull(container, "必须设置container");
            // An invisible container only produces a log line; building continues.
            if (container.getVisibility() != View.VISIBLE) {
                Logger.log(TAG, "开屏广告容器不可见，广点通不会返回广告，请修改代码确保开屏广告容器可见。");
            }
            try {
                container.getViewTreeObserver().addOnGlobalLayoutListener(new
                                                                                  ViewTreeObserver.OnGlobalLayoutListener() {
                                                                                      @Override
                                                                                      @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                                                                                      public void onGlobalLayout() {
                                                                                          try {
                                                                                              int width = container.getWidth();
                                                                                              int height = container.getHeight();
                                                                                              int widthDp = ScreenUtils.px2dp(context, width);
                                                                                              int heightDp = ScreenUtils.px2dp(context, height);
                                                                                              int screenWidthDp = ScreenUtils.getScreenWidthDp(context);
                                                                                              int screenHeightDp = ScreenUtils.getScreenHeightDp(context);
                                                                                              // Example: a 640 dp container on an 800 dp screen
                                                                                              // gives 640 * 100 / 800 = 80 percent. A zero screen
                                                                                              // height throws, which the catch below turns into a
                                                                                              // log line.
                                                                                              int heightRate = heightDp * 100 / screenHeightDp;
                                                                                              Logger.log(TAG, "build. screenWidth:" + screenWidthDp
                                                                                                      + "dp, screenHeight:" + screenHeightDp
                                                                                                      + "dp, heightRate:" + heightRate
                                                                                                      + "%, widthDp:" + widthDp
                                                                                                      + ", heightDp:" + heightDp
                                                                                                      + ", widthPx:" + width
                                                                                                      + ", heightPx:" + height);
                                                                                              // The listener removes itself after the first layout
                                                                                              // pass, so the height is stored only once per build.
                                                                                              container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                                                              PrefUtil.putInt(context, KEY_SPLASH_CONTAINER_HEIGHT, height);
                                                                                          } catch (Throwable throwable) {
                                                                                              Logger.log(TAG, "removeOnGlobalLayoutListener error. exception: " + throwable.getMessage());
                                                                                          }
                                                                                          // Runs even if measuring failed. Builder fields are
                                                                                          // only cleared after build() has copied them.
                                                                                          tryRelease();
                                                                                      }
                                                                                  }
                );
            } catch (Throwable throwable) {
                Logger.log(TAG, "addOnGlobalLayoutListener error. exception: " + throwable.getMessage());
            }

            // Checked after the layout listener is registered, so a missing listener throws with
            // that listener already attached.
            Preconditions.checkNotNull(listener, "必须设置listener");
            Logger.debug(TAG, "build. adWidth:" + adViewWidth + "px, adHeight:" + adViewHeight + "px, activity:" + activity.getClass().getName());
            SplashView splashView = new SplashView(context, this);
            super.build(splashView);

            // The hardware-acceleration check gets both the activity and the container.
            InitChecker.getInstance(context).checkHardwareAcceleration(activity, container);

            // The view keeps its own copies, so Builder.release() clearing these fields later does
            // not affect the view.
            splashView.mContainer = container;
            splashView.mListener = listener;
            splashView.skipTime = skipTime;
            splashView.timeout = timeout;
            splashView.adViewWidth = adViewWidth;
            splashView.adViewHeight = adViewHeight;
            splashView.floatIconRes = floatIconRes;
            isBuild = true;
            return splashView;
        }

        /**
         * Retries every second on AsyncHandler until build() has set isBuild, then clears the
         * Builder's fields.
         */
        private void tryRelease() {
            if (isBuild) {
                release();
            } else {
                AsyncHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tryRelease();
                    }
                }, 1000);
            }
        }

        /**
         * Clears context, container, skip time, timeout and float icon. The listener and view
         * sizes stay in the Builder.
         */
        private void release() {
            Logger.debug(TAG, "release Builder.");
            this.context = null;
            this.container = null;
            this.skipTime = 0;
            this.timeout = 0;
            this.floatIconRes = 0;
        }
    }
}
