/*
 * Holds the rewarded video request values read by RewardVideoAdManager.requestRewardVideoAd: the
 * position id, an orientation code where 0 means vertical, and a user id and extra that are used
 * for server verification only when both are non-null.
 */
package com.mivira.flutter.reaper_flutter_plugin.admanager;

/**
 * 激励视频参数
 */
public class RewardVideoParametersBean {
    public String positionId;
    public int orientation;
    public String userId;
    public String extra;

    public String getExtra() {
        return extra;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getPositionId() {
        return positionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
