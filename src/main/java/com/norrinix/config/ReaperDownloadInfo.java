package com.norrinix.config;

/** Download progress and state of an ad's app, keyed by the ad's uuid. */
public class ReaperDownloadInfo {
    public String uuid;
    public int downloadProgress;
    public int downloadState;

    public void update(ReaperDownloadInfo other) {
        downloadProgress = other.downloadProgress;
        downloadState = other.downloadState;
    }

    @Override
    public String toString() {
        return "ReaperDownloadInfo{uuid=" + uuid + ", progress=" + downloadProgress + ", state=" + downloadState + "}";
    }
}
