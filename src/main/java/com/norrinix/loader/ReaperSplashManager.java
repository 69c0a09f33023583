/*
 * Decides how a splash ad is laid out once it has been placed in an activity, and can add a
 * floating app-icon badge on top of it. A caller passes the activity, a SplashPolicy that owns the
 * ad container and an optional custom icon resource, and the ad's splash settings. The work is
 * posted to the main thread. There the container's measured height is compared with the usable
 * screen height to pick one of the display types, which is recorded on the AdInfo2, and the
 * container may be moved so it fills the content view. Afterwards, for show type "3" or a debug
 * property, a floating icon view is inflated, placed away from the skip button and added to the
 * content view. System properties prefixed debug.reaper.splash override several settings for local
 * testing.
 */
package com.norrinix.loader;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrinix.AdInfo2;
import com.norrinix.common.Device;
import com.norrinix.Logger;
import com.norrinix.ScreenUtils;
import com.norrinix.MainThreadPoster;
import com.norrinix.StatusBarUtils;
import com.norrinix.loader.policy.SplashPolicy;
import com.norrinix.SkipConfigUtils;

/**
 * 富媒体开屏管理类
 * 1、判断开屏控件是否符合规范
 * 2、自定义悬浮icon
 *
 */
public class ReaperSplashManager {

    public final String TAG = "ReaperSplashManager";
    /**
     * Created lazily by getInstance; it is public and mutable, so other code can also read or
     * replace it directly.
     */
    public static ReaperSplashManager mInstance;

    /**
     * 开屏广告展示类型 0未配置展示方式，1半屏且配置全屏，2半屏但高度比例不合法，3半屏合法且配置非全屏，4全屏开屏且配置全屏，5全屏开屏但是配置非全屏
     */
    public final String TYPE_SPLASH_CONFIG_FULLSCREEN_NONE = "0";
    public final String TYPE_SPLASH_HALF_AND_CONFIG_FULLSCREEN = "1";
    public final String TYPE_SPLASH_HALF_AND_RATIO_INVALID = "2";
    public final String TYPE_SPLASH_HALF_VALID_AND_CONFIG_NOT_FULLSCREEN = "3";
    public final String TYPE_SPLASH_FULL_SCREEN_AND_CONFIG_FULLSCREEN = "4";
    public final String TYPE_SPLASH_FULL_SCREEN_AND_CONFIG_NOT_FULLSCREEN = "5";

    //服务器下发的展示方式字段
    public final String SPLASH_TYPE_DEFAULT = "0";
    /**
     * Codes compared against ost: "1" and "3" both count as configured full screen, and only "3"
     * adds the floating icon; "0" is written as the display type when no show type was sent.
     */
    public final String SPLASH_TYPE_FULL_SCREEN = "1";
    public final String SPLASH_TYPE_HALF_SCREEN = "2";
    public final String SPLASH_TYPE_FULL_SCREEN_WITH_FLOAT_ICON = "3";

    public static String REAPER_SPLASH_SHOW_TYPE = "";

    /**
     * Double-checked creation: the unlocked null test skips the lock once an instance exists, and
     * the second test under the class lock keeps two racing first callers from both constructing
     * one.
     */
    public static ReaperSplashManager getInstance() {
        if (mInstance == null) {
            synchronized (ReaperSplashManager.class) {
                if (mInstance == null) {
                    mInstance = new ReaperSplashManager();
                }
            }
        }
        return mInstance;
    }


    /**
     * Per-call snapshot of the float-icon and skip-button settings, built by buildBaseInfo and
     * read by adjustFloatIconView; the private constructor means only the enclosing manager
     * creates it. The string fields keep the raw codes, so they are compared against the ICON_ and
     * SPLASH_TYPE_ constants.
     */
    public static class SplashViewBaseInfo {
        public String skipPos;//跳过按钮的位置
        public String splashType;//开屏展示样式
        public String floatIconPos;//悬浮icon的位置
        public String floatIconSize;//悬浮icon的尺寸
        public String floatIconStyle;//悬浮icon的样式
        /**
         * Drawable resource id copied from SplashPolicy; 0 means none, which makes
         * adjustFloatIconView fall back to the app's own launcher icon.
         */
        public int floatIconRes;

        private SplashViewBaseInfo() {
        }

        public String getSkipPos() {
            return skipPos;
        }

        public void setSkipPos(String skipPos) {
            this.skipPos = skipPos;
        }

        public String getSplashType() {
            return splashType;
        }

        public void setSplashType(String splashType) {
            this.splashType = splashType;
        }

        public String getFloatIconPos() {
            return floatIconPos;
        }

        public void setFloatIconPos(String floatIconPos) {
            this.floatIconPos = floatIconPos;
        }

        public String getFloatIconSize() {
            return floatIconSize;
        }

        public void setFloatIconSize(String floatIconSize) {
            this.floatIconSize = floatIconSize;
        }

        public int getFloatIconRes() {
            return floatIconRes;
        }

        public void setFloatIconRes(int floatIconRes) {
            this.floatIconRes = floatIconRes;
        }

        public String getFloatIconStyle() {
            return floatIconStyle;
        }

        public void setFloatIconStyle(String floatIconStyle) {
            this.floatIconStyle = floatIconStyle;
        }

        @Override
        public String toString() {
            // Used only for debug logging in adjustFloatIconView.
            return "SplashViewBaseInfo{" +
                    "skipPos='" + skipPos + '\'' +
                    ", splashType='" + splashType + '\'' +
                    ", floatIconPos='" + floatIconPos + '\'' +
                    ", floatIconSize='" + floatIconSize + '\'' +
                    ", floatIconStyle='" + floatIconStyle + '\'' +
                    ", floatIconRes=" + floatIconRes +
                    '}';
        }
    }

    /**
     * 检查开屏布局是否符合规范，且创建符合自定义规范的自定义icon
     *
     * @param activity
     * @param splashPolicy
     * @param loaderAdInfo
     */
    public void checkSplashViewValid(final Activity activity, final SplashPolicy splashPolicy,
            String openConfPos, AdInfo loaderAdInfo) {
        try {
            Logger.debug(TAG,"checkSplashViewValid from acme and globex");
            // Either missing argument skips all layout work, so no display type is recorded.
            if (splashPolicy == null) {
                Logger.debug(TAG,"splashPolicy do not fill");
                return;
            }

            if (loaderAdInfo == null){
                Logger.debug(TAG,"loaderAdInfo null");
                return;
            }

            Logger.debug(TAG,"checkSplashViewValid ost:" + loaderAdInfo.getSplashShowType());

            // Copies the five splash fields that the layout code reads from the loader's AdInfo
            // into a fresh AdInfo2, then delegates. The catch here covers only this copying,
            // because the delegate posts its work and handles its own failures.
            AdInfo2 adInfo = new AdInfo2();
            adInfo.setFloatIconPos(loaderAdInfo.getSplashFloatIconPos());
            adInfo.setFloatIconStyle(loaderAdInfo.getSplashFloatIconStyle());
            adInfo.setFloatIconSize(loaderAdInfo.getSplashFloatIconSize());
            adInfo.setSplashShowType(loaderAdInfo.getSplashShowType());
            adInfo.setSkipBtnPos(loaderAdInfo.getSkipBtnPos());

            checkSplashViewValid(activity, splashPolicy, openConfPos, adInfo);
        }catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * 接口：检查开屏布局是否符合规范，且创建符合自定义规范的自定义icon
     *
     * @param activity
     * @param splashPolicy
     * @param adInfo
     */
    public void checkSplashViewValid(final Activity activity, final SplashPolicy splashPolicy, final String openConfPos, final AdInfo2 adInfo) {
        // Every view read and move happens inside this posted task, so the call may come from any
        // thread. The caller returns before the check runs, and any failure inside is only logged.
        MainThreadPoster.post(new MainThreadPoster.Task() {
            @Override
            public void run() {
                try {
                    if (splashPolicy == null) {
                        Logger.debug(TAG,"splashPolicy do not fill");
                        return;
                    }
                    // A null adInfo yields no base info. ost then stays null, and the float-icon
                    // step later receives null and adds nothing.
                    SplashViewBaseInfo splashViewBaseInfo = buildBaseInfo(openConfPos, adInfo);
                    String ost = null;
                    if (splashViewBaseInfo == null) {
                        Logger.debug(TAG, "splashViewBaseInfo build failed");
                    } else {
                        ost = splashViewBaseInfo.getSplashType();
                        // The policy's custom icon is copied here so that adjustFloatIconView
                        // needs only the base info.
                        splashViewBaseInfo.setFloatIconRes(splashPolicy.getFloatIconRes());
                    }
                    Logger.debug(TAG, "splashScreenType getOst:" +ost);
                    //开屏类型为空的时候，走默认的流程
                    if (ost == null || ost.length() == 0) {
                        // Records display type "0" for a missing show type, then measures the ad
                        // as half screen ("2"). The "0" survives only if the height check returns
                        // early, because otherwise that check overwrites the display type. A short
                        // container still gets stretched, and no icon is added unless the debug
                        // property asks for it.
                        adInfo.setSplashDisplayType(SPLASH_TYPE_DEFAULT);
                        ost = SPLASH_TYPE_HALF_SCREEN;
                    }
                    //1校验控件高度比例
                    adjustSplashViewHeight(activity, splashPolicy, adInfo, ost);

                    //2自定义悬浮icon
                    String localTestConfig = Device.getSystemProperty("debug.reaper.splash.float_icon", "");
                    Logger.debug(TAG, "adjustFloatIconView localTestConfig == " + localTestConfig);
                    if (SPLASH_TYPE_FULL_SCREEN_WITH_FLOAT_ICON.equals(ost)
                            || "true".equals(localTestConfig)) {
                        adjustSplashViewForFloatIcon(activity, splashPolicy, splashViewBaseInfo);
                    }
                } catch (Throwable e) {
                    Logger.debug(TAG, "checkSplashViewValid fail:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Returns null only for a null adInfo; empty fields are passed through and are handled by the
     * defaults in adjustFloatIconView.
     */
    private SplashViewBaseInfo buildBaseInfo(String openConfPos, AdInfo2 adInfo) {
        if (adInfo == null) {
            Logger.debug(TAG, "adInfo == null");
            return null;
        }
        String pos = adInfo.getFloatIconPos();
        String size = adInfo.getFloatIconSize();
        String style = adInfo.getFloatIconStyle();
        Logger.debug(TAG, "buildBaseInfo Pos:" + pos + ",Size:" + size + ",Style:" + style);
        SplashViewBaseInfo splashViewBaseInfo = new SplashViewBaseInfo();
        splashViewBaseInfo.setFloatIconPos(pos);
        splashViewBaseInfo.setFloatIconSize(size);
        // The skip position comes from SkipConfigUtils, which combines openConfPos with the ad's
        // own skip position; adjustFloatIconView refuses to place the icon at this position.
        splashViewBaseInfo.setSkipPos(SkipConfigUtils.resolveSkipPos(openConfPos, adInfo.getSkipBtnPos()));
        splashViewBaseInfo.setSplashType(adInfo.getSplashShowType());
        splashViewBaseInfo.setFloatIconStyle(style);
        return splashViewBaseInfo;
    }

    /**
     * 设置自定义icon的属性，位置，尺寸等
     *
     * @param activity
     * @param splashPolicy
     * @param splashViewBaseInfo
     */
    private void adjustSplashViewForFloatIcon(Activity activity, SplashPolicy splashPolicy, SplashViewBaseInfo splashViewBaseInfo) {
        try {
            //0创建浮点icon
            FrameLayout contentView = (FrameLayout) activity.findViewById(android.R.id.content);
            View floatIconView = adjustFloatIconView(activity, splashViewBaseInfo);
            if (floatIconView != null) {
                // A view that has a parent cannot be added again, so any existing parent is
                // detached first. Being added last puts the icon above the ad container.
                ViewParent floatIconViewParent = floatIconView.getParent();
                if (floatIconViewParent != null) {
                    ((ViewGroup) floatIconViewParent).removeView(floatIconView);
                }
                contentView.addView(floatIconView);
            }
        } catch (Throwable e) {
            Logger.debug(TAG, "adjustSplashViewForFloatIcon fail:" + e.getMessage());
        }
    }

    /**
     * 根据容器高度判断开屏展示类型，必要时将开屏调整为全屏
     *
     * @param activity
     * @param splashPolicy
     * @param adInfo2
     * @param ost
     */
    private void adjustSplashViewHeight(Activity activity, SplashPolicy splashPolicy, AdInfo2 adInfo2, String ost) {
        try {
            // Show types "1" and "3" count as configured full screen; any other value, null
            // included, does not.
            boolean configFullScreen = SPLASH_TYPE_FULL_SCREEN.equals(ost) || SPLASH_TYPE_FULL_SCREEN_WITH_FLOAT_ICON.equals(ost);

            if (activity == null) {
                Logger.debug(TAG, "adjustSplashViewHeight activity == null");
                return;
            }

            //本地调试模式
            String localTestConfig = Device.getSystemProperty("debug.reaper.splash.fullscreen", "");
            // Any non-empty debug value other than the text "null" overrides the config: "true"
            // forces full screen, and anything else forces not full screen.
            if (!TextUtils.isEmpty(localTestConfig) && !"null".equals(localTestConfig)) {
                configFullScreen = "true".equals(localTestConfig);
                Logger.debug(TAG, "adjustSplashViewHeight debug configFullScreen:" + configFullScreen);
            }


            ViewGroup containerView = splashPolicy.getAdContainer();
            // With no container the height stays 0 and the check continues, so the ratio is 0 and
            // the type becomes "2" unless the navigation bar alone reaches the usable height. A
            // container measured at 0 instead ends the method with no type recorded, since layout
            // has not produced a size yet.
            int mContainerHeight = 0;
            if (containerView != null) {
                mContainerHeight = containerView.getMeasuredHeight();
                Logger.debug(TAG, "adjustSplashViewHeight mContainerHeight:" + mContainerHeight);
                if (mContainerHeight == 0) {
                    return;
                }
            }

            int statusBarHeight = StatusBarUtils.getStatusBarHeight(activity);

            int bomNaviBarHei = getNavigationBarHeight(activity);
            boolean activityFullScreen = activityFullScreen(activity);
            Logger.debug(TAG, "bomNaviBarHei:" + bomNaviBarHei);

            // The usable height is the screen height minus the status bar. When the window has
            // FLAG_FULLSCREEN the status bar is hidden and nothing is subtracted.
            int screenHeight = ScreenUtils.getScreenHeight(activity);
            if (!activityFullScreen) {
                screenHeight -= statusBarHeight;
            }
            Logger.debug(TAG, "adjustSplashViewHei aFullScr:" + activityFullScreen + ",statusBarHeight:" + statusBarHeight);
            Logger.debug(TAG, "adjustSplashViewHei mContaiHei: " + mContainerHeight + ",screenAvaiHei:" + screenHeight);
            // In a full-screen window the navigation bar is not added back, so the container alone
            // must cover the screen.
            if (activityFullScreen) {
                bomNaviBarHei = 0;
            }
            // The navigation bar height is added because the container cannot extend over the bar.
            // Example: with a usable height of 1920 and a bar of 126, a 1794 container counts as
            // full screen, but a 1700 one does not.
            boolean realFullScreen = (mContainerHeight + bomNaviBarHei) >= screenHeight;

            Logger.debug(TAG, "adjustSplashViewHeight config fullScreen:" + configFullScreen + ",container fullscreen:" + realFullScreen);


            // Integer percent of the usable height, truncated: 1500 * 100 / 1920 = 78, which
            // passes the 75 threshold below, while 1200 gives 62, which fails. A usable height of
            // 0 throws ArithmeticException, which is caught and logged.
            int containerHeightRatio = mContainerHeight * 100 / screenHeight;
            Logger.debug(TAG, "adjustSplashViewHeight containerHeightRatio:" + containerHeightRatio);

            //配置为全屏时，将容器调整为全屏
            if (configFullScreen) {
                // Stretching happens before classification, but the types below use the heights
                // measured above. The recorded type therefore describes the container as it was
                // placed, not after stretching.
                adjustSplashView(activity, splashPolicy);
            }
            // Outcome: a container covering the screen gives "4" or "5" depending on the config.
            // Below that, a ratio of at least 75 gives "1" or "3". A ratio under 75 gives "2"
            // whatever the config.
            if (realFullScreen) {
                if (configFullScreen) {
                    adInfo2.setSplashDisplayType(TYPE_SPLASH_FULL_SCREEN_AND_CONFIG_FULLSCREEN);
                } else {
                    adInfo2.setSplashDisplayType(TYPE_SPLASH_FULL_SCREEN_AND_CONFIG_NOT_FULLSCREEN);
                }
            } else {
                if (containerHeightRatio >= 75) {
                    if (configFullScreen) {
                        adInfo2.setSplashDisplayType(TYPE_SPLASH_HALF_AND_CONFIG_FULLSCREEN);
                        Logger.debug(TAG, "adjustSplashViewHeight half fullScreen legal and config is fullscreen");
                    } else {
                        adInfo2.setSplashDisplayType(TYPE_SPLASH_HALF_VALID_AND_CONFIG_NOT_FULLSCREEN);
                        Logger.debug(TAG, "adjustSplashViewHeight half fullScreen legal");
                    }
                } else {
                    adInfo2.setSplashDisplayType(TYPE_SPLASH_HALF_AND_RATIO_INVALID);
                    Logger.debug(TAG, "adjustSplashViewHeight half fullScreen and height illegal");

                    // A short container without full-screen config is stretched here. With
                    // full-screen config it was already stretched above, so it is not done twice.
                    if (!configFullScreen) {
                        //3全屏控件
                        adjustSplashView(activity, splashPolicy);
                    }
                }
            }
        } catch (Throwable e) {
            Logger.debug(TAG, "adjustSplashViewHeight fail:" + e.getMessage());
        }
    }


    /**
     * 调整开屏的大小为全屏
     *
     * @param activity
     * @param splashPolicy
     */
    private void adjustSplashView(Activity activity, SplashPolicy splashPolicy) {
        try {
            // Moves the policy's ad container so it becomes the only child of the activity's
            // content view, sized MATCH_PARENT in both directions.
            ViewGroup containerView = splashPolicy.getAdContainer();
            if (containerView == null) {
                Logger.debug(TAG, "adjustSplashView containerView == null");
                return;
            }
            FrameLayout contentView = activity.findViewById(android.R.id.content);
            // Clearing the content view drops the app's own splash layout. If the container was a
            // direct child, it is removed too and has no parent afterwards.
            contentView.removeAllViews();

            ViewParent containerViewParent = containerView.getParent();

            // A container nested deeper still has its old parent, and addView throws
            // IllegalStateException for a child that already has one.
            if (containerViewParent != null) {
                ((ViewGroup) containerViewParent).removeView(containerView);
            }

            // Plain ViewGroup params are given; FrameLayout converts them to its own layout params
            // when the view is added.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            layoutParams.width = MATCH_PARENT;
            layoutParams.height = MATCH_PARENT;

            containerView.setLayoutParams(layoutParams);
            contentView.addView(containerView);
        } catch (Throwable e) {
            Logger.debug(TAG, "adjustSplashView fail:" + e.getMessage());
        }
    }

    private boolean activityFullScreen(Activity activity) {
        try {
            // True only when the FLAG_FULLSCREEN bit is set in the window attributes; any
            // exception, such as a missing window, yields false.
            return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    == WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /***
     * 获取虚拟按键高度
     *
     * @param context
     * @return
     */
    private int getNavigationBarHeight(Context context) {
        int result = 0;
        // Only devices with neither a permanent menu key nor a hardware back key are taken to show
        // an on-screen bar. For them the height is read from the platform dimen
        // navigation_bar_height; otherwise the result is 0. The result is the resource size, not
        // whether the bar is visible right now.
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        if (!hasMenuKey && !hasBackKey) {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height",
                    "dimen", "android");
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    /**
     * 创建悬浮icon的view，设置好属性
     *
     * @param context
     * @param splashViewBaseInfo
     * @return
     */
    private View adjustFloatIconView(Context context, SplashViewBaseInfo splashViewBaseInfo) {
        try {
            if (splashViewBaseInfo == null) {
                Logger.debug(TAG, "splashViewBaseInfo null");
                return null;
            }
            Logger.debug(TAG, "splashViewBaseInfo:" + splashViewBaseInfo.toString());
            String skipBtnPos = splashViewBaseInfo.getSkipPos();

            String floatIconPos = splashViewBaseInfo.getFloatIconPos();
            String floatIconSize = splashViewBaseInfo.getFloatIconSize();
            String floatIconStyle = splashViewBaseInfo.getFloatIconStyle();
            Logger.debug(TAG, "skipBtnPos:" + skipBtnPos + ",floatIconPos:" + floatIconPos + ",floatIconSize:" + floatIconSize + ",floatIconStyle:" + floatIconStyle);

            // Non-empty debug system properties replace the position, size and style one setting
            // at a time.
            String localTestConfigPos = Device.getSystemProperty("debug.reaper.splash.float_icon_pos", "");
            String localTestConfigSize = Device.getSystemProperty("debug.reaper.splash.float_icon_size", "");
            String localTestConfigStyle = Device.getSystemProperty("debug.reaper.splash.float_icon_style", "");

            Logger.debug(TAG, "localTestConfigPos:" + localTestConfigPos + ",localTestConfigSize:" + localTestConfigSize + ",localTestConfigStyle:" + localTestConfigStyle);

            if (!TextUtils.isEmpty(localTestConfigPos)) {
                floatIconPos = localTestConfigPos;
            }
            if (!TextUtils.isEmpty(localTestConfigSize)) {
                floatIconSize = localTestConfigSize;
            }
            if (!TextUtils.isEmpty(localTestConfigStyle)) {
                floatIconStyle = localTestConfigStyle;
            }


            //跳过按钮和悬浮广告位置校验
            if (!TextUtils.isEmpty(skipBtnPos) && !TextUtils.isEmpty(floatIconPos) && skipBtnPos.equals(floatIconPos)) {
                Logger.debug(TAG, "position conflict");
                return null;
            }


            LayoutInflater layoutInflater = LayoutInflater.from(context);

            View parentView = null;
            //悬浮icon尺寸
            if (ICON_SIZE_SMALL.equals(floatIconSize)) {
                // Inflating with no root means the layout's own root params are not applied, which
                // is why params are built and set at the end.
                parentView = layoutInflater.inflate(R.layout.reaper_splash_float_icon_small, null, false);
            } else if (TextUtils.isEmpty(floatIconSize) || ICON_SIZE_MIDDLE.equals(floatIconSize)) {
                parentView = layoutInflater.inflate(R.layout.reaper_splash_float_icon_middle, null, false);
            } else if (ICON_SIZE_LARGE.equals(floatIconSize)) {
                parentView = layoutInflater.inflate(R.layout.reaper_splash_float_icon_large, null, false);
            }

            if (parentView == null) {
                Logger.debug(TAG, "parentView  null");
                return null;
            }


            // All three layouts must contain these ids. A missing one gives null, and the
            // resulting NullPointerException is caught below, returning null.
            ImageView customFloatIcon = (ImageView) parentView.findViewById(R.id.custom_float_icon);
            ImageView floatIcon = (ImageView) parentView.findViewById(R.id.float_icon);
            TextView appNameView = (TextView) parentView.findViewById(R.id.app_name);

            // A non-zero custom icon hides both the app icon and the app name. Otherwise the app's
            // launcher icon is shown, with its label only for style "ICON_NAME", so an empty or
            // "ONLY_ICON" style shows the icon alone.
            if (splashViewBaseInfo != null && splashViewBaseInfo.getFloatIconRes() != 0) {
                customFloatIcon.setVisibility(View.VISIBLE);
                appNameView.setVisibility(View.GONE);
                floatIcon.setVisibility(View.GONE);
                customFloatIcon.setImageResource(splashViewBaseInfo.getFloatIconRes());
            } else {
                customFloatIcon.setVisibility(View.GONE);
                if (!ICON_STYLE_ICON_NAME.equals(floatIconStyle)) {
                    appNameView.setVisibility(View.GONE);
                } else {
                    appNameView.setVisibility(View.VISIBLE);
                    appNameView.setText(context.getApplicationInfo()
                            .loadLabel(context.getPackageManager()).toString());
                }
                floatIcon.setImageDrawable(context.getPackageManager().getApplicationIcon(context.getPackageName()));
            }

            // Example with a margin of 10 px: "BC" sits 10 px above the bottom centre, and "LD"
            // sits 10 px from the left and 50 px above the bottom.
            int margin = context.getResources().getDimensionPixelSize(R.dimen.reaper_splash_float_parent_margin);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            if (ICON_POS_BOTTOM_CENTER.equals(floatIconPos)) {
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                params.bottomMargin = margin;
            } else if (TextUtils.isEmpty(floatIconPos) || ICON_POS_LEFT_BOTTOM.equals(floatIconPos)) { //目前左下为默认的方式
                params.gravity = Gravity.START | Gravity.BOTTOM;
                params.leftMargin = margin;
                params.bottomMargin = margin * 5;
            } else if (ICON_POS_LEFT_UP.equals(floatIconPos)) {
                params.gravity = Gravity.FILL_VERTICAL;
                params.leftMargin = margin;
                params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.reaper_splash_float_parent_top_margin);
            }
            // Any other position code keeps the default FrameLayout params, which set no gravity
            // and no margins.
            parentView.setLayoutParams(params);
            Logger.debug(TAG, "parentView render end");
            return parentView;
        } catch (Throwable e) {
            // On any failure the icon is skipped, because null is returned.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Position codes compared with the floatIconPos setting and with the resolved skip-button
     * position.
     */
    public final String ICON_POS_BOTTOM_CENTER = "BC"; //底部居中
    public final String ICON_POS_LEFT_UP = "LU"; //左上角
    public final String ICON_POS_LEFT_BOTTOM = "LD"; //左下角

    public final String ICON_SIZE_SMALL = "S";
    public final String ICON_SIZE_MIDDLE = "M";
    public final String ICON_SIZE_LARGE = "L";

    /**
     * Only ICON_NAME is checked, so any other style, ONLY_ICON included, shows the icon without
     * the name.
     */
    public final String ICON_STYLE_ICON = "ONLY_ICON";
    public final String ICON_STYLE_ICON_NAME = "ICON_NAME";

}
