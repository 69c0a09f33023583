package com.norrinix;

import android.content.Context;

import com.norrinix.loader.listener.AdCallBack;
import com.norrinix.loader.listener.BiddingAdCallBack;

/**
 * Bid outcomes told to the networks. The SDK speaks of a lost bid with its own codes; each
 * network's SDK is told the reason in that network's code (getLossReason).
 */
public final class AdInfoReporter {
    public static final String TAG = "AdInfoReporter";
    /** Lost on price. */
    public static final int LOSS_PRICE = 1;
    /** The ad arrived after the request's timeout. */
    public static final int LOSS_LATE = 101;

    private AdInfoReporter() {
    }

    /**
     * The network's loss reason for one of the SDK's codes: outbid, too late, or anything else.
     * Every network gets the same table: 1 outbid, 2 too late, 10001 other.
     */
    public static int getLossReason(String sdkName, int code) {
        int reason = code == LOSS_PRICE ? 1 : code == LOSS_LATE ? 2 : 10001;
        Logger.debug(TAG, "getLossReason sdkName: " + sdkName + ", code: " + code + " -> " + reason);
        return reason;
    }

    /** Tells the ad's network that it won at price (secondPrice: the next best bid, 0 if none). */
    public static void reportWinNotice(AdInfo2 adInfo, int price, int secondPrice) {
        AdCallBack callBack = adInfo.getAdCallBack();
        if (callBack instanceof BiddingAdCallBack) {
            ((BiddingAdCallBack) callBack).sendWinNotification(price, secondPrice);
        }
        adInfo.setWinNoticeSent(true);
    }

    /**
     * Tells the network of a discarded ad that it lost on price (the winning price is not known
     * here: 0), and records the loss.
     */
    public static void report(Context context, AdInfo2 adInfo) {
        AdCallBack callBack = adInfo.getAdCallBack();
        if (callBack instanceof BiddingAdCallBack) {
            ((BiddingAdCallBack) callBack).sendLossNotification(0, LOSS_PRICE, "");
        }
        EventDispatcher.getInstance().dispatch(context, new AdLoadTask(adInfo, LOSS_PRICE));
    }
}
