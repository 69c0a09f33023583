/*
 * Runs one asynchronous ad request per call and arms a main-thread timeout that reports failure if
 * no answer has arrived in time. showAd asks the subclass for a requester through createRequester
 * and starts it. startRequest shortens the timeout to fit the request deadline, posts a delayed
 * timeout message, then calls the subclass's performRequest. The hasResponse flag is shared
 * between the requester's answer and failure paths and the timeout handler, which reports
 * REQUEST_TIMEOUT only while it is still false. Failures reach the listener through
 * onAdRequestFailedCallback, while late results go to the event dispatcher or the timeout cache
 * instead.
 */
package com.norrinix.wrapper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norrinix.AdErrorCallback;
import com.norrinix.AdLoadHelper;
import com.norrinix.AdRequestParams;
import com.norrinix.ErrorMessages;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.TimeoutAdCacheManager;
import com.norrinix.Util;
import com.norrinix.WinNoticeTask;
import com.norrinix.loader.policy.AdRequestPolicy;

import java.util.ArrayList;
import java.util.List;

public abstract class RequestSDKWrapper extends ISDKWrapper {
    public static final String TAG = "RequestSDKWrapper";
    /**
     * Value of Message.what that marks a timeout message; it is the only value mTimeoutHandler
     * acts on.
     */
    public static final int MSG_TIMEOUT = 1;
    /**
     * Bound to the main looper, so timeout callbacks run on the main thread whatever thread called
     * startRequest; one handler serves every requester of this wrapper.
     */
    public Handler mTimeoutHandler;

    /**
     * Carried as Message.obj so that the handler can reach both the requester that armed the
     * timeout and the activity for its failure callback.
     */
    public static class TimeoutMessage {
        public AsyncAdRequester mRequester;
        public Activity mActivity;

        public TimeoutMessage(AsyncAdRequester requester, Activity activity) {
            mRequester = requester;
            mActivity = activity;
        }

        public static AsyncAdRequester getRequester(TimeoutMessage msg) {
            return msg.mRequester;
        }

        public static Activity getActivity(TimeoutMessage msg) {
            return msg.mActivity;
        }

        /**
         * After this call getRequester and getActivity return null, so the handled message no
         * longer holds the requester or the activity.
         */
        public static void clearTimeoutMessage(TimeoutMessage msg) {
            msg.clearReferences();
        }

        private void clearReferences() {
            mRequester = null;
            mActivity = null;
        }
    }

    public RequestSDKWrapper(Context context) {
        super(context);
        mTimeoutHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                // Other message codes are ignored and their TimeoutMessage is left uncleared.
                if (msg.what == MSG_TIMEOUT) {
                    TimeoutMessage tm = (TimeoutMessage) msg.obj;
                    AsyncAdRequester requester = TimeoutMessage.getRequester(tm);
                    if (!requester.hasResponse) {
                        Logger.debug(TAG, "mTimeoutHandler.handleMessage handle timeout SdkName: "
                                + getSdkName());
                        // handle timeout
                        requester.onAdRequestFailedCallback(TimeoutMessage.getActivity(tm),
                                "REQUEST_TIMEOUT", "1",
                                "request ad time out return, timeout: " + requester.timeout + "ms");
                    }
                    // Cleared whether or not the timeout was reported, once the message has been
                    // handled.
                    TimeoutMessage.clearTimeoutMessage(tm);
                }
            }
        };
    }

    /**
     * Inner, non-static class, so each requester uses the enclosing wrapper's getSdkName,
     * appContext and mTimeoutHandler; one instance serves one request.
     */
    public abstract class AsyncAdRequester {
        public long mStartTime;
        public AdRequestParams request;
        public AdErrorCallback listener;
        /**
         * In milliseconds, taken from the request and possibly shortened in startRequest.
         */
        public long timeout;
        // request deadline(timestamp), 0 means no deadline.
        public long mRequestDeadline;
        // set once the SDK has answered, or a failure has been reported, so the timeout handler
        // skips its callback.
        public boolean hasResponse;

        public AsyncAdRequester(AdRequestParams request, AdErrorCallback listener) {
            this.request = request;
            this.listener = listener;
            // Both values are read once here; changing the request later does not affect this
            // requester.
            timeout = request.getTimeout();
            mRequestDeadline = request.getRequestDeadline();
        }

        public void reportResult(AdLoadHelper.AdLoadCallback callback) {
            // Late ads from a timed-out request are cached under its request id and unit rather
            // than delivered.
            TimeoutAdCacheManager.getInstance().addTimeoutAds(appContext,
                    request.getRequestId(), request.getBiddingInfo(), callback.getResult());
        }

        /**
         * Sets hasResponse before reporting, so the pending timeout stays silent; the listener
         * sees error code "201".
         */
        public void handleSuccessWithoutAd(Activity activity) {
            hasResponse = true;
            String msg = "ad request success, but no ad";
            Logger.error(TAG, msg);
            onAdRequestFailedCallback(activity, "AD_LOAD_SUCCESS_NO_AD",
                    "201", msg);
        }

        /**
         * Goes only to reportExpiredEvent, so the listener is not called again for this request.
         */
        public void handleExpiredSuccess() {
            String msg = "ad request success, and has expired";
            Logger.error(TAG, msg);
            reportExpiredEvent("AD_LOAD_SUCCESS_TIMEOUT", msg);
        }

        public void scheduleTimeout(Activity activity) {
            Message timeoutMsg = new Message();
            timeoutMsg.what = MSG_TIMEOUT;
            timeoutMsg.obj = new TimeoutMessage(this, activity);
            // The delay is the possibly clamped timeout, and Android treats a negative delay as
            // zero, so a deadline that has already passed fires the timeout as soon as the main
            // thread is free.
            mTimeoutHandler.sendMessageDelayed(timeoutMsg, timeout);
        }

        public abstract void performRequest(Activity activity);

        public void startRequest(Activity activity) {
            // Wall-clock start time, used by isTimedOut, cost times and the expired-event request
            // time.
            mStartTime = System.currentTimeMillis();
            Logger.debug(TAG, "AsyncAdRequester.request mStartTime: "
                    + mStartTime + ", timeout: " + timeout
                    + ", mRequestDeadline: " + mRequestDeadline
                    + ", SdkName: " + getSdkName());
            // update timeout for request deadline
            if (mRequestDeadline > 0 && mStartTime + timeout > mRequestDeadline) {
                // Example: start 1000, timeout 3000, deadline 2500 gives 4000 > 2500, so timeout
                // becomes 1500; with start 3000 and the same deadline it becomes -500.
                timeout = mRequestDeadline - mStartTime;
            }

            Logger.debug(TAG, "AsyncAdRequester.request timeout: "
                    + timeout + ", SdkName: " + getSdkName());

            // Scheduled before performRequest so a timeout is pending even if the request never
            // answers. The message is never removed, so every answer and failure path must set
            // hasResponse to silence it.
            scheduleTimeout(activity);

            // Catches Throwable, so any exception or error thrown synchronously by performRequest
            // becomes a REQUEST_IO_EXCEPTION failure with code "0" instead of propagating to
            // showAd.
            try {
                performRequest(activity);
            } catch (Throwable t) {
                hasResponse = true;
                t.printStackTrace();
                String msg = "Exception when request ad : " + Util.getThrowableInfo(t);
                Logger.error(TAG, msg);
                onAdRequestFailedCallback(activity, "REQUEST_IO_EXCEPTION",
                        "0", msg);
            }
        }

        /**
         * The listener receives the SDK's own errMsg; the text looked up from ErrorMessages is
         * only logged.
         */
        public void onAdLoadExpireCallback(Activity activity, String errorCode,
                                           String errMsg) {
            String errorMsg = ErrorMessages.getErrorMessage(getSdkName(), String.valueOf(errorCode));
            onAdRequestFailedCallback(activity, "AD_LOAD_BUT_EXPIRE", errorCode,
                    errMsg);
            Logger.error(TAG, "onAdLoadExpireCallback, errorMessage: " + errorMsg);
        }

        /**
         * Converts the numeric code to text, such as 3 to "3", and delegates to the String
         * overload.
         */
        public void onAdLoadFailedCallback(Activity activity, int errorCode,
                                           String errMsg) {
            onAdLoadFailedCallback(activity, String.valueOf(errorCode), errMsg);
        }

        /**
         * Shared failure path: it logs, then builds the error through request.errorBuilder()
         * before checking the listener, so a null listener only skips delivery.
         */
        public void onAdRequestFailedCallback(Activity activity, String errorType,
                                              String errorCode, String errMsg) {
            Logger.error(TAG, "adRequest failed, SdkName: " + getSdkName()
                    + ", errType: " + errorType
                    + ", errCode: " + errorCode
                    + ", errMsg: " + errMsg);

            // Example: mStartTime 1000 and now 1400 give costTime 400, sent as the string "400".
            long costTime = System.currentTimeMillis() - mStartTime;
            AdLoadHelper adErrorHelper = request.errorBuilder().setErrorType(errorType)
                    .setErrorCode(errorCode)
                    .setErrorMessage(errMsg)
                    .setCostTime(costTime + "")
                    .build();
            if (listener == null) {
                return;
            }
            listener.onRequestFailed(activity, adErrorHelper);
        }

        /**
         * Marks the request answered before notifying, then reports AD_LOAD_FAILED_ON_TIME with
         * the SDK's code and message.
         */
        public void onAdLoadFailedCallback(Activity activity, String errorCode,
                                           String errMsg) {
            hasResponse = true;
            String errorMsg = ErrorMessages.getErrorMessage(getSdkName(), String.valueOf(errorCode));
            onAdRequestFailedCallback(activity, "AD_LOAD_FAILED_ON_TIME", errorCode,
                    errMsg);
            Logger.error(TAG, "adRequest failed, errorMessage: " + errorMsg);
        }

        /**
         * Like handleExpiredSuccess, this reports through reportExpiredEvent only and leaves the
         * listener alone.
         */
        public void handleExpiredFailure() {
            String msg = "ad request failed, and has expired";
            Logger.error(TAG, msg);
            reportExpiredEvent("AD_LOAD_FAILED_TIMEOUT", msg);
        }

        /**
         * Uses the same error type and code "2" as the two policy failures below.
         */
        public void failUnsupportedSource(Activity activity) {
            hasResponse = true;
            String errMsg = "the " + getSdkName()
                    + " source not support ad type [" + request.getAdsAdvType() + "]";
            onAdRequestFailedCallback(activity, "NOT_SUPPORT_AD_TYPE",
                    "2", errMsg);
        }

        /**
         * Example: timeout 1500 and elapsed 1500 give false; elapsed 1501 gives true.
         */
        public boolean isTimedOut() {
            // Strictly greater, and compared against timeout after any deadline clamp in
            // startRequest.
            return  System.currentTimeMillis() - mStartTime > timeout;
        }

        /**
         * Expired results go to EventDispatcher with code "101", not to listener, since the
         * request has already been reported on.
         */
        private void reportExpiredEvent(String errorType, String errMsg) {
            // Elapsed milliseconds since startRequest, passed as the fourth setError argument.
            long reqTime = System.currentTimeMillis() - mStartTime;
            WinNoticeTask winNoticeTask = new WinNoticeTask();
            winNoticeTask.adInfo = request.createAdInfo();
            winNoticeTask.setError(errorType, "101",
                    errMsg, String.valueOf(reqTime));
            EventDispatcher.getInstance()
                    .dispatch(appContext, winNoticeTask);
        }

        public void failUnsupportedPolicy(Activity activity, AdRequestPolicy policy) {
            hasResponse = true;
            String errMsg = "ad type is " + request.getAdsAdvType()
                    + ", this type not support ad policy type [" + policy.getTypeName() + "]";
            onAdRequestFailedCallback(activity, "NOT_SUPPORT_AD_TYPE",
                    "2", errMsg);
        }

        public void failUnsupportedPolicyType(Activity activity, String policyType) {
            failPolicyNotContained(activity, new String[]{policyType});
        }

        /**
         * Copies the array into a list so the message prints as "[a, b]", or "[]" for an empty
         * array.
         */
        public void failPolicyNotContained(Activity activity, String[] policyTypes) {
            hasResponse = true;
            List<String> toBePrinted = new ArrayList<>();
            for (String policyType : policyTypes) {
                toBePrinted.add(policyType);
            }
            String errMsg = "ad type is " + request.getAdsAdvType()
                    + ", the policy type is POLICY_SUPPER, but not contain " + toBePrinted;
            onAdRequestFailedCallback(activity, "NOT_SUPPORT_AD_TYPE",
                    "2", errMsg);
        }

        public void failActivityReleased(Activity activity) {
            // Same rule as the other fail methods: hasResponse first, then the listener.
            hasResponse = true;
            String msg = "activity has released before request ad";
            onAdRequestFailedCallback(activity, "ERROR_TYPE_ACTIVITY_IS_NULL",
                    "100", msg);
        }
    }

    /**
     * Default for request-based wrappers; subclasses can override it.
     */
    @Override
    public boolean supportsNativeAd() {
        return false;
    }

    public abstract AsyncAdRequester createRequester(AdRequestParams request,
                                                     AdErrorCallback listener);

    @Override
    public void showAd(Activity activity,
                       AdRequestParams request,
                       AdErrorCallback listener) {
        // A fresh requester is created and started for each call; the wrapper keeps no reference
        // to it.
        createRequester(request, listener).startRequest(activity);
    }

    /**
     * Falls back to the application context when no activity is given.
     */
    public Context resolveContext(Activity activity) {
        return activity == null ? appContext : activity;
    }
}
