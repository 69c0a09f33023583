/*
 * Answers whether the app may use a feature by combining a ReaperCustomController switch with
 * Android's permission state. Location, phone-state, storage, Wi-Fi and app-list checks return
 * false at once when their switch is off and only then ask the system; the internet and
 * network-state checks have no switch, and the overlay check goes through AppOpsManager. Each
 * manifest check ends in hasPermission, which queries this process's own pid and uid.
 */
package com.norrinix;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Process;

import com.norrinix.loader.ReaperCustomController;

import java.lang.reflect.Method;

/**
 * 权限工具类
 *
 */
public class PermissionUtils {

    public static final String TAG = "PermissionUtils";

    /**
     * 校验位置权限
     *
     * @param context
     * @return
     */
    public static boolean checkLocationPermission(Context context) {
        // Starts false, so with the location switch off the method returns false without asking
        // the system.
        boolean permissionGranted = false;
        if (ReaperCustomController.isCanUseLocation()) {
            // Either permission is enough: an app holding only coarse location still gets true.
            if (hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    || hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                permissionGranted = true;
            }
            if (permissionGranted) {
                Logger.debug(TAG, "checkLocationPermission. CustomController is can use location, has " +
                        "ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission.");
            } else {
                Logger.debug(TAG, "checkLocationPermission. CustomController is can use location, no " +
                        "ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission.");
            }
        } else {
            Logger.debug(TAG, "checkLocationPermission. CustomController is can not use location.");
        }
        return permissionGranted;
    }

    /**
     * 检测电话状态权限
     *
     * @param context
     * @return
     */
    public static boolean checkPhoneStatePermission(Context context) {
        boolean permissionGranted = false;
        if (ReaperCustomController.isCanUsePhoneState()) {
            // SDK < 21 时直接视为有权限
            if (Build.VERSION.SDK_INT < 21
                    || hasPermission(context, Manifest.permission.READ_PHONE_STATE)
                    || hasPermission(context, "android.permission.READ_PRIVILEGED_PHONE_STATE")) {
                // Otherwise READ_PHONE_STATE or READ_PRIVILEGED_PHONE_STATE alone suffices; the
                // tests short-circuit, so on API 19 the result is true even when both are denied.
                permissionGranted = true;
            }
            if (permissionGranted) {
                Logger.debug(TAG, "checkPhoneStatePermission. CustomController is can use phone state, has " +
                        "READ_PHONE_STATE permission.");
            } else {
                Logger.debug(TAG, "checkPhoneStatePermission. CustomController is can use phone " +
                        "state, no READ_PHONE_STATE permission.");
            }
        } else {
            Logger.debug(TAG, "checkPhoneStatePermission. CustomController is can not use phone state.");
        }
        return permissionGranted;
    }

    /**
     * 检测存储卡写入权限
     *
     * @param context
     * @return
     */
    public static boolean checkWriteExternalStoragePermission(Context context) {
        boolean permissionGranted = false;
        if (ReaperCustomController.isCanUseWriteExternal()) {
            // Unlike the phone check, the result is exactly the one grant, with no API-level
            // exception.
            permissionGranted = hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionGranted) {
                Logger.debug(TAG, "checkWriteExternalStoragePermission. CustomController is can use write " +
                        "external, has WRITE_EXTERNAL_STORAGE permission.");
            } else {
                Logger.debug(TAG, "checkWriteExternalStoragePermission. CustomController is can use write " +
                        "external, no WRITE_EXTERNAL_STORAGE permission.");
            }
        } else {
            Logger.debug(TAG, "checkWriteExternalStoragePermission. CustomController is can not use write external.");
        }
        return permissionGranted;
    }

    /**
     * 检测WIFI状态的权限
     *
     * @param context
     * @return
     */
    public static boolean checkWifiStatePermission(Context context) {
        boolean permissionGranted = false;
        if (ReaperCustomController.isCanUseWifiState()) {
            // The log lines name this method checkAccessWifiStatePermission, so search logs by
            // that text.
            permissionGranted = hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE);
            if (permissionGranted) {
                Logger.debug(TAG, "checkAccessWifiStatePermission. CustomController is can use wifi" +
                        " state, has ACCESS_WIFI_STATE permission.");
            } else {
                Logger.debug(TAG, "checkAccessWifiStatePermission. CustomController is can use wifi" +
                        " state, no ACCESS_WIFI_STATE permission.");
            }
        } else {
            Logger.debug(TAG, "checkAccessWifiStatePermission. CustomController is can not use wifi state.");
        }
        return permissionGranted;
    }

    /**
     * 检测获取App list的权限
     *
     * @param context
     * @return 是否可以获取应用列表
     */
    public static boolean checkGetAppListPermission(Context context) {
        if (ReaperCustomController.isCanUseAppList()) {
            // targetSdkVersion 或系统版本低于 30 时无需 QUERY_ALL_PACKAGES 权限
            if (context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.R
                    || Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                    || hasPermission(context, Manifest.permission.QUERY_ALL_PACKAGES)) {
                // The only path to true; Build.VERSION_CODES.R is API 30. An app targeting 29 on
                // an API 31 device passes the first test, one targeting 31 on API 29 passes the
                // second, and only when both are 30 or higher does QUERY_ALL_PACKAGES decide.
                return true;
            } else {
                Logger.debug(TAG, "sdk >= 30, but no android.permission.QUERY_ALL_PACKAGES");
            }
        } else {
            Logger.debug(TAG, "checkGetAppListPermission. CustomController is can not use app list.");
        }
        // Reached both when the switch is off and when the API-30 rule fails; only the log line
        // differs.
        return false;
    }

    /**
     * 检测悬浮窗权限
     *
     * @param context
     * @return
     */
    public static boolean checkSystemAlertPermission(Context context) {
        // No ReaperCustomController switch guards this; an exception from either branch is logged
        // at info level and leaves the result false.
        boolean permissionGranted = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // KITKAT is API 19; from there op code 24 goes to checkAppOpAllowed, while older
                // devices use the SYSTEM_ALERT_WINDOW manifest grant.
                permissionGranted = checkAppOpAllowed(context, 24);
            } else {
                permissionGranted = hasPermission(context, Manifest.permission.SYSTEM_ALERT_WINDOW);
            }
        } catch (Exception e) {
            Logger.info(TAG, "checkSystemAlertPermission. exception: " + e.getMessage());
            e.printStackTrace();
        }
        Logger.info(TAG, "checkSystemAlertPermission. permissionGranted:" + permissionGranted);
        return permissionGranted;
    }

    /**
     * 检测是否可以联网
     *
     * @param context
     * @return
     */
    public static boolean checkInternetPermission(Context context) {
        // No switch here, so only the manifest grant decides.
        boolean permissionGranted = hasPermission(context, Manifest.permission.INTERNET);
        if (permissionGranted) {
            Logger.debug(TAG, "checkInternetPermission. has INTERNET permission.");
        } else {
            Logger.debug(TAG, "checkInternetPermission. no INTERNET permission.");
        }
        return permissionGranted;
    }

    /**
     * 检测是否可以获取网络状态
     *
     * @param context
     * @return
     */
    public static boolean checkAccessNetworkStatePermission(Context context) {
        boolean permissionGranted = hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE);
        if (permissionGranted) {
            Logger.debug(TAG, "checkAccessNetworkStatePermission. has ACCESS_NETWORK_STATE permission.");
        } else {
            Logger.debug(TAG, "checkAccessNetworkStatePermission. no ACCESS_NETWORK_STATE permission.");
        }
        return permissionGranted;
    }


    /**
     * 检测权限是否已授予
     *
     * @param permission
     * @return true：表示检测通过；false：表示检测不通过
     */
    public static boolean hasPermission(Context context, String permission) {
        // Uses this process's own pid and uid, so it reports the app's grant, not a caller's;
        // anything but PERMISSION_GRANTED is false, and a null context throws
        // NullPointerException.
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 通过反射调用 AppOpsManager.checkOp 检测指定操作是否被允许
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean checkAppOpAllowed(Context context, int op) {
        // If getSystemService returns null, the NullPointerException arises at appOps.getClass()
        // inside the try below and the method returns false.
        AppOpsManager appOps = (AppOpsManager) context
                .getSystemService(Context.APP_OPS_SERVICE);
        try {
            // Found by reflection with the signature (int, int, String); any lookup or invoke
            // failure lands in the catch, so a missing method reads as not allowed.
            Method checkOp = appOps.getClass().getDeclaredMethod(
                    "checkOp", int.class, int.class, String.class);
            // The cast unboxes invoke's Integer result and every mode other than MODE_ALLOWED
            // yields false; Binder.getCallingUid gives this process's own uid when no binder call
            // is being handled.
            return (int) checkOp.invoke(appOps, op, Binder.getCallingUid(),
                    context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
