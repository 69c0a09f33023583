/*
 * Carries an error code, a message, an optional suggestion, optional ad info and a list of child
 * errors, and renders them as JSON. Callers build an instance through the chained constructors or
 * take a shared constant, attach children with addSubInfo, then call toJsonObject or
 * toFullJsonObject; toString goes through toJsonObject. The two renderings show the ad source
 * differently. The main form folds a source id into ErrCode and adds PolicyId, while the brief
 * form used by toFullJsonObject writes a separate Source field. Both render children only one
 * level deep, because a child's own sub-infos are never visited.
 */
package com.norrinix;

import android.text.TextUtils;

import com.norrinix.ad.SdkName;
import com.norrinix.common.ReaperJSONObject;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装了错误码和错误信息
 */
public class AdErrorInfo {

    /**
     * Code strings shared as public constants; the _TIP strings below supply suggestion text for
     * some of them.
     */
    public static final String CODE_90 = "90";
    public static final String CODE_93 = "93";
    public static final String CODE_95 = "95";
    public static final String CODE_96 = "96";
    public static final String CODE_97 = "97";
    public static final String CODE_98 = "98";
    public static final String CODE_99 = "99";

    public static final String CODE_200 = "200";
    public static final String EXPIRED_TIP = "广告过期，请校准本机时间";
    public static final String CODE_90_TIP =
            "1请联系运营人员确定是否调整展示频次；";
    public static final String CODE_95_TIP =
            "1.请检查初始化SDK传入的应用Id与密钥是否正确；" +
                    "2.请检查手机网络是否稳定；" +
                    "3.请检查手机是否使用代理网络；" +
                    "4.请检查手机的系统时间是否没有同步；";
    public static final String CODE_96_TIP =
            "1.请检查传入的广告位是否正确；" +
                    "2.请联系运营人员确定对应广告位状态是否为上线；";
    public static final String CODE_97_TIP =
            "1.请检查手机对应产品是否为未量产状态，未量产产品默认新手保护期为10000天；" +
                    "2.请检查是否有获取M1权限，没有获取M1权限，应用第一次初始化SDK为激活时间；";

    public static final String CODE_98_TIP =
            "1.请联系运营人员确定对应广告位对应渠道是否有相应策略；" +
                    "2.请联系运营人员确定对应渠道是否被屏蔽；";
    public static final String CODE_99_TIP = "1.请检查错误描述中的权限是否授权；";

    /**
     * 第一层级错误码
     */
    public String errCode;

    /**
     * 第一层级错误信息
     */
    public String errMsg;

    /**
     * 处理建议
     */
    public String suggest;

    /**
     * 子级错误信息(第二层级及以上的错误描述)
     */
    public List<AdErrorInfo> subInfos = new ArrayList<>();

    /**
     * 广告信息
     */
    public AdInfo2 adInfo;

    /**
     * 广告位为空
     */
    public static final AdErrorInfo AD_POS_EMPTY =
            new AdErrorInfo("91", "广告位为空", "请设置正确的广告位ID");

    /**
     * 请求前没有设置AdRequestPolicy
     */
    public static final AdErrorInfo NO_REQUEST_POLICY =
            new AdErrorInfo("92", "请求前没有设置AdRequestPolicy");

    /**
     * 不能在海外设备上请求国内广告
     */
    public static final AdErrorInfo OVERSEAS_REQUEST =
            new AdErrorInfo("94", "不能在海外设备上请求国内广告");

    /**
     * 创建一个无填充的错误信息
     */
    public static AdErrorInfo noFillError() {
        // Returns a new instance on every call. The static constants, by contrast, are single
        // shared objects, so setAdInfo, setSuggest or addSubInfo on one of them changes what every
        // holder sees.
        return new AdErrorInfo("100", "没有合适广告填充", "1.请提供完整失败信息给SDK对接人确认此无填充情况是否正常。");
    }

    /**
     * 标识本次为保底广告
     */
    public static final AdErrorInfo FALLBACK_AD = new AdErrorInfo("300", "本次为保底广告");

    public AdErrorInfo(String errCode, String errMsg) {
        // The cast picks the String overload; a bare null would match both three-argument
        // constructors and fail to compile.
        this(errCode, errMsg, (String) null);
    }

    public AdErrorInfo(String errCode, String errMsg, String suggest) {
        this(errCode, errMsg, suggest, null);
    }

    public AdErrorInfo(String errCode, String errMsg, AdInfo2 adInfo) {
        this(errCode, errMsg, null, adInfo);
    }

    public AdErrorInfo(String errCode, String errMsg, String suggest, AdInfo2 adInfo) {
        // Every constructor ends here. subInfos is initialised at its declaration, so it starts as
        // an empty list and is never null for new instances.
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.adInfo = adInfo;
        this.suggest = suggest;
    }

    public void setAdInfo(AdInfo2 adInfo) {
        this.adInfo = adInfo;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    /**
     * 添加子级错误
     */
    public void addSubInfo(AdErrorInfo subInfo) {
        // Rejects null through Preconditions before the duplicate check.
        Preconditions.checkNotNull(subInfo, "subMsgInfo为null");
        // contains relies on equals, which this class does not override, so only the very same
        // object is skipped. A separate instance with an identical code and message is added
        // again.
        if (!subInfos.contains(subInfo)) {
            subInfos.add(subInfo);
        }
    }

    /**
     * 转成包含广告源名称的错误信息
     */
    private ReaperJSONObject toBriefJsonObject() {
        ReaperJSONObject result = new ReaperJSONObject();
        // Without adInfo, only ErrCode, ErrMsg and a non-empty Suggest are written.
        if (adInfo != null) {
            result.put("Source", adInfo.getSourceName());
        }
        result.put("ErrCode", errCode);
        result.put("ErrMsg", errMsg);
        // Null and empty suggestions are left out rather than written as empty values.
        if (!TextUtils.isEmpty(suggest)) {
            result.put("Suggest", suggest);
        }
        if (adInfo != null) {
            result.put("PosId", adInfo.getPosId());
            result.put("AdType", adInfo.getAdType());
        }
        return result;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    /**
     * 转成Json对象
     */
    public ReaperJSONObject toJsonObject() {
        ReaperJSONObject result = new ReaperJSONObject();
        result.put("MainInfo", toMainJsonObject());
        if (!subInfos.isEmpty()) {
            // The local array shadows the field, so the loop must read this.subInfos explicitly.
            JSONArray subInfos = new JSONArray();
            for (AdErrorInfo subInfo : this.subInfos) {
                subInfos.add(subInfo.toMainJsonObject());
            }
            result.put("SubInfo", subInfos);
        }
        return result;
    }

    /**
     * 转换成第一级错误信息的描述
     */
    public ReaperJSONObject toMainJsonObject() {
        ReaperJSONObject result = new ReaperJSONObject();
        // Works on a local copy so that rendering never changes the stored errCode.
        String errCode = this.errCode;
        // When adInfo has a non-empty source name, the code becomes sourceId_errCode; for example,
        // code 100 with a source whose id is S gives S_100. Otherwise the plain code is written.
        if (adInfo != null) {
            String sourceName = adInfo.getSourceName();
            if (!TextUtils.isEmpty(sourceName)) {
                //获取sourceId
                errCode = SdkName.getSourceId(sourceName)+"_"+this.errCode;
            }
        }
        result.put("ErrCode", errCode);
        result.put("ErrMsg", errMsg);
        if (!TextUtils.isEmpty(suggest)) {
            result.put("Suggest", suggest);
        }
        if (adInfo != null) {
            result.put("PosId", adInfo.getPosId());
            result.put("PolicyId", adInfo.getPolicyId());
            result.put("AdType", adInfo.getAdType());
        }
        return result;
    }

    /**
     * 转成详细的Json结构的错误信息
     */
    public ReaperJSONObject toFullJsonObject() {
        ReaperJSONObject result = new ReaperJSONObject();
        // Uses the brief form for the main entry and for each child, so Source appears as its own
        // field and PolicyId is not written.
        result.put("MainInfo", toBriefJsonObject());
        if (!subInfos.isEmpty()) {
            JSONArray subInfos = new JSONArray();
            for (AdErrorInfo subInfo : this.subInfos) {
                subInfos.add(subInfo.toBriefJsonObject());
            }
            result.put("SubInfo", subInfos);
        }
        return result;
    }

    public String toJsonString() {
        return toJsonObject().toJSONString();
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
