/*
 * Binds one native ad's data into a layout supplied by a NativeViewBinder and reports when that
 * layout has finished rendering. The constructor inflates the layout and looks up each optional
 * child view. It records in renderTags the image views whose loading must finish before success is
 * reported. inflate() or inflateWithCheckAdShow() then fills texts, picks media views by content
 * type, loads images through Glide and installs show, close and click tracking. Each image result
 * removes its tag or fails the render, and checkRenderSuccess reports onRenderSuccess once the
 * list is empty, with isCallbackRender blocking a second success or a success after a failure.
 */
package com.norrinix.loader.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrinix.AdInfo2;
import com.norrinix.AdRenderEvent;
import com.norrinix.AsyncHandler;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.ScreenUtils;
import com.norrinix.common.Device;
import com.norrinix.loader.AdInfo;
import com.norrinix.loader.AdInfoBase;
import com.norrinix.loader.BannerPositionViewBinder;
import com.norrinix.loader.InteractTemplateViewBinder;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.NativeWithDislikeViewBinder;
import com.norrinix.loader.R;
import com.norrinix.loader.listener.NativeAdListener;
import com.norrinix.loader.listener.NativeAdRenderListener;
import com.norrinix.loader.listener.OnDislikeListener;
import com.norrinix.loader.listener.SimpleNativeAdCallBack;
import com.norrinix.thirdparty.glide.Glide;
import com.norrinix.thirdparty.glide.Priority;
import com.norrinix.thirdparty.glide.load.DataSource;
import com.norrinix.thirdparty.glide.load.engine.DiskCacheStrategy;
import com.norrinix.thirdparty.glide.load.engine.GlideException;
import com.norrinix.thirdparty.glide.request.RequestListener;
import com.norrinix.thirdparty.glide.request.RequestOptions;
import com.norrinix.thirdparty.glide.request.target.SimpleTarget;
import com.norrinix.thirdparty.glide.request.target.Target;
import com.norrinix.thirdparty.glide.request.transition.Transition;
import com.norrinix.thirdparty.glide.load.resource.bitmap.BlurTransformation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The helper class for {@link AdInfoBase} to inflate data into the ad view for display
 */
public class NativeAdViewHolder {

    /**
     * Tag names label each bound view in the constructor's debug log and, for image views, key the
     * pending-render list; TAG_GROUP_IMAGE plus an index from 1 to 3 yields the same strings as
     * TAG_GROUP_IMAGE1 to TAG_GROUP_IMAGE3.
     */
    public static final String TAG_TITLE = "TitleTextView"; // 广告标题
    public static final String TAG_DESC = "DescTextView"; // 广告描述
    public static final String TAG_MAIN_IMAGE = "MainImageView";
    public static final String TAG_GROUP_IMAGE = "GroupImageView";
    public static final String TAG_GROUP_IMAGE1 = "GroupImageView1";
    public static final String TAG_GROUP_IMAGE2 = "GroupImageView2";
    public static final String TAG_GROUP_IMAGE3 = "GroupImageView3";
    public static final String TAG_ICON_IMAGE = "IconImageView";
    public static final String TAG_APP_NAME = "AppNameTextView";
    public static final String TAG_AD_FLAG = "AdFlagTextView";
    public static final String TAG_AD_SOURCE = "AdSourceTextView";
    public static final String TAG_CREATIVE_BUTTON = "CreativeButton";
    public static final String TAG_AD_LOGO_IMAGE = "AdLogoImageView";
    public static final String TAG_AD_FLAG_IMAGE = "AdFlagImageView";
    public static final String TAG_BACKGROUND_VIEW = "BackgroundView";
    // 视频广告的TAG
    public static final String TAG_VIDEO_VIEW_GROUP = "VideoViewGroup";
    // 轮廓，宽高，生效与banner广告
    public static final String TAG_AD_VIEW_WIDTH = "AdViewWidth";
    public static final String TAG_AD_VIEW_HEIGHT = "AdViewHeight";
    // 轮廓右上的叉按钮
    public static final String TAG_AD_CLOSE_VIEW = "AdCloseView";
    public static final String TAG_REAPER_AD_SOURCE_VIEW = "ReaperAdSourceView";

    public final String TAG = "NativeAdViewHolder";
    /**
     * Tags of bound image views still waiting for a load result. It is filled only in the
     * constructor (background, main image, three group images, icon) and drained by success paths,
     * hide methods or a failure. An empty list is the success condition when
     * isRenderSuccessWithLoadImage is true. The ad flag image and source logo are never added, so
     * their loads never hold up or fail the render.
     */
    public List<String> renderTags = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Holds the application context rather than the one passed in; Glide requests, resources and
     * event dispatch all use it.
     */
    public Context mContext;
    /**
     * Root of the inflated layout, handed to the callback as the ad view and returned by
     * inflate(); it stays null when inflation throws in the constructor.
     */
    public ViewGroup mView; // 广告的轮廓

    public ImageView mMainImageView; // 广告的轮播图/大图
    public ImageView mGroupImageView1; // 3个小图
    public ImageView mGroupImageView2; // 3个小图
    public ImageView mGroupImageView3; // 3个小图
    public ViewGroup mVideoViewGroup; // 视频View容器
    /**
     * Supplied through setVideoView and attached to mVideoViewGroup only for content type 4, so it
     * has to be set before inflate() runs.
     */
    public View mVideoView; //视频View
    public ImageView mIconImageView; // 应用的ICON
    public TextView mTitleTextView; // 广告的标题
    public TextView mDescTextView; // 广告的描述
    public TextView mAppNameTextView; // 应用的名字
    public TextView mCreativeButton; // 行动号召按钮，如：点击安装、立即安装等
    public TextView mAdFlagTextView; // 广告标识文字
    public ImageView mAdFlagImageView; // 广告标识图片
    public TextView mAdSourceTextView; // 广告商文字
    public ImageView mAdSourceLogoView; // 广告商的logo
    public View mBackgroundView; // 轮廓的背景图
    public View mAdCloseView; // 轮廓右上的叉按钮
    /**
     * When present it replaces the separate flag, logo and source-text handling: inflate hands it
     * the whole AdInfoBase and skips those views.
     */
    public AdSourceView mAdSourceView; // adSourceView

    /**
     * Taken from the callback in the constructor; its extras, texts, URLs and content type drive
     * every later step.
     */
    public AdInfoBase mAdInfo;
    public SimpleNativeAdCallBack mNativeAdCallBack; // 回调给SDK的接口
    public NativeAdListener mListener;
    /**
     * When null, images are handed straight to Glide and each tagged image counts as rendered at
     * once, without waiting for its load.
     */
    public NativeAdRenderListener mRenderListener;

    // 渲染开始的时间，给事件接口计算渲染时间用
    public long mStartRenderTime;
    // NativeViewBinder成功inflate
    public boolean mInflateLayout;
    // 拼接日志时是否需要先添加逗号
    public boolean needComma = false;
    // 禁用广告标识标志，不展示广告标识
    public boolean mDisableAdFlag = false;
    // 渲染状态标识，保证只回调一次渲染成功
    public boolean isCallbackRender = false;
    // 渲染结果是否依赖加载图片结果
    public boolean isRenderSuccessWithLoadImage = true;

    // 记录广告点击位置
    public int mDownX;
    /**
     * Coordinates are view-local as returned by MotionEvent.getX and getY, and are shared by the
     * root and CTA listeners, so a click reports the last recorded down and up points.
     */
    public int mDownY;
    public int mUpX;
    public int mUpY;

    // banner的Lottie动画
    public ReaperLottieAnimationView lottieAnimateView;

    /**
     * Every step from inflation to listener setup runs inside one try block, so any exception
     * leaves mInflateLayout false and later views unbound; callers can check isInflateLayout()
     * first. The render clock starts here, not in inflate(), so render events measure from
     * construction.
     */
    public NativeAdViewHolder(Context context, NativeViewBinder nativeViewBinder,
            NativeAdListener listener, SimpleNativeAdCallBack callback,
            NativeAdRenderListener renderListener) {
        mContext = context.getApplicationContext();
        mListener = listener;
        mNativeAdCallBack = callback;
        mRenderListener = renderListener;
        mStartRenderTime = System.currentTimeMillis();

        try {
            // Collects the names of the views found, e.g. NativeViewBinder[MainImageView,
            // IconImageView, TitleTextView], for a single debug line at the end.
            StringBuilder binderLog = new StringBuilder("NativeViewBinder[");
            mView = (ViewGroup) LayoutInflater.from(mContext)
                    .inflate(nativeViewBinder.getLayoutId(), null, false);

            // The root goes to the callback before any child is bound, so the callback already
            // holds the view even if a later lookup throws.
            mNativeAdCallBack.setAdView(mView);

            mAdInfo = mNativeAdCallBack.getAdInfo();
            // The extra is optional: absent keeps the default true, so success waits for image
            // loads, while false makes checkRenderSuccess report success without waiting. A
            // non-Boolean value would throw ClassCastException and abort the constructor.
            Boolean isRenderSuccessWithLoadImageTemp = (Boolean) mAdInfo
                    .getExtra("render_success_with_load_image");
            if (isRenderSuccessWithLoadImageTemp != null) {
                isRenderSuccessWithLoadImage = isRenderSuccessWithLoadImageTemp;
            }

            // Banner binders fix the root size: width and height arrive in dp, are converted with
            // ScreenUtils.dp2px and replace the detached root's layout params. Only this branch
            // can set mDisableAdFlag.
            if (nativeViewBinder instanceof BannerPositionViewBinder) {
                addComma(binderLog);
                mDisableAdFlag = ((BannerPositionViewBinder) nativeViewBinder).isDisableAdFlag();
                int width = ((BannerPositionViewBinder) nativeViewBinder).getWidth();
                int height = ((BannerPositionViewBinder) nativeViewBinder).getHeight();
                int widthPx = ScreenUtils.dp2px(mContext, width);
                int heightPx = ScreenUtils.dp2px(mContext, height);
                binderLog.append(TAG_AD_VIEW_WIDTH + ": " + width + "dp(" + widthPx + "px)");
                binderLog.append(", " + TAG_AD_VIEW_HEIGHT + ": " + height + "dp(" + heightPx + "px)");
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(widthPx, heightPx);
                mView.setLayoutParams(lp);
            } else if (nativeViewBinder instanceof InteractTemplateViewBinder) {
                // Only interact templates register the background tag, so only they wait for the
                // blurred background loaded in setBackground.
                mBackgroundView = mView
                        .findViewById(((InteractTemplateViewBinder) nativeViewBinder).getBackgroundView());
                addComma(binderLog);
                binderLog.append(TAG_BACKGROUND_VIEW);
                addRenderTag(TAG_BACKGROUND_VIEW);
            }

            // 广告的轮播图/大图
            mMainImageView = mView.findViewById(nativeViewBinder.getMainImageView());
            // Each image view found registers its tag so success waits for it; a view missing from
            // the layout adds no tag and nothing to wait for.
            if (mMainImageView != null) {
                addComma(binderLog);
                binderLog.append(TAG_MAIN_IMAGE);
                addRenderTag(TAG_MAIN_IMAGE);
            }
            // 3个小图
            mGroupImageView1 = mView.findViewById(nativeViewBinder.getGroupImageView1());
            if (mGroupImageView1 != null) {
                addComma(binderLog);
                binderLog.append(TAG_GROUP_IMAGE1);
                addRenderTag(TAG_GROUP_IMAGE1);
            }
            mGroupImageView2 = mView.findViewById(nativeViewBinder.getGroupImageView2());
            if (mGroupImageView2 != null) {
                addComma(binderLog);
                binderLog.append(TAG_GROUP_IMAGE2);
                addRenderTag(TAG_GROUP_IMAGE2);
            }
            mGroupImageView3 = mView.findViewById(nativeViewBinder.getGroupImageView3());
            if (mGroupImageView3 != null) {
                addComma(binderLog);
                binderLog.append(TAG_GROUP_IMAGE3);
                addRenderTag(TAG_GROUP_IMAGE3);
            }
            // 应用的ICON
            mIconImageView = mView.findViewById(nativeViewBinder.getIconImageView());
            if (mIconImageView != null) {
                addComma(binderLog);
                binderLog.append(TAG_ICON_IMAGE);
                addRenderTag(TAG_ICON_IMAGE);
            }
            // 视频View容器
            mVideoViewGroup = mView.findViewById(nativeViewBinder.getVideoView());
            // The video container, button and text views are logged but not tagged: they are
            // filled synchronously and never delay render success.
            if (mVideoViewGroup != null) {
                addComma(binderLog);
                binderLog.append(TAG_VIDEO_VIEW_GROUP);
            }
            // 行动号召按钮
            mCreativeButton = mView.findViewById(nativeViewBinder.getCreativeButton());
            if (mCreativeButton != null) {
                addComma(binderLog);
                binderLog.append(TAG_CREATIVE_BUTTON);
            }

            // 广告的标题
            mTitleTextView = mView.findViewById(nativeViewBinder.getTitleTextView());
            if (mTitleTextView != null) {
                addComma(binderLog);
                binderLog.append(TAG_TITLE);
            }
            // 广告的描述
            mDescTextView = mView.findViewById(nativeViewBinder.getDescTextView());
            if (mDescTextView != null) {
                addComma(binderLog);
                binderLog.append(TAG_DESC);
            }

            // 广告标识文字
            mAdFlagTextView = mView.findViewById(nativeViewBinder.getAdFlagTextView());
            if (mAdFlagTextView != null) {
                addComma(binderLog);
                binderLog.append(TAG_AD_FLAG);
            }

            // 广告商的logo
            mAdSourceLogoView = mView.findViewById(nativeViewBinder.getAdSourceLogoView());
            if (mAdSourceLogoView != null) {
                addComma(binderLog);
                binderLog.append(TAG_AD_LOGO_IMAGE);
            }
            // 广告标识图片
            mAdFlagImageView = mView.findViewById(nativeViewBinder.getAdFlagImageView());
            if (mAdFlagImageView != null) {
                addComma(binderLog);
                binderLog.append(TAG_AD_FLAG_IMAGE);
            }

            // 应用的名字
            mAppNameTextView = mView.findViewById(nativeViewBinder.getAppNameTextView());
            if (mAppNameTextView != null) {
                addComma(binderLog);
                binderLog.append(TAG_APP_NAME);
            }

            // 广告商
            mAdSourceTextView = mView.findViewById(nativeViewBinder.getAdSourceTextView());
            if (mAdSourceTextView != null) {
                addComma(binderLog);
                binderLog.append(TAG_AD_SOURCE);
            }

            mAdSourceView = mView.findViewById(nativeViewBinder.getAdSourceView());
            if (mAdSourceView != null) {
                addComma(binderLog);
                binderLog.append(TAG_REAPER_AD_SOURCE_VIEW);
            }

            // do nothing if current instance is not NativeWithDislikeViewBinder
            if (nativeViewBinder instanceof NativeWithDislikeViewBinder) {
                NativeWithDislikeViewBinder nativeWithDislikeViewBinder = (NativeWithDislikeViewBinder) nativeViewBinder;

                // 轮廓右上的叉按钮
                mAdCloseView = mView.findViewById(nativeWithDislikeViewBinder.getAdCloseView());
                if (mAdCloseView != null) {
                    addComma(binderLog);
                    binderLog.append(TAG_AD_CLOSE_VIEW);
                    try {
                        // -1 means no custom drawable; otherwise the close view must be an
                        // ImageView, and a cast or resource failure is caught here so it does not
                        // abort the constructor.
                        if (nativeWithDislikeViewBinder.getCloseViewResID() != -1) {
                            ((ImageView) mAdCloseView).setImageDrawable(
                                    mContext.getResources().getDrawable(nativeWithDislikeViewBinder.getCloseViewResID()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Banner configuration decides whether the close button shows; for other
                    // dislike binders the layout's own visibility stays.
                    if (nativeViewBinder instanceof BannerPositionViewBinder) {
                        boolean showCloseView = ((BannerPositionViewBinder) nativeViewBinder)
                                .isShowCloseView();
                        mAdCloseView.setVisibility(showCloseView ? View.VISIBLE : View.GONE);
                    }

                    // The dislike listener is fetched from the callback at click time, so one set
                    // after construction is still used; it is called with an empty string
                    // argument.
                    mAdCloseView.setOnClickListener(v -> {
                        OnDislikeListener onDislikeListener = mNativeAdCallBack.getOnDislikeListener();
                        if (onDislikeListener != null) {
                            Logger.debug(TAG, "onDislike. uuid: " + mNativeAdCallBack.getUUID());
                            onDislikeListener.onDislike("");
                        } else {
                            Logger.debug(TAG, "onDislike.OnDislikeListener is null. uuid: "
                                    + mNativeAdCallBack.getUUID());
                        }
                    });
                }
            }
            // Lottie setup catches its own Throwable, so a failure there cannot leave
            // mInflateLayout false.
            checkBannerLottie(nativeViewBinder);

            binderLog.append("]");

            Logger.debug(TAG, binderLog.toString());

            Logger.debug(TAG, "isRenderSuccessWithLoadImage: " + isRenderSuccessWithLoadImage + ", " + mAdInfo);

            // Set last, so it is true only when every step above finished without throwing.
            mInflateLayout = true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "inflate layout error. message: " + e.getMessage());
        }
    }

    /**
     * Looks up a fixed id rather than a binder-supplied one, so any layout containing
     * banner_lottie_animation_view has it hidden unless the binder is a banner binder whose config
     * switch is exactly "ON".
     */
    private void checkBannerLottie(NativeViewBinder nativeViewBinder) {
        try {
            lottieAnimateView = mView.findViewById(R.id.banner_lottie_animation_view);
            if (lottieAnimateView != null) {
                if (nativeViewBinder instanceof BannerPositionViewBinder) {
                    BannerPositionViewBinder bannerPositionViewBinder = (BannerPositionViewBinder) nativeViewBinder;
                    if ("ON".equals(bannerPositionViewBinder.getBannerConf().getLottieSwitch())) {
                        lottieAnimateView.setVisibility(View.VISIBLE);
                        lottieAnimateView.setAutoPlay(true);
                        // 无限循环
                        lottieAnimateView.setRepeatCount(-1);
                    } else {
                        lottieAnimateView.setVisibility(View.GONE);
                    }
                } else {
                    lottieAnimateView.setVisibility(View.GONE);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call appends nothing and every later call appends ", ". This keeps the log list
     * free of a leading comma. Because needComma is never reset, one holder builds only one list.
     */
    private void addComma(StringBuilder builder) {
        if (needComma) {
            builder.append(", ");
        }
        needComma = true;
    }

    /**
     * Called only from the constructor, where each tag is added at most once.
     */
    private void addRenderTag(String tag) {
        Logger.debug(TAG, "addRenderTag. tag: " + tag);
        renderTags.add(tag);
    }

    /**
     * Removal is by value; a tag already removed or never registered is only logged, so hide
     * methods and repeated results can call this freely.
     */
    private void removeRenderTag(String tag) {
        if (renderTags.contains(tag)) {
            Logger.debug(TAG, "removeRenderTag. is Render Tag, tag: " + tag);
            renderTags.remove(tag);
        } else {
            Logger.debug(TAG, "removeRenderTag. not Render Tag, tag: " + tag);
        }
    }

    /**
     * Synchronized on the holder so removing the tag and checking for an empty list form one step
     * per image result.
     */
    private synchronized void renderImageSuccess(String tag) {
        removeRenderTag(tag);
        checkRenderSuccess();
    }

    /**
     * Fails the render only while tags are pending and a render listener exists: it clears the
     * list and sets isCallbackRender, so later image results neither succeed nor fail again. The
     * failure event is posted on every call, whether or not the listener was told.
     */
    private synchronized void renderImageFailed(String msg) {
        // 清空renderTags，保证只回调一次渲染失败
        if (mRenderListener != null && !renderTags.isEmpty()) {
            renderTags.clear();
            isCallbackRender = true;
            mRenderListener.onRenderFail(mNativeAdCallBack, msg);
        }

        // 上报render event事件
        AsyncHandler.post(new Runnable() {
            @Override
            public void run() {
                AdRenderEvent adRenderEvent = new AdRenderEvent(mStartRenderTime,
                        new AdInfo2(mAdInfo.getParams()));
                adRenderEvent.markFailure(msg, "0");
                EventDispatcher.getInstance().dispatch(mContext, adRenderEvent);
            }
        });
        // Clears Glide's memory cache after each failure, whether or not onRenderFail was called.
        Glide.get(mContext).clearMemory();
    }

    /**
     * Reached after every tagged image result and at the end of inflate, so it runs several times
     * per render. Example: tags [MainImageView, IconImageView]; the main image arrives first and
     * leaves [IconImageView], so this only logs; the icon then empties the list, so success is
     * reported and Glide memory cleared.
     */
    private synchronized void checkRenderSuccess() {
        // 已回调过，不再回调
        if (isCallbackRender) {
            Logger.debug(TAG, "checkRenderSuccess " +
                    " already callback render success, ignore");
            return;
        }

        // 直接回调，不约束渲染结果
        if (!isRenderSuccessWithLoadImage) {
            Logger.debug(TAG, "checkRenderSuccess " +
                    " ignore load image result, callback render success");
            callbackRenderSuccess();
            return;
        }

        // 判断条件为renderTags为空，表示队列内的imageView都已经渲染成功
        if (renderTags.isEmpty()) {
            Logger.debug(TAG, "checkRenderSuccess. renderTags is empty. callback render success");
            callbackRenderSuccess();
            // Memory is cleared only on this image-driven path, not when success is reported
            // without waiting for images.
            Glide.get(mContext).clearMemory();
        } else {
            Logger.debug(TAG, "checkRenderSuccess. renderTags is not empty. waiting render next tag");
        }
    }

    /**
     * Marks the render as reported before posting, so a check that runs before the posted task
     * already sees isCallbackRender. The success event is posted to AsyncHandler even when no
     * render listener exists.
     */
    private void callbackRenderSuccess() {
        isCallbackRender = true;
        // 回调渲染成功
        if (mRenderListener != null) {
            Logger.debug(TAG, "callbackRenderSuccess. callback onRenderSuccess, " +
                    " render success");
            MainThreadPoster.post(new MainThreadPoster.Task() {
                @Override
                public void run() {
                    mRenderListener.onRenderSuccess(mNativeAdCallBack);
                }
            });
        } else {
            Logger.debug(TAG, "callbackRenderSuccess. RenderListener is null");
        }
        // 上报render event事件
        AsyncHandler.post(new Runnable() {
            @Override
            public void run() {
                AdRenderEvent adRenderEvent = new AdRenderEvent(mStartRenderTime,
                        new AdInfo2(mAdInfo.getParams()));
                adRenderEvent.markSuccess();
                EventDispatcher.getInstance().dispatch(mContext, adRenderEvent);
            }
        });
    }

    /**
     * 渲染
     * @return NativeViewBinder绑定的布局View
     */
    public ViewGroup inflate() {
        // Fills the views without show checking: no click listeners are installed and EmptyView's
        // onAdShow reports nothing.
        return inflateWithCheckAdShow(false);
    }

    /**
     * Fills the views, installs click listeners on the root and CTA button and reports impressions
     * from EmptyView's onAdShow.
     */
    public ViewGroup inflateWithCheckAdShow() {
        return inflateWithCheckAdShow(true);
    }

    /**
     * Fill order is texts, media by content type, icon, button, ad flag and source, then show
     * tracking and a final render check. The final check covers layouts whose tags were all
     * resolved synchronously, e.g. with no render listener set. It requires a holder whose
     * constructor read mAdInfo, since mAdInfo is dereferenced at once.
     */
    private ViewGroup inflateWithCheckAdShow(boolean isReaperCheck) {
        Logger.debug(TAG, "inflate. adInfo: " + mAdInfo.toString());

        // 广告标题
        String title = mAdInfo.getTitle();
        showText(mTitleTextView, title, TAG_TITLE);

        // 广告描述
        String desc = mAdInfo.getDesc();
        showText(mDescTextView, desc, TAG_DESC);

        // 应用名
        showText(mAppNameTextView, mAdInfo.getAppName(), TAG_APP_NAME);

        // 获取渲染主图元素的宽高
        int imageWidth = mAdInfo.getImageWidth();
        int imageHeight = mAdInfo.getImageHeight();
        // 主图或者轮播图
        showMainView(mAdInfo.getContentType(), mAdInfo.getImgUrl(), mAdInfo.getImgUrls(),
                imageWidth, imageHeight);

        // 应用ICON
        String iconUrl = mAdInfo.getAppIconUrl();
        // The icon uses the square app-icon dimension rather than its view size; a missing icon
        // view yields 0x0 and showImageView then just logs.
        int[] iconSize = getOtherImagesSize(mIconImageView, true);
        int iconWidth = iconSize[0];
        int iconHeight = iconSize[1];
        showImageView(mContext, mIconImageView, iconWidth, iconHeight, iconUrl, TAG_ICON_IMAGE);

        // buttonText
        String buttonText = mAdInfo.getBtnText();
        showButtonText(mCreativeButton, buttonText, TAG_CREATIVE_BUTTON);

        // With an ad-source view present, it handles flag and source itself and mDisableAdFlag
        // hides it entirely. Otherwise the flag image wins over the flag text when a flag logo URL
        // and a flag image view both exist.
        if (mAdSourceView != null) {
            // 若配置关闭了广告标识展示，则不展示广告标识信息
            if (mDisableAdFlag) {
                mAdSourceView.setVisibility(View.GONE);
            } else {
                mAdSourceView.inflate(mAdInfo);
            }
        } else {
            // 广告标识相关信息展示
            String adFlagStr = mAdInfo.getAdFlagLogoUrl();
            if (!TextUtils.isEmpty(adFlagStr) && mAdFlagImageView != null) {
                if (mAdFlagTextView != null) {
                    mAdFlagTextView.setVisibility(View.GONE);
                }
                int[] adFlagIconSize = getOtherImagesSize(mAdFlagImageView, false);
                int adFlagIconWidth = adFlagIconSize[0];
                int adFlagIconHeight = adFlagIconSize[1];
                showImageView(mContext, mAdFlagImageView, adFlagIconWidth, adFlagIconHeight, adFlagStr,
                        TAG_AD_FLAG_IMAGE);
            } else {
                // 广告标识
                String adFlagText = mContext.getString(R.string.reaper_ad_flag_text);
                showAdFlagText(mAdFlagTextView, adFlagText, TAG_AD_FLAG);
            }
            // 广告商的logo
            if (mAdInfo.getAdSourceLogoBitmap() == null) {
                int[] logoSize = getOtherImagesSize(mAdSourceLogoView, false);
                int logoWidth = logoSize[0];
                int logoHeight = logoSize[1];
                showImageView(mContext, mAdSourceLogoView, logoWidth, logoHeight,
                        mAdInfo.getAdSourceLogoUrl(), TAG_AD_LOGO_IMAGE);
            } else {
                if (mAdSourceLogoView != null) {
                    mAdSourceLogoView.setImageBitmap(mAdInfo.getAdSourceLogoBitmap());
                    Logger.debug(TAG, "showImageView AdSourceLogView, setImageBitmap, tag: " + TAG_AD_LOGO_IMAGE);
                } else {
                    Logger.debug(TAG, "showImageView imageView is null, tag: " + TAG_AD_LOGO_IMAGE);
                }
            }
            showText(mAdSourceTextView, mAdInfo.getAdSourceText(), TAG_AD_SOURCE);
        }

        // Show tracking is installed for both inflate variants; isReaperCheck only decides whether
        // onAdShow reports an impression and whether clicks are tracked.
        setCheckingShow(mAdInfo, isReaperCheck);

        if (isReaperCheck) {
            // Root and button get separate listeners: a root click reports onAdClicked to the ad
            // info and a button click reports onComponentClicked.
            setOnClickListener(mView, false);
            // button点击
            setOnClickListener(mCreativeButton, true);
        }

        checkRenderSuccess();

        return mView;
    }

    /**
     * Empty or null text hides the view rather than leaving stale content visible.
     */
    private void showText(TextView textView, String text, String tag) {
        if (textView != null) {
            if (!TextUtils.isEmpty(text)) {
                textView.setText(text);
                textView.setVisibility(View.VISIBLE);
                Logger.debug(TAG, "showText " + " tag: " + tag + ", text: " + text);
            } else {
                textView.setVisibility(View.GONE);
                Logger.debug(TAG, "showText text is empty, set visibility GONE. tag: " + tag);
            }
        } else {
            Logger.debug(TAG, "showText textView is null, tag: " + tag);
        }
    }

    /**
     * Same visibility rule as showText, applied to the call-to-action button.
     */
    private void showButtonText(TextView textView, String buttonText, String tag) {
        if (textView != null) {
            if (!TextUtils.isEmpty(buttonText)) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(buttonText);
                Logger.debug(TAG, "showButtonText " + " tag: " + tag + ", buttonText: " + buttonText);
            } else {
                textView.setVisibility(View.GONE);
                Logger.debug(TAG, "showButtonText buttonText is empty, set visibility GONE. tag: " + tag);
            }
        } else {
            Logger.debug(TAG, "showButtonText button is null, tag: " + tag);
        }
    }

    /**
     * Unlike showText, empty text leaves the text view's visibility as it was; the flag image is
     * hidden whenever the text view exists, so this path never shows both.
     */
    private void showAdFlagText(TextView textView, String text, String tag) {
        if (textView != null) {
            if (mAdFlagImageView != null) {
                mAdFlagImageView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(text)) {
                textView.setText(text);
                textView.setVisibility(View.VISIBLE);
                Logger.debug(TAG, "showAdFlagText " + " tag: " + tag + ", text: " + text);
            } else {
                Logger.debug(TAG, "showAdFlagText text is empty, do nothing. tag: " + tag);
            }
        } else {
            Logger.debug(TAG, "showAdFlagText textView is null, tag: " + tag);
        }
    }

    private void showMainImageView(String imgUrl, int w, int h) {
        Logger.debug(TAG, "showMainImageView. imgUrl: " + imgUrl);
        showImageView(mContext, mMainImageView, w, h, imgUrl, TAG_MAIN_IMAGE);
    }

    /**
     * Settles a pending tag on every path: a null view or empty URL counts as rendered at once, no
     * render listener means the image goes straight to Glide and counts at once, and only with a
     * listener does the result wait for loadImage's callback.
     */
    private void showImageView(Context context, final ImageView imageView, int w, int h,
            final String imgUrl, final String tag) {
        // Captured once and passed into the async callbacks, so the later result acts on whether
        // the tag was pending when the load started.
        boolean isRenderTag = renderTags.contains(tag);
        if (imageView != null) {
            if (!TextUtils.isEmpty(imgUrl)) {
                Logger.debug(TAG, "showImageView load image url into image view, " +
                        "set visibility VISIBLE. tag: " + tag + ", isRenderTag: " + isRenderTag +
                        ", imageUrl: " + imgUrl);
                // The rate is height over width, e.g. h 300 and w 600 give 0.5.
                if (imageView instanceof HorizonRoundCornImageView) {
                    ((HorizonRoundCornImageView) imageView).setHeightWidthRate((float) h / w);
                }
                imageView.setVisibility(View.VISIBLE);
                // Nobody waits for the image here, so the tag is counted before the image has
                // actually arrived.
                if (mRenderListener == null) {
                    Glide.with(context).load(imgUrl).into(imageView);
                    if (isRenderTag) {
                        renderImageSuccess(tag);
                    }
                } else {
                    loadImage(context, imageView, imgUrl, w, h, tag, isRenderTag);
                }
            } else {
                Logger.debug(TAG, "showImageView imageUrl is empty, set visibility GONE. tag: " + tag);
                imageView.setVisibility(View.GONE);
                if (isRenderTag) {
                    renderImageSuccess(tag);
                }
            }
        } else {
            Logger.debug(TAG, "showImageView imageView is null, tag: " + tag);
            if (isRenderTag) {
                renderImageSuccess(tag);
            }
        }
    }

    /**
     * Combines the given priority with a fixed override size, so Glide decodes to width by height
     * pixels rather than the view's measured size.
     */
    private RequestOptions getRequestOptions(int width, int height, Priority priority) {
        return new RequestOptions().j().priority(priority).override(width, height);
    }

    private void showGroupImage(Context context, List<String> images, int w, int h) {
        // Returns without touching the group views or their tags.
        if (images == null || images.isEmpty()) {
            Logger.error(TAG, "showGroupImage. imageUrlList is null or empty");
            return;
        }
        ImageView[] groupImageViews = new ImageView[]{
                mGroupImageView1, mGroupImageView2, mGroupImageView3};
        // Walks all three slots; a slot past the end of the list gets a null URL and is hidden.
        // Example: two URLs show GroupImageView1 and 2, then hide GroupImageView3 and resolve its
        // tag.
        for (int i = 0; i < groupImageViews.length; i++) {
            // Builds the same strings as TAG_GROUP_IMAGE1 to 3, so the tags registered in the
            // constructor match.
            String tag = TAG_GROUP_IMAGE + (i + 1);
            String url = i < images.size() ? images.get(i) : null;
            showImageView(context, groupImageViews[i], w, h, url, tag);
        }
    }

    /**
     * Hiding also removes the tag, since a hidden image never reports a load result and would
     * otherwise keep success waiting.
     */
    private void hideMainImageViews() {
        Logger.debug(TAG, "hideMainImageViews");
        if (mMainImageView != null) {
            mMainImageView.setVisibility(View.GONE);
            removeRenderTag(TAG_MAIN_IMAGE);
        }
    }

    private void hideGroupImageViews() {
        Logger.debug(TAG, "hideGroupImageViews");
        if (mGroupImageView1 != null) {
            mGroupImageView1.setVisibility(View.GONE);
            removeRenderTag(TAG_GROUP_IMAGE1);
        }
        if (mGroupImageView2 != null) {
            mGroupImageView2.setVisibility(View.GONE);
            removeRenderTag(TAG_GROUP_IMAGE2);
        }

        if (mGroupImageView3 != null) {
            mGroupImageView3.setVisibility(View.GONE);
            removeRenderTag(TAG_GROUP_IMAGE3);
        }
    }

    /**
     * The video container carries no render tag, so hiding it needs no tag removal.
     */
    private void hideVideoViewGroup() {
        Logger.debug(TAG, "hideVideoViewGroup");
        if (mVideoViewGroup != null) {
            mVideoViewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Returns fixed resource dimensions, not the view's own size; {0, 0} for a null view or null
     * resources, which loadImage later replaces with the screen size.
     */
    private int[] getOtherImagesSize(ImageView imageView, boolean isAppIcon) {
        if (imageView == null) {
            return new int[]{0, 0};
        }
        Resources resources = mContext.getResources();
        if (resources == null) {
            return new int[]{0, 0};
        }
        int width;
        int height;
        if (isAppIcon) {
            width = resources.getDimensionPixelSize(R.dimen.reaper_common_app_icon_size);
            height = width;
        } else {
            width = resources.getDimensionPixelSize(R.dimen.reaper_common_ad_flag_width);
            height = resources.getDimensionPixelSize(R.dimen.reaper_common_ad_flag_height);
        }
        Logger.debug(TAG, "getOtherImagesSize imageWidth:" + width + ",imageHeight:" + height);
        return new int[]{width, height};

    }

    /**
     * Attaches the supplied video view to the container with MATCH_PARENT on both axes; with no
     * video view the container is hidden. No render tag is involved, so video never delays
     * success.
     */
    private void showVideoView(String tag) {
        if (mVideoViewGroup != null) {
            if (mVideoView != null) {
                mVideoView.setVisibility(View.VISIBLE);
                mVideoViewGroup.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                mVideoViewGroup.addView(mVideoView, params);
                Logger.debug(TAG, "showVideoView, set visibility VISIBLE. tag: " + tag);
            } else {
                mVideoViewGroup.setVisibility(View.GONE);
                Logger.debug(TAG, "showVideoView, video view is null, " +
                        "set visibility GONE. tag: " + tag);
            }
        } else {
            Logger.debug(TAG, "showVideoView, video view group is null, tag: " + tag);
        }
    }

    /**
     * Two-step load: a first request with a listener is submitted only to learn the outcome, and
     * on success a second request with the same URL and options loads the image into the view.
     * Both callbacks return false, leaving Glide's default handling in place. A zero width or
     * height becomes the full screen size, e.g. 0x250 turns into screen width by screen height.
     */
    private void loadImage(Context context, final ImageView imageView, final String imgUrl, int width,
            int height, final String tag, final boolean isRenderTag) {
        try {
            // 渲染结果依赖于图片加载结果
            Logger.debug(TAG, "loadImage tag:" + tag + ",width:" + width + ",height:" + height);
            // 宽高为0时使用屏幕分辨率
            if (width == 0 || height == 0) {
                width = ScreenUtils.getScreenWidth(context);
                height = ScreenUtils.getScreenHeight(context);
            }
            Logger.debug(TAG, "loadImage fixed width:" + width + ",height:" + height);
            final RequestOptions requestOptions = getRequestOptions(
                    width, height, Priority.HIGH);
            Glide.with(context)
                    .load(imgUrl)
                    .diskCacheStrategy(DiskCacheStrategy.d)
                    .apply(requestOptions)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model,
                                Target<Drawable> target, boolean isFirstResource) {
                            String msg = e.getMessage();
                            Logger.debug(TAG, "loadImage#onLoadFailed tag " + tag + ", error:" + msg);
                            if (isRenderTag) {
                                renderImageFailed(msg);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model,
                                Target<Drawable> target, DataSource dataSource,
                                boolean isFirstResource) {
                            Logger.debug(TAG, "loadImage#onResourceReady tag " + tag);
                            // Loading into the view happens only after the first request
                            // succeeded, so a failing URL never gets a second request.
                            Glide.with(context).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.d)
                                    .apply(requestOptions).into(imageView);

                            if (isRenderTag) {
                                renderImageSuccess(tag);
                            }
                            return false;
                        }
                    }).submit();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a blurred copy of the main image as the backdrop of the interact template. A missing
     * view resolves the background tag at once, and a failed load reports render failure.
     */
    private void setBackground(final Context context, int width,
            int height, String imgUrl, final String tag) {
        // Only the SimpleTarget resolves the tag, after the drawable becomes the background; the
        // listener's onResourceReady does nothing. Tag membership is checked at result time, so a
        // tag already cleared by a failure is not acted on again.
        if (mBackgroundView != null) {
            // 宽高为0时使用屏幕分辨率
            if (width == 0 || height == 0) {
                width = ScreenUtils.getScreenWidth(context);
                height = ScreenUtils.getScreenHeight(context);
            }
            Logger.debug(TAG, "setBackground set background view:" + width + ",height:" + height);
            RequestOptions requestOptions = getRequestOptions(width, height, Priority.HIGH);

            Glide.with(context).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.d).apply(requestOptions).apply(
                    RequestOptions.bitmapTransform(new BlurTransformation(
                            mContext, 25, 3))).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model,
                        Target<Drawable> target, boolean isFirstResource) {
                    if (renderTags.contains(tag)) {
                        renderImageFailed(e.getMessage());
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model,
                        Target<Drawable> target, DataSource dataSource,
                        boolean isFirstResource) {
                    return false;
                }
            }).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                    mBackgroundView.setBackground(drawable);
                    if (renderTags.contains(tag)) {
                        renderImageSuccess(tag);
                    }
                }
            });
        } else if (renderTags.contains(tag)) {
            renderImageSuccess(tag);
        }
    }

    /**
     * The touch listener only records coordinates and returns false, so the view's normal click
     * handling still runs and reads them. Ad infos that are not AdInfo skip the SDK click report
     * but still reach the app listener.
     */
    private void setOnClickListener(final View view, final boolean isCTA) {
        if (view != null) {
            Logger.debug(TAG, "setOnClickListener " + mAdInfo);
            // 监听按下和抬起的坐标
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only DOWN and UP are recorded; MOVE and CANCEL leave the last values in
                    // place.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mDownX = (int) event.getX();
                        mDownY = (int) event.getY();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        mUpX = (int) event.getX();
                        mUpY = (int) event.getY();
                    }
                    return false;// 表示这里不消费TouchMove/Down/Up事件，仅仅取出坐标，所以返回false
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 回调广告被点击 并且将touch事件的坐标传入
                    if (mAdInfo instanceof AdInfo) {
                        if (isCTA) {
                            ((AdInfo) mAdInfo).onComponentClicked(
                                    null, view, mDownX, mDownY,
                                    mUpX, mUpY);
                        } else {
                            ((AdInfo) mAdInfo).onAdClicked(null, view, mDownX, mDownY,
                                    mUpX, mUpY);
                        }
                    }
                    if (mListener != null) {
                        MainThreadPoster.post(new MainThreadPoster.Task() {
                            @Override
                            public void run() {
                                Logger.debug(TAG, "setOnClickListener. on ad clicked, call onNativeAdClick");
                                mListener.onNativeAdClick(mNativeAdCallBack);
                            }
                        });
                    } else {
                        Logger.debug(TAG, "setOnClickListener. on ad clicked, listener is null");
                    }
                }
            });
        } else {
            Logger.error(TAG, "setOnClickListener error. view is null. isComponent: " + isCTA +
                    ", " + mAdInfo);
        }
    }

    /**
     * Reuses an EmptyView already inside mView, so a second inflate call replaces its uuid and
     * callback instead of adding another. The instanceof test fails only when mView is null, as
     * after a failed inflation.
     */
    private void setCheckingShow(AdInfoBase adInfo, boolean isReaperCheckAdShow) {
        Logger.debug(TAG, "setCheckingShow " + adInfo);
        if (mView instanceof ViewGroup) {
            EmptyView emptyView = EmptyView.findEmptyView(mView);
            if (emptyView == null) {
                Logger.debug(TAG, "setCheckingShow emptyView is null, create it");
                emptyView = new EmptyView(mContext, mView);
                mView.addView(emptyView);
            } else {
                Logger.debug(TAG, "setCheckingShow emptyView is not null");
            }
            emptyView.setUuid(adInfo.getUuid());
            // onAdClosed and onAttachedToWindow act in both inflate variants; each attach
            // registers the view for interaction with the callback again.
            emptyView.setCallback(new EmptyView.Callback() {
                @Override
                public void onAdClosed() {
                    Logger.debug(TAG, "setCheckingShow, onAdClosed: " + adInfo);
                    if (mListener != null) {
                        MainThreadPoster.post(new MainThreadPoster.Task() {
                            @Override
                            public void run() {
                                mListener.onNativeAdDismiss(mNativeAdCallBack);
                            }
                        });
                    }
                }

                @Override
                public void onAdShow() {
                    Logger.debug(TAG, "setCheckingShow, onAdShow: " + adInfo);
                    // With plain inflate() the impression is reported neither to the ad info nor
                    // to the app listener.
                    if (isReaperCheckAdShow) {
                        Logger.debug(TAG, "setCheckingShow, isReaperCheckAdShow is true, onAdShow: " + adInfo);
                        if (adInfo instanceof AdInfo) {
                            ((AdInfo) adInfo).onAdShow(mView);
                        }
                        if (mListener != null) {
                            MainThreadPoster.post(new MainThreadPoster.Task() {
                                @Override
                                public void run() {
                                    Logger.debug(TAG, "setCheckingShow, callback onNativeAdShow: " + adInfo);
                                    mListener.onNativeAdShow(mNativeAdCallBack);
                                }
                            });
                        }
                    } else {
                        Logger.debug(TAG, "setCheckingShow, isReaperCheckAdShow is false, " +
                                "ignore. onAdShow: " + adInfo);
                    }
                }

                @Override
                public void onAttachedToWindow() {
                    Logger.debug(TAG, "setCheckingShow, onAttachedToWindow: " + adInfo);
                    mNativeAdCallBack.registerViewForInteraction();
                }
            });
            emptyView.setNeedCheckingShow(true);
        } else {
            Logger.debug(TAG, "setCheckingShow mView is not ViewGroup, ignore");
        }
    }

    public TextView getCreativeButton() {
        return mCreativeButton;
    }

    /**
     * True only after the constructor finished every step without an exception.
     */
    public boolean isInflateLayout() {
        return mInflateLayout;
    }

    /**
     * Must be called before inflate for video content, since showVideoView reads it during the
     * fill.
     */
    public void setVideoView(View videoView) {
        mVideoView = videoView;
    }

    /**
     * Codes 2 and 3 show the single image plus the blurred background. Code 5 shows up to three
     * group images when all three group views exist, otherwise the first URL in the main view.
     * Code 4 shows the video, and any other code, such as 1, hides all media. Each branch removes
     * the tags of image views it does not use, so success only waits for requested images.
     */
    private void showMainView(int contentType, String imgUrl, List<String> imgUrls,
            int w, int h) {
        Logger.debug(TAG, "showMainView, contentType: " + getContentTypeDesc(contentType));
        // 2: PICTURE, 3: PICTURE_WITH_TEXT, 5: MULTI_PICTURES, 4: VIDEO
        if (contentType == 2
                || contentType == 3) {
            hideGroupImageViews();
            hideVideoViewGroup();
            showMainImageView(imgUrl, w, h);
            setBackground(mContext, w, h, imgUrl, TAG_BACKGROUND_VIEW);
        } else if (contentType == 5) {
            hideVideoViewGroup();
            // Multi-picture content loads no blurred background, so its tag is dropped to avoid
            // waiting on it.
            removeRenderTag(TAG_BACKGROUND_VIEW);
            if (mGroupImageView1 != null && mGroupImageView2 != null
                    && mGroupImageView3 != null) {
                hideMainImageViews();
                showGroupImage(mContext, imgUrls, w, h);
            } else {
                Logger.debug(TAG, "showMainView, no GroupImageView, show MainImageView");
                hideGroupImageViews();
                if (imgUrls != null && !imgUrls.isEmpty()) {
                    showMainImageView(imgUrls.get(0), w, h);
                }
            }
        } else if (contentType == 4) {
            hideMainImageViews();
            hideGroupImageViews();
            removeRenderTag(TAG_BACKGROUND_VIEW);
            showVideoView(TAG_VIDEO_VIEW_GROUP);
            // Video and media-less types register no media tag of their own. Checking here still
            // waits for any icon tag that is pending.
            checkRenderSuccess();
        } else {
            hideMainImageViews();
            hideGroupImageViews();
            hideVideoViewGroup();
            removeRenderTag(TAG_BACKGROUND_VIEW);
            checkRenderSuccess();
        }
    }

    /**
     * Used only for the log line in showMainView; the names match the codes branched on there.
     */
    private String getContentTypeDesc(int contentType) {
        switch (contentType) {
            case 1:
                return "TEXT";
            case 2:
                return "PICTURE";
            case 3:
                return "PICTURE_WITH_TEXT";
            case 4:
                return "VIDEO";
            case 5:
                return "MULTI_PICTURES";
            default:
                return "UnknownContentType";
        }
    }
}
