/*
 * Overlays a splash ad with a transparent layer that shows one interaction hint (arrow, finger,
 * triangle or shake animation) and filters touches. bindView decides from the tracker's
 * probability whether every touch falls through, then picks and starts the hint animation. For the
 * shake style it also starts a shake sensor that reports through the registered listener and is
 * stopped after eight seconds. onTouchEvent passes touches on the skip view, the visible hint or
 * the shake text to the default handling and consumes all others. setAdContainerHeight should run
 * before bindView, since the shake layout reads adFullScreen while binding.
 */
package com.norrinix.loader.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrinix.AdSessionTracker;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.ScreenUtils;
import com.norrinix.ShakeSensorUtils;
import com.norrinix.StatusBarUtils;
import com.norrinix.common.Device;
import com.norrinix.loader.R;
import com.norrinix.lottie.LottieAnimationView;

import java.util.Random;

public class SplashCoverView extends FrameLayout {

    public static final String TAG = "SplashCoverView";

    /**
     * Invoked from the sensor's shake callback; when null, a shake only silences sound effects and
     * stops the sensor.
     */
    public SplashCoverViewShakeListener splashCoverViewShakeListener;
    public static interface SplashCoverViewShakeListener {
        void shaking();
    }

    public LottieAnimationView animationView;
    public LottieAnimationView yaoyiyaoAnimationView;
    public TextView splashShakeText;
    public View splashClickBar;
    public View skipView;
    /**
     * Set by bindView; when true, every touch goes to the default handling instead of being
     * consumed.
     */
    public boolean intercept;
    /**
     * 广告形态是否是全屏形态
     */
    public boolean adFullScreen = true;

    public SplashCoverView(Context context) {
        this(context, null);
    }

    public SplashCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplashCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Inflating with this view as root attaches the layout and returns this view, so the
        // lookups below search the inflated children.
        View bottomBar = LayoutInflater.from(context).inflate(R.layout.reaper_splash_bar_layout, this);
        splashClickBar = bottomBar.findViewById(R.id.reaper_splash_click_bar);
        animationView = bottomBar.findViewById(R.id.animation_view);
        yaoyiyaoAnimationView = bottomBar.findViewById(R.id.yaoyiyao_animation_view);
        // With Lottie's repeat semantics, the shake hint plays once and then repeats five more
        // times.
        yaoyiyaoAnimationView.setRepeatCount(5);
        splashShakeText = bottomBar.findViewById(R.id.yaoyiyao_static_text);
    }

    /**
     * Must follow any setAdContainerHeight call, because the shake style reads adFullScreen during
     * setAnimation.
     */
    public void bindView(View skipView, AdSessionTracker adSessionTracker) {
        this.skipView = skipView;
        intercept = mayIntercept(adSessionTracker);
        setAnimation(adSessionTracker);
        Logger.d(TAG, "intercept " + intercept);
    }

    private boolean mayIntercept(AdSessionTracker adSessionTracker) {
        if (adSessionTracker == null) {
            return false;
        }
        try {
            // The probability is a percentage string, and nextInt(100) gives 0..99. So "30"
            // intercepts when the draw is 0..29, about 30 of 100 binds. "0" or below never
            // intercepts, "100" or above always does, and a null or non-numeric value throws and
            // falls through to false.
            int probability = Integer.parseInt(adSessionTracker.getProbability());
            Random random = new Random();
            int randomNum = random.nextInt(100);
            return randomNum < probability;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.d(TAG, "onTouchEvent");
        // The skip view is checked first so it stays usable whatever the intercept flag or hint
        // state.
        if (isTouchInView(skipView, event)) {
            Logger.d(TAG, "skipView clicked");
            return super.onTouchEvent(event);
        }
        if (intercept) {
            Logger.d(TAG, "intercept 4 clicked");
            return super.onTouchEvent(event);
        }
        // A hidden hint view gets no touches here, since setAnimation makes only the chosen style
        // visible.
        if (animationView.getVisibility() == View.VISIBLE && isTouchInView(animationView, event)) {
            Logger.d(TAG, "animationView clicked");
            return super.onTouchEvent(event);
        }
        if (yaoyiyaoAnimationView.getVisibility() == View.VISIBLE && isTouchInView(splashShakeText, event)) {
            Logger.d(TAG, "splashShakeText clicked");
            return super.onTouchEvent(event);
        }
        // Consuming the event here keeps all other touches from reaching the default handling.
        return true;
    }

    /**
     * Compares the event position against the view's window location and size, with edges
     * included; a null view never matches. Example: a view at (100, 1800) sized 200x80 matches x
     * 100..300 and y 1800..1880.
     */
    private boolean isTouchInView(View v, MotionEvent ev) {
        if (null == v) {
            return false;
        } else {
            int[] location = new int[2];
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];

            float x = ev.getX();
            float y = ev.getY();
            if (x >= left && x <= left + v.getWidth() && y >= top && y <= top + v.getHeight()) {
                Logger.d(TAG, "click true");
                return true;
            }
        }
        Logger.d(TAG, "click false");
        return false;
    }

    private void setAnimation(AdSessionTracker adSessionTracker) {
        if (adSessionTracker != null) {
            String style = adSessionTracker.getStyle();
            // 调试属性可覆盖样式
            String debugStyle = Device.getSystemProperty("debug.reaper.open_shake_style", "");
            // A non-empty debug property value replaces the tracker's style; an empty one keeps
            // it.
            if (debugStyle != null && debugStyle.length() > 0) {
                style = debugStyle;
            }
            String size = adSessionTracker.getSize();
            String delta = size;
            Logger.d(TAG, "style:" + style + ",size:" + size);
            // 箭头：style=1；手指：style=3；三角形：style=2；要YaoYiYao：style=4
            if ("4".equals(style)) {
                if (delta != null && delta.length() > 0) {
                    delta = delta.replace("size_","");
                }
                yaoyiyaoAnimationView.setVisibility(VISIBLE);
                splashShakeText.setVisibility(VISIBLE);

                operateDeviceShake(delta);
                yaoyiyaoAnimationView.setAnimation("reaper_lottie_splash_yaoyiyao.json");
                startAnimation(yaoyiyaoAnimationView);
            } else if ("3".equals(style)) { // 手指
                String file;
                if ("size_1.5".equals(size)) {
                    file = "reaper_lottie_splash_shouzhi15.json";
                } else if ("size_1.2".equals(size)) {
                    file = "reaper_lottie_splash_shouzhi12.json";
                } else {
                    file = "reaper_lottie_splash_shouzhi.json";
                }
                animationView.setVisibility(VISIBLE);
                animationView.setAnimation(file);
                startAnimation(animationView);
            } else if ("2".equals(style)) { // 三角
                String file;
                if ("size_1.5".equals(size)) {
                    file = "reaper_lottie_splash_sanjiaoxing15.json";
                } else if ("size_1.2".equals(size)) {
                    file = "reaper_lottie_splash_sanjiaoxing12.json";
                } else {
                    file = "reaper_lottie_splash_sanjiaoxing.json";
                }
                animationView.setVisibility(VISIBLE);
                animationView.setAnimation(file);
                startAnimation(animationView);
            } else if ("1".equals(style)) { // 箭头
                String file;
                if ("size_1.5".equals(size)) {
                    file = "reaper_lottie_splash_jiantou15.json";
                } else if ("size_1.2".equals(size)) {
                    file = "reaper_lottie_splash_jiantou12.json";
                } else {
                    file = "reaper_lottie_splash_jiantou.json";
                }
                animationView.setVisibility(VISIBLE);
                animationView.setAnimation(file);
                startAnimation(animationView);
            } else { // 箭头
                String file;
                if ("size_1.5".equals(size)) {
                    file = "reaper_lottie_splash_jiantou15.json";
                } else if ("size_1.2".equals(size)) {
                    file = "reaper_lottie_splash_jiantou12.json";
                } else {
                    file = "reaper_lottie_splash_jiantou.json";
                }
                animationView.setVisibility(VISIBLE);
                animationView.setAnimation(file);
                startAnimation(animationView);
            }
        }
    }

    /**
     * Playback starts 100 ms after this call, posted on the target view; the parameter shadows the
     * animationView field.
     */
    private void startAnimation(LottieAnimationView animationView) {
        animationView.postDelayed(new Runnable() {
            @Override
            public void run() {
                animationView.playAnimation();
            }
        }, 100);
    }

    public void setAdContainerHeight(int adContainerHeight) {
        Context context = getContext();
        int screenHeight = ScreenUtils.getScreenHeight(context);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(context);
        // Full screen when container plus status bar fill the screen. Screen 2340, status bar 80
        // and container 2260 give 2340, which counts as full screen; a container of 2000 does not.
        adFullScreen = (adContainerHeight + statusBarHeight) >= screenHeight;
        Logger.d(TAG, "adFullScreen:" + adFullScreen + ",adContainerHeight:" + adContainerHeight + ",statusBarHeight:" + statusBarHeight + ",screenHeight:" + screenHeight);
    }

    public void setSplashCoverViewShakeListener(
            SplashCoverViewShakeListener splashCoverViewShakeListener) {
        this.splashCoverViewShakeListener = splashCoverViewShakeListener;
    }

    /**
     * Called only for the shake style; each call creates its own sensor helper.
     */
    private void operateDeviceShake(String delta) {
        // 非全屏广告时调整摇一摇区域的位置
        final ShakeSensorUtils shakeUtils = new ShakeSensorUtils(getContext());
        try {
            Logger.d(TAG, "adFullScreen:" + adFullScreen + ",shakeDelta," + delta);
            if (!adFullScreen) {
                Resources resources = getContext().getResources();
                // The cast assumes the layout params are RelativeLayout params. Any other type
                // throws and lands in the outer catch, which skips the sensor setup but still
                // schedules the release.
                RelativeLayout.LayoutParams layoutParams = ( RelativeLayout.LayoutParams)splashShakeText.getLayoutParams();
                layoutParams.bottomMargin = resources.getDimensionPixelSize(R.dimen.reaper_splash_yaoyiyao_bottom_margin);
                splashShakeText.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams layoutParams2 = ( RelativeLayout.LayoutParams)yaoyiyaoAnimationView.getLayoutParams();
                layoutParams2.bottomMargin = resources.getDimensionPixelSize(R.dimen.reaper_splash_yaoyiyao_icon_bottom_margin);
                yaoyiyaoAnimationView.setLayoutParams(layoutParams2);
            }
            // A null, empty or unparsable delta keeps the default of 1.
            float shakeDelta = 1f;
            try {
                if (delta != null && delta.length() != 0) {
                    shakeDelta = Float.parseFloat(delta);
                }
            } catch (Throwable e) {
                Logger.d(TAG, "degree parse error::" + e.getMessage());
            }
            // The threshold scales linearly: delta 1 gives 10, delta 1.2 gives 12 and delta 1.5
            // gives 15.
            float shakeDegree = 10 * shakeDelta;
            Logger.d(TAG, "degree:" + shakeDegree);
            shakeUtils.setDegree(shakeDegree);
            shakeUtils.start();

            shakeUtils.setOnShakeListener(new ShakeSensorUtils.OnShakeListener() {
                @Override
                public void onShake() {
                    Logger.d(TAG, "onSensorChanged");
                    // Sound effects are turned off on the cover and the shake text before the
                    // listener runs.
                    SplashCoverView.this.setSoundEffectsEnabled(false);
                    splashShakeText.setSoundEffectsEnabled(false);
                    if (splashCoverViewShakeListener != null) {
                        splashCoverViewShakeListener.shaking();
                    }
                    // The sensor is stopped after the first reported shake; the delayed release
                    // below stops it again regardless.
                    shakeUtils.stop();
                }
            });
        } catch (Throwable e) {
            Logger.d(TAG, "operateDeviceShake error:" + e.getMessage());
        } finally {
            // 8秒后释放摇一摇传感器
            MainThreadPoster.postDelayed(new MainThreadPoster.Task() {
                @Override
                public void run() {
                    try {
                        // Runs 8000 ms after setup, also when setup threw, and stops the sensor
                        // whether or not a shake was seen; a failing stop is only logged.
                        shakeUtils.stop();
                    } catch (Throwable e) {
                        Logger.d(TAG, "release sensor error:" + e.getMessage());
                    }
                }
            }, 8000);
        }
    }
}
