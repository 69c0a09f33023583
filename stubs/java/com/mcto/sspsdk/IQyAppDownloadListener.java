// Stand-in for the iQIYI ad SDK (not served by any registry): only the members this project calls.
package com.mcto.sspsdk;

public interface IQyAppDownloadListener {
    void onIdle();

    void onDownloadActive(float percentage, String appName);

    void onDownloadPaused(float percentage, String appName);

    void onDownloadFailed(String appName);

    void onDownloadFinished(String appName);

    void onInstalled(String appName);
}
