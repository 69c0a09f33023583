package com.norrinix.loader;

/**
 * The load API as the SDK's own parts use it (ReaperAdSDK.getInnerLoadManager()).
 */
public interface ReaperInnerLoadManager extends ReaperLoadManager {
}
