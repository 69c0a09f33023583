/*
 * Draw-video express ad type that adds nothing to the feed express ad.
 */
package com.norrinix.loader.listener;

public abstract class DrawFeedExpressAdCallBack extends FeedExpressAdCallBack {
}
