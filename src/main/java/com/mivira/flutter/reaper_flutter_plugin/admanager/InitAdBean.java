/*
 * Mutable value object holding app identifiers (appId, appKey, channelId), four free extension
 * strings, permission flags, and device values: location, imei, oaid and firstActiveTime. Each
 * field is public and also has a getter and setter, so it can be filled in either way. The boolean
 * flags default to false, so every permission stays off until it is set explicitly. toString
 * prints each field in declaration order.
 */
package com.mivira.flutter.reaper_flutter_plugin.admanager;

import java.util.Arrays;

public class InitAdBean {
    public String appId;
    public String appKey;
    public String ext1;
    public String ext2;
    public String ext3;
    public String ext4;
    public String channelId;
    public boolean permissionLocation;
    /**
     * No length or content rule is enforced here. A null array is allowed, and toString prints it
     * as null.
     */
    public float[] location;
    public boolean permissionPhoneState;
    public boolean permissionWifiState;
    public boolean permissionWriteExternal;
    public boolean permissionOaid;
    public String imei;
    public String oaid;
    public boolean permissionAppList;
    /**
     * Defaults to 0 when never set. No unit or reference point is fixed by this class.
     */
    public long firstActiveTime;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getExt3() {
        return ext3;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    public String getExt4() {
        return ext4;
    }

    public void setExt4(String ext4) {
        this.ext4 = ext4;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public boolean isPermissionLocation() {
        return permissionLocation;
    }

    public void setPermissionLocation(boolean permissionLocation) {
        this.permissionLocation = permissionLocation;
    }

    public float[] getLocation() {
        return location;
    }

    public void setLocation(float[] location) {
        this.location = location;
    }

    public boolean isPermissionPhoneState() {
        return permissionPhoneState;
    }

    public void setPermissionPhoneState(boolean permissionPhoneState) {
        this.permissionPhoneState = permissionPhoneState;
    }

    public boolean isPermissionWifiState() {
        return permissionWifiState;
    }

    public void setPermissionWifiState(boolean permissionWifiState) {
        this.permissionWifiState = permissionWifiState;
    }

    public boolean isPermissionWriteExternal() {
        return permissionWriteExternal;
    }

    public void setPermissionWriteExternal(boolean permissionWriteExternal) {
        this.permissionWriteExternal = permissionWriteExternal;
    }

    public boolean isPermissionOaid() {
        return permissionOaid;
    }

    public void setPermissionOaid(boolean permissionOaid) {
        this.permissionOaid = permissionOaid;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public boolean isPermissionAppList() {
        return permissionAppList;
    }

    public void setPermissionAppList(boolean permissionAppList) {
        this.permissionAppList = permissionAppList;
    }

    public long getFirstActiveTime() {
        return firstActiveTime;
    }

    public void setFirstActiveTime(long firstActiveTime) {
        this.firstActiveTime = firstActiveTime;
    }

    @Override
    public String toString() {
        // appKey, imei and oaid are printed in full. Null strings appear as 'null' inside the
        // quotes, and Arrays.toString shows the location values rather than the array's identity.
        return "InitAdBean{" +
                "appId='" + appId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", ext1='" + ext1 + '\'' +
                ", ext2='" + ext2 + '\'' +
                ", ext3='" + ext3 + '\'' +
                ", ext4='" + ext4 + '\'' +
                ", channelId='" + channelId + '\'' +
                ", permissionLocation=" + permissionLocation +
                ", location=" + Arrays.toString(location) +
                ", permissionPhoneState=" + permissionPhoneState +
                ", permissionWifiState=" + permissionWifiState +
                ", permissionWriteExternal=" + permissionWriteExternal +
                ", permissionOaid=" + permissionOaid +
                ", imei='" + imei + '\'' +
                ", oaid='" + oaid + '\'' +
                ", permissionAppList=" + permissionAppList +
                ", firstActiveTime=" + firstActiveTime +
                '}';
    }
}
