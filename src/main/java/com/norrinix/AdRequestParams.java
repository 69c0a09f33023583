package com.norrinix;

import com.norrinix.loader.policy.AdRequestPolicy;

/**
 * What one unit's request needs: built by the engine for each AdSenseEntry it tries, handed to
 * the unit's wrapper. The wrapper creates the ads through createAdInfo and collects them in
 * getLoadCallback().
 */
public class AdRequestParams {
    private final String requestId;
    private final String posId;
    private final AdSenseEntry adSense;
    private AdRequestPolicy policy;
    private final int adCount;
    private final long timeout;
    private final long requestDeadline;
    private int width;
    private int height;
    private final AdLoadHelper.AdLoadCallback loadCallback = new AdLoadHelper.AdLoadCallback();

    /**
     * posId: the app's position id; timeout: of this unit, in ms; requestDeadline: the time (ms
     * since the epoch) the whole request must end by, 0 for none. The ad view size starts at 0
     * (setWidth/setHeight).
     */
    public AdRequestParams(String requestId, String posId, AdSenseEntry adSense, AdRequestPolicy policy,
                           int adCount, long timeout, long requestDeadline) {
        this.requestId = requestId;
        this.posId = posId;
        this.adSense = adSense;
        this.policy = policy;
        this.adCount = adCount;
        this.timeout = timeout;
        this.requestDeadline = requestDeadline;
    }

    public String getRequestId() {
        return requestId;
    }

    /** The unit; a bidding unit records the network's bid through updatePrice. */
    public AdSenseEntry getBiddingInfo() {
        return adSense;
    }

    /** The unit's id at the network (ads_posid). */
    public String getCodeId() {
        return adSense.adsPosId;
    }

    /** The unit's app id at the network (ads_appid). */
    public String getAppId() {
        return adSense.adsAppId;
    }

    /** The unit's base price in cents. */
    public int getBasePrice() {
        return adSense.getBiddingPrice();
    }

    /** The unit's ads_adv_type, e.g. "openapp_adv". */
    public String getAdsAdvType() {
        return adSense.adsAdvType;
    }

    public int getAdCount() {
        return adCount;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public AdRequestPolicy getPolicy() {
        return policy;
    }

    /** A wrapper replaces a SupperPolicy (type 6) by the sub-policy it serves. */
    public void setPolicy(AdRequestPolicy policy) {
        this.policy = policy;
    }

    public boolean isMute() {
        AdSlotConfig slot = adSense.getParent();
        return slot != null && slot.isMute();
    }

    public long getTimeout() {
        return timeout;
    }

    public long getRequestDeadline() {
        return requestDeadline;
    }

    public AdLoadHelper.AdLoadCallback getLoadCallback() {
        return loadCallback;
    }

    /** A new ad of this request, with the unit's and the slot's settings copied in. */
    public AdInfo2 createAdInfo() {
        AdInfo2 ad = new AdInfo2();
        ad.setRequestUuid(requestId);
        ad.setRequestPolicy(policy);
        ad.putExtra(AdInfo2.AD_SENSE, adSense);
        ad.putExtra(AdInfo2.POS_ID, posId);
        ad.putExtra(AdInfo2.LOCAL_POS_ID, adSense.adsPosId);
        ad.putExtra(AdInfo2.SDK_NAME, adSense.adsName);
        ad.putExtra(AdInfo2.AD_TYPE, adSense.adsAdvType);
        AdSlotConfig slot = adSense.getParent();
        if (slot != null) {
            ad.putExtra(AdInfo2.POLICY_ID, slot.getPolicyId());
            ad.setSplashShowType(slot.getOst());
            ad.setFloatIconPos(slot.getIconPos());
            ad.setFloatIconSize(slot.getIconSize());
            ad.setFloatIconStyle(slot.getIconStyle());
            ad.setSkipBtnPos(slot.getSkipBtnPos());
            ad.putExtra(AdInfo2.SKIP_BTN_SIZE, slot.getSkipBtnSize());
            ad.putExtra(AdInfo2.SKIP_COUNT_DOWN, slot.getShowOpenCd());
            ad.putExtra(AdKeys.RENDER_SUCCESS_WITH_LOAD_IMAGE, slot.isRenderSuccessWithLoadImage());
        }
        return ad;
    }

    public ErrorBuilder errorBuilder() {
        return new ErrorBuilder(this);
    }

    public static class ErrorBuilder {
        private final AdRequestParams request;
        private String errorType, errorCode, errorMessage, costTime;

        ErrorBuilder(AdRequestParams request) {
            this.request = request;
        }

        public ErrorBuilder setErrorType(String errorType) {
            this.errorType = errorType;
            return this;
        }

        public ErrorBuilder setErrorCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public ErrorBuilder setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            return this;
        }

        public ErrorBuilder setCostTime(String costTime) {
            this.costTime = costTime;
            return this;
        }

        public AdLoadHelper build() {
            return new AdLoadHelper(request, errorType, errorCode, errorMessage, costTime);
        }
    }
}
