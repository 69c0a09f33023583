/*
 * Proxies download-service calls. While no FDServiceSharedHandler is attached, each
 * ServiceInterface query or command falls back to DisconnectedHelper; once onConnected supplies a
 * handler, the same calls go to it. bindAndRun starts the service and queues work to run after
 * connection. onConnected drains that queue and publishes a connected event on DownloadEventPool,
 * while onDisconnected clears the handler and publishes a disconnected event. The handler field is
 * the only connection state, so calls reach the service only after bind or bindAndRun has been
 * followed by onConnected.
 */
package com.norrinix;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.norrinix.thirdparty.filedownloader.event.DownloadServiceConnectChangedEvent;
import com.norrinix.thirdparty.filedownloader.model.FileDownloadHeader;
import com.norrinix.thirdparty.filedownloader.services.FDServiceSharedHandler;
import com.norrinix.thirdparty.filedownloader.services.FileDownloadService;

import java.util.ArrayList;
import java.util.List;

/**
 * The download service proxy, responsibility:
 * - start and stop {@link FileDownloadService}.
 * - provide the method of {@link ServiceInterface} by using {@link FDServiceSharedHandler} once it is
 * connected, and {@link DisconnectedHelper} before that.
 */
public class DownloadServiceProxy implements ServiceInterface, FDServiceSharedHandler.FileDownloadServiceSharedConnection {

    /**
     * Null until onConnected, and null again after unbind or onDisconnected; isConnected only
     * tests this field.
     */
    public FDServiceSharedHandler handler;
    public static final Class<?> SERVICE_CLASS = FileDownloadService.SharedMainProcessService.class;
    /**
     * Runnables waiting for the next onConnected; a runnable already queued (judged by equals) is
     * not added again.
     */
    public final ArrayList<Runnable> pendingRunnables = new ArrayList<>();

    @Override
    public boolean start(String url, String path, boolean pathAsDirectory, int callbackProgressTimes, int callbackProgressMinInterval, int maxRetryTimes, boolean isForceReDownload, FileDownloadHeader header, boolean isWifiRequired) {
        // The service-facing calls below follow this pattern, so a call made before connection
        // gets DisconnectedHelper's answer instead of waiting for the service.
        if (!isConnected()) {
            return DisconnectedHelper.start(url, path, pathAsDirectory);
        }

        handler.start(url, path, pathAsDirectory, callbackProgressTimes, callbackProgressMinInterval, maxRetryTimes, isForceReDownload, header, isWifiRequired);
        return true;
    }

    @Override
    public byte getStatus(int id) {
        if (!isConnected()) {
            return DisconnectedHelper.getStatus(id);
        }

        return handler.getStatus(id);
    }

    @Override
    public long getSofar(int id) {
        if (!isConnected()) {
            return DisconnectedHelper.getSofar(id);
        }

        return handler.c(id);
    }

    @Override
    public boolean pause(int id) {
        if (!isConnected()) {
            return DisconnectedHelper.pause(id);
        }

        return handler.d(id);
    }

    @Override
    public long getTotal(int id) {
        if (!isConnected()) {
            return DisconnectedHelper.getTotal(id);
        }

        return handler.e(id);
    }

    @Override
    public boolean clearTaskData(int id) {
        if (!isConnected()) {
            return DisconnectedHelper.clearTaskData(id);
        }

        return handler.f(id);
    }

    @Override
    public boolean isIdle() {
        if (!isConnected()) {
            return DisconnectedHelper.isIdle();
        }
        return handler.isIdle();
    }

    @Override
    public void pauseAllTasks() {
        if (!isConnected()) {
            DisconnectedHelper.pauseAllTasks();
            return;
        }

        handler.j();
    }

    @Override
    public void clearAllTaskData() {
        if (!isConnected()) {
            DisconnectedHelper.clearAllTaskData();
            return;
        }
        handler.k();
    }

    @Override
    public boolean isConnected() {
        return handler != null;
    }

    @Override
    public boolean checkDownloading(String path, String url) {
        if (!isConnected()) {
            return DisconnectedHelper.checkDownloading(path, url);
        }

        return handler.checkDownloading(path, url);
    }

    @Override
    public void bind(final Context context) {
        bindAndRun(context, null);
    }

    @Override
    public void bindAndRun(final Context context, Runnable runOnServiceConnectedRunnable) {
        // A null runnable only starts the service, which is how bind uses this method.
        if (runOnServiceConnectedRunnable != null
                && !pendingRunnables.contains(runOnServiceConnectedRunnable)) {
            pendingRunnables.add(runOnServiceConnectedRunnable);
        }

        // Only the service start is requested here; the connection is reported later through
        // onConnected.
        context.startService(new Intent(context, SERVICE_CLASS));
    }

    @Override
    public void unbind(final Context mContext) {
        mContext.stopService(new Intent(mContext, SERVICE_CLASS));
        // Clearing the handler sends later calls to DisconnectedHelper at once; unlike
        // onDisconnected, no disconnected event is published here.
        handler = null;
    }

    @Override
    public void startForeground(int notificationId, Notification notification) {
        if (!isConnected()) {
            DisconnectedHelper.startForeground(notificationId, notification);
            return;
        }

        handler.startForeground(notificationId, notification);
    }

    @Override
    public void stopForeground(boolean autoKill) {
        if (!isConnected()) {
            DisconnectedHelper.stopForeground(autoKill);
            return;
        }

        handler.stopForeground(autoKill);
    }

    @Override
    public boolean setMaxNetworkThreadCount(int id) {
        if (!isConnected()) {
            return DisconnectedHelper.setMaxNetworkThreadCount(id);
        }

        return handler.a(id);
    }

    @Override
    public void onConnected(FDServiceSharedHandler handler) {
        // The handler is set before the queued runnables run, so they see isConnected as true and
        // reach the handler.
        this.handler = handler;

        // Looping over a copy and clearing the original first lets a runnable call bindAndRun
        // again without changing the list being iterated; a runnable queued that way waits for the
        // next connection.
        final List<Runnable> runnables =
                (List<Runnable>) pendingRunnables.clone();
        pendingRunnables.clear();
        for (Runnable runnable : runnables) {
            runnable.run();
        }

        DownloadEventPool.getInstance().publish(
                new DownloadServiceConnectChangedEvent(DownloadServiceConnectChangedEvent.ConnectStatus.connected,
                        SERVICE_CLASS));
    }

    @Override
    public void onDisconnected() {
        this.handler = null;

        DownloadEventPool.getInstance().publish(
                new DownloadServiceConnectChangedEvent(DownloadServiceConnectChangedEvent.ConnectStatus.disconnected,
                        SERVICE_CLASS));
    }
}
