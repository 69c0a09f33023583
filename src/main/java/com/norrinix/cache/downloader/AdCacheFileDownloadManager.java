/*
 * Starts, deduplicates and tracks APK downloads for ads, and reports each step as an event.
 * requestDownloadWithFlags names the file from a digest of a URL. It then installs a cached copy
 * that passes validation and expiry, restarts or reports a task already tracked for that file, or
 * builds a new task through startDownloadTask. Two pieces of state are shared: downloadingFiles
 * maps a file name to the uuid of its task, and downloadTaskManager maps that uuid to the task. A
 * new download fills both, and removeFromMap clears them together. Status codes go through a
 * main-looper Handler to handleMessage, which shows a localized string.
 */
package com.norrinix.cache.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.norrinix.AdConfig;
import com.norrinix.AdInfo2;
import com.norrinix.ApkInstaller;
import com.norrinix.CacheDirManager;
import com.norrinix.CryptoUtils;
import com.norrinix.DownloadCallback;
import com.norrinix.DownloadEngine;
import com.norrinix.DownloadListenerAdapter;
import com.norrinix.DownloadTaskManager;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.ReportEvent;
import com.norrinix.RetryScheduler;
import com.norrinix.UuidUtils;
import com.norrinix.loader.R;
import com.norrinix.thirdparty.filedownloader.BaseDownloadTask;

import java.io.File;
import java.util.HashMap;

/**
 * The type Reaper download manager.
 */
public class AdCacheFileDownloadManager implements Handler.Callback {

    //文件缓存目录名字
    public static final String CACHE_DIR_NAME = "ac_file";

    public static final String LOG_TAG = "AdCacheFileDownloadManager";

    /**
     * 10 * 60 * 1000 = 600,000 ms, i.e. ten minutes; isApkExpired falls back to it when the ad
     * carries no expire time.
     */
    public static final long DEFAULT_EXPIRE_MILLIS = 10 * 60 * 1000L;

    /**
     * Equals 2 * 1024 * 1024 = 2,097,152 bytes.
     */
    public static final long MAX_FILE_SIZE = 2 * 1024 * 1024;

    /**
     * Message codes 0x10 to 0x14 are sent with sendEmptyMessage, so handleMessage reads only what
     * and maps each code to one status string.
     */
    public static final int STATUS_START_WHAT = 0x10;

    public static final int STATUS_DOWNLOADING_WHAT = 0x11;

    public static final int STATUS_PAUSE_WHAT = 0x12;

    public static final int STATUS_FAILED_WHAT = 0x13;

    public static final int STATUS_COMPLETE_WHAT = 0x14;

    public static final String TASK_ID_KEY = "reaper_task_id";

    public static final String PATH_KEY = "reaper_path";
    /**
     * Used for resource strings, the cache directory lookup and event dispatch; it is the context
     * that first created the singleton.
     */
    public Context context;

    public AdConfig statusNotifier;

    public EventDispatcher eventSender;

    public DownloadCallback downloadCallback;

    public Handler handler;

    public DownloadTaskManager downloadTaskManager;

    /**
     * The Download list. 记录ApkName 对应的UUID，防止一个广告重复下载
     */
    public HashMap<String, String> downloadingFiles;

    /**
     * Created lazily by getInstance; later calls with other contexts return this same object.
     */
    public static AdCacheFileDownloadManager instance;


    public AdCacheFileDownloadManager(Context context) {
        this.context = context;
        DownloadEngine.init(context);
        downloadingFiles = new HashMap<>();
        downloadTaskManager = new DownloadTaskManager();
        // The Handler is bound to the main looper with this class as callback, so status codes
        // posted from download listeners or any caller thread are shown on the main thread.
        handler = new Handler(Looper.getMainLooper(), this);
        statusNotifier = AdConfig.getInstance(this.context);
        eventSender = EventDispatcher.getInstance();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case STATUS_START_WHAT:
                statusNotifier.showStatus(context.getString(R.string.reaper_download_status_start));
                break;
            case STATUS_DOWNLOADING_WHAT:
                statusNotifier.showStatus(context.getString(R.string.reaper_download_status_downloading));
                break;
            case STATUS_PAUSE_WHAT:
                statusNotifier.showStatus(context.getString(R.string.reaper_download_status_pause));
                break;
            case STATUS_FAILED_WHAT:
                statusNotifier.showStatus(context.getString(R.string.reaper_download_status_failed));
                break;
            case STATUS_COMPLETE_WHAT:
                statusNotifier.showStatus(context.getString(R.string.reaper_download_status_complete));
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Must be set before a download starts, because startDownloadTask and its listener call
     * downloadCallback with no null check.
     */
    public void setDownloadCallback(DownloadCallback callback) {
        downloadCallback = callback;
    }

    public static AdCacheFileDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdCacheFileDownloadManager(context);
        }
        return instance;
    }

    /**
     * Shortcut that always makes a fresh uuid and deletes an invalid cached file before
     * downloading again.
     */
    public String requestDownload(String url, AdInfo2 ad) {
        return requestDownloadWithFlags(url, ad, true, true);
    }

    /**
     * Returns "empty_url" for an empty url, otherwise the uuid on the ad at the end. With useUUID
     * false the ad keeps its current uuid, and that uuid keys the new task. An untracked file that
     * is missing is downloaded. If it is present, valid and fresh, it is installed directly. If it
     * is valid but expired, it is downloaded again, and if it is invalid it is optionally deleted
     * when reDown is set, then downloaded. A tracked file reuses its recorded uuid instead.
     */
    public String requestDownloadWithFlags(String url, AdInfo2 ad, boolean useUUID, boolean reDown) {
        if (TextUtils.isEmpty(url)) {
            Logger.error(LOG_TAG, "[requestDownload] request download url is null");
            Logger.debug(LOG_TAG, "request download url is null");
            notifyDownloadStatus(ad, "start_download_abort", "request download url is null",
                    "request download url is null");
            return "empty_url";
        }
        if (useUUID) {
            ad.setUuid(UuidUtils.generate(context));
        }

        // The file name depends on a URL and not on the uuid, so repeated requests for one ad URL
        // share a path and a downloadingFiles key.
        String cacheFileDir = CacheDirManager.getInstance(context).getCacheDir().getAbsolutePath();
        String apkname = resolveFileName(ad, url);

        File cacheApk = new File(cacheFileDir, apkname);

        Logger.debug(LOG_TAG, "[requestDownload] uuid:" + ad.getUuid() + " fileName:" + apkname + " url:" + url);
        if (!downloadingFiles.containsKey(apkname)) {
            Logger.debug(LOG_TAG, "[requestDownload] download list not contains this ad." +
                    " uuid:" + ad.getUuid() + " fileName:" + apkname);
            if (!cacheApk.exists()) {
                String notifyMsg = "[requestDownload] apk file not exists, need download." +
                        " uuid:" + ad.getUuid() + " fileName:" + apkname;
                Logger.debug(LOG_TAG, notifyMsg);
                notifyDownloadStatus(ad, "start_download", notifyMsg,
                        "apk file not exists, need download");
                // 重新调起下载
                return putTaskIntoDownload(url, cacheFileDir, apkname, ad);
            } else {
                // apk 文件已存在，校验是否完整
                boolean apkValid = ApkInstaller.getInstance().isApkValid(cacheApk, ad.getDownloadUrl());
                if (apkValid) {
                    // isApkExpired deletes the file whenever it reports true, so the re-download
                    // branch starts with no file at that path.
                    if (!isApkExpired(cacheApk, ad)) {
                        String notifyMsg = "[requestDownload] apk file exists, install apk direct." +
                                " uuid:" + ad.getUuid() + " fileName:" + apkname;
                        Logger.debug(LOG_TAG, notifyMsg);
                        notifyDownloadStatus(ad, "start_download_abort", notifyMsg,
                                "apk file exists, install apk direct");
                        // 安装包存在且完整，直接安装
                        ApkInstaller.getInstance().install(ad, cacheApk);
                        return ad.getUuid();
                    } else {
                        String notifyMsg = "[requestDownload] need re-download." +
                                " uuid:" + ad.getUuid() + " fileName:" + apkname;
                        Logger.debug(LOG_TAG, notifyMsg);
                        notifyDownloadStatus(ad, "start_download", notifyMsg,
                                "need re-download");
                        // 重新调起下载
                        return putTaskIntoDownload(url, cacheFileDir, apkname, ad);
                    }
                } else {
                    // With reDown false the invalid file stays in place, yet the download below
                    // still starts.
                    if (reDown) {
                        if (cacheApk.delete()) {
                            Logger.debug(LOG_TAG, "[requestDownload] apk file is invalid, " +
                                    "delete apk file success." +
                                    " uuid:" + ad.getUuid() + " fileName:" + apkname);
                        } else {
                            Logger.debug(LOG_TAG, "[requestDownload] apk file is invalid, " +
                                    "delete apk file failed." +
                                    " uuid:" + ad.getUuid() + " fileName:" + apkname);
                        }
                    }
                    String notifyMsg = "[requestDownload] apk file is invalid, " +
                            "need re-download." +
                            " uuid:" + ad.getUuid() + " fileName:" + apkname;
                    Logger.debug(LOG_TAG, notifyMsg);
                    notifyDownloadStatus(ad, "start_download", notifyMsg,
                            "apk file is invalid, need re-download");
                    // 重新调起下载
                    return putTaskIntoDownload(url, cacheFileDir, apkname, ad);
                }
            }
        } else {
            // 广告正在下载
            ad.setUuid(downloadingFiles.get(apkname));
            BaseDownloadTask task = downloadTaskManager.getTask(ad.getUuid());
            // The ad takes the uuid recorded for this file, so the lookup finds the existing task
            // even when a new uuid was generated above.
            if (task != null) {
                Logger.debug(LOG_TAG, "[requestDownload] download task is not null");
                // A running or pending task is left alone and only the downloading status is
                // shown; a task that is not running is rebuilt through startDownloadTask with a
                // new listener.
                if (task.isRunning()) {
                    // 正在下载或等待下载
                    Logger.debug(LOG_TAG, "[requestDownload] status has running or pending");
                    notifyDownloadStatus(ad, "start_download_abort_repeat",
                            "[requestDownload] status has running or pending",
                            "status has running or pending");
                    handler.sendEmptyMessage(STATUS_DOWNLOADING_WHAT);
                } else {
                    // 任务未在运行，重新调起下载
                    Logger.debug(LOG_TAG, "[requestDownload] restart download task");
                    notifyDownloadStatus(ad, "start_download_abort_repeat",
                            "[requestDownload] restart download task",
                            "restart download task");
                    startDownloadTask(url, apkname, ad, task.c());
                }
            } else {
                // No task is registered under the recorded uuid, so nothing is started; only the
                // event and the downloading status are sent.
                Logger.debug(LOG_TAG, "[requestDownload] download task is null.");
                notifyDownloadStatus(ad, "start_download_abort",
                        "[requestDownload] download task is null.",
                        "download task is null");
                // 竟然没有这个下载？
                handler.sendEmptyMessage(STATUS_DOWNLOADING_WHAT);
            }
            return ad.getUuid();
        }
    }

    /**
     * 构建默认文件名
     *
     * @param ad 广告信息
     * @return 文件名
     */
    private String buildDefaultFileName(AdInfo2 ad) {
        // Keeps the digest text from index 25 onward and appends ".apk"; resolveFileName reaches
        // this only when both the ad's download URL and the request URL are empty.
        return CryptoUtils.digest(ad.getUuid()).substring(25) + ".apk";
    }

    /**
     * 解析文件名
     *
     * @param ad         广告对象
     * @param requestUrl 广告下载链接
     * @return 文件名
     */
    private String resolveFileName(AdInfo2 ad, String requestUrl) {
        // Preference order is the ad's own download URL, then the request URL, then the uuid, and
        // a null ad skips the first choice. For example, an ad whose download URL differs from url
        // is still named after its download URL.
        if (ad != null) {
            String downloadUrl = ad.getDownloadUrl();
            if (!TextUtils.isEmpty(downloadUrl)) {
                return CryptoUtils.digest(downloadUrl).substring(25)
                        + ".apk";
            }
        }
        if (TextUtils.isEmpty(requestUrl)) {
            return buildDefaultFileName(ad);
        } else {
            return CryptoUtils.digest(requestUrl).substring(25)
                    + ".apk";
        }
    }

    /**
     * 暂停下载
     *
     * @param uuid 任务id
     * @return 是否暂停成功
     */
    public boolean pauseDownload(String uuid) {
        // Only a registered, running task is touched. Its tag holds the file name set in
        // startDownloadTask, so both maps are cleared and the queue advances before the task's own
        // call, whose boolean is returned.
        BaseDownloadTask task = downloadTaskManager.getTask(uuid);
        if (task != null && task.isRunning()) {
            removeFromMap(uuid, (String) task.getTag());
            return task.f();
        }
        return false;
    }

    /**
     * 检查APK是否过期
     *
     * @param apk 已缓存的apk
     * @param ad  广告
     * @return 过期返回true，否则返回false
     */
    private boolean isApkExpired(File apk, AdInfo2 ad) {
        boolean expired = false;
        // The expire time is a string of seconds; a non-numeric value makes Long.parseLong throw
        // NumberFormatException.
        String expire_at = ad.getExpireTime();//获取失效时间（秒）
        long CacheExpiryMillis = DEFAULT_EXPIRE_MILLIS;
        if (!TextUtils.isEmpty(expire_at)) {
            // For example, "300" gives 300,000 ms, and a file last modified 360,000 ms ago is past
            // that limit and gets deleted.
            CacheExpiryMillis = Long.parseLong(expire_at) * 1000L;
        }
        long currentTimeMillis = System.currentTimeMillis();
        long fileLastModified = apk.lastModified();
        //当前时间减去最后修改的时间，大于设定的时间，认为文件已经过期，重新下载
        if (currentTimeMillis - fileLastModified > CacheExpiryMillis) {//删除文件
            // Deletion is part of the check and its result is only logged, so expired is true even
            // when the delete fails.
            boolean delete = apk.delete();
            Logger.debug(LOG_TAG, apk.getAbsolutePath() + " apk file expire delete " + delete);
            expired = true;
        }
        return expired;
    }

    /**
     * 将任务添加到下载列表
     *
     * @param url         下载连接
     * @param cacheFileDir 下载文件夹
     * @param apkname      文件名
     * @param ad     广告对象
     */
    private String putTaskIntoDownload(String url, String cacheFileDir,
                                            String apkname, AdInfo2 ad) {
        String uuid = ad.getUuid();
        // The start status is posted before the task is built; handleMessage shows it later on the
        // main thread.
        handler.sendEmptyMessage(STATUS_START_WHAT);
        //拼接文件路径
        String path = cacheFileDir + File.separator + apkname;
        Logger.debug(LOG_TAG, "putTaskIntoDownload. uuid:"
                + ad.getUuid() + " path:" + path + " url:" + url);
        startDownloadTask(url, apkname, ad, path);
        // The file is marked as downloading after startDownloadTask has registered the task under
        // the same uuid, which pairs the two entries that removeFromMap clears.
        downloadingFiles.put(apkname, uuid);
        return uuid;
    }

    /**
     * 开始下载
     *
     * @param url        下载连接
     * @param apkname     文件名
     * @param ad    广告对象
     * @param path       文件存放路径
     */
    private void startDownloadTask(String url, String apkname,
                                   AdInfo2 ad, String path) {
        // The uuid is captured once: listener callbacks clear entries with this uuid and apkname
        // even if the ad's uuid changes later, while their log lines read ad.getUuid() at call
        // time.
        String uuid = ad.getUuid();
        // Silent ads skip onDownloadPrepare and onDownloadStarted, but they still get the
        // completed, failed and progress callbacks.
        if (!ad.isSilentDownload()) {
            downloadCallback.onDownloadPrepare(ad);
        }
        BaseDownloadTask task = DownloadEngine.getInstance().create(url)
                .e(3)
                .f(20)
                .c(path)
                .setListener(new DownloadListenerAdapter() {
                        @Override
                        public void completed(BaseDownloadTask task) {
                        // On completion the status is posted, the callback gets the uuid and full
                        // path, and then both entries are freed so the manager can start the next
                        // queued task.
                        handler.sendEmptyMessage(STATUS_COMPLETE_WHAT);
                        Logger.debug(LOG_TAG, "download completed. uuid:" + ad.getUuid());
                        //下载完成不需要在Map中记录那个文件还在下载了
                        downloadCallback.onDownloadCompleted(uuid, path);
                        removeFromMap(uuid, apkname);
                        }

                        @Override
                        public void error(BaseDownloadTask task, Throwable e) {
                        Logger.debug(LOG_TAG, "download error. uuid:" + ad.getUuid() + " errorMsg: " + e);
                        // Entries are cleared before the retry decision, so while a retry waits, a
                        // new requestDownload for this file takes the untracked branch rather than
                        // the repeat branch.
                        removeFromMap(uuid, apkname);
                        // Once canRetry is false the failure is final, with the failed status plus
                        // onDownloadFailed; otherwise a RetryTask carrying url, ad and
                        // ad.getRetryDelay() goes to RetryScheduler.
                        if (!ad.canRetry()) {
                                    String errorMsg = "retry download times is too many";
                                    Logger.debug(LOG_TAG, errorMsg);
                                    handler.sendEmptyMessage(STATUS_FAILED_WHAT);
                                    downloadCallback.onDownloadFailed(ad.getUuid(), e);
                                    return;
                            }
                            RetryScheduler.RetryTask dtb = new RetryScheduler.RetryTask(url, ad, ad.getRetryDelay());

                            RetryScheduler.getInstance(context).schedule(dtb);
                        }

                        @Override
                        public void started(BaseDownloadTask task) {
                            if (!ad.isSilentDownload()) {
                            downloadCallback.onDownloadStarted(ad);
                            Logger.debug(LOG_TAG, "download started. uuid:" + ad.getUuid());
                            }
                        }

                        @Override
                        public void warn(BaseDownloadTask task) {
                        Logger.debug(LOG_TAG, "download warn. uuid:" + ad.getUuid());
                        // A warn clears both entries like an error does, but it sends no status,
                        // callback or retry.
                        removeFromMap(uuid, apkname);
                        }

                        @Override
                        public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // Widening to long before multiplying avoids int overflow, since
                        // 30,000,000 bytes * 100 = 3,000,000,000 exceeds Integer.MAX_VALUE. For
                        // example, 1,048,576 of 2,097,152 bytes gives 50.
                        int progress = (int) ((long) soFarBytes * 100 / totalBytes);
                        Logger.debug(LOG_TAG, "download progress. uuid:" + ad.getUuid()
                                + ", soFarBytes: " + soFarBytes
                                + ", totalBytes: " + totalBytes + ", progress: " + progress);
                        // The ad keeps the latest total size reported for the task.
                        ad.setTotalBytes((long) totalBytes);
                        downloadCallback.onDownloadProgress(ad, progress);
                        }

                        @Override
                        public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        Logger.debug(LOG_TAG, "download pending. uuid:" + ad.getUuid());
                        // A pending task is still active, so it stays in both maps until it
                        // completes, fails or warns.
                        }
                });
        // The tag carries the file name, so pauseDownload can clear downloadingFiles from just a
        // uuid.
        task.setTag((Object) apkname);
        // The task is registered under uuid before the manager is told to start, so getTask in
        // requestDownloadWithFlags and pauseDownload can find it.
        downloadTaskManager.addTask(uuid, task);
        downloadTaskManager.startDownloadTask();
    }

    /**
     * An empty apkname or uuid skips that half of the cleanup. Only a non-empty uuid removes the
     * task and advances the manager's queue through startNextDownLoadTask.
     */
    public void removeFromMap(String uuid, String apkname) {
        if (!TextUtils.isEmpty(apkname)) {
            downloadingFiles.remove(apkname);
            Logger.debug(LOG_TAG, "removeFromMap. fileName:" + apkname);
        }
        if (!TextUtils.isEmpty(uuid)) {
            downloadTaskManager.removeTask(uuid);
            Logger.debug(LOG_TAG, "removeFromMap. reference:" + uuid);
            downloadTaskManager.startNextDownLoadTask();
        }
    }

    /**
     * 发送下载状态
     *
     * @param ad   广告对象
     * @param type 事件类型
     * @param msg  发送提示
     * @param ext  扩展字段
     */
    private void notifyDownloadStatus(AdInfo2 ad,
                                      String type,
                                      String msg, String ext) {
        // Every event shares category 1 and carries the ad. type names the case, such as
        // start_download or start_download_abort_repeat, msg holds the log text and ext a short
        // reason.
        ReportEvent event = new ReportEvent();
        event.adInfo = ad;
        event.category = 1;
        event.type = type;
        event.msg = msg;
        event.ext = ext;
        eventSender.dispatch(context, event);
    }
}
