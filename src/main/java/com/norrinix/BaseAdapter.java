package com.norrinix;

import android.app.Activity;
import android.content.Context;

import com.norrinix.wrapper.AdOkHttpClient;
import com.norrinix.wrapper.RequestSDKWrapper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Base of the networks that serve material ads over HTTP. The engine runs it as any wrapper:
 * setConfig initializes it, each request gets a BaseRequestCallback (newCallback) that builds the
 * HTTP request and turns the answer into ads, and requestAd reports an ad's events (reportEvent).
 */
public abstract class BaseAdapter extends RequestSDKWrapper {
    public static final String TAG = "BaseAdapter";
    public Context context;

    public BaseAdapter(Context context) {
        super(context);
        this.context = appContext;
    }

    /** Sets the adapter up with the unit's config (app id and key). */
    public abstract void initialize(Map<String, Object> extras);

    public abstract BaseRequestCallback newCallback(AdRequestParams params);

    public abstract boolean isPreloadSupported();

    public abstract boolean isBiddingSupported();

    public abstract void release();

    /** The URL that the ad opens, to callback.onUrlReady. */
    public abstract void requestAdUrl(AdInfo2 adInfo, AdCallback callback) throws Exception;

    /** The URL that a click on the ad opens, to callback.onUrlReady. */
    public abstract void requestClickUrl(AdInfo2 adInfo, AdCallback callback) throws Exception;

    /** Tells the network of an event of its ad (AdEventNames); null when it has no URL for it. */
    public abstract AdRequestResult reportEvent(int adEvent, AdInfo2 adInfo);

    @Override
    public void setConfig(Map<String, Object> config) {
        initialize(config);
    }

    @Override
    public void onPersonalAdsChanged() {
    }

    @Override
    public boolean supportsRewardAd() {
        return false;
    }

    @Override
    public boolean supportsSplashAd() {
        return false;
    }

    @Override
    public void preloadAd(AdInfo2 adInfo, AdCallback callback) throws Exception {
        if (isPreloadSupported()) {
            requestAdUrl(adInfo, callback);
        }
    }

    @Override
    public void loadAd2(AdInfo2 adInfo, AdCallback callback) throws Exception {
        requestClickUrl(adInfo, callback);
    }

    @Override
    public AdRequestResult requestAd(int reqType, AdInfo2 adInfo) {
        return reportEvent(reqType, adInfo);
    }

    @Override
    public AsyncAdRequester createRequester(AdRequestParams request, AdErrorCallback listener) {
        BaseRequestCallback callback = newCallback(request);
        callback.listener = listener;
        return callback;
    }

    /** The request could not be built: the load fails when it is sent. */
    public void notifyFailure(AdLoadHelper.AdLoadCallback callback) {
        Logger.error(TAG, getSdkName() + " request could not be built");
        callback.setSucceed(false);
    }

    public AdLoadHelper buildFailureResult(AdLoadHelper.AdLoadCallback callback) {
        return callback.setSucceed(false).setStatus("RESPONSE_DECRYPT_FAILED").setErrorCode("0")
                .setErrorMsg("the answer could not be decrypted").build();
    }

    public AdLoadHelper buildParseFailureResult(AdLoadHelper.AdLoadCallback callback) {
        return callback.setSucceed(false).setStatus("RESPONSE_PARSE_FAILED").setErrorCode("0")
                .setErrorMsg("the answer is no JSON object").build();
    }

    public AdLoadHelper buildExceptionResult(AdRequestParams params, Exception e) {
        return params.errorBuilder().setErrorType("REQUEST_IO_EXCEPTION").setErrorCode("0")
                .setErrorMessage("Exception when request ad : " + Util.getThrowableInfo(e)).build();
    }

    /**
     * One request: sends buildRequest() and parses the answer (parseResponse, or parseErrorResponse
     * for a bad request) off the main thread, then hands the ads or the failure to the engine on it.
     */
    public abstract class BaseRequestCallback extends AsyncAdRequester {
        public final AdRequestParams params;

        public BaseRequestCallback(Context context, AdRequestParams params) {
            super(params, null);
            this.params = params;
        }

        public abstract Request buildRequest();

        public abstract boolean isBadRequest(Response response);

        public abstract AdLoadHelper parseErrorResponse(AdRequestParams params, Response response);

        public abstract AdLoadHelper parseResponse(AdRequestParams params, Response response) throws IOException;

        @Override
        public void performRequest(final Activity activity) {
            AdOkHttpClient.INSTANCE.getOkHttpClient().newCall(buildRequest()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    onResult(activity, buildExceptionResult(params, e));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    AdLoadHelper result;
                    try {
                        if (response.isSuccessful()) {
                            result = parseResponse(params, response);
                        } else if (isBadRequest(response)) {
                            result = parseErrorResponse(params, response);
                        } else {
                            result = params.getLoadCallback().setSucceed(false).setStatus("AD_LOAD_FAILED_ON_TIME")
                                    .setErrorCode(String.valueOf(response.code())).setErrorMsg(response.message()).build();
                        }
                    } catch (Exception e) {
                        result = buildExceptionResult(params, e);
                    } finally {
                        response.close();
                    }
                    onResult(activity, result);
                }
            });
        }

        /** On the main thread: the ads or the failure; after the timeout, the late ads are kept. */
        private void onResult(final Activity activity, final AdLoadHelper result) {
            MainThreadPoster.post(new MainThreadPoster.Task() {
                @Override
                public void run() {
                    AdLoadHelper.AdLoadCallback callback = params.getLoadCallback();
                    boolean expired = isTimedOut();
                    hasResponse = true;
                    if (callback.isSucceed() && expired) {
                        handleExpiredSuccess();
                        reportResult(callback);
                    } else if (callback.isSucceed()) {
                        listener.onAdLoaded(activity, callback.getResult());
                    } else if (expired) {
                        handleExpiredFailure();
                    } else {
                        onAdRequestFailedCallback(activity, result.errorType, result.errorCode, result.errorMessage);
                    }
                }
            });
        }
    }
}
