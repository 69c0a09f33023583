package com.norrinix.loader;

/**
 * Set by an app that follows the downloads of advertised apps (ReaperApi.setAdApkListener).
 */
public interface AdApkListener {
}
