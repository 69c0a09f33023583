/*
 * Adapts the QySdk ad SDK to the engine's request-based wrapper contract. setConfig reads the SDK
 * version, picks the app id and name (demo values in test mode), and starts SDK init; a successful
 * init sets inited and qyClient. createRequester gives each request its own IqyAsyncAdRequester,
 * whose performRequest waits up to about three seconds for init, then routes by the request's
 * adsAdvType and policy type to banner, splash, native or reward-video loading. Results reach the
 * engine through onAdLoadFailedCallback, onAdLoaded or reportResult. Reward and download listeners
 * post app-facing calls to the main thread and dispatch show and click events, and download
 * listeners stay in downloadListeners, keyed by ad uuid, until install or failure.
 */
package com.norrinix.wrapper;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.norrinix.AdClickEvent;
import com.norrinix.AdErrorCallback;
import com.norrinix.AdInfo2;
import com.norrinix.AdLoadHelper;
import com.norrinix.AdRequestParams;
import com.norrinix.AdRequestResult;
import com.norrinix.AdShowEvent;
import com.norrinix.AdShowHelper;
import com.norrinix.AdCallback;
import com.norrinix.DownloadCallback;
import com.norrinix.ErrorMessages;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.RewardShowEvent;
import com.norrinix.StatusBarUtils;
import com.norrinix.common.Device;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.R;
import com.norrinix.loader.ReaperCustomController;
import com.norrinix.loader.listener.BannerAdListener;
import com.norrinix.loader.listener.NativeAdListener;
import com.norrinix.loader.listener.NativeAdRenderListener;
import com.norrinix.loader.listener.RewardedVideoAdListener;
import com.norrinix.loader.listener.SimpleNativeAdCallBack;
import com.norrinix.loader.listener.SimpleRewardVideoCallBack;
import com.norrinix.loader.listener.SplashAdListener;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.loader.policy.BannerPolicy;
import com.norrinix.loader.policy.NativePolicy;
import com.norrinix.loader.policy.RewardeVideoPolicy;
import com.norrinix.loader.policy.SplashPolicy;
import com.norrinix.loader.policy.SupperPolicy;
import com.norrinix.loader.view.NativeAdViewHolder;
import com.mcto.sspsdk.IQYNative;
import com.mcto.sspsdk.IQyAppDownloadListener;
import com.mcto.sspsdk.IQyBanner;
import com.mcto.sspsdk.IQyNativeAd;
import com.mcto.sspsdk.IQyRewardVideoAd;
import com.mcto.sspsdk.QyAdSlot;
import com.mcto.sspsdk.QyBannerStyle;
import com.mcto.sspsdk.QyClient;
import com.mcto.sspsdk.QyCustomMade;
import com.mcto.sspsdk.QyImage;
import com.mcto.sspsdk.QySdk;
import com.mcto.sspsdk.QySdkConfig;
import com.mcto.sspsdk.QyVideoPlayOption;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IQYSDKWrapper extends RequestSDKWrapper {
  /**
   * Static, so every wrapper instance shares it; setConfig overwrites this default with the value
   * read reflectively from QySdk, and isVersionAtLeast checks that value before native requests.
   */
  public static String sdkVersion = "1.4.01";
  /**
   * Static and only ever ORed to true by setConfig, so once test mode is on it stays on for every
   * instance; while on, each request swaps its real code id for a placeholder id.
   */
  public static boolean testMode = false;
  public static final String KEY_ON_INSTALLED = "onInstalled";
  public static final String KEY_ON_DOWNLOAD_FINISHED = "onDownloadFinished";
  /**
   * Built from the default version here and rebuilt in setConfig once the real version is known.
   */
  public static String logTag = "IQYSDKWrapper_" + sdkVersion;
  public String appId;
  public String appName;
  /**
   * Assigned only in the init success callback; performRequest treats null as a failed init.
   */
  public QyClient qyClient;
  /**
   * Volatile because the init callback sets it while requester threads poll it in waitForInit.
   */
  public volatile boolean inited;
  /**
   * Holds each listener created by bindDownloadListener under its ad uuid until onDownloadFailed
   * or onInstalled removes it; binding a second listener with the same uuid replaces the first
   * entry.
   */
  public Map<String, IQyAppDownloadListener> downloadListeners = new HashMap<>();
  /**
   * May stay null; every download listener method that uses it checks for null and logs instead of
   * calling it.
   */
  public DownloadCallback downloadCallback;

  public IQYSDKWrapper(Context context) {
    super(context);
  }

  public static String getLogTag() {
    return logTag;
  }

  @Override
  public void setConfig(Map<String, Object> config) {
    // The version is read first so the rebuilt log tag below carries it.
    sdkVersion = readSdkVersion();
    logTag = "IQYSDKWrapper_" + sdkVersion;
    // The non-short-circuit OR always asks Device.isTestMode but keeps an earlier true value.
    testMode = testMode | Device.isTestMode(getSdkName());
    Logger.debug(logTag, "init. TEST_MODE: " + testMode);
    // A missing "app_id" key gives null here, which is passed to the SDK unless test mode replaces
    // it below.
    appId = (String) config.get("app_id");
    appName = StatusBarUtils.getAppName(appContext);
    if (testMode) {
      appId = "YOUR_IQY_APP_ID";
      appName = "联盟SDK DEMO";
    }
    // Reset before init starts, so requests made after this call wait for the new init instead of
    // seeing a flag left over from an earlier configuration.
    inited = false;
    MainThreadPoster.Task init = new MainThreadPoster.Task() {
      @Override
      public void run() {
        Logger.debug(logTag, "initIQYAdSDK. appID: " + appId + ", appName: " + appName);
        try {
          // On success the flag is set and the client is taken from QySdk.getAdClient(); nothing
          // else in this file assigns qyClient.
          QySdk.init(appContext, buildSdkConfig(), new QySdk.InitCallBack() {
            @Override
            public void success() {
              inited = true;
              qyClient = QySdk.getAdClient();
            }

            // A failed init leaves inited false, so each waiting requester spends its full three
            // seconds in waitForInit and then fails on a null qyClient unless one was set earlier.
            @Override
            public void fail(int code, String msg) {
            }
          });
        } catch (Throwable e) {
          // Catching Throwable turns any exception or error during init into a log line, with the
          // same effect on requests as the fail callback.
          Logger.debug(logTag, "initIQYAdSDK error: " + e.getMessage());
        }
      }
    };
    // On the main thread (where the engine sets wrappers up) init runs at once: a posted init
    // could not run while this thread's first request waits for it in waitForInit.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      init.run();
    } else {
      MainThreadPoster.post(init);
    }


  }

  /**
   * The privacy switches are answered by ReaperCustomController each time the SDK asks, not copied
   * into the config, and the SDK debug flag mirrors testMode.
   */
  private QySdkConfig buildSdkConfig() {
    return QySdkConfig.newAdConfig()
        .appId(appId)
        .appName(appName)
        .qyCustomMade(new QyCustomMade() {
          /**
           * @return 是否允许SDK主动使用已安装wifi MAC地址.
           */
          @Override
          public boolean isCanUsePhoneMacAddress() {
            // The MAC address and the wifi SSID switches both follow the same wifi-state
            // permission.
            return ReaperCustomController.isCanUseWifiState();
          }
          /**
           * @return 是否允许SDK主动使用已安装IMEI（设备唯一标志）.
           */
          @Override
          public boolean isCanUsePhoneIMEI() {
            return ReaperCustomController.isCanUsePhoneState();
          }

          /**
           * @return 是否允许SDK主动使用已安装应用列表.
           */
          @Override
          public boolean alist() {
            return ReaperCustomController.isCanUseAppList();
          }

          /**
           * @return 提供给SDK的oaid
           */
          @Override
          public String getOaid() {
            String oaid = ReaperCustomController.getDevOaid();
            // TextUtils.isEmpty is true for null and for "", so either case falls back to the
            // device-level oaid from Device.
            return TextUtils.isEmpty(oaid) ? com.norrinix.common.Device.getOaid() : oaid;
          }
          /**
           * @return 是否允许SDK主动使用已wifi SSID.
           */
          @Override
          public boolean isCanUsePhoneWifiSSID() {
            return ReaperCustomController.isCanUseWifiState();
          }

          /**
           * @return 是否允许SDK使用AndroidId获取广告
           */
          @Override
          public boolean isCanUsePhoneAndroidId() {
            return ReaperCustomController.isCanUseAndroidId();
          }

          /**
           * @return 占位值，不提供真实IMEI
           */
          @Override
          public String getDevImei() {
            // getDevImei and getDevMac return fixed literal strings whatever the permission
            // switches above report.
            return "DevImei";
          }
          /**
           * @return 占位值，不提供真实mac地址
           */
          @Override
          public String getDevMac() {
            return "DevMac";
          }
        })
        .debug(testMode)
        .build();
  }

  /**
   * Reads the static SDK_VERSION field by reflection; the argument to Field.get is ignored for a
   * static field. Any failure, such as a missing field, an inaccessible field or a non-String
   * value, is caught and leaves "unKnown".
   */
  public static String readSdkVersion() {
    String version = "unKnown";
    try {
      Class<QySdk> sdkCls = QySdk.class;
      Field field = sdkCls.getDeclaredField("SDK_VERSION");
      version = (String) field.get(sdkCls);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return version;
  }

  /**
   * Splits both strings on dots and compares the parts as integers from left to right, treating a
   * missing part as 0. Example: "1.4.1" against "1.4.01" gives 1=1, 4=4, 1=1 and returns true;
   * "1.4" against "1.4.0" reaches the padded 0=0 and also returns true. Any non-numeric part
   * throws NumberFormatException and switches to a plain String comparison.
   */
  private static boolean isVersionAtLeast(String version, String min) {
    try {
      String[] a = version.split("\\.");
      String[] b = min.split("\\.");
      for (int i = 0; i < Math.max(a.length, b.length); i++) {
        int x = i < a.length ? Integer.parseInt(a[i]) : 0;
        int y = i < b.length ? Integer.parseInt(b[i]) : 0;
        if (x != y) {
          return x > y;
        }
      }
      return true;
    } catch (NumberFormatException e) {
      return min.compareTo(version) <= 0;
    }
  }

  @Override
  public String getSdkName() {
    // The same name is passed to Device.isTestMode in setConfig, and the reward-video error path
    // passes the equal literal to ErrorMessages.
    return "iqy_ad_sdk";
  }

  @Override
  public String getSdkVersion() {
    return sdkVersion;
  }

  @Override
  public void onPersonalAdsChanged() {
  }

  /**
   * supportsSplashAd and supportsRewardAd report false, and preloadAd, loadAd2 and requestAd do
   * nothing, so this wrapper loads ads only through the requester that createRequester returns.
   */
  @Override
  public boolean supportsSplashAd() {
    return false;
  }

  @Override
  public void preloadAd(AdInfo2 posInfo, AdCallback callback) throws Exception {

  }

  @Override
  public void loadAd2(AdInfo2 adInfo, AdCallback callback) throws Exception {

  }

  @Override
  public boolean supportsRewardAd() {
    return false;
  }

  @Override
  public void setDownloadCallback(DownloadCallback callback) {
    // Download listeners read this field when each event arrives, so a callback set later also
    // reaches listeners that are already bound.
    this.downloadCallback = callback;
  }

  @Override
  public AdRequestResult requestAd(int position, AdInfo2 adInfo) throws Exception {
    return null;
  }

  @Override
  public AsyncAdRequester createRequester(AdRequestParams request, AdErrorCallback errorCallback) {
    // A new requester per request; as an inner class it reads the wrapper's qyClient, inited,
    // testMode and downloadCallback directly.
    return new IqyAsyncAdRequester(request, errorCallback);
  }


  public class IqyAsyncAdRequester extends AsyncAdRequester {

    public final IQYSDKWrapper wrapper = IQYSDKWrapper.this;
    /**
     * Set from the request's code id in performRequest and read by the splash and reward-video
     * paths; the banner path takes the id as a parameter instead.
     */
    public String posId;
    /**
     * Copied from the request when the requester is built; the splash and native-splash slots
     * narrow it to int.
     */
    public long timeout;

    public IqyAsyncAdRequester(AdRequestParams request, AdErrorCallback errorCallback) {
      super(request, errorCallback);
      timeout = request.getTimeout();
    }

    /**
     * Polls inited every 50 ms and returns as soon as it is true. After 60 polls (60 × 50 ms = 3
     * s) it logs and returns anyway, and an interrupt is only printed, so the loop counts on. The
     * caller checks qyClient to learn whether init succeeded.
     */
    private void waitForInit() {
      // 等待初始化
      if (!inited) {
        Logger.debug(logTag, "WAIT ttsdk init...");
        int waitCount = 0;
        while (true) {
          if (inited) {
            break;
          }
          try {
            Thread.sleep(50);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
          waitCount++;
          if (waitCount == 60) {
            Logger.error(logTag, "has wait 3s, error maybe happen when init");
            break;
          }
        }
      }
    }

    @Override
    public void performRequest(Activity activity) {
      waitForInit();
      // After a failed or thrown init there is no client to ask.
      if (qyClient == null) {
        onAdLoadFailedCallback(activity, -1, "iqy sdk init failed");
        return;
      }
      AdRequestPolicy policy = request.getPolicy();
      AdLoadHelper.AdLoadCallback listener = request.getLoadCallback();
      String advType = request.getAdsAdvType();
      Logger.debug(logTag, "The AdRequestPolicy type is " + policy.getTypeName()
          + ", adsAdvType = " + advType);
      // Type 6 is the wrapper policy. Each branch below unwraps it with getRequestPolicy and the
      // type that format expects: 4 for banner, 2 for splash, 3 for native and 5 for reward video,
      // matching the casts to BannerPolicy, SplashPolicy, NativePolicy and RewardeVideoPolicy.
      if (policy.getType() == 6) {
        Logger.debug(logTag, "SupperPolicy: " + policy.toString());
      }
      // Stored before dispatch because requestSplashAd and requestRewardVideoAd read the field
      // rather than a parameter.
      posId = request.getCodeId();
      // A String switch throws NullPointerException on null, so the request must carry a non-null
      // adsAdvType.
      switch (advType) {
        case "banner_adv":
          if (policy.getType() == 4) {
            requestBannerAd(activity, request.getCodeId(), (BannerPolicy) policy, listener);
          } else if (policy.getType() == 6) {
            AdRequestPolicy requestPolicy = ((SupperPolicy) policy)
                .getRequestPolicy(4);
            if (requestPolicy instanceof BannerPolicy) {
              // The request keeps the unwrapped concrete policy, so later code reading
              // request.getPolicy() sees it instead of the wrapper.
              request.setPolicy(requestPolicy);
              requestBannerAd(activity, request.getCodeId(), (BannerPolicy) requestPolicy, listener);
            } else {
              failUnsupportedPolicyType(activity, "POLICY_BANNER");
            }
          } else {
            failUnsupportedPolicy(activity, policy);
          }
          break;
        case "openapp_adv":
          if (policy.getType() == 2) {
            // Splash loading is posted to the main thread, so it starts after performRequest
            // returns; banner, native and reward video load on the calling thread.
            MainThreadPoster.post(new MainThreadPoster.Task() {
              @Override
              public void run() {
                requestSplashAd(activity, (SplashPolicy) policy, listener);
              }
            });
          } else if (policy.getType() == 6) {
            AdRequestPolicy requestPolicy = ((SupperPolicy) policy)
                .getRequestPolicy(2);
            if (requestPolicy instanceof SplashPolicy) {
              request.setPolicy(requestPolicy);
              MainThreadPoster.post(new MainThreadPoster.Task() {
                @Override
                public void run() {
                  requestSplashAd(activity, (SplashPolicy) requestPolicy, listener);
                }
              });
            } else {
              failUnsupportedPolicyType(activity, "POLICY_SPLASH");
            }
          } else {
            failUnsupportedPolicy(activity, policy);
          }
          break;
        // All three native formats share one path; requestPolicyAd does the policy unwrapping, and
        // requestNativePolicyAd turns the adsAdvType into the SDK ad type.
        case "native_banner":
        case "native_stream":
        case "native_splash":
          // Components are compared numerically: "1.4.10", "1.5" and "1.10.0" pass, "1.3.99"
          // fails. A non-numeric version such as "unKnown" falls back to a String comparison and
          // passes because 'u' sorts after '1'.
          if (isVersionAtLeast(getSdkVersion(), "1.4.01")) {
            requestPolicyAd(activity, policy, listener, advType);
          } else {
            failUnsupportedPolicy(activity, policy);
          }
          break;
        case "video_adv":
          if (policy.getType() == 5) {
            requestRewardVideoAd(activity, (RewardeVideoPolicy) policy, listener);
          } else if (policy.getType() == 6) {
            AdRequestPolicy requestPolicy = ((SupperPolicy) policy)
                .getRequestPolicy(5);
            if (requestPolicy instanceof RewardeVideoPolicy) {
              request.setPolicy(requestPolicy);
              requestRewardVideoAd(activity, (RewardeVideoPolicy) requestPolicy, listener);
            } else {
              failUnsupportedPolicyType(activity, "POLICY_REWARD_VIDEO");
            }
          } else {
            failUnsupportedPolicy(activity, policy);
          }
          break;
        // Any other adsAdvType, for example a splash or video value spelled differently, fails the
        // request as an unsupported source.
        default:
          failUnsupportedSource(activity);
          break;
      }
    }

    private void requestBannerAd(final Activity activity, String posId, BannerPolicy bannerPolicy, final AdLoadHelper.AdLoadCallback listener) {
      // Only the parameter is replaced in test mode; this.posId keeps the real code id.
      posId = testMode ? "YOUR_BANNER_CODE_ID" : posId;
      Logger.debug(logTag, "requestExpressBannerAd codeId : " + posId);
      final BannerAdListener bannerAdListener = bannerPolicy.getListener();
      // The banner slot uses a fixed style with negative feedback enabled; the load outcome goes
      // to BannerLoadCallback together with this requester and both listeners.
      QyAdSlot adSlot = QyAdSlot.newQyBannerAdSlot()
          .codeId(posId)
          .bannerStyle(QyBannerStyle.QYBANNER_TITLEIN)
          .supportNegativeFeedback(true)
          .build();
      qyClient.createAdNative(appContext)
          .loadBannerAd(adSlot, new BannerLoadCallback(this,activity, bannerPolicy,bannerAdListener,listener));
    }

    private void requestRewardVideoAd(Activity activity, RewardeVideoPolicy policy, AdLoadHelper.AdLoadCallback listener) {
      String posId = this.posId;
      posId = testMode ? "YOUR_REWARD_VIDEO_CODE_ID" : posId;
      Logger.debug(logTag, "requestRewardVideoAd. posId:" + posId
          + ", isMute: " + request.isMute());
      qyClient.createAdNative(appContext)
          .loadRewardVideoAd(
              QyAdSlot.newQyAwardAdSlot()
                  .codeId(posId)
                  .isMute(request.isMute())
                  .rewardVideoAdOrientation(policy.getOrientation() != 2 ? 1 : 2)
                  .build(),
              new IQYNative.RewardVideoAdListener() {
                @Override
                public void onError(int type) {
                  String errorMsg = ErrorMessages
                      .getErrorMessage("iqy_ad_sdk", String.valueOf(type));
                  Logger.error(logTag, "requestRewardVideoAd onError, code : " + type + ", message: " + errorMsg);
                  // hasResponse is set on both the error and the load path before isTimedOut is
                  // checked.
                  hasResponse = true;
                  boolean expired = isTimedOut();
                  // A failure that arrives after the timeout goes to handleExpiredFailure rather
                  // than onAdLoadFailedCallback.
                  if (expired) {
                    handleExpiredFailure();
                  } else {
                    onAdLoadFailedCallback(activity, type, errorMsg);
                  }
                }

                @Override
                public void onRewardVideoAdLoad(IQyRewardVideoAd iQyRewardVideoAd) {
                  Logger.debug(logTag, "onRewardVideoAdLoad");
                  hasResponse = true;
                  boolean expired = isTimedOut();
                  // An expired success still caches the ad. cacheRewardVideoAd then routes its
                  // result through reportResult instead of onAdLoaded.
                  if (expired) {
                    handleExpiredSuccess();
                  }
                  cacheRewardVideoAd(activity, iQyRewardVideoAd, listener, policy, expired);
                }
              });
    }

    private void cacheRewardVideoAd(Activity activity, IQyRewardVideoAd iQyRewardVideoAd, AdLoadHelper.AdLoadCallback listener, RewardeVideoPolicy policy, boolean isExpired) {
      // Content type 4 is the value setBannerContentType and setNativeAdContentType give video
      // creatives.
      final AdInfo2 adInfo = request.createAdInfo();
      adInfo.setContentType(4);
      final RewardedVideoAdListener rewardedVideoAdListener = policy.getListener();
      // The interaction listener is attached before the ad is wrapped and reported, so show, click
      // and reward callbacks from the SDK already carry this adInfo.
      bindRewardVideoListener(adInfo, iQyRewardVideoAd, policy);
      SimpleRewardVideoCallBack callBack = new SimpleRewardVideoCallBack() {
        @Override
        public boolean isAdValidity() {
          // Validity uses the fixed window 45 passed to the inherited isAdValidity.
          return isAdValidity(45);
        }

        @Override
        public void showRewardedVideoAd(Activity activity) {
          Logger.debug(logTag, "showRewardedVideoAd. uuid: " + adInfo.getUuid());
          iQyRewardVideoAd.showRewardVideoAd(activity);
          // RewardShowEvent is dispatched right after the show call, separately from the
          // AdShowEvent that onAdShow dispatches when the SDK reports the impression.
          EventDispatcher.getInstance().dispatch(appContext, new RewardShowEvent(adInfo));
        }

        @Override
        public boolean isRewardedVideoAdLoaded() {
          return iQyRewardVideoAd != null;
        }

        @Override
        public boolean isSupportServerSideVerification() {
          // Server-side verification is reported as supported, while onRewardVerify below forwards
          // a fixed verified result.
          return true;
        }
      };
      // The adInfo is registered and added to the load callback before either report branch runs,
      // so the reported result is built after this ad is in the listener.
      callBack.registerAdInfo(adInfo);
      listener.addAdInfo(adInfo);
      if (isExpired) {
        reportResult(listener);
      } else {
        listener.setSucceed(true);
        // this.listener is the requester's own listener, not the AdLoadCallback parameter that
        // shares the name.
        this.listener.onAdLoaded(activity, listener.getResult());
      }
      // The cached notice goes to the app after the load has been reported; without an app
      // listener it is only logged.
      if (rewardedVideoAdListener != null) {
        callBack.setRewardVideoCached(rewardedVideoAdListener);
      } else {
        Logger.debug(logTag, "listener is null, not reaper_callback onRewardVideoCached.");
      }
    }

    private void bindRewardVideoListener(final AdInfo2 adInfo, IQyRewardVideoAd iQyRewardVideoAd, RewardeVideoPolicy policy) {
      // May be null; every callback below that forwards to it checks first and logs instead.
      final RewardedVideoAdListener listener = policy.getListener();
      // App-facing calls are posted to the main thread, while click and show events are dispatched
      // at once on whatever thread the SDK calls from.
      iQyRewardVideoAd.setRewardVideoAdInteractionListener(new IQyRewardVideoAd.IAdInteractionListener() {
        @Override
        public void onAdClick() {
          Logger.debug(logTag, "requestRewardVideoAd onAdClicked");
          if (listener != null) {
            MainThreadPoster.post(new MainThreadPoster.Task() {
              @Override
              public void run() {
                listener.onAdVideoBarClick();
                Logger.debug(logTag, "reaper_callback onAdVideoBarClick. uuid: " + adInfo.getUuid());
              }
            });
          } else {
            Logger.debug(logTag, "listener is null, not reaper_callback onAdVideoBarClick. uuid: " + adInfo.getUuid());
          }
          // 向App发送通知：点击事件
          AdClickEvent adClickEvent = new AdClickEvent();
          adClickEvent.adInfo = adInfo;
          adClickEvent.type = 1;
          EventDispatcher.getInstance().dispatch(appContext, adClickEvent);
        }

        @Override
        public void onAdClose() {
          Logger.debug(logTag, "requestRewardVideoAd onPageDismiss");
          if (listener != null) {
            MainThreadPoster.post(new MainThreadPoster.Task() {
              @Override
              public void run() {
                listener.onAdClose();
                Logger.debug(logTag, "reaper_callback onAdClose. uuid: " + adInfo.getUuid());
              }
            });
          } else {
            Logger.debug(logTag, "listener is null, not reaper_callback onAdClose. uuid: " + adInfo.getUuid());
          }
        }

        // Only logged; nothing is forwarded for this callback.
        @Override
        public void onAdNextShow() {
          Logger.debug(logTag, "requestRewardVideoAd onAdNextShow");
        }

        @Override
        public void onAdShow() {
          Logger.debug(logTag, "requestRewardVideoAd onAdShow");
          if (listener != null) {
            MainThreadPoster.post(new MainThreadPoster.Task() {
              @Override
              public void run() {
                listener.onAdShow();
                Logger.debug(logTag, "reaper_callback onAdShow. uuid: " + adInfo.getUuid());
              }
            });
          } else {
            Logger.debug(logTag, "listener is null, not reaper_callback onAdShow. uuid: " + adInfo.getUuid());
          }

          // 这里记一次广告的展示。
          AdShowEvent adShowEvent = new AdShowEvent();
          adShowEvent.adInfo = adInfo;
          adShowEvent.type = 1;
          adShowEvent.prepare();
          EventDispatcher.getInstance().dispatch(appContext, adShowEvent);
        }

        @Override
        public void onRewardVerify(HashMap<String, Object> hashMap) {
          Logger.debug(logTag, "requestRewardVideoAd onRewardVerify");
          if (listener != null) {
            MainThreadPoster.post(new MainThreadPoster.Task() {
              @Override
              public void run() {
                // The SDK's map is not read: the app always receives verified true, amount 0 and
                // an empty name.
                listener.onRewardVerify(true, 0, "");
                Logger.debug(logTag, "reaper_callback onRewardVerify. uuid: " + adInfo.getUuid());
              }
            });
          } else {
            Logger.debug(logTag, "listener is null, not reaper_callback onRewardVerify. uuid: " + adInfo.getUuid());
          }
        }

        @Override
        public void onVideoComplete() {
          Logger.debug(logTag, "requestRewardVideoAd onVideoPlayEnd");
          if (listener != null) {
            MainThreadPoster.post(new MainThreadPoster.Task() {

              @Override
              public void run() {
                listener.onVideoComplete();
                Logger.debug(logTag, "reaper_callback onVideoComplete. uuid: " + adInfo.getUuid());
              }
            });
          } else {
            Logger.debug(logTag, "listener is null, not reaper_callback onVideoComplete. uuid: " + adInfo.getUuid());
          }

        }

        @Override
        public void onVideoError(int i) {
          // The error code is only logged, because the app listener's onVideoError takes no
          // arguments.
          Logger.debug(logTag, "onVideoPlayError " + i);
          if (listener != null) {
            MainThreadPoster.post(new MainThreadPoster.Task() {

              @Override
              public void run() {
                listener.onVideoError();
                Logger.debug(logTag, "reaper_callback onVideoError. uuid: " + adInfo.getUuid());

              }

            });
          } else {
            Logger.debug(logTag, "listener is null, not reaper_callback onVideoError. uuid: " + adInfo.getUuid());
          }
        }
      });
    }

    /**
     * Maps the banner render type "video" to content type 4 and "image" to 3; any other value
     * leaves the content type unchanged, and a null render type makes the String switch throw.
     */
    void setBannerContentType(IQyBanner banner, AdInfo2 adInfo2) {
      String renderType = banner.getRenderType();
      Logger.debug(logTag, "parseNativeAd renderType: " + renderType + ", video, image");
      switch (renderType) {
        case "video":
          adInfo2.setContentType(4);
          break;
        case "image":
          adInfo2.setContentType(3);
          break;
      }
    }

    /**
     * The long timeout is narrowed by a cast, so 3000 stays 3000 but values above
     * Integer.MAX_VALUE wrap. Pre-request is off for this slot, and the adInfo is created before
     * loading so SplashLoadListener reports on it.
     */
    public void requestSplashAd(Activity activity, SplashPolicy policy, final AdLoadHelper.AdLoadCallback listener) {
      String posId = this.posId;
      posId = testMode ? "YOUR_SPLASH_CODE_ID" : posId;
      int timeOut = (int) timeout;
      Logger.debug(logTag, "requestSplashAd. posId:" + posId
          + ", mTimeout: " + timeout
          + ", timeout: " + timeOut);
      final SplashAdListener splashAdListener = policy.getListener();
      QyAdSlot splashAdSlot = QyAdSlot.newQySplashAdSlot()
          .supportPreRequest(false)
          .codeId(posId)
          .timeout(timeOut).build();
      final IQYNative nativeAd = qyClient.createAdNative(appContext);
      final AdInfo2 adInfo = request.createAdInfo();
      nativeAd.loadSplashAd(splashAdSlot, new SplashLoadListener(this, activity,
          adInfo, policy, splashAdListener, listener));
    }

    /**
     * Unwraps a type 6 policy to its type 3 NativePolicy and stores it on the request, as the
     * banner branch does; any other policy type fails.
     */
    private void requestPolicyAd(Activity activity, AdRequestPolicy policy, AdLoadHelper.AdLoadCallback listener, String adsAdvType) {
      if (policy.getType() == 3) {
        requestNativePolicyAd(activity, (NativePolicy) policy, listener, adsAdvType);
      } else if (policy.getType() == 6) {
        AdRequestPolicy requestPolicy = ((SupperPolicy) policy)
            .getRequestPolicy(3);
        if (requestPolicy instanceof NativePolicy) {
          request.setPolicy(requestPolicy);
          requestNativePolicyAd(activity, (NativePolicy) requestPolicy, listener, adsAdvType);
        } else {
          failUnsupportedPolicyType(activity, "POLICY_NATIVE");
        }
      } else {
        failUnsupportedPolicy(activity, policy);
      }
    }

    /**
     * Turns adsAdvType into the SDK ad type: "native_stream" gives 1, "native_splash" gives 3, and
     * anything else, "native_banner" here, keeps 2. In test mode the code id becomes the
     * placeholder for that format.
     */
    private void requestNativePolicyAd(Activity activity, NativePolicy policy, AdLoadHelper.AdLoadCallback listener, String adsAdvType) {
      Logger.debug(logTag, "requestNativePolicyAd adsAdvType:" + adsAdvType);
      String codeId = request.getCodeId();
      int type = 2;
      if (TextUtils.equals(adsAdvType, "native_stream")) {
        codeId = testMode ? "YOUR_NATIVE_STREAM_CODE_ID" : codeId;
        type = 1;
      } else if (TextUtils.equals(adsAdvType, "native_splash")) {
        codeId = testMode ? "YOUR_NATIVE_SPLASH_CODE_ID" : codeId;
        type = 3;
      } else {
        //  测试视频
        if (testMode) {
          // Defaults to false when the system property is unset, so test mode uses the banner
          // placeholder unless the property asks for video.
          boolean testVideo = Device.getBooleanProperty("debug.reaper.iqy.video", false);
          if (testVideo) {
            codeId = "YOUR_NATIVE_VIDEO_CODE_ID";
          } else {
            codeId = "YOUR_NATIVE_BANNER_CODE_ID";
          }
        }
      }
      requestNativeAd(activity, policy, listener, codeId, type);
    }

    private void requestNativeAd(Activity activity, NativePolicy policy, AdLoadHelper.AdLoadCallback listener, String codeId, int type) {
      Logger.debug(logTag, "requestNativeAd codeId : " + codeId);
      // Every native slot is muted, disables automatic download in the landing page, uses video
      // orientation 1 with play option ALWAYS, and asks for the request's ad count.
      QyAdSlot.BuilderNative builderNative = QyAdSlot.newQyNativeAdSlot()
          .adType(type)
          .codeId(codeId)
          .mute(true)
          .autoDownloadInLandingPage(false)
          .videoAdOrientation(1)
          .videoPlayOption(QyVideoPlayOption.ALWAYS)
          .adCount(request.getAdCount());
      // For type 3 pre-request is set on the builder before build(), but the timeout is set on the
      // built slot afterwards.
      if (type == 3) {
        builderNative.setSupportPreRequest(true);
      }
      QyAdSlot adSlot = builderNative.build();
      if (type == 3) {
        adSlot.setTimeOut((int) timeout);
        Logger.debug(logTag, "requestNativeAd splash ad mTimeout : " + timeout);
      }
      // The ad type is handed to NativeAdLoadListener; parseNativeAd's adType parameter, which
      // setImageSize uses to size splash images, takes the same value set.
      qyClient.createAdNative(appContext).loadNativeAd(adSlot, new NativeAdLoadListener(this, activity, type, policy, listener));
    }

    /**
     * Copies title, name, cover URL, icon URL and button text into adInfo2, skipping a missing
     * cover or icon. Content type is set before image size because setImageSize resets the content
     * type to 1 for an unknown template. Example: template 2 with adType 3 gives content type 3
     * and size 720×1096, and with adType 2 gives 720×1280.
     */
    void parseNativeAd(int adType, IQyNativeAd nativeAd, AdInfo2 adInfo2) {
      adInfo2.setTitle(nativeAd.getTitle());
      adInfo2.setAppName(nativeAd.getName());
      adInfo2.setSource(appContext.getString(R.string.reaper_ad_source_aqy));
      QyImage qyImage = nativeAd.getCoverImage();
      if (qyImage != null) {
        String imageUrl = qyImage.getHttpUrl();
        adInfo2.setImageUrl(imageUrl);
      }
      setNativeAdContentType(nativeAd.getTemplateType(), adInfo2);
      setImageSize(adType, nativeAd.getTemplateType(), adInfo2);

      qyImage = nativeAd.getIcon();
      if (qyImage != null) {
        String iconUrl = qyImage.getHttpUrl();
        adInfo2.setIconUrl(iconUrl);
      }
      String buttonText = nativeAd.getButtonText();
      Logger.debug(logTag, "parseNativeAd buttonText: " + buttonText);
      adInfo2.setButtonText(buttonText);

      // Click-through type 11 marks the ad with action type 2; inflateNativeAdView applies the
      // same check and also binds a download listener.
      if (11 == nativeAd.getClickThroughType()) {
        adInfo2.setActionType(2);
      }

    }

    /**
     * Template 0 gives 2, templates 1 and 3 give 4, templates 2, 4 and 5 give 3, and any other
     * value gives 1.
     */
    private void setNativeAdContentType(int templateType, AdInfo2 adInfo2) {
      Logger.debug(logTag, "setNativeAdContentType type: " + getContentTypeName(templateType));
      switch (templateType) {
        case 0:
          adInfo2.setContentType(2);
          break;
        case 1:
        case 3:
          adInfo2.setContentType(4);
          break;
        case 2:
        case 5:
          adInfo2.setContentType(3);
          break;
        case 4:
          adInfo2.setContentType(3);
          break;
        default:
          adInfo2.setContentType(1);
      }
    }

    /**
     * Used only for logging; a template outside 0 to 5 logs as "Unknown".
     */
    private String getContentTypeName(int templateType) {
      String type = "Unknown";
      switch (templateType) {
        case 3:
          type = "QY_TEMPLATE_TYPE_VERTICAL_VIDEO: splash、banner、roll 9：16 视频";
          break;
        case 2:
          type = "QY_TEMPLATE_TYPE_VERTICAL_IMG: splash、banner 9：16 图片";
          break;
        case 0:
          type = "QY_TEMPLATE_TYPE_NORMAL: banner 2：1 图片";
          break;
        case 1:
          type = "QY_TEMPLATE_TYPE_VIDEO: banner、roll 16：9 视频";
          break;
        case 4:
          type = "QY_TEMPLATE_TYPE_SMALL_IMG: banner 1：1 或者 5：6 图片";
          break;
        case 5:
          type = "QY_TEMPLATE_TYPE_LARGE_IMG: banner 16：3 图片";
          break;
      }
      return type;
    }

    private void setImageSize(int adType, int templateType, AdInfo2 adInfo2) {
      switch (templateType) {
        case 3:
          // splash、banner、roll 9：16 视频
          adInfo2.setImageSize(720, 1280);
          Logger.debug(logTag, "setImageSize QY_TEMPLATE_TYPE_VERTICAL_VIDEO: 720*1280");
          break;
        case 2:
          // splash、banner 9：16 图片
          if (adType == 3) {
            adInfo2.setImageSize(720, 1096);
            Logger.debug(logTag, "setImageSize QY_TEMPLATE_TYPE_VERTICAL_IMG/QY_AD_TYPE_SPLASH: 720*1096");
          } else {
            adInfo2.setImageSize(720, 1280);
            Logger.debug(logTag, "setImageSize QY_TEMPLATE_TYPE_VERTICAL_IMG/QY_AD_TYPE_BANNER: 720*1280");
          }
          break;
        case 0:
          //  banner 2：1 图片
          adInfo2.setImageSize(1200, 600);
          Logger.debug(logTag, "setImageSize QY_TEMPLATE_TYPE_NORMAL: 1200*600");
          break;
        case 1:
          //  banner、roll 16：9 视频
          adInfo2.setImageSize(1280, 720);
          Logger.debug(logTag, "setImageSize QY_TEMPLATE_TYPE_VIDEO: 1280*720");
          break;
        case 4:
          // banner 1：1 或者 5：6 图片
          adInfo2.setImageSize(120, 120);
          Logger.debug(logTag, "setImageSize QY_TEMPLATE_TYPE_SMALL_IMG: 120*120");
          break;
        case 5:
          //  banner 16：3 图片
          adInfo2.setImageSize(640, 120);
          Logger.debug(logTag, "setImageSize QY_TEMPLATE_TYPE_LARGE_IMG: 640*120");
          break;
        // No size is set for an unknown template, so adInfo2 keeps whatever size it had before.
        default:
          adInfo2.setContentType(1);
          Logger.debug(logTag, "setImageSize unknown");
      }
    }

    /**
     * Returns null when the view holder could not inflate its layout, before the SDK ad is
     * touched. Otherwise it attaches the SDK video view for video templates, inflates, binds the
     * download listener for click-through type 11, and registers the whole inflated root as the
     * only click view, with no creative or close views.
     */
    View inflateNativeAdView(Context context, IQyNativeAd nativeAd,
                                     NativePolicy nativePolicy, AdInfo2 adInfo2,
                                     NativeViewBinder viewBinder, SimpleNativeAdCallBack callBack,
                                     NativeAdRenderListener nativeAdRenderListener) {
      final NativeAdListener nativeAdListener = nativePolicy.getListener();
      NativeAdViewHolder adViewHolder = new NativeAdViewHolder(context, viewBinder, nativeAdListener, callBack,
          nativeAdRenderListener);
      boolean inflate = adViewHolder.isInflateLayout();
      if (!inflate) {
        Logger.error(logTag, "inflateNativeAdView adView is null");
        return null;
      }
      int templateType = nativeAd.getTemplateType();
      // Templates 1 and 3 are the video templates, the same ones setNativeAdContentType maps to
      // content type 4; the video listener attached here only logs.
      if (templateType == 1 || templateType == 3) {
        final View adView = nativeAd.getAdView();
        adViewHolder.setVideoView(adView);
        nativeAd.setAppVideoAdListener(new IQyNativeAd.IQyVideoAdListener() {
          @Override
          public void onVideoLoad(IQyNativeAd iQyNativeAd) {
            Logger.debug(logTag, "inflateNativeAdView, onVideoLoad. " + iQyNativeAd.getTitle());
          }

          @Override
          public void onVideoError(IQyNativeAd iQyNativeAd, int i, int i1) {
            Logger.debug(logTag, "inflateNativeAdView, onVideoError. errorCode: " + i + ", extraCode: " + i1);
          }

          @Override
          public void onVideoAdStartPlay(IQyNativeAd iQyNativeAd) {
            Logger.debug(logTag, "inflateNativeAdView, onVideoAdStartPlay. " + iQyNativeAd.getTitle());
          }

          @Override
          public void onVideoAdPaused(IQyNativeAd iQyNativeAd) {
            Logger.debug(logTag, "inflateNativeAdView, onVideoAdPaused. " + iQyNativeAd.getTitle());
          }

          @Override
          public void onVideoAdContinuePlay(IQyNativeAd iQyNativeAd) {
            Logger.debug(logTag, "inflateNativeAdView, onVideoAdPaused. " + iQyNativeAd.getTitle());
          }

          @Override
          public void onProgressUpdate(IQyNativeAd iQyNativeAd, long l, long l1) {
            Logger.debug(logTag, "inflateNativeAdView, onVideoAdContinuePlay. " + l + " , " + l1);
          }

          @Override
          public void onVideoAdComplete(IQyNativeAd iQyNativeAd) {
            Logger.debug(logTag, "inflateNativeAdView, onVideoAdPaused. " + iQyNativeAd.getTitle());
          }
        });
      }
      // setVideoView has already run for video templates when the holder inflates.
      final ViewGroup realAdView = adViewHolder.inflate();
      if (nativeAd.getClickThroughType() == 11) {
        adInfo2.setActionType(2);
        bindDownloadListener(adInfo2, nativeAd);
      }
      List<View> clickViews = new ArrayList<>();
      clickViews.add(realAdView);
      List<View> creativeViews = null;
      List<View> closeViews = null;
      // The interaction listener receives the app listener, the render callback and this adInfo2,
      // and is registered together with the click views above.
      IqyNativeAdInteractionListener listener = new IqyNativeAdInteractionListener(this, nativeAdListener, callBack, adInfo2, nativeAd);
      nativeAd.registerViewForInteraction(realAdView, clickViews, creativeViews, closeViews, listener);
      Logger.debug(logTag, "inflateNativeAdView, InteractionType = " + nativeAd.getTemplateType() + ", adInfo:" + adInfo2);
      return realAdView;
    }

    /**
     * Reads the flags the download listener stores in adInfo2's extras; either flag set to true
     * unlocks the keyguard, while a missing or false flag skips it. The casts unbox, so a
     * non-Boolean extra under either key would throw ClassCastException.
     */
    void checkNeedUnlockKeyguard(AdInfo2 adInfo2) {
      Object isInstalled = adInfo2.getExtra(KEY_ON_INSTALLED);
      Object onDownloadFinished = adInfo2.getExtra(KEY_ON_DOWNLOAD_FINISHED);
      Logger.debug(logTag, "checkNeedUnlockKeyguard onDownloadFinished: " + onDownloadFinished
          + ", isInstalled: " + isInstalled);
      if (onDownloadFinished != null && (boolean) onDownloadFinished) {
        AdShowHelper.unlockKeyguard(appContext, null);
      } else if (isInstalled != null && (boolean) isInstalled) {
        AdShowHelper.unlockKeyguard(appContext, null);
      }
    }

    /**
     * activeReported makes onDownloadStart fire once per download run and is cleared in
     * onDownloadFinished; startForInstall lets onInstalled reach the app only after some active
     * callback, and only once. Example: active(0.0) reports start and progress 0, active(42.7)
     * reports progress 42, finished reports completion and unlocks, installed reports install and
     * drops the map entry.
     */
    private void bindDownloadListener(final AdInfo2 adInfo2, IQyNativeAd nativeAd) {
      IQyAppDownloadListener downloadListener
          = new IQyAppDownloadListener() {
        boolean activeReported = false;
        boolean startForInstall = false;

        @Override
        public void onIdle() {
          Logger.debug(logTag, "bindDownloadListener onIdle");
        }


        @Override
        public void onDownloadActive(float percentage, String appName) {
          Logger.debug(logTag, "bindDownloadListener onDownloadActive, progress: " + percentage + ", appName: " + appName);
          // 上报下载开始事件。
          if (!activeReported) {
            if (downloadCallback != null) {
              downloadCallback.onDownloadStart(adInfo2);
            } else {
              Logger.error(logTag, "bindDownloadListener onDownloadActive, ttDownload the mCallback is null");
            }
            activeReported = true;
          }
          if (!startForInstall) {
            startForInstall = true;
          }
          // The float percentage is truncated by the int cast, so 42.7 is reported as 42; zero or
          // negative values are reported as 0.
          if (percentage > 0) {
            Logger.debug(logTag, "bindDownloadListener onDownloadActive, progress: " + percentage + ", appName" + appName);
            if (downloadCallback != null) {
              downloadCallback.onDownloadProgress(adInfo2, (int) percentage);
            } else {
              Logger.error(logTag, "bindDownloadListener onDownloadActive, ttDownload the mCallback is null");
            }
          } else {
            if (downloadCallback != null) {
              downloadCallback.onDownloadProgress(adInfo2, 0);
            }
            Logger.error(logTag, "bindDownloadListener onDownloadActive, ttDownload the totalBytes is 0");
          }
        }

        // Pauses are only logged; nothing is forwarded to the callback.
        @Override
        public void onDownloadPaused(float percentage, String appName) {
          Logger.debug(logTag, "bindDownloadListener onDownloadPaused, progress: " + percentage + ", appName" + appName);
          if (percentage > 0) {
            Logger.debug(logTag, "bindDownloadListener onDownloadPaused, progress: " + percentage + ", appName" + appName);

          } else {
            Logger.error(logTag, "bindDownloadListener onDownloadPaused, ttDownload the totalBytes is 0");
          }
        }

        @Override
        public void onDownloadFailed(String appName) {
          Logger.debug(logTag, "bindDownloadListener onDownloadFailed appName" + appName);
          if (downloadCallback != null) {
            // Failure is reported with the ad uuid and a null second argument, and the listener is
            // then dropped from downloadListeners.
            downloadCallback.onDownloadFailed(adInfo2.getUuid(), null);
          } else {
            Logger.error(logTag, "bindDownloadListener onDownloadFailed, ttDownload the mCallback is null");
          }
          downloadListeners.remove(adInfo2.getUuid());
        }

        @Override
        public void onDownloadFinished(String appName) {
          // The finished flag is stored before the activeReported check, so
          // checkNeedUnlockKeyguard sees it even when this listener never reported a start.
          adInfo2.putExtra(KEY_ON_DOWNLOAD_FINISHED, true);
          if (!activeReported) {
            Logger.debug(logTag, "bindDownloadListener onDownloadFinished appName" + appName);
            return;
          }
          Logger.debug(logTag, "bindDownloadListener onDownloadFinished appName" + appName);
          // Cleared so that a later download run through the same listener reports its start
          // again.
          activeReported = false;
          if (downloadCallback != null) {
            downloadCallback.onDownloadFinished(adInfo2.getUuid(),  appName);
          } else {
            Logger.error(logTag, "bindDownloadListener onDownloadFinished, ttDownload the mCallback is null");
          }
          AdShowHelper.unlockKeyguard(appContext, null);
        }

        @Override
        public void onInstalled(String appName) {
          Logger.debug(logTag, "bindDownloadListener onInstalled, appName" + appName);
          // The installed flag is stored whether or not the callback is told, and the listener is
          // removed from the map in either case.
          adInfo2.putExtra(KEY_ON_INSTALLED, true);
          if (downloadCallback != null) {
            if (startForInstall) {
              downloadCallback.onInstalled(adInfo2);
              startForInstall = false;
            } else {
              Logger.debug(logTag, "bindDownloadListener onInstalled, isStartForInstall false, appName: " + appName);
            }
          } else {
            Logger.error(logTag, "bindDownloadListener onInstalled, ttDownload the mCallback is null");
          }
          downloadListeners.remove(adInfo2.getUuid());
        }
      };
      // Stored in the map before the SDK gets the listener; an entry with the same uuid is
      // replaced.
      downloadListeners.put(adInfo2.getUuid(), downloadListener);
      nativeAd.setDownloadListener(downloadListener);
    }

  }
}
