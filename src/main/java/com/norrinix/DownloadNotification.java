/*
 * Builds and refreshes one custom-layout notification for a single download task, identified by
 * uuid, that shows a downloading, paused or retrying, or completed state. The public show*, update
 * and updateProgress methods first set the paused/retrying/completed flags through updateState.
 * showNotification then renders RemoteViews from those flags and progress, and hands the result to
 * controller under notifyId. The button's PendingIntent targets ReaperDownloadNotifyService with
 * the start action in any non-downloading state and the pause action while downloading, and
 * carries notifyId and uuid. Nothing is rendered once enabled is false: the constructor seeds it,
 * and showNotification clears it for a task whose channel is not in allowedChannels.
 */
package com.norrinix;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.RemoteViews;

import com.norrinix.cache.downloader.ReaperDownloadNotifyService;
import com.norrinix.common.Device;
import com.norrinix.loader.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DownloadNotification {
    public static final String TAG = "ReaperDownloadNotification";

    public static final String ACTION_DOWNLOAD_START = "com.mivira.fight.NOTIFY_DOWNLOAD_START";
    public static final String ACTION_DOWNLOAD_PAUSE = "com.mivira.fight.NOTIFY_DOWNLOAD_PAUSE";
    public static final String EXTRA_NOTIFY_ID = "notifyID";
    public static final String EXTRA_UUID = "uuid";

    /**
     * Percentage in 0..100. It is drawn against a progress bar maximum of 100 and scales the
     * loaded size in buildSizeText.
     */
    public int progress;
    /**
     * Wall-clock millis of the last updateProgress call that got past the 500 ms throttle. It
     * starts at 0, so the first call always passes.
     */
    public long lastUpdateTime;
    /**
     * Zero means not yet assigned. showNotification fills it on first render, and it then serves
     * as both the notification id and the PendingIntent request code.
     */
    public int notifyId;
    public NotificationController controller;
    public Context context;
    public String uuid;
    /**
     * Only the constructor and showNotification write this. Once it is false it stays false, and
     * every later render returns early.
     */
    public boolean enabled;
    /**
     * Set only after the enabled and channel checks pass. showCompleted, showRetrying and
     * showPaused re-render this task, so they rely on an earlier update or updateProgress having
     * stored one.
     */
    public AdInfo2 currentTask;
    /**
     * Every updateState call passes at most one true flag, so at most one of these is set. All
     * false means the downloading state.
     */
    public boolean paused, retrying, completed;

    /**
     * 需要通知的渠道
     */
    public List<String> allowedChannels = new ArrayList<>(Arrays.asList("huayi", "jx", "baxin"));

    /**
     * enabled is taken from NetworkUtil.c once here and never set back to true afterwards.
     */
    public DownloadNotification(Context context, String uuid) {
        this.context = context;
        this.uuid = uuid;
        enabled = NetworkUtil.c(context);
        controller = NotificationController.a(context);
    }

    public void showCompleted() {
        // Progress is pinned to 100 before rendering. The completed branch hides the bar and size
        // text, but the stored value stays 100 for any later render.
        progress = 100;
        updateState(false, false, true);
        showNotification(currentTask);
    }

    public void showRetrying() {
        updateState(false, true, false);
        showNotification(currentTask);
    }

    public void showPaused() {
        updateState(true, false, false);
        showNotification(currentTask);
    }

    public void cancel() {
        controller.a(notifyId);
        release();
    }

    public void dismiss() {
        controller.a(notifyId);
        release();
    }

    private void showNotification(AdInfo2 task) {
        // The id is fixed from System.identityHashCode of task.J0() on the first call, even when
        // rendering is disabled. This lets updateState and cancel use a consistent id.
        if (notifyId == 0) {
            notifyId = System.identityHashCode(task.J0());
        }
        if (!enabled) return;
        String channelId = task.o();
        // A task whose o() value is not listed turns rendering off permanently for this object,
        // not just for this call.
        if (!allowedChannels.contains(channelId)) {
            enabled = false;
            return;
        }
        currentTask = task;

        // createIntent reads the flags, so updateState must already have run. Reusing notifyId as
        // the request code with FLAG_UPDATE_CURRENT lets a matching existing PendingIntent take
        // the new extras.
        PendingIntent toggleIntent = PendingIntent.getService(context, notifyId, createIntent(), PendingIntent.FLAG_UPDATE_CURRENT);

        final RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.reaper_appdownloader_notification_layout);

        // Default icon. The paused/retrying branch replaces it.
        view.setImageViewResource(R.id.app_icon, R.drawable.reaper_notification_downloading);

        // Falls back to X() when T() is null or empty.
        final String appName = TextUtils.isEmpty(task.T()) ? task.X() : task.T();
        view.setTextViewText(R.id.app_name, appName);
        view.setProgressBar(R.id.download_progress, 100, progress, false);

        // Null when the task reports no positive size. The non-completed branches then hide
        // app_size.
        final String toastContent = buildSizeText(task);

        // hasQikuRelease is true only below Android O. In that case the title turns white, the
        // secondary text turns grey and the background view is hidden; all other devices show the
        // background.
        if (hasQikuRelease()) {
            view.setTextColor(R.id.app_name, context.getResources().getColor(android.R.color.white));
            view.setTextColor(R.id.done_text, Color.parseColor("#FF666666"));
            view.setTextColor(R.id.app_size, Color.parseColor("#FF666666"));
            view.setViewVisibility(R.id.background, View.GONE);
        } else {
            view.setViewVisibility(R.id.background, View.VISIBLE);
        }

        // The three states are mutually exclusive, and completed is checked first. Only in the
        // completed state is the whole root clickable; progress, status and size are hidden and
        // done_text is shown.
        if (completed) {
            view.setOnClickPendingIntent(R.id.download_notify_root, toggleIntent);
            view.setOnClickPendingIntent(R.id.download_btn, toggleIntent);
            view.setViewVisibility(R.id.download_progress, View.GONE);
            view.setViewVisibility(R.id.download_status, View.GONE);
            view.setTextViewText(R.id.download_action, context.getResources().getString(R.string.reaper_notification_download_done));
            view.setViewVisibility(R.id.app_size, View.GONE);
            view.setViewVisibility(R.id.done_text, View.VISIBLE);
        } else if (paused || retrying) {
            view.setOnClickPendingIntent(R.id.download_btn, toggleIntent);
            view.setImageViewResource(R.id.app_icon, R.drawable.reaper_notification_download_end);
            view.setViewVisibility(R.id.download_progress, View.VISIBLE);
            view.setViewVisibility(R.id.download_status, View.VISIBLE);
            view.setTextViewText(R.id.download_status, context.getResources().getString(R.string.reaper_notification_status_pause));
            if (paused) {
                view.setTextViewText(R.id.download_action, context.getResources().getString(R.string.reaper_notification_download_pause));
            } else {
                view.setTextViewText(R.id.download_action, context.getResources().getString(R.string.reaper_notification_download_retry));
            }
            view.setViewVisibility(R.id.done_text, View.GONE);
            if (!TextUtils.isEmpty(toastContent)) {
                view.setTextViewText(R.id.app_size, toastContent);
            } else {
                view.setViewVisibility(R.id.app_size, View.GONE);
            }
        } else {
            // Downloading state. Only the button is clickable, and its intent carries the pause
            // action.
            view.setOnClickPendingIntent(R.id.download_btn, toggleIntent);
            view.setViewVisibility(R.id.download_progress, View.VISIBLE);
            view.setViewVisibility(R.id.download_status, View.VISIBLE);
            view.setTextViewText(R.id.download_status, context.getResources().getString(R.string.reaper_notification_status_downloading));
            view.setTextViewText(R.id.download_action, context.getResources().getString(R.string.reaper_notification_downloading));
            view.setViewVisibility(R.id.done_text, View.GONE);
            if (!TextUtils.isEmpty(toastContent)) {
                view.setTextViewText(R.id.app_size, toastContent);
            } else {
                view.setViewVisibility(R.id.app_size, View.GONE);
            }
        }

        // Android 8.0 以上必须要创建通知渠道
        String channel = createChannel(NotificationManager.IMPORTANCE_DEFAULT);
        // The channel is created again on every render, and its id is the package name. The built
        // notification goes to controller.a along with the same notifyId each time.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel)
                .c(view)
                .g(R.drawable.reaper_notification_icon)
                .a(true);
        controller.a(notifyId, builder.a());
    }

    /**
     * loaded = progress * size / 100 in long arithmetic, because size is long. For example, size
     * 20,000,000 at progress 45 gives 9,000,000 bytes loaded. Both numbers go through
     * Formatter.formatShortFileSize and are joined as "loaded/total".
     */
    private String buildSizeText(AdInfo2 task) {
        long size = task.U();
        if (size > 0) {
            long loaded = progress * size / 100;
            String sizeLoaded = Formatter.formatShortFileSize(context, loaded);
            final String sizeTotal = Formatter.formatShortFileSize(context, size);
            return sizeLoaded + "/" + sizeTotal;
        } else {
            return null;
        }
    }

    /**
     * Each change into or out of paused, and into or out of retrying, calls controller.a(notifyId)
     * before the new flags are stored; so does every completed call. For example, paused to
     * downloading makes one call, while downloading to downloading makes none.
     */
    private void updateState(boolean paused, boolean retrying, boolean completed) {
        if (!this.paused && paused) {
            controller.a(notifyId);
        }

        if (this.paused && !paused) {
            controller.a(notifyId);
        }

        if (!this.retrying && retrying) {
            controller.a(notifyId);
        }

        if (this.retrying && !retrying) {
            controller.a(notifyId);
        }

        if (completed) {
            controller.a(notifyId);
        }
        this.paused = paused;
        this.retrying = retrying;
        this.completed = completed;
    }

    /**
     * Resets to the downloading state and renders without the 500 ms throttle that updateProgress
     * applies.
     */
    public void update(AdInfo2 task) {
        updateState(false, false, false);

        showNotification(task);
    }

    public void updateProgress(AdInfo2 task, int progress) {
        // 刷新频率不高于 2Hz
        if (System.currentTimeMillis() - lastUpdateTime < 500) {
            return;
        }
        lastUpdateTime = System.currentTimeMillis();

        // The flags are reset before progress is stored, so a progress tick after a pause or retry
        // switches the view back to downloading.
        updateState(false, false, false);
        this.progress = progress;
        showNotification(task);
    }

    public void release() {
    }

    /**
     * 创建一个默认的通知渠道，渠道 ID 为该 SDK 工作的 App 的包名
     *
     * @param i 传入 NotificationManager.IMPORTANCE_DEFAULT 等值
     * @return 通知渠道 ID
     */
    private String createChannel(int i) {
        String channel = context.getPackageName();// 包名作为渠道 ID
        // Notification channels exist only from API 26. Below that, the package name is just
        // returned as the channel id for the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel newNc = new NotificationChannel(channel, channel, i);
            manager.createNotificationChannel(newNc);// 向通知管理器添加该渠道
        }
        return channel;
    }

    private boolean hasQikuRelease() {
        // True only below Android O and when Device.a returns a non-empty value for that key, with
        // "" as its default.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !TextUtils.isEmpty(Device.a("ro.qiku.version.release", ""));
    }

    private Intent createIntent() {
        Intent toggleIntent = new Intent(context, ReaperDownloadNotifyService.class);
        // Any of the three non-downloading states asks the service to start, and downloading asks
        // it to pause, so the same button toggles.
        if (paused || retrying || completed) {
            Logger.b(TAG, "ACTION_DOWNLOAD_START");
            toggleIntent.setAction(ACTION_DOWNLOAD_START);
        } else {
            Logger.b(TAG, "ACTION_DOWNLOAD_PAUSE");
            toggleIntent.setAction(ACTION_DOWNLOAD_PAUSE);
        }
        // notifyId is already set here, because showNotification assigns it before building the
        // intent.
        toggleIntent.putExtra(EXTRA_NOTIFY_ID, notifyId);
        toggleIntent.putExtra(EXTRA_UUID, uuid);

        return toggleIntent;
    }
}
