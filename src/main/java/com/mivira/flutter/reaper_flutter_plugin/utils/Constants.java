package com.mivira.flutter.reaper_flutter_plugin.utils;

/**
 * Method names of the "reaper_flutter_plugin" channel (they must match the Dart side) and the
 * splash activity's intent extras.
 */
public final class Constants {
    public static final String KEY_METHOD_INIT_REAPER_SDK = "initReaperSdk";
    public static final String KEY_METHOD_REQUEST_INTERACTION_AD = "requestInteractionAd";
    public static final String KEY_METHOD_REQUEST_REWARD_VIDEO_AD = "requestRewardVideoAd";
    public static final String KEY_METHOD_SPLASH_AD = "splashAd";
    public static final String KEY_METHOD_BANNER_PAGE_CLOSED = "bannerPageClosed";

    public static final String KEY_POSITION_ID = "positionId";
    public static final String KEY_DEST_ACTIVITY_FULL_PATH = "destActivityFullPath";

    private Constants() {
    }
}
