/*
 * Holds the string constants that report ad outcomes: numeric codes written as text, message
 * texts, and upper-case keys. Interface fields are implicitly public, static and final, so any
 * class implementing the interface can use them unqualified. Every value is a String, so callers
 * must compare with equals rather than ==.
 */
package com.norrinix;

/**
 * 广告错误码常量类
 *
 */
public interface AdErrorCode {
    // 正常时error为：0
    public static final String successCode = "0";

    // 加解密相关常量
    public static final String encryptFailedCode = "10010001";
    /**
     * A message text sits beside its code, but nothing in this interface binds a code to a
     * message; any pairing is made by the caller.
     */
    public static final String encryptFailedMessage = "Failed to encrypt request data";
    public static final String decodeFailedCode = "10010002";
    public static final String decodeFailedMessage = "Failed to decode response data";
    public static final String protocolErrorCode = "10050001";
    public static final String protocolErrorMessage = "Protocol error";
    public static final String ioParseCode = "10040001";
    /**
     * A String.format pattern with one %s slot whose braces are literal, so formatting it with
     * "timeout" gives "Parsing Ad Reponse IOException, errMsg:{timeout}".
     */
    public static final String parseIoErrorMessageFormat = "Parsing Ad Reponse IOException, errMsg:{%s}";

    // 以下为reaper上的错误代码常量

    // 参数校验错误
    public static final String requestParamInvalid = "REQUEST_PARAM_INVALID";
    // 应用错误
    public static final String applicationErrorKey = "APPLICATION_ERROR";
    // 无结果
    public static final String noResultKey = "NO_RESULT";
    // 黑名单错误
    public static final String blacklistErrorKey = "BLACKLIST_ERROR";
    // 广告位不存在
    public static final String spaceUnexistKey = "SPACE_UNEXIST";
    // 广告位不匹配
    public static final String spaceUnmatchKey = "SPACE_UNMATCH";
    // 广告位状态错误
    public static final String spaceStatusKey = "SPACE_STATUS";
    // 广告位达到每日流量上限
    public static final String spaceFlowDayLimitKey = "SPACE_FLOWDAYLIMIT";
    // 媒体id不存在
    public static final String mediaIdUnexistKey = "MEDIAID_UNEXIST";
    // 密钥错误
    public static final String keyErrorMessage = "Key error";
    // 解密失败
    public static final String decryptionFailureMessage = "Decryption failure";
    // 请求超时
    public static final String requestTimeoutKey = "REQUEST_TIMEOUT";
    /**
     * From here short numeric codes are interleaved with upper-case keys; the interface records no
     * link between a code and the key next to it.
     */
    public static final String oneCode = "1";
    public static final String adLoadSuccessTimeoutKey = "AD_LOAD_SUCCESS_TIMEOUT";
    public static final String hundredCode = "100";
    public static final String adLoadFailedTimeoutKey = "AD_LOAD_FAILED_TIMEOUT";
    public static final String hundredOneCode = "101";
    public static final String notSupportAdTypeKey = "NOT_SUPPORT_AD_TYPE";
    public static final String twoCode = "2";
    public static final String adLoadSuccessNoAdKey = "AD_LOAD_SUCCESS_NO_AD";
    /**
     * Like the other codes this is text, so "201" and "0201" are different values under equals.
     */
    public static final String twoZeroOneCode = "201";
    // Activity为空
    public static final String activityIsNullKey = "ERROR_TYPE_ACTIVITY_IS_NULL";
    /**
     * Holds the same text "100" as hundredCode, so a value comparison matches both and cannot tell
     * which constant was used.
     */
    public static final String hundredCodeAlt = "100";
    // 广告加载失败
    public static final String adLoadFailedOnTimeKey = "AD_LOAD_FAILED_ON_TIME";
    // 广告已过期
    public static final String adLoadButExpireKey = "AD_LOAD_BUT_EXPIRE";
    // 未找到广告平台sdk实现
    public static final String notFoundSdkImplementsKey = "NOT_FOUND_SDK_IMPLEMENTS";
    // 无匹配的广告类型
    public static final String notFoundMatchAdTypeKey = "NOT_FOUND_MATCH_AD_TYPE";
    // 不支持的广告尺寸类型
    public static final String notSupportAdvSizeTypeKey = "NOT_SUPPORT_ADV_SIZE_TYPE";
    // 无网络
    public static final String noNetworkKey = "NO_NETWORK";
    // 网络异常
    public static final String requestIoExceptionKey = "REQUEST_IO_EXCEPTION";
    // 返回结果转换失败
    public static final String convertResponseExceptionKey = "CONVERT_RESPONSE_EXCEPTION";
    // 配置更新失败
    public static final String updateConfigFailedKey = "UPDATE_CONFIG_FAILED";
    // 新手保护期
    public static final String inNoviceProtectionPeriodKey = "IN_THE_NOVICE_PROTECTION_PERIOD";
    // 无策略
    public static final String noPolicyKey = "NO_POLICY";
    // 无广告位
    public static final String noPositionKey = "NO_POSITION";
    // reaper端请求超时
    public static final String requestReaperTimeoutKey = "REQUEST_REAPER_TIMEOUT";
    // 海外设备
    public static final String isAbroadDeviceKey = "IS_AN_ABROAD_DEVICE";
    // 拦截广告位
    public static final String interceptPositionError = "INTERCEPT_POSITION";
}
