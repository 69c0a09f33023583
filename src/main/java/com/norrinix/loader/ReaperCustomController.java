/*
 * Privacy switches for the SDK. Each isCanUse method asks PrivacyRightsControl for a remote value:
 * 1 forces true, 2 forces false, and any other value falls back to the local static flag, which
 * starts as true and is changed by the matching setCanUse method. The setters therefore only
 * change the fallback and have no effect while the remote value is 1 or 2. The class also holds a
 * location, an IMEI and an OAID supplied by the host, with plain getters and setters.
 */
package com.norrinix.loader;

import com.norrinix.Logger;
import com.norrinix.PrivacyRightsControl;

/**
 * 【全局配置】SDK权限配置管理类
 *
 * 1. 调用示例： ReaperCustomController.setCanUsePhoneState(false);
 * 2. 默认值：所有权限默认为允许。
 * 3. 云控开关为1时强制允许，为2时强制禁止，其它情况使用本类中的自定义开关。
 */
public class ReaperCustomController {
    public static final String TAG = "ReaperCustomController";

    // 是否允许上报手机信息
    public static boolean mCanUsePhoneState = true;
    // 是否允许上报Android Id
    public static boolean mCanUseAndroidId = true;
    // 是否允许读取已安装应用信息
    public static boolean mCanUseAppList = true;
    // 是否允许读取位置信息
    public static boolean mCanUseLocation = true;
    // 是否允许上报oaid
    public static boolean mCanUseOaid = true;
    // 是否允许获取WiFi信息
    public static boolean mCanUseWifiState = true;
    // 是否允许写入文件
    public static boolean mCanUseWriteExternal = true;

    // 通过setReaperLocation传入的位置信息
    public static ReaperLocation mReaperLocation = null;

    // 应用Imei
    public static String mDevImei;
    // 应用Oaid
    public static String mDevOaid;

    /**
     * 是否允许SDK主动使用LocationManager获取的位置信息
     */
    public static boolean isCanUseLocation() {
        // Example: with a remote value of 2, setCanUseLocation(true) still gives false here; with
        // a remote value of 0, mCanUseLocation decides.
        int controllerResult = PrivacyRightsControl.getInstance().getCanUseLocation();
        if (controllerResult == 1) {
            return true;
        } else if (controllerResult == 2) {
            return false;
        } else {
            return mCanUseLocation;
        }
    }

    /**
     * 设置是否允许SDK主动使用LocationManager获取的位置信息, 默认启用。
     * 如果此项设置为false，即不允许使用，开发者可调用setReaperLocation来传入获取到
     * 的地理位置信息组建。
     */
    public static void setCanUseLocation(boolean canUseLocation) {
        Logger.debug(TAG,  "setCanUseLocation. canUseLocation: "+ canUseLocation);
        // Only the local fallback changes; isCanUseLocation ignores it while the remote value is 1
        // or 2.
        mCanUseLocation = canUseLocation;
    }

    /**
     * 直接传入地理位置组件
     * @param reaperLocation
     */
    public static void setReaperLocation(ReaperLocation reaperLocation) {
        Logger.debug(TAG,  "setReaperLocation. reaperLocation: "+ reaperLocation);
        mReaperLocation = reaperLocation;
    }

    public static ReaperLocation getReaperLocation() {
        return mReaperLocation;
    }

    /**
     * 是否允许SDK主动获取PhoneState等相关信息,例如IMEI，iccid，imsi等
     */
    public static boolean isCanUsePhoneState() {
        // Same override order as isCanUseLocation, with mCanUsePhoneState as the fallback.
        int controllerResult = PrivacyRightsControl.getInstance().getCanUsePhoneState();
        if (controllerResult == 1) {
            return true;
        } else if (controllerResult == 2) {
            return false;
        } else {
            return mCanUsePhoneState;
        }
    }

    /**
     * 设置是否允许SDK主动获取PhoneState相关信息权限(包括IMEI，iccid，imsi等), 默认允许。
     * 如果此项设置为false，不允许使用，则建议调用setDevImei来传入用户同意之后获取到
     * 的IMEI。
     */
    public static void setCanUsePhoneState(boolean canUsePhoneState) {
        Logger.debug(TAG,  "setCanUsePhoneState. canUsePhoneState: "+ canUsePhoneState);
        mCanUsePhoneState = canUsePhoneState;
    }

    /**
     * 是否允许SDK主动使用WiFi网络列表，默认启用
     */
    public static boolean isCanUseWifiState() {
        // The remote WiFi value wins when it is 1 or 2; otherwise mCanUseWifiState is returned.
        int controllerResult = PrivacyRightsControl.getInstance().getCanUseWifiState();
        if (controllerResult == 1) {
            return true;
        } else if (controllerResult == 2) {
            return false;
        } else {
            return mCanUseWifiState;
        }
    }

    /**
     * 设置是否允许SDK主动使用WiFi网络列表，默认启用
     */
    public static void setCanUseWifiState(boolean canUseWifiState) {
        Logger.debug(TAG,  "setCanUseWifiState. canUseWifiState: "+ canUseWifiState);
        mCanUseWifiState = canUseWifiState;
    }

    /**
     * 是否允许SDK主动写入外部存储，默认启用
     */
    public static boolean isCanUseWriteExternal() {
        // Same override order, with mCanUseWriteExternal as the fallback.
        int controllerResult = PrivacyRightsControl.getInstance().getCanUseWriteExternal();
        if (controllerResult == 1) {
            return true;
        } else if (controllerResult == 2) {
            return false;
        } else {
            return mCanUseWriteExternal;
        }
    }

    /**
     * 设置是否允许SDK主动写入外部存储，默认启用
     */
    public static void setCanUseWriteExternal(boolean canUseWriteExternal) {
        Logger.debug(TAG,  "setCanUseWriteExternal. canUseWriteExternal: "+ canUseWriteExternal);
        mCanUseWriteExternal = canUseWriteExternal;
    }

    /**
     * 是否允许使用Android Id,默认启用。
     */
    public static boolean isCanUseAndroidId() {
        // Same override order, with mCanUseAndroidId as the fallback.
        int controllerResult = PrivacyRightsControl.getInstance().getCanUseAndroidId();
        if (controllerResult == 1) {
            return true;
        } else if (controllerResult == 2) {
            return false;
        } else {
            return mCanUseAndroidId;
        }
    }

    /**
     * 设置是否允许使用Android Id,默认启用。
     */
    public static void setCanUseAndroidId(boolean canUseAndroidId) {
        Logger.debug(TAG,  "setCanUseAndroidId. canUseAndroidId: "+ canUseAndroidId);
        mCanUseAndroidId = canUseAndroidId;
    }

    /**
     * 是否允许读取已安装应用信息
     * @return
     */
    public static boolean isCanUseAppList() {
        // Same override order, with mCanUseAppList as the fallback.
        int controllerResult = PrivacyRightsControl.getInstance().getCanUseAppList();
        if (controllerResult == 1) {
            return true;
        } else if (controllerResult == 2) {
            return false;
        } else {
            return mCanUseAppList;
        }
    }

    /**
     * 设置是否允许上报已安装的应用信息
     */
    public static void setCanUseAppList(boolean canUseAppList) {
        Logger.debug(TAG,  "setCanUseAppList. canUseAppList: "+ canUseAppList);
        mCanUseAppList = canUseAppList;
    }


    /**
     * 设置设备Imei
     */
    public static void setDevImei(String devImei) {
        Logger.debug(TAG,  "setDevImei. devImei: "+ devImei);
        mDevImei = devImei;
    }

    public static String getDevImei() {
        return mDevImei;
    }

    /**
     * 是否允许SDK使用oaid,默认启用
     */
    public static boolean isCanUseOaid() {
        // Same override order, with mCanUseOaid as the fallback.
        int controllerResult = PrivacyRightsControl.getInstance().getCanUseOaid();
        if (controllerResult == 1) {
            return true;
        } else if (controllerResult == 2) {
            return false;
        } else {
            return mCanUseOaid;
        }
    }

    /**
     * 设置是否允许SDK使用oaid
     */
    public static void setCanUseOaid(boolean canUseOaid) {
        Logger.debug(TAG,  "setCanUseOaid. canUseOaid: "+ canUseOaid);
        // As with the other setters, this only changes what isCanUseOaid returns when the remote
        // value is neither 1 nor 2.
        mCanUseOaid = canUseOaid;
    }

    /**
     * 设置设备Oaid
     */
    public static void setDevOaid(String devOaid) {
        Logger.debug(TAG,  "setDevOaid. devOaid: "+ devOaid);
        mDevOaid = devOaid;
    }

    public static String getDevOaid() {
        return mDevOaid;
    }
}
