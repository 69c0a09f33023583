package com.norrinix.loader.listener;

/**
 * An ad of the information stream, drawn by the SDK's stream template.
 */
public abstract class StreamAdCallBack extends FeedExpressAdCallBack {
    public abstract int getVideoDuration();
}
