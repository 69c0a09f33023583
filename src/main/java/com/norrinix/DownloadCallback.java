package com.norrinix;

/** Progress of an app download started from an ad (set on a wrapper by setDownloadCallback). */
public interface DownloadCallback {
    void onDownloadStart(AdInfo2 adInfo);

    void onDownloadProgress(AdInfo2 adInfo, int percent);

    /** path: the downloaded file or, where the network gives none, the app's name. */
    void onDownloadFinished(String uuid, String path);

    void onDownloadFailed(String uuid, Throwable error);

    void onInstalled(AdInfo2 adInfo);
}
