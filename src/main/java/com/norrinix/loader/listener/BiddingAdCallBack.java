package com.norrinix.loader.listener;

import com.norrinix.Logger;

public abstract class BiddingAdCallBack extends AdCallBack {

    public static final String TAG = "BiddingAdCallBack";

    public BiddingAdCallBack() {
    }

    /**
     * 竞胜通知
     *
     * @param price        竞价成交价格
     * @param secondPrice  第二高出价
     */
    public void sendWinNotification(int price, int secondPrice) {
        // The default only logs, so the win price is ignored unless a subclass overrides this.
        Logger.d(TAG, "sendWinNotification not support. price: " + price + ", secondPrice: " + secondPrice);
    }

    /**
     * 竞价失败通知
     *
     * @param winPrice       竞价价格
     * @param lossReason     失败原因
     * @param bidder         竞价方的adnId
     */
    public void sendLossNotification(int winPrice, int lossReason, String bidder) {
        // The default only logs, so loss details are ignored unless a subclass overrides this.
        Logger.d(TAG, "v not support. price: " + winPrice + ", reason: " + lossReason + ", adnId: " + bidder);
    }
}
