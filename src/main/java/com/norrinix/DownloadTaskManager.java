/*
 * Keeps download tasks keyed by a string in insertion order and starts the oldest one on request.
 * Every method synchronizes on the manager, so adds, removals, lookups and starts from different
 * threads run one at a time. startDownloadTask starts a task only when the map holds exactly one
 * entry. Starting a task never removes it, so the finished task must be passed to removeTask
 * before startNextDownLoadTask can reach the next one.
 */
package com.norrinix;

import com.norrinix.thirdparty.filedownloader.BaseDownloadTask;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 管理多个下载任务
 */

public class DownloadTaskManager {
    public static final String TAG = "DownloadTaskManager";

    /**
     * 使用 {@link LinkedHashMap} 保证添加顺序
     */
    public LinkedHashMap<String, BaseDownloadTask> tasks = new LinkedHashMap<String, BaseDownloadTask>();

    public DownloadTaskManager() {
        Logger.i(TAG, "Init download task manager.");
    }

    public synchronized void addTask(String key, BaseDownloadTask task) {
        Logger.i(TAG, "addTask. uuid: " + key);
        // Putting an existing key replaces its task but keeps the key's original place in the
        // order.
        tasks.put(key, task);

    }

    public synchronized void removeTask(String key) {
        Logger.i(TAG, "removeTask. uuid: " + key);
        tasks.remove(key);
    }

    // 与写操作使用同一把锁
    public synchronized BaseDownloadTask getTask(String key) {
        BaseDownloadTask baseDownloadTask = tasks.get(key);
        Logger.i(TAG, "getTask. uuid: " + key +
                ", baseDownloadTask: " + baseDownloadTask);
        return baseDownloadTask;
    }

    public synchronized void startNextDownLoadTask() {
        if (!tasks.isEmpty()) {
            // The first key of a LinkedHashMap is the earliest one still present, so this starts
            // the oldest queued task.
            Iterator iterator = tasks.keySet().iterator();
            String firstKey = (String) iterator.next();
            tasks.get(firstKey);
            BaseDownloadTask task = tasks.get(firstKey);
            if (task != null) {
                Logger.i(TAG, "startNextDownLoadTask. " +
                        "success. uuid: " + firstKey );
                task.start();
            } else {
                Logger.i(TAG, "startNextDownLoadTask. task is null. " +
                        "uuid: " + firstKey );
            }
        } else {
            Logger.i(TAG, "startNextDownLoadTask. Tasks Map is empty");
        }
    }
    public synchronized void startDownloadTask() {
        int size = tasks.size();
        Logger.i(TAG, "startDownloadTask. size: " + size);
        // Size 1 means the only task is idle and nothing else runs; with two or more, the new task
        // waits for startNextDownLoadTask.
        if (size == 1) {
            startNextDownLoadTask();
        }
    }

}
