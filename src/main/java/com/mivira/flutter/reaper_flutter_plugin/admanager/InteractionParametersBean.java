/*
 * Holds one position id, with a getter and setter, for an interstitial ad request.
 */
package com.mivira.flutter.reaper_flutter_plugin.admanager;

//插屏广告参数
public class InteractionParametersBean {
    public String positionId;

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }


}
