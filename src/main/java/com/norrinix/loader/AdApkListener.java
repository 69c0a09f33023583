package com.norrinix.loader;

/**
 * Set by an app that follows the downloads of advertised apps (ReaperApi.setAdApkListener); each
 * call names the ad by its uuid.
 */
public interface AdApkListener {
    void onDownloadStart(String uuid);

    void onDownloadProgress(String uuid, int percent);

    /** path: the downloaded file or, where the network gives none, the app's name. */
    void onDownloadFinished(String uuid, String path);

    void onDownloadFailed(String uuid);

    void onInstalled(String uuid);
}
