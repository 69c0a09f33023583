/*
 * Cancels a notification on the IntentService worker thread; only an intent with a non-empty
 * action, a notifyID extra and a non-empty uuid extra reaches NotificationController.cancel.
 */
package com.norrinix.cache.downloader;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import com.norrinix.NotificationController;

/**
 * 聚合下载器启动一个IntentService
 * 用于异步处理将要cancel的Notify
 */
public class ReaperDownloadNotifyService extends IntentService {

    public ReaperDownloadNotifyService() {
        this("ReaperDownloadNotifyService");
    }

    public ReaperDownloadNotifyService(String name) {
        super(name);
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        // A default of -1 marks a missing extra, so such intents return without cancelling
        // anything.
        int notifyID = intent.getIntExtra("notifyID", -1);
        String uuid = intent.getStringExtra("uuid");
        if (notifyID == -1 || TextUtils.isEmpty(uuid)) {
            return;
        }
        NotificationController.getInstance(this).cancel(notifyID);
    }
}
