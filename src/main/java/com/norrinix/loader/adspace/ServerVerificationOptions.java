package com.norrinix.loader.adspace;

/**
 * What a network passes to the app's server when a reward is earned: the user id, and custom
 * data in which [ADS_POSID] and [ADS_NAME] stand for the network's slot id and name.
 */
public class ServerVerificationOptions {
    public static final String MACRO_ADS_POSID = "[ADS_POSID]";
    public static final String MACRO_ADS_NAME = "[ADS_NAME]";

    private String userId;
    private String customData;

    public ServerVerificationOptions setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public ServerVerificationOptions setCustomData(String customData) {
        this.customData = customData;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public String getReplaceMacroCustomData(String adsPosId, String adsName) {
        if (customData == null) {
            return null;
        }
        return customData.replace(MACRO_ADS_POSID, String.valueOf(adsPosId))
                .replace(MACRO_ADS_NAME, String.valueOf(adsName));
    }
}
