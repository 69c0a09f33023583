/*
 * Keeps the host app's channel id, eight free extension values and first activation time in static
 * fields, with ExtendParamCache as the persistent copy. Setters log the value, add the key to
 * flagSet, update the field and save to the cache. Getters re-read the cache on every call until
 * that key's setter has run in this process; after that they return the field alone. The first
 * activation time is taken in milliseconds and kept as a string of whole seconds.
 */
package com.norrinix.loader;

import com.norrinix.Logger;
import com.norrinix.TimeUtils;

import java.util.HashSet;
import java.util.Set;

public class ExtendParamSetter {
    /**
     * 渠道ID
     */
    public static final String KEY_CHANNEL_ID = "channelId";
    /**
     * 第 1 个扩展字段
     */
    public static final String KEY_EXT1 = "ext1";
    /**
     * 第 2 个扩展字段
     */
    public static final String KEY_EXT2 = "ext2";
    /**
     * 第 3 个扩展字段
     */
    public static final String KEY_EXT3 = "ext3";
    /**
     * 第 4 个扩展字段
     */
    public static final String KEY_EXT4 = "ext4";
    /**
     * 第 5 个扩展字段
     */
    public static final String KEY_EXT5 = "ext5";
    /**
     * 第 6 个扩展字段
     */
    public static final String KEY_EXT6 = "ext6";
    /**
     * 第 7 个扩展字段
     */
    public static final String KEY_EXT7 = "ext7";
    /**
     * 第 8 个扩展字段
     */
    public static final String KEY_EXT8 = "ext8";
    /**
     * 首次激活时间：秒级时间戳
     */
    public static final String KEY_FIRST_ACTIVATE_TIME = "firstActivateTime";

    public final static String TAG = "ExtendParamSetter";

    /**
     * The ten keys this class manages: the eight extension slots plus channel id and first
     * activation time.
     */
    public static final String[] EXTEND_KEYS = {
        KEY_EXT1, KEY_EXT2, KEY_EXT3, KEY_EXT4,
        KEY_EXT5, KEY_EXT6, KEY_EXT7, KEY_EXT8,
        KEY_CHANNEL_ID, KEY_FIRST_ACTIVATE_TIME
    };

    /**
     * Holds the keys whose setter has been called in this process; a key here makes its getter
     * skip ExtendParamCache and return the static field.
     */
    public static final Set<String> flagSet = new HashSet<String>();
    /**
     * Each field starts as an empty string and is overwritten by the cached value whenever its
     * getter runs while the key is not in flagSet.
     */
    public static String channelId = "";
    public static String firstActivateTime = "";
    public static String ext1 = "";
    public static String ext2 = "";
    public static String ext3 = "";
    public static String ext4 = "";
    public static String ext5 = "";
    public static String ext6 = "";
    public static String ext7 = "";
    public static String ext8 = "";

    /**
     * Until setChannelId runs, every call reads the cache again and stores the result in the
     * field, so a value saved to the cache elsewhere is seen; once flagged, only the field is
     * returned. The other getters below work the same way for their own key.
     */
    public static String getChannelId() {
        if (!flagSet.contains(KEY_CHANNEL_ID)) {
            channelId = ExtendParamCache.getExtendParam(KEY_CHANNEL_ID);
        }
        return channelId;
    }

    public static String getExt1() {
        if (!flagSet.contains(KEY_EXT1)) {
            ext1 = ExtendParamCache.getExtendParam(KEY_EXT1);
        }
        return ext1;
    }

    public static String getExt2() {
        if (!flagSet.contains(KEY_EXT2)) {
            ext2 = ExtendParamCache.getExtendParam(KEY_EXT2);
        }
        return ext2;
    }

    public static String getExt3() {
        if (!flagSet.contains(KEY_EXT3)) {
            ext3 = ExtendParamCache.getExtendParam(KEY_EXT3);
        }
        return ext3;
    }

    public static String getExt4() {
        if (!flagSet.contains(KEY_EXT4)) {
            ext4 = ExtendParamCache.getExtendParam(KEY_EXT4);
        }
        return ext4;
    }

    public static String getExt5() {
        if (!flagSet.contains(KEY_EXT5)) {
            ext5 = ExtendParamCache.getExtendParam(KEY_EXT5);
        }
        return ext5;
    }

    public static String getExt6() {
        if (!flagSet.contains(KEY_EXT6)) {
            ext6 = ExtendParamCache.getExtendParam(KEY_EXT6);
        }
        return ext6;
    }

    public static String getExt7() {
        if (!flagSet.contains(KEY_EXT7)) {
            ext7 = ExtendParamCache.getExtendParam(KEY_EXT7);
        }
        return ext7;
    }

    public static String getExt8() {
        if (!flagSet.contains(KEY_EXT8)) {
            ext8 = ExtendParamCache.getExtendParam(KEY_EXT8);
        }
        return ext8;
    }

    public static String getFirstActivateTime() {
        if (!flagSet.contains(KEY_FIRST_ACTIVATE_TIME)) {
            firstActivateTime = ExtendParamCache.getExtendParam(KEY_FIRST_ACTIVATE_TIME);
        }
        return firstActivateTime;
    }

    /**
     * A null value gets its own message; any other value is logged with String concatenation, so
     * the long from setFirstActivateTime arrives boxed and prints as its number.
     */
    public static void logExtValue(String methodName, Object value){
        if (value == null) {
            Logger.debug(TAG, methodName+". value is null");
        } else {
            Logger.debug(TAG, methodName+". value: ["+value+"]");
        }
    }

    /**
     * A null argument is kept as-is: the field becomes null and, because the key is now flagged,
     * getChannelId returns null from then on instead of reading the cache. The same holds for each
     * setExt setter below.
     */
    public static void setChannelId(String channelId) {
        logExtValue("setChannelId", channelId);
        flagSet.add(KEY_CHANNEL_ID);
        ExtendParamSetter.channelId = channelId;
        ExtendParamCache.saveExtendParam(KEY_CHANNEL_ID, channelId);
    }

    public static void setExt1(String ext1) {
        logExtValue("setExt1", ext1);
        flagSet.add(KEY_EXT1);
        ExtendParamSetter.ext1 = ext1;
        ExtendParamCache.saveExtendParam(KEY_EXT1, ext1);
    }

    public static void setExt2(String ext2) {
        logExtValue("setExt2", ext2);
        flagSet.add(KEY_EXT2);
        ExtendParamSetter.ext2 = ext2;
        ExtendParamCache.saveExtendParam(KEY_EXT2, ext2);
    }

    public static void setExt3(String ext3) {
        logExtValue("setExt3", ext3);
        flagSet.add(KEY_EXT3);
        ExtendParamSetter.ext3 = ext3;
        ExtendParamCache.saveExtendParam(KEY_EXT3, ext3);
    }

    public static void setExt4(String ext4) {
        logExtValue("setExt4", ext4);
        flagSet.add(KEY_EXT4);
        ExtendParamSetter.ext4 = ext4;
        ExtendParamCache.saveExtendParam(KEY_EXT4, ext4);
    }

    public static void setExt5(String ext5) {
        logExtValue("setExt5", ext5);
        flagSet.add(KEY_EXT5);
        ExtendParamSetter.ext5 = ext5;
        ExtendParamCache.saveExtendParam(KEY_EXT5, ext5);
    }

    public static void setExt6(String ext6) {
        logExtValue("setExt6", ext6);
        flagSet.add(KEY_EXT6);
        ExtendParamSetter.ext6 = ext6;
        ExtendParamCache.saveExtendParam(KEY_EXT6, ext6);
    }

    public static void setExt7(String ext7) {
        logExtValue("setExt7", ext7);
        flagSet.add(KEY_EXT7);
        ExtendParamSetter.ext7 = ext7;
        ExtendParamCache.saveExtendParam(KEY_EXT7, ext7);
    }

    public static void setExt8(String ext8) {
        logExtValue("setExt8", ext8);
        flagSet.add(KEY_EXT8);
        ExtendParamSetter.ext8 = ext8;
        ExtendParamCache.saveExtendParam(KEY_EXT8, ext8);
    }

    /**
     * The key is flagged even for a negative argument, but then the field and cache are left
     * alone, so getFirstActivateTime keeps returning the current field value without reading the
     * cache.
     */
    public static void setFirstActivateTime(long firstActivateTime) {
        logExtValue("setFirstActivateTime", firstActivateTime);
        flagSet.add(KEY_FIRST_ACTIVATE_TIME);
        if(firstActivateTime >= 0) {
            Logger.debug(TAG, "setFirstActivateTime. time: " + TimeUtils.format(firstActivateTime));
            // Integer division drops the milliseconds, e.g. 12345678 becomes "12345".
            ExtendParamSetter.firstActivateTime = String.valueOf(firstActivateTime / 1000);
            ExtendParamCache.saveExtendParam(KEY_FIRST_ACTIVATE_TIME, ExtendParamSetter.firstActivateTime);
        }
    }
}
