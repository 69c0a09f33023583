/*
 * Declares the shared constants for the ad code: string keys for ad, app, image, video and click
 * data, a few string and int values, and nested groups of image-entry keys, click-coordinate keys
 * and numbered option codes. The interface has no methods, so it holds no state and needs no call
 * order.
 */
package com.norrinix;

/**
 * Fields of an interface are implicitly public, static and final. A class that implements AdKeys
 * can use them without qualification, while other code must write AdKeys.NAME.
 */
public interface AdKeys {
    /**
     * These are strings, not ints. A check against them must use equals on the text "1" or "2",
     * and an int 1 read from elsewhere will not match.
     */
    String VALUE_ONE = "1";
    String VALUE_TWO = "2";
    /** 默认值 */
    String DEFAULT_VALUE = "default";
    String POL_ADS_REQ = "pol_ads_req";
    String REAPER_AD_SENSE = "reaper_ad_sense";
    /**
     * This is an int, unlike the string keys around it. Its value 3 equals SevenOptions.THIRD and
     * FiveOptions.THIRD, but it is a separate constant.
     */
    int AD_TYPE_THREE = 3;
    /** 广告来源 */
    String HUAYI_AD_SRC = "huayi_ad_src";
    String RENDER_SUCCESS_WITH_LOAD_IMAGE = "render_success_with_load_image";
    /** 广告类型*/
    String AD_TYPE = "adType";
    String SHOW_OPEN_CD = "show_open_cd";
    /** 广告操作类型 */
    String ACTION_TYPE = "actionType";
    /**
     * Key texts mix camelCase ("deepLinkUrl") and snake_case ("expire_time"). String equality is
     * exact, so each key must be written as declared here.
     */
    String DEEP_LINK_URL = "deepLinkUrl";
    String IS_DEEP_LINK = "isDeepLink";
    String IS_AVAIL = "isAvail";
    String IS_COMPONENT_CLICKED = "isComponentClicked";
    String EXPIRE_TIME = "expire_time";
    /**
     * Unlike the other keys, this text is wrapped in underscores.
     */
    String CACHE_KEY = "_CACHE_KEY_";
    String IS_RENDER_COMPONENT = "isRenderComponent";
    /** 带有组件*/
    String HAS_COMPONENT = "hasComponent";
    /** 底价*/
    String BASE_PRICE = "base_price";
    String IS_BIDDING_TYPE = "is_bidding_type";
    String POLICY_ID = "policy_id";
    /** 优先级、顺位、排名*/
    String PRIORITY = "priority";
    /** 出价价格*/
    String BIDDING_PRICE = "bidding_price";
    String PPTO = "ppto";
    String CSJ_SI_INTERVAL = "csj_si_interval";
    /** view对象*/
    String VIEW = "view";
    /** 图集的数据*/
    String IMAGE_LIST = "imageList";
    String PICTURE_TEXT_LAYOUT = "pictureTextLayout";
    String ICON_SIZE = "icon_size";
    String ICON_POS = "icon_pos";
    String ICON_STYLE = "icon_style";
    /** 当前网络状态*/
    String NETWORK_TYPE = "network_type";
    /** 小图广告图片素材地址url*/
    String SMALL_IMG_URL = "smallImgUrl";
    /** 小图广告图片素材地址file*/
    String SMALL_IMG_FILE = "smallImgFile";
    /** 图片宽度*/
    String IMG_WIDTH = "imgWidth";
    /** 图片高度*/
    String IMG_HEIGHT = "imgHeight";

    /** 视频素材url地址*/
    String VIDEO_URL = "videoUrl";
    /** 视频素材的时长*/
    String VIDEO_DURATION = "videoDuration";

    /** 应用图标地址*/
    String APP_ICON_URL = "appIconUrl";
    /** 应用名称*/
    String APP_NAME = "appName";
    /** 应用描述*/
    String DESC = "desc";
    /** 创意按钮文字*/
    String BTN_TEXT = "btnText";
    /** 按钮的地址*/
    String BTN_URL = "btnurl";
    /** 按钮的icon图片地址*/
    String BTN_ICON_URL = "btnIconUrl";
    String TITLE = "title";

    /** 视频静音是否*/
    String IS_MUTE = "isMute";
    String APP_PACKAGE_NAME = "appPackageName";
    String APP_VERSION_CODE = "appVersionCode";
    String APP_SIZE = "appSize";
    String DOWNLOAD_URL = "download_url";
    /** 应用详情页*/
    String APP_DETAIL_PAGE = "app_detail_page";
    String IS_APP_DETAIL_PAGE_AUTO_DOWNLOAD = "isAppDetailPageAutoDownload";
    String AD_SOURCE_URL = "adSourceUrl";
    String AD_LOG_URL = "adLogUrl";
    String SHOW_DAYS = "show_days";
    String SHOW_HOURS = "show_hours";
    String SHOW_INTERVAL = "show_interval";
    /** 下载进度*/
    String DOWNLOAD_PROGRESS = "download_progress";
    String APP_DOWNLOAD_FILE = "appDownloadFile";

    String BRAND_NAME = "brandName";

    /** 广告素材地址列表url*/
    String IMG_URLS = "imgUrls";
    String OST = "ost";
    String IMG_FILES = "imgFiles";
    String CM_TO = "cm_to";
    String AD_NAME = "adName";
    String AD_POS_ID = "adPosId";
    /** 本地广告位id */
    String AD_LOCAL_POS_ID = "adLocalPosId";
    /** 本地广告appid */
    String AD_LOCAL_APP_ID = "adLocalAppId";

    String IMG_SIZE = "imgSize";
    /** 图片地址*/
    String IMG_URL = "imgUrl";
    /** 广告图片素材地址file*/
    String IMG_FILE = "imgFile";
    String TYPE_SPLASH_FULL_SCREEN = "type_splash_full_screen";
    String SKIP_BTN_POS = "skip_btn_pos";
    String OUT_LOCKER_STYLE = "out_locker_style";
    String OUT_LOCKER_REQUEST_TYPE = "out_locker_request_type";
    String OUT_DESKTOP_STYLE = "out_desktop_style";
    String OUT_DESKTOP_REQUEST_TYPE = "out_desktop_request_type";
    String SKIP_BTN_SIZE = "skip_btn_size";
    String AD_CALLBACK = "ad_callback";
    String CAN_CACHE = "canCache";
    /**
     * In a class implementing AdKeys, the simple name UUID resolves to this String field ahead of
     * java.util.UUID, because a variable obscures a type. That class must write java.util.UUID in
     * full.
     */
    String UUID = "uuid";
    /** 重试次数*/
    String RETRY_TIMES = "retry_times";
    String AD_STATUS = "ad_status";
    String AD_TO = "ad_to";
    String REQUEST_ID = "request_id";
    /**
     * This key starts with a capital letter ("ComponentName"), as does AD_REQUEST_POLICY, so
     * lower-case lookups will not match.
     */
    String COMPONENT_NAME = "ComponentName";
    String ACTIVITY = "activity";
    /** 来源渠道标识*/
    String CLICK_FROM = "click_from";
    String IS_OPEN_APP_DETAIL_PAGE = "isOpenAppDetailPage";
    String ADS_ADV_TYPE = "ads_adv_type";
    String HUAYI_DSP_APP_ID = "huayi_dsp_app_id";
    String HUAYI_DSP_SPACE_ID = "huayi_dsp_space_id";
    String SILENT_I = "silent_i";
    String SILENT_O = "silent_o";
    String SILENT_EFFECTIVE = "silent_effective";
    String AD_REQUEST_POLICY = "AdRequestPolicy";
    String AD_CACHE_START_TIME = "adCacheStartTime";
    String AD_DOWNLOAD = "ad_download";
    String ADSENSE_UNI_ID = "adsense_uni_id";
    /** 广告素材即文本信息*/
    String AD_SOURCE_TEXT = "ad_source_text";
    /** 广告素材即文本信息对应的图片转换Bitmap*/
    String AD_SOURCE_BITMAP = "adSourceBitmap";
    /** type of content */
    String CONTENT_TYPE = "contentType";

    /** Keys of a single image entry. */
    interface ImageKeys {
        /**
         * These keys are shorter than the top-level ones, for example "url" here against "imgUrl"
         * for IMG_URL. They are reached as ImageKeys.URL.
         */
        String URL = "url";
        String MD5 = "md5";
        String FILE = "file";
        String WIDTH = "width";
        String HEIGHT = "height";
        String TYPE = "type";
    }

    /** Keys of the touch coordinates of a click. */
    interface ClickKeys {
        /**
         * Unlike the four keys below it, this is an int value, -999, rather than a key string.
         */
        int DEFAULT_COORDINATE = -999;
        String DOWN_X = "downX";
        String DOWN_Y = "downY";
        String UP_X = "upX";
        String UP_Y = "upY";
    }

    /**
     * FIRST to SEVENTH run 1 to 7 and NONE is -1. A range check of 1..LAST therefore accepts every
     * option and rejects NONE, e.g. 7 passes and -1 fails.
     */
    interface SevenOptions {
        int NONE = -1;
        int FIRST = 1;
        int SECOND = 2;
        int THIRD = 3;
        int FOURTH = 4;
        int FIFTH = 5;
        int SIXTH = 6;
        int SEVENTH = 7;
        /**
         * LAST shares the value 7 with SEVENTH, so one switch statement cannot list both as case
         * labels, since duplicate labels fail to compile.
         */
        int LAST = 7;
    }

    /**
     * The option groups reuse the values 1, 2 and so on. An int alone does not tell which group it
     * came from, e.g. TwoOptions.SECOND equals FiveOptions.SECOND.
     */
    interface TwoOptions {
        int FIRST = 1;
        int SECOND = 2;
    }

    interface FiveOptions {
        int FIRST = 1;
        int SECOND = 2;
        int THIRD = 3;
        int FOURTH = 4;
        int FIFTH = 5;
    }
}
