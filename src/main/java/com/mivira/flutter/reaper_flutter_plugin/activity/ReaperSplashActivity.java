/*
 * Shows a full-screen splash ad, then opens the screen whose class name arrives in the launching
 * intent. onCreate lays out the window, shows an optional bundled background image and starts a
 * worker thread that calls fetchAd, which asks ReaperAdSDK to load the ad into the container and
 * listens for its outcome. A failed request, the skip button, a dismissal, or a return to this
 * screen after a click or dismissal all end in gotoMain, which starts the target activity by
 * reflection and finishes this one. The callbacks, onPause and onResume share three flags
 * (isClicked, isAdDismiss and isLeftActivity), which decide whether a dismissal navigates at once
 * or waits until the user comes back.
 */
package com.mivira.flutter.reaper_flutter_plugin.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.norrinix.loader.ReaperAdSDK;
import com.norrinix.thirdparty.glide.Glide;
import com.norrinix.loader.adspace.ReaperSplashAdSpace;
import com.norrinix.loader.listener.SplashViewListener;
import com.mivira.flutter.reaper_flutter_plugin.R;
import com.mivira.flutter.reaper_flutter_plugin.utils.Constants;
import com.mivira.flutter.reaper_flutter_plugin.utils.DemoLog;
import com.mivira.flutter.reaper_flutter_plugin.utils.DeviceUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ReaperSplashActivity extends FragmentActivity {
    private static final String TAG = "ReaperSplashActivity";
    private static final boolean IS_SHOW_STATUS_BAR = true;
    /**
     * 开屏容器
     */
    private ViewGroup container;

    /**
     * Image behind the ad. It is made visible only when the assets hold default_splash_back.png;
     * otherwise it keeps the visibility the layout gives it.
     */
    private ImageView defaultBackgroundImage;

    /**
     * 是否点击了开屏广告
     */
    private boolean isClicked = false;
    /**
     * 是否离开过该页面（广告被点击跳转到其它界面或HOME键压入后台）
     */
    private boolean isLeftActivity = false;
    /**
     * 广告是否dismiss
     */
    private boolean isAdDismiss = false;
    /**
     * 开屏广告视图的高度，单位px
     */
    private int optimalHeightWithPX;
    /**
     * 开屏结束后要跳转的界面的完整类名
     */
    private String destActivityFullPath;

    /**
     * 开屏广告拉取超时时间
     */
    private static final long TIMEOUT = 5000;
    /**
     * 开屏广告停留时间
     */
    private static final int SKIP_SECOND = 5;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Order matters here: the views must exist before they are looked up, and
        // optimalHeightWithPX and destActivityFullPath must be assigned before fetchAd reads them.
        // Thread.start makes those earlier writes visible to the worker thread.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_reaper_splash);
        setFullScreen();
        container = findViewById(R.id.id_splash_container);
        defaultBackgroundImage = findViewById(R.id.default_background);
        findDefaultBackgroundImage();
        optimalHeightWithPX = getActivityHeight();
        destActivityFullPath = getIntent().getStringExtra(Constants.KEY_DEST_ACTIVITY_FULL_PATH);

        // The ad request runs off the main thread; from then on the SDK's listener callbacks drive
        // navigation.
        Thread thread = new Thread() {
            @Override
            public void run() {
                fetchAd();
            }
        };
        thread.start();

        // 调试用：按系统属性指定的秒数后直接打开目标界面
        String skipTime = DeviceUtils.getProperty("debug.reaper.skip_time", "");
        // Runs only when the property is non-empty. Its value is whole seconds: for example, "3"
        // becomes 3000 ms. A value that is not a whole number makes Long.parseLong throw
        // NumberFormatException inside onCreate.
        if (!TextUtils.isEmpty(skipTime)) {
            long time = Long.parseLong(skipTime) * 1000L;
            // The Handler is created in onCreate on the main thread, so the runnable runs there.
            // Unlike gotoMain, this path starts the target without finishing the splash.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent;
                    try {
                        Class<?> cls = Class.forName(destActivityFullPath);
                        intent = new Intent(ReaperSplashActivity.this, cls);
                        startActivity(intent);
                    } catch (Throwable t) {
                        DemoLog.i(TAG, "error:" + t);
                    }
                }
            }, time);
        }

    }

    /**
     * On API 30 and newer, WindowInsetsController hides the status and navigation bars. Older
     * versions use system UI flags, where IMMERSIVE_STICKY lets a swipe show the bars briefly
     * before they hide again.
     */
    private void setFullScreen() {
        // 隐藏状态栏和导航栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().getDecorView().getWindowInsetsController().hide(
                    WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
        } else {
            int flag = View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(flag);
        }
    }

    /**
     * 查找assets中的默认开屏背景图，存在则显示
     */
    private void findDefaultBackgroundImage() {
        // 设置默认大图
        try {
            // Lists only the top-level names in the assets folder. An empty list logs a message
            // and leaves the image untouched.
            List<String> assetNames = Arrays.asList(getAssets().list(""));
            if (assetNames == null || assetNames.size() == 0) {
                DemoLog.i(TAG, "mapList == null");
                return;
            }

            if (assetNames.contains("default_splash_back.png")) {
                defaultBackgroundImage.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(Uri.parse("file:///android_asset/default_splash_back.png"))
                        .into(defaultBackgroundImage);
            } else {
                DemoLog.i(TAG, "mapList.contains false");
            }
        } catch (Throwable e) {
            // Any failure, such as an IOException from listing assets, is printed, and the splash
            // continues without the image.
            e.printStackTrace();
        }
    }

    /**
     * Gives the ad the screen height minus the status bar height. For example, a 2400 px screen
     * with a 96 px bar gives 2304 px. The bar's height is subtracted even though setFullScreen
     * hides it.
     */
    private int getActivityHeight() {
        int statusBarHeight = getStatusBarHeight(this);

        int screenHeight = DeviceUtils.getScreenHeight(this);
        int activityHeight = screenHeight - statusBarHeight;
        DemoLog.e(TAG, "resetLayoutSize statusBarHeight:" + statusBarHeight
                + ", activityHeight:" + activityHeight);

        return activityHeight;
    }

    /**
     * 获取状态栏高度
     */
    private static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the platform has no such dimen, and getDimensionPixelSize
        // then throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    public void fetchAd() {
        // Without an initialized SDK, no request is made and the user goes straight to the target
        // screen.
        if (!ReaperAdSDK.isInited()) {
            DemoLog.e(TAG, "ReaperAdSDK is not init");
            gotoMain();
            return;
        }
        String posId = getIntent().getStringExtra(Constants.KEY_POSITION_ID);
        // The position id from the intent is reported as a page view before the ad space is built.
        // The space spans the full screen width, is optimalHeightWithPX tall, shows the ad for
        // SKIP_SECOND seconds and allows TIMEOUT ms to load.
        ReaperAdSDK.getLoadManager().reportPV(posId);
        ReaperSplashAdSpace adSpace = new ReaperSplashAdSpace(posId);

        adSpace.setAdViewHeight(optimalHeightWithPX);
        adSpace.setAdViewWidth(DeviceUtils.getScreenWidth(this));
        adSpace.setSkipTime(SKIP_SECOND);
        adSpace.setTimeout(TIMEOUT);

        ReaperAdSDK.getLoadManager().loadSplashAd(adSpace, this, container, new SplashViewListener() {
            @Override
            public void onSplashAdShow() {
                DemoLog.i(TAG, "onSplashAdShow. 广告在界面曝光");

            }

            @Override
            public void onSplashAdPresent() {
                DemoLog.i(TAG, "onSplashAdPresent. 广告成功展示");
            }

            @Override
            public void onSplashAdDismiss() {
                DemoLog.i(TAG, "onSplashAdDismiss. 点击跳过或展示时间到. 跳转到应用主界面");
                // If the user has left (a landing page after a click, or the Home key), the
                // dismissal is only recorded. onResume then sees isAdDismiss and navigates on
                // return.
                isAdDismiss = true;
                if (isLeftActivity) {
                    DemoLog.i(TAG, "onSplashAdDismiss. 广告被点击跳转到其它界面"
                            + "或按HOME键压入后台时，忽略此回调");
                    return;
                }
                gotoMain();
            }

            @Override
            public void onJumpClicked() {
                DemoLog.i(TAG, "onJumpClicked");
                // The skip button goes to the target at once, without checking the flags.
                gotoMain();
            }

            @Override
            public void onSplashAdClick() {
                DemoLog.i(TAG, "onSplashAdClick. 点击广告");
                // Only sets the flag. If the click takes the user to another screen, onPause marks
                // the departure, and onResume then sees isClicked and proceeds to the target.
                isClicked = true;
            }

            @Override
            public void onSplashAdFailed(String reason) {
                DemoLog.i(TAG, "onSplashAdFailed. 广告请求失败. 跳转到应用主界面" + ""
                        + ". reason:" + reason);
                gotoMain();
            }

            @Override
            public void onAdInfo(JSONObject adInfo) {
                DemoLog.i(TAG, "onAdInfo. adInfo: " + adInfo);
            }

        });
    }

    public void gotoMain() {
        // The target starts only when a class name was supplied; an unknown class is printed.
        // finish() runs in every case, so the splash always closes.
        if (destActivityFullPath != null && destActivityFullPath.length() > 0) {
            Intent intent = null;
            try {
                Class<?> cls = Class.forName(destActivityFullPath);
                intent = new Intent(this, cls);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home key events are consumed so this screen does not handle them; all other
        // keys get the default behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        DemoLog.i(TAG, "onPause. 开屏界面跳转落地页或者拉起应用");
        // Any pause counts as leaving, so a dismissal that arrives in the meantime waits for
        // onResume.
        isLeftActivity = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume both flags are false, so nothing happens. Later, navigation happens
        // only after a click or a dismissal. isLeftActivity is cleared afterwards so that a
        // dismissal while the screen is visible navigates at once.
        if (isClicked || isAdDismiss) {
            DemoLog.i(TAG, "onResume. 返回到开屏界面. 跳转到应用主界面");
            gotoMain();
        }
        isLeftActivity = false;
    }

}
