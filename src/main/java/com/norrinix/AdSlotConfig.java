/*
 * Holds one ad slot's server configuration as raw strings, read from a fastjson object by
 * fromJson. The configuration is written back out either as JSON by toJsonObject or as
 * ContentValues for a database row by toContentValues. Getters turn the raw strings into usable
 * values, each with its own fallback: numeric fields default when empty or unparsable, several
 * string fields become empty strings, and some read Device system properties when Logger.DEBUG is
 * on. Ad units are attached through addAdUnit after the slot's fields are set, because each unit
 * takes the slot's posId, new-user flag and policy label at the moment it is added.
 */
package com.norrinix;

import android.content.ContentValues;
import android.text.TextUtils;

import com.norrinix.common.Device;
import com.norrinix.common.ReaperJSONObject;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AdSlotConfig {

    public static final String INSERT_ADV_TYPE = "insert_adv";
    /**
     * 广告类型：开屏广告
     */
    public static final String OPENAPP_ADV_TYPE = "openapp_adv";
    /**
     * 广告类型：banner广告
     */
    public static final String BANNER_ADV_TYPE = "banner_adv";
    /**
     * 广告类型：视频广告
     */
    public static final String VIDEO_ADV_TYPE = "video_adv";
    /**
     * 广告类型：原生广告
     */
    public static final String ORIGINAL_ADV_TYPE = "original_adv";
    /**
     * 广告类型：原生模板广告
     */
    public static final String NATIVE_EXPRESS_TYPE = "native_express";
    public static final String FULLSCREEN_VIDEO_TYPE = "fullscreen_videoAd";

    public static final String DRAW_FEED_EXPRESS_TYPE = "draw_feed_express";
    public static final String NATIVE_DRAW_FEED_TYPE = "native_draw_feed";

    /**
     * Only FLAG_YES counts as true in isMute, isNewUser and isRenderSuccessWithLoadImage; any
     * other value, including null, is false.
     */
    public static final String FLAG_YES = "1";
    public static final String FLAG_NO = "0";
    public static final String VALUE_ONE = "1";
    public static final String VALUE_TWO = "2";
    public static final String OPTION_ONE = "1";
    public static final String OPTION_TWO = "2";

    /**
     * 广告位id
     */
    public static final String KEY_POS_ID = "pos_id";

    /**
     * 广告类型
     */
    public static final String KEY_ADV_TYPE = "adv_type";

    /**
     * 是否静音
     */
    public static final String KEY_IS_MUTE = "is_mute";

    /**
     * 是否支持缓存
     */
    public static final String KEY_ADV_CACHE_ENABLE = "adv_cache_enable";

    /**
     * 广告展示规则
     */
    public static final String KEY_ADV_EXPOSURE = "adv_exposure";

    /**
     * 广告策略
     */
    public static final String KEY_CMN = "cmn";

    /**
     * reaper广告超时时长
     */
    public static final String KEY_CM_TO = "cm_to";

    /**
     * 广告请求超时时长
     */
    public static final String KEY_AD_TO = "ad_to";

    /**
     * 新用户保护天数
     */
    public static final String KEY_NEW_PROTECT_DAY = "new_protect_day";

    /**
     * 该广告位id所关联的策略id
     */
    public static final String KEY_POLICY_ID = "policy_id";

    /**
     * 总开关
     */
    public static final String KEY_OST = "ost";

    /**
     * 广告配置
     */
    public static final String KEY_POL = "pol";

    /**
     * 跳过按钮的位置
     */
    public static final String KEY_SKIP_BTN_POS = "skip_btn_pos";

    /**
     * 跳过按钮的大小
     */
    public static final String KEY_SKIP_BTN_SIZE = "skip_btn_size";

    public static final String KEY_SHOW_OPEN_CD = "show_open_cd";

    /**
     * 图标的位置
     */
    public static final String KEY_ICON_POS = "icon_pos";

    /**
     * 图标的大小
     */
    public static final String KEY_ICON_SIZE = "icon_size";

    /**
     * 图标的形状
     */
    public static final String KEY_ICON_STYLE = "icon_style";

    /**
     * 广告源请求顺序规则
     */
    public static final String KEY_ADV_REQ_ORDER = "adv_req_order";

    /**
     * 广告展示时长，单位：小时
     */
    public static final String KEY_SHOW_HOURS = "show_hours";

    /**
     * 广告展示天数
     */
    public static final String KEY_SHOW_DAYS = "show_days";

    /**
     * 广告展示间隔
     */
    public static final String KEY_SHOW_INTERVAL = "show_interval";

    /**
     * 是否为新用户，1-新用户
     */
    public static final String KEY_IS_NEW_USER = "is_new_user";

    public static final String KEY_RENDER_SUCCESS_WITH_LOAD_IMAGE = "render_success_with_load_image";

    public static final String TIPS_ADV_TYPE = "tips_adv";

    public static final int DEFAULT_COUNT = 8;
    public static final long DEFAULT_DELAY = 0;

    /**
     * Values for adReqOrder; getReqOrder passes ORDER_MODE as the default when the field is empty.
     */
    public static final String ORDER_MODE = "ORDER";
    public static final String PROBABILITY_MODE = "PROBABILITY";

    /**
     * Compared against getExposureType, the part of adExposure before the colon;
     * isProbabilityFirst checks FIRST_POLICY.
     */
    public static final String FIRST_POLICY = "first";
    public static final String LOOP_POLICY = "loop";

    /**
     * Each String field holds the raw text of its matching KEY_ entry exactly as parsed; numbers
     * and flags are interpreted only by the getters below.
     */
    public String posId;

    public String advType;

    public String isMute;

    public String adCacheEnable;

    public String adExposure;

    public String cmn;

    public String cmTo;

    public String adTo;

    public String newProtectDay;

    public String policyId;

    public String ost;

    public AdPolicy policy;

    public String skipBtnPos;

    public String skipBtnSize;

    public String showOpenCd;

    public String iconPos;

    public String iconSize;

    public String iconStyle;

    public String adReqOrder;

    public String showHours;

    public String showDays;

    public String showInterval;

    public String isNewUser;

    public String renderSuccessWithLoadImage;

    // 添加的所有广告单元
    public List<AdSenseEntry> adUnits;

    /**
     * fastjson's getString returns null for an absent key, so every missing field stays null and
     * the getters supply their defaults.
     */
    public static AdSlotConfig fromJson(JSONObject json) {
        AdSlotConfig config = new AdSlotConfig();
        config.posId = json.getString(KEY_POS_ID);
        config.advType = json.getString(KEY_ADV_TYPE);
        config.isMute = json.getString(KEY_IS_MUTE);
        config.adCacheEnable = json.getString(KEY_ADV_CACHE_ENABLE);
        config.adExposure = json.getString(KEY_ADV_EXPOSURE);
        config.cmn = json.getString(KEY_CMN);
        config.cmTo = json.getString(KEY_CM_TO);
        config.adTo = json.getString(KEY_AD_TO);
        config.newProtectDay = json.getString(KEY_NEW_PROTECT_DAY);
        config.policyId = json.getString(KEY_POLICY_ID);
        config.ost = json.getString(KEY_OST);
        // The pol entry is read as a nested object here, but toJsonObject and toContentValues
        // write it back as a string.
        config.policy = AdPolicy.fromJson(json.getJSONObject(KEY_POL));
        config.skipBtnPos = json.getString(KEY_SKIP_BTN_POS);
        config.skipBtnSize = json.getString(KEY_SKIP_BTN_SIZE);
        config.showOpenCd = json.getString(KEY_SHOW_OPEN_CD);
        config.iconPos = json.getString(KEY_ICON_POS);
        config.iconSize = json.getString(KEY_ICON_SIZE);
        config.iconStyle = json.getString(KEY_ICON_STYLE);
        config.adReqOrder = json.getString(KEY_ADV_REQ_ORDER);
        config.showHours = json.getString(KEY_SHOW_HOURS);
        config.showDays = json.getString(KEY_SHOW_DAYS);
        config.showInterval = json.getString(KEY_SHOW_INTERVAL);
        config.renderSuccessWithLoadImage = json.getString(KEY_RENDER_SUCCESS_WITH_LOAD_IMAGE);
        return config;
    }


    /**
     * 获取请求的超时时间
     */
    public long getTimeoutMillis() {
        // Empty, null or unparsable adTo gives 8000. Otherwise the parsed value is returned with
        // no range check: "3000" gives 3000, while "3s" gives 8000.
        if (!TextUtils.isEmpty(adTo)) {
            try {
                return Long.parseLong(adTo);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 8000;
    }

    /**
     * 获取当前广告源包装信息。当前主要获取广告源请求顺序规则。
     *
     * @return 广告源请求顺序规则。一般是ORDER顺序和PROBABILITY概率模式
     */
    public String getReqOrder() {
        // Only an empty or null adReqOrder consults the debug.reaper.req.order system property,
        // with ORDER_MODE as its default. A configured value is returned unchanged even when it
        // matches neither mode.
        if (TextUtils.isEmpty(adReqOrder)) {
            return Device.getSystemProperty("debug.reaper.req.order", ORDER_MODE);
        }
        return adReqOrder;
    }

    /**
     * 获取Cmn代表的第一梯队的超时时间
     */
    public long getCmToMillis() {
        // Falls back to 0 for empty or unparsable cmTo, which makes isCmToZero true.
        if (!TextUtils.isEmpty(cmTo)) {
            try {
                return Long.parseLong(cmTo);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public int getCmnValue() {
        // An empty or non-numeric value gives 1.
        if (!TextUtils.isEmpty(cmn)) {
            try {
                return Integer.parseInt(cmn);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 1;
    }

    public ReaperJSONObject toJsonObject() {
        // Writes the keys fromJson reads, except adv_cache_enable, plus is_new_user. pol is stored
        // as a JSON string, or as an empty string when policy is null.
        ReaperJSONObject json = new ReaperJSONObject();
        json.put(KEY_POS_ID, posId);
        json.put(KEY_ADV_TYPE, advType);
        json.put(KEY_IS_MUTE, isMute);
        json.put(KEY_ADV_EXPOSURE, adExposure);
        json.put(KEY_CMN, cmn);
        json.put(KEY_CM_TO, cmTo);
        json.put(KEY_AD_TO, adTo);
        json.put(KEY_NEW_PROTECT_DAY, newProtectDay);
        json.put(KEY_POLICY_ID, policyId);
        json.put(KEY_OST, ost);
        json.put(KEY_POL, policy == null ? "" : policy.toJsonString());
        json.put(KEY_SKIP_BTN_POS, skipBtnPos);
        json.put(KEY_SKIP_BTN_SIZE, skipBtnSize);
        json.put(KEY_SHOW_OPEN_CD, showOpenCd);
        json.put(KEY_ICON_POS, iconPos);
        json.put(KEY_ICON_SIZE, iconSize);
        json.put(KEY_ICON_STYLE, iconStyle);
        json.put(KEY_ADV_REQ_ORDER, adReqOrder);
        json.put(KEY_SHOW_HOURS, showHours);
        json.put(KEY_SHOW_DAYS, showDays);
        json.put(KEY_SHOW_INTERVAL, showInterval);
        json.put(KEY_IS_NEW_USER, isNewUser);
        json.put(KEY_RENDER_SUCCESS_WITH_LOAD_IMAGE, renderSuccessWithLoadImage);
        return json;
    }

    /**
     * 获取广告曝光类型，即配置中冒号之前的部分
     */
    public String getExposureType() {
        // For example, "first:3" gives "first", "loop" gives "loop", ":5" gives an empty string,
        // and null stays null.
        if (adExposure == null) {
            return null;
        }
        int colonIndex = adExposure.indexOf(':');
        if (colonIndex == -1) {
            return adExposure;
        } else {
            return adExposure.substring(0, colonIndex);
        }
    }

    /**
     * 获取总开关配置
     */
    public String getOst() {
        // Empty and null both come back as an empty string, so callers never receive null; the
        // other string getters below follow the same rule.
        return TextUtils.isEmpty(ost) ? "" : ost;
    }

    /**
     * 该AdSlotConfig所关联的PolicyId
     */
    public String getPolicyId() {
        return TextUtils.isEmpty(policyId) ? "" : policyId;
    }

    /**
     * 获取广告展示天数
     */
    public int getShowDays() {
        // Outside Logger.DEBUG, an empty value reaches Integer.parseInt unchanged. parseInt throws
        // NumberFormatException for null or empty text, and that exception is swallowed, so the
        // result is 0. In debug builds, the debug.reaper.show.days property replaces an empty
        // value.
        String strShowDays = showDays;
        if (Logger.DEBUG && TextUtils.isEmpty(showDays)) {
            strShowDays = Device.getSystemProperty("debug.reaper.show.days", "0");
        }
        int result = 0;
        try {
            result = Integer.parseInt(strShowDays);
        } catch (NumberFormatException e) {
        }
        return result;
    }

    /**
     * 获取广告可展示的时间，单位：小时
     */
    public int getShowHours() {
        // Same fallback as getShowDays, using the debug.reaper.show.hours property.
        String strShowHours = showHours;
        if (Logger.DEBUG && TextUtils.isEmpty(showHours)) {
            strShowHours = Device.getSystemProperty("debug.reaper.show.hours", "0");
        }
        int result = 0;
        try {
            result = Integer.parseInt(strShowHours);
        } catch (NumberFormatException e) {
        }
        return result;
    }

    /**
     * 获取广告的展示间隔
     */
    public int getShowInterval() {
        // Same fallback as getShowDays, using the debug.reaper.show.interval property.
        String strShowInterval = showInterval;
        if (Logger.DEBUG && TextUtils.isEmpty(showInterval)) {
            strShowInterval = Device.getSystemProperty("debug.reaper.show.interval", "0");
        }
        int result = 0;
        try {
            result = Integer.parseInt(strShowInterval);
        } catch (NumberFormatException e) {
        }
        return result;
    }

    /**
     * 获取跳过按钮的位置
     */
    public String getSkipBtnPos() {
        return TextUtils.isEmpty(skipBtnPos) ? "" : skipBtnPos;
    }

    /**
     * 获取跳过按钮的大小
     */
    public String getSkipBtnSize() {
        return TextUtils.isEmpty(skipBtnSize) ? "" : skipBtnSize;
    }

    public String getShowOpenCd() {
        return TextUtils.isEmpty(showOpenCd) ? "" : showOpenCd;
    }

    /**
     * 获取图标的位置
     */
    public String getIconPos() {
        return TextUtils.isEmpty(iconPos) ? "" : iconPos;
    }

    /**
     * 获取图标的大小
     */
    public String getIconSize() {
        return TextUtils.isEmpty(iconSize) ? "" : iconSize;
    }

    /**
     * 获取图标的样式
     */
    public String getIconStyle() {
        return TextUtils.isEmpty(iconStyle) ? "" : iconStyle;
    }

    public boolean isCmToZero() {
        // True when cmTo is empty, is unparsable or parses to 0.
        return getCmToMillis() == 0;
    }

    public boolean isMute() {
        // Only the exact string "1" means muted; in debug builds, the property can override the
        // result either way.
        boolean muteState = FLAG_YES.equals(isMute);
        // 调试模式下可通过系统属性覆盖
        if (Logger.DEBUG) {
            muteState = Device.getBooleanProperty("debug.reaper.video.mute", muteState);
        }
        return muteState;
    }

    /**
     * 是否为新用户，1-新用户
     */
    public boolean isNewUser() {
        return FLAG_YES.equals(isNewUser);
    }

    public boolean isProbabilityFirst() {
        // True only when both conditions hold; for example, adReqOrder "PROBABILITY" with
        // adExposure "first:2" qualifies. An empty adReqOrder goes through getReqOrder's property
        // fallback first.
        return TextUtils.equals(PROBABILITY_MODE, getReqOrder())
                && TextUtils.equals(FIRST_POLICY, getExposureType());
    }

    @Override
    public String toString() {
        return toJsonObject().toJSONString();
    }


    /**
     * 是否在图片加载完成后才算渲染成功，默认开启该配置
     */
    public boolean isRenderSuccessWithLoadImage() {
        // Writes FLAG_YES into the field when it is empty, so after this call toJsonObject and
        // toContentValues report "1" instead of a blank value.
        if (TextUtils.isEmpty(renderSuccessWithLoadImage)) {
            renderSuccessWithLoadImage = FLAG_YES;
        }
        boolean renderState = FLAG_YES.equals(renderSuccessWithLoadImage);
        if (Logger.DEBUG) {
            renderState = Device.getBooleanProperty("debug.reaper.native.render", renderState);
        }
        return renderState;
    }


    public boolean hasShowLimit() {
        // Any positive value among hours, days or interval counts; zero, negative or unparsable
        // values do not.
        return getShowHours() > 0 || getShowDays() > 0 || getShowInterval() > 0;
    }

    /**
     * 转化为ContentValues，方便数据库存储
     */
    public ContentValues toContentValues() {
        // The icon fields go into columns named splash_float_icon_* rather than their KEY_ names,
        // so code reading the row must use those names.
        ContentValues values = new ContentValues();
        values.put(KEY_POS_ID, posId);
        values.put(KEY_ADV_TYPE, advType);
        values.put(KEY_IS_MUTE, isMute);
        values.put(KEY_ADV_CACHE_ENABLE, adCacheEnable);
        values.put(KEY_ADV_EXPOSURE, adExposure);
        values.put(KEY_CMN, cmn);
        values.put(KEY_CM_TO, cmTo);
        values.put(KEY_AD_TO, adTo);
        values.put(KEY_NEW_PROTECT_DAY, newProtectDay);
        values.put(KEY_POLICY_ID, policyId);
        values.put(KEY_SKIP_BTN_POS, skipBtnPos);
        values.put(KEY_SKIP_BTN_SIZE, skipBtnSize);
        values.put(KEY_SHOW_OPEN_CD, showOpenCd);
        values.put(KEY_OST, ost);
        values.put("splash_float_icon_pos", iconPos);
        values.put("splash_float_icon_size", iconSize);
        values.put("splash_float_icon_style", iconStyle);
        values.put(KEY_ADV_REQ_ORDER, adReqOrder);
        values.put(KEY_SHOW_HOURS, showHours);
        values.put(KEY_SHOW_DAYS, showDays);
        values.put(KEY_SHOW_INTERVAL, showInterval);
        values.put(KEY_IS_NEW_USER, isNewUser);
        values.put(KEY_RENDER_SUCCESS_WITH_LOAD_IMAGE, renderSuccessWithLoadImage);

        // pol is omitted entirely when policy is null, rather than stored as an empty value as
        // toJsonObject does.
        if (policy != null) {
            values.put(KEY_POL, policy.toJsonString());
        }

        return values;
    }

    public void addAdUnit(AdSenseEntry adUnit) {
        // Null units are ignored, and the list is created lazily on the first non-null unit.
        if (adUnit == null) {
            return;
        }
        if (adUnits == null) {
            adUnits = new ArrayList<>();
        }
        // Overwrites the unit's posId with this slot's value. The new-user mark and parent link
        // are applied only for new users, and the label only when a policy exists. These values
        // are read now, so later changes to posId, isNewUser or policy do not reach units already
        // added.
        adUnit.setPosId(posId);
        if (isNewUser()) {
            adUnit.markNewUser();
            adUnit.setParent(this);
        }
        if (policy != null) {
            adUnit.setLabel(policy.getLabel());
        }

        adUnits.add(adUnit);
    }

    public List<AdSenseEntry> getAdUnits() {
        // Returns null until addAdUnit has added a unit; otherwise it returns the field's own
        // list, not a copy.
        return adUnits;
    }

}
